/*
 * Builds a rounded light gray Row around a text field's inner content, centered vertically and
 * padded, with innerTextField as its only child. The layout is emitted inline: groups are opened,
 * a layout node is created or reused, and its measure policy, density and layout direction are
 * set. The modifier is then applied, the inner content is run, and all groups are closed in
 * reverse order. TextFieldComposablesAlt wraps INSTANCE as its decoratedTextFieldLambda.
 */
package app.notify;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DecoratedTextFieldContainerAlt extends Lambda implements Function3 {
    public static final DecoratedTextFieldContainerAlt INSTANCE = new DecoratedTextFieldContainerAlt();
    public DecoratedTextFieldContainerAlt() { super(3); }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // The generic entry point casts p1 to the inner content, p2 to the Composer, and unboxes
        // p3 from a Number into the change flags.
        invoke((Function2) p1, (Composer) p2, ((Number) p3).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    public final void invoke(Function2<? super Composer, ? super Integer, Unit> innerTextField, Composer $composer, int $changed) {
        Intrinsics.checkNotNullParameter(innerTextField, "innerTextField");
        // Zero in bits 1 to 3 means the change state of innerTextField is unknown, so the composer
        // is asked: 4 records a change, 2 records no change.
        if ((($changed & 0xe) == 0)) {
            $changed = $changed | ($composer.changed(innerTextField) ? 4 : 2);
        }
        // The body is skipped only if the flags masked by 0x5b equal exactly 0x12 and the composer
        // is skipping. With $changed = 4, the XOR yields 0x16, so composition proceeds.
        if ((($changed & 0x5b ^ 0x12) == 0 && $composer.getSkipping())) {
            $composer.skipToGroupEnd();
            return;
        }

                Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
        // The background uses a 20 percent rounded corner shape, and the padding is made from 10
        // dp and 0 dp.
        Modifier modifier = ComposeJava.padding_VpY3zN4(
            ComposeJava.background_bw27NRU(
                Modifier.Companion,
                ComposeJava.getLightGray_0d7_KjU(),
                RoundedCornerShapeKt.RoundedCornerShape(20)
            ),
            DpJava.constructor_impl(10),
            DpJava.constructor_impl(0)
        );

        // Four replaceable groups open below and must close in reverse order at the end of the
        // method. A missing or extra start or end breaks the group layout the composer records.
        $composer.startReplaceableGroup(-1989997546);
        MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), centerVertically, $composer, 0);

        $composer.startReplaceableGroup(1376089335);
        Density density = $composer.consume(CompositionLocalsKt.getLocalDensity());
        LayoutDirection layoutDirection = $composer.consume(CompositionLocalsKt.getLocalLayoutDirection());

        ComposeUiNode.Companion companion = ComposeUiNode.Companion;
        Function0<ComposeUiNode> constructor = companion.getConstructor();
        Function3<androidx.compose.runtime.SkippableUpdater<ComposeUiNode>, androidx.compose.runtime.Composer, Integer, Unit> materializer = LayoutKt.materializerOf(modifier);

        // Emitting a node requires an Applier; if the composer's applier is anything else,
        // invalidApplier stops composition here.
        if (!($composer.getApplier() instanceof androidx.compose.runtime.Applier)) {
            ComposablesKt.invalidApplier();
        }

        $composer.startReusableNode();

        // A new node is created only while inserting, that is, on first composition; otherwise the
        // existing node in this slot is used.
        if ($composer.getInserting()) {
            $composer.createNode(constructor);
        } else {
            $composer.useNode();
        }

        // Node reuse stays off while the properties below are written and is enabled again before
        // the modifier is applied.
        $composer.disableReusing();

        Composer updaterComposer = UpdaterJava.constructor_impl($composer);
        // set_impl_2 passes each value to the corresponding ComposeUiNode setter.
        UpdaterJava.set_impl_2(updaterComposer, measurePolicy, companion.getSetMeasurePolicy());
        UpdaterJava.set_impl_2(updaterComposer, density, companion.getSetDensity());
        UpdaterJava.set_impl_2(updaterComposer, layoutDirection, companion.getSetLayoutDirection());

        $composer.enableReusing();
        // Applies the background and padding modifier to the current node.
        materializer.invoke(SkippableUpdaterJava.box_impl(SkippableUpdaterJava.constructor_impl($composer)), $composer, 0);
        $composer.startReplaceableGroup(2058660585);
        $composer.startReplaceableGroup(-326682743);

        RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
        // Only innerTextField's change bits (mask 0xe) are forwarded, letting the inner content
        // skip independently.
        innerTextField.invoke($composer, ($changed >> 0) & 0xe);

        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
        // endNode balances startReusableNode, while the surrounding four group ends balance the
        // four replaceable groups opened earlier.
        $composer.endNode();
        $composer.endReplaceableGroup();
        $composer.endReplaceableGroup();
    }
}
