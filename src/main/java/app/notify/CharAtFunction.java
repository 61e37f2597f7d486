package app.notify;

import w0.l_2;
import x0.k_2;

/**
 * Maps an index to the char at that position of the wrapped string.
 */
public final class CharAtFunction extends k_2 implements l_2 {
    public CharAtFunction(String str) {
        super(1, str, String.class, "get", "charAt(I)C", 0);
    }

    @Override
    public Object invoke(Object obj) {
        return Character.valueOf(charAt(((Number) obj).intValue()));
    }

    public final char charAt(int i) {
        return ((String) this.receiver).charAt(i);
    }
}
