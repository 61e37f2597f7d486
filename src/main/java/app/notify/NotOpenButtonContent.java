/*
 * Emits a button label as a single Text reading "不打开" ("don't open") at 16 sp, with the other text
 * arguments null or zero. ButtonComposables wraps INSTANCE as notOpenButtonLambda. The RowScope
 * received is only null-checked.
 */
package app.notify;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

public final class NotOpenButtonContent extends Lambda implements Function3 {
    public static final NotOpenButtonContent INSTANCE = new NotOpenButtonContent();

    public NotOpenButtonContent() {
        super(3);
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // p1 is the button's RowScope receiver, p2 the Composer, and p3 a boxed Number holding the
        // change flags.
        invoke((RowScope) p1, (Composer) p2, ((Number) p3).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    public final void invoke(RowScope rowScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(rowScope, "$this$OutlinedButton");
        // Skips when the flags masked by 0x51 equal exactly 0x10 and the composer is skipping. For
        // example, changed = 0x10 skips, while changed = 0x11 leaves 0x01 after the XOR and draws
        // the text again.
        if ((changed & 0x51 ^ 0x10) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        ComposeJava.Text_fLXpl1I(
                "不打开",
                null,
                0L,
                TextUnitKt.getSp(16),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                null,
                composer,
                3078,
                64,
                65526
        );
    }
}
