/*
 * Emits one Text reading "test". It skips instead when the change flags masked by 0xb equal 2 and
 * the composer is skipping. TextFieldComposables wraps it as testTextLambda.
 */
package app.notify;

import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class TestTextContentA extends Lambda implements Function2 {
    public static final TestTextContentA INSTANCE = new TestTextContentA();
    public TestTextContentA() { super(2); }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    public final void invoke(Composer composer, int changed) {
        // For example, changed = 2 with a skipping composer returns early; changed = 0 gives 2
        // after the XOR and draws the text.
        if ((changed & 0xb ^ 2) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Only the string is given a value; every other text argument is null or zero.
        ComposeJava.Text_fLXpl1I("test", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 6, 64, 65534);
    }
}
