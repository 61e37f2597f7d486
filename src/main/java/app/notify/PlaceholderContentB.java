/*
 * Acts as an empty placeholder body that emits nothing. It only skips to its group end when the
 * flags masked by 0xb equal 2 while the composer is skipping. TextFieldComposables wraps it as
 * placeholderLambdaAlt.
 */
package app.notify;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class PlaceholderContentB extends Lambda implements Function2 {
    public static final PlaceholderContentB INSTANCE = new PlaceholderContentB();
    public PlaceholderContentB() { super(2); }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    public final void invoke(Composer composer, int changed) {
        // For example, changed = 0xa leaves 8 after the XOR, so no skip happens; either way
        // nothing is drawn.
        if ((changed & 0xb ^ 2) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        }
    }
}
