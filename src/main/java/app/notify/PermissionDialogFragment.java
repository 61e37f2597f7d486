/*
 * Shows a non-cancelable dialog, built with Compose, that asks the user to grant all-files access
 * before choosing files. onCreateView hosts Content in a ComposeView through ContentLambda.
 * Content lays out a centered column with a bold title, a message and a row of two buttons.
 * OpenSettingsAction opens the system all-files access screen and then dismisses, while
 * DismissAction only dismisses. RecomposeAction lets Compose rerun Content when its scope is
 * invalidated, and onActivityCreated attaches the window animation.
 */
package app.notify;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.fragment.app.DialogFragment;

import com.evlevel.watermarkfree.R;
import com.evlevel.watermarkfree.application;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@StabilityInferred(parameters = 0)
public final class PermissionDialogFragment extends DialogFragment {
    /**
     * Emits a Box holding a Column holding a Row, making the group and node calls by hand. Every
     * startReplaceableGroup, startReusableNode and startRestartGroup needs a matching end call in
     * reverse order. Adding or removing a child therefore means editing both the opening and the
     * closing sequence.
     */
    @Composable
    public final void Content(Composer composer, int i) {
        Composer startRestartGroup = composer.startRestartGroup(1114663026);
        startRestartGroup.startReplaceableGroup(-1990474327);
        Modifier.Companion modifierCompanion = Modifier.Companion;
        Alignment.Companion alignment = Alignment.Companion;
        // The Box aligns children top-start and does not pass its minimum constraints on to them.
        MeasurePolicy boxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(alignment.getTopStart(), false, startRestartGroup, 0);
        startRestartGroup.startReplaceableGroup(1376089335);
        // Density and layout direction come from composition locals and are stored on the node
        // below, so layout follows the current screen.
        Density density = startRestartGroup.consume(CompositionLocalsKt.getLocalDensity());
        LayoutDirection layoutDirection = startRestartGroup.consume(CompositionLocalsKt.getLocalLayoutDirection());
        ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
        kotlin.jvm.functions.Function0<ComposeUiNode> boxFactory = nodeCompanion.getConstructor();
        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> boxMaterializer = LayoutKt.materializerOf(modifierCompanion);
        // Ensures the composer applies to a UI node tree before any node is emitted.
        if (!(startRestartGroup.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        startRestartGroup.startReusableNode();
        // On first composition a node is created from the factory; on recomposition the node
        // already at this position is reused.
        if (startRestartGroup.getInserting()) {
            startRestartGroup.createNode(boxFactory);
        } else {
            startRestartGroup.useNode();
        }
        startRestartGroup.disableReusing();
        Composer boxUpdater = UpdaterJava.constructor_impl(startRestartGroup);
        // Updater set writes the measure policy, density and layout direction onto the node, only
        // when inserting or when the value has changed.
        UpdaterJava.set_impl_2(boxUpdater, boxMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
        UpdaterJava.set_impl_2(boxUpdater, density, nodeCompanion.getSetDensity());
        UpdaterJava.set_impl_2(boxUpdater, layoutDirection, nodeCompanion.getSetLayoutDirection());
        startRestartGroup.enableReusing();
        // Applies the modifier to the node; the Box uses the bare Modifier, so it adds no padding
        // or size.
        boxMaterializer.invoke(SkippableUpdaterJava.box_impl(SkippableUpdaterJava.constructor_impl(startRestartGroup)), startRestartGroup, 0);
        startRestartGroup.startReplaceableGroup(2058660585);
        startRestartGroup.startReplaceableGroup(-1253629305);
        BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
        // The column gets 30 dp padding on every side and is centered inside the Box.
        Modifier paddedModifier = ComposeJava.padding_3ABfNKs(modifierCompanion, DpJava.constructor_impl(30));
        Modifier modifier = boxScopeInstance.align(paddedModifier, alignment.getCenter());
        Alignment.Horizontal start = alignment.getStart();
        startRestartGroup.startReplaceableGroup(-1113031299);
        Arrangement.Vertical top = Arrangement.INSTANCE.getTop();
        // Children stack from the top and line up along the start edge.
        MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(top, start, startRestartGroup, 0);
        startRestartGroup.startReplaceableGroup(1376089335);
        Density columnDensity = startRestartGroup.consume(CompositionLocalsKt.getLocalDensity());
        LayoutDirection columnLayoutDirection = startRestartGroup.consume(CompositionLocalsKt.getLocalLayoutDirection());
        kotlin.jvm.functions.Function0<ComposeUiNode> columnFactory = nodeCompanion.getConstructor();
        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> columnMaterializer = LayoutKt.materializerOf(modifier);
        if (!(startRestartGroup.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        startRestartGroup.startReusableNode();
        if (startRestartGroup.getInserting()) {
            startRestartGroup.createNode(columnFactory);
        } else {
            startRestartGroup.useNode();
        }
        startRestartGroup.disableReusing();
        Composer columnUpdater = UpdaterJava.constructor_impl(startRestartGroup);
        UpdaterJava.set_impl_2(columnUpdater, columnMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
        UpdaterJava.set_impl_2(columnUpdater, columnDensity, nodeCompanion.getSetDensity());
        UpdaterJava.set_impl_2(columnUpdater, columnLayoutDirection, nodeCompanion.getSetLayoutDirection());
        startRestartGroup.enableReusing();
        columnMaterializer.invoke(SkippableUpdaterJava.box_impl(SkippableUpdaterJava.constructor_impl(startRestartGroup)), startRestartGroup, 0);
        startRestartGroup.startReplaceableGroup(2058660585);
        startRestartGroup.startReplaceableGroup(276693241);
        // Title in black, 20 sp and bold. The body below uses 16 sp at normal weight and explains
        // that all-files access must be granted before files can be chosen.
        ComposeJava.Text_fLXpl1I("温馨提示", null, ComposeJava.getBlack_0d7_KjU(), TextUnitKt.getSp(20), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, null, null, startRestartGroup, 3078, 64, 65490);
        // Spacers of 20 dp separate the title, the body and the button row.
        SpacerKt.Spacer(ComposeJava.height_3ABfNKs(modifierCompanion, DpJava.constructor_impl(20)), startRestartGroup, 6);
        ComposeJava.Text_fLXpl1I("由于安卓新版本系统的限制，\n您选择文件之前需要\n先打开水印APP的\n全部文件访问权限，\n否则我们无法帮您选择文件。\n", null, ComposeJava.getBlack_0d7_KjU(), TextUnitKt.getSp(16), null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, startRestartGroup, 3078, 64, 65522);
        SpacerKt.Spacer(ComposeJava.height_3ABfNKs(modifierCompanion, DpJava.constructor_impl(20)), startRestartGroup, 6);
        startRestartGroup.startReplaceableGroup(-1989997546);
        // The button row places children from the start edge, aligned to the top.
        MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), alignment.getTop(), startRestartGroup, 0);
        startRestartGroup.startReplaceableGroup(1376089335);
        Density rowDensity = startRestartGroup.consume(CompositionLocalsKt.getLocalDensity());
        LayoutDirection rowLayoutDirection = startRestartGroup.consume(CompositionLocalsKt.getLocalLayoutDirection());
        kotlin.jvm.functions.Function0<ComposeUiNode> rowFactory = nodeCompanion.getConstructor();
        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> rowMaterializer = LayoutKt.materializerOf(modifierCompanion);
        if (!(startRestartGroup.getApplier() instanceof Applier)) {
            ComposablesKt.invalidApplier();
        }
        startRestartGroup.startReusableNode();
        if (startRestartGroup.getInserting()) {
            startRestartGroup.createNode(rowFactory);
        } else {
            startRestartGroup.useNode();
        }
        startRestartGroup.disableReusing();
        Composer rowUpdater = UpdaterJava.constructor_impl(startRestartGroup);
        UpdaterJava.set_impl_2(rowUpdater, rowMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
        UpdaterJava.set_impl_2(rowUpdater, rowDensity, nodeCompanion.getSetDensity());
        UpdaterJava.set_impl_2(rowUpdater, rowLayoutDirection, nodeCompanion.getSetLayoutDirection());
        startRestartGroup.enableReusing();
        rowMaterializer.invoke(SkippableUpdaterJava.box_impl(SkippableUpdaterJava.constructor_impl(startRestartGroup)), startRestartGroup, 0);
        startRestartGroup.startReplaceableGroup(2058660585);
        startRestartGroup.startReplaceableGroup(-326682743);
        // The two buttons are 25 dp apart, and their labels come from ButtonComposables.
        ButtonKt.OutlinedButton(new OpenSettingsAction(this), null, false, null, null, null, null, null, null, ButtonComposables.INSTANCE.getOpenButtonLambda(), startRestartGroup, 0, 510);
        SpacerKt.Spacer(ComposeJava.width_3ABfNKs(modifierCompanion, DpJava.constructor_impl(25)), startRestartGroup, 6);
        ButtonKt.OutlinedButton(new DismissAction(this), null, false, null, null, null, null, null, null, ButtonComposables.INSTANCE.getNotOpenButtonLambda(), startRestartGroup, 0, 510);
        // Closing calls mirror the openings: first two groups and endNode for the Row, then the
        // Column's groups and node, then the Box's.
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endNode();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endNode();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endNode();
        startRestartGroup.endReplaceableGroup();
        startRestartGroup.endReplaceableGroup();
        // A non-null scope receives RecomposeAction, which Compose runs when that scope is
        // invalidated, so Content can redraw on its own.
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new RecomposeAction(this, i));
        }
    }

    /**
     * Runs once the dialog exists, so checkNotNull passes whenever the fragment shows as a dialog.
     * The animation style is applied only if the dialog has a window.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        WindowManager.LayoutParams layoutParams;
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        Intrinsics.checkNotNull(dialog);
        Window window = dialog.getWindow();
        if (window == null) {
            layoutParams = null;
        } else {
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            layoutParams.windowAnimations = R.style.DialogAnimation;
        }
    }

    /**
     * Turns off back-press and outside-touch cancellation, so the dialog closes only through its
     * buttons or a dismiss call from code.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns a ComposeView built on the fragment's context, with ContentLambda as its composable
     * content.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        ComposeView composeView = new ComposeView(requireContext());
        composeView.setContent((Function2) ComposableLambdaKt.composableLambdaInstance(-985533091, true, new ContentLambda(this)));
        return composeView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        // Logging only; super performs the dismissal itself.
        super.onDismiss(dialogInterface);
        Log.e("batch notice", "onDismiss called");
    }

    /**
     * Click action for the second button: dismisses the dialog and returns Unit as the Kotlin
     * function type requires.
     */
    static final class DismissAction extends Lambda implements kotlin.jvm.functions.Function0 {
        final PermissionDialogFragment fragment;

        DismissAction(PermissionDialogFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public final Object invoke() {
            this.fragment.dismiss();
            return Unit.INSTANCE;
        }
    }

    /**
     * Click action for the first button.
     */
    static final class OpenSettingsAction extends Lambda implements kotlin.jvm.functions.Function0 {
        final PermissionDialogFragment fragment;

        OpenSettingsAction(PermissionDialogFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public final Object invoke() {
            openAllFilesSettings();
            return Unit.INSTANCE;
        }

        // Opens the system screen for granting all-files access, then closes the dialog.
        private final void openAllFilesSettings() {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            // The activity is started from the application context rather than an activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.Companion.getContext().startActivity(intent);
            // Dismissing right after startActivity closes the dialog while the settings screen
            // comes forward.
            this.fragment.dismiss();
        }
    }

    // Restarts Content on recomposition with the original change flags.
    static final class RecomposeAction extends Lambda implements Function2 {
        final int changed;
        final PermissionDialogFragment fragment;

        RecomposeAction(PermissionDialogFragment fragment, int changed) {
            super(2);
            this.fragment = fragment;
            this.changed = changed;
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            // Unboxes the generic Function2 arguments and delegates to the typed overload.
            invoke((Composer) obj, ((Number) obj2).intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            // The flags passed on are those captured when Content first ran, with the low bit set;
            // the incoming i is ignored.
            this.fragment.Content(composer, this.changed | 1);
        }
    }

    /**
     * Root content of the ComposeView; it forwards to Content unless Compose may skip it.
     */
    static final class ContentLambda extends Lambda implements Function2 {
        final PermissionDialogFragment fragment;

        ContentLambda(PermissionDialogFragment fragment) {
            super(2);
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            invoke((Composer) obj, ((Number) obj2).intValue());
            return Unit.INSTANCE;
        }

        @Composable
        public final void invoke(Composer composer, int i) {
            // Runs Content unless bits 0, 1 and 3 of i equal exactly 2 while the composer is
            // skipping. For example, i = 2 while skipping goes to skipToGroupEnd, but i = 0 always
            // runs Content.
            if (((i & 11) ^ 2) != 0 || !composer.getSkipping()) {
                this.fragment.Content(composer, 8);
            } else {
                composer.skipToGroupEnd();
            }
        }
    }
}
