/*
 * Wraps a fixed string as a one-argument function that maps an index to its character, boxed as a
 * Character.
 */
package app.notify;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CharAtFunction extends FunctionReferenceImpl implements Function1 {
    public CharAtFunction(String str) {
        super(1, str, String.class, "get", "charAt(I)C", 0);
    }

    @Override
    public Object invoke(Object obj) {
        // Any Number is accepted and narrowed to int.
        return Character.valueOf(charAt(((Number) obj).intValue()));
    }

    public final char charAt(int i) {
        return ((String) this.receiver).charAt(i);
    }
}
