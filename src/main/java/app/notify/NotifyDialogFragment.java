/*
 * Shows a dialog whose body is drawn with Jetpack Compose from three fragment arguments.
 * onCreateView reads "title", "text" and "image", wraps them in a ComposeView and hands them to
 * showNotification. That method draws a dark gray surface holding a padded box with a centered
 * column of optional title, text and a 50 by 50 image. onCreateDialog stops back presses and
 * outside taps from closing the dialog, and onActivityCreated gives its window the DialogAnimation
 * style.
 */
package app.notify;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material.SurfaceKt;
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
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.fragment.app.DialogFragment;

import com.evlevel.watermarkfree.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@StabilityInferred(parameters = 0)
public final class NotifyDialogFragment extends DialogFragment {

    /**
     * Title and text may be null, and image is a drawable resource id where null or 0 means no
     * image. $changed carries the caller's change bits: bit 0, then three bits per argument in
     * order.
     */
    @Composable
    public final void showNotification(String title, String text, Integer image, Composer $composer, int $changed) {
        int i;

        // Opens the restart group closed by endRestartGroup at the bottom, and every path between
        // them must leave the groups balanced.
        Composer composer = $composer.startRestartGroup(1504514531);
        // Zero bits mean the caller did not know whether the argument changed, so the composer is
        // asked. For title this sets 4 (changed) or 2 (same) inside mask 14, and text and image
        // repeat the pattern three bits higher: 32/16 in 112, and 256/128 in 896.
        if (($changed & 14) == 0) {
            i = $changed | (composer.changed(title) ? 4 : 2);
        }
        else {
            i = $changed;
        }
        if (($changed & 112) == 0) {
            i |= composer.changed(text) ? 32 : 16;
        }
        if (($changed & 896) == 0) {
            i |= composer.changed(image) ? 256 : 128;
        }
        // The body is skipped only when bit 0 is clear, every argument is reported unchanged and
        // the composer allows skipping. With all three unchanged, i is 2 | 16 | 128 = 146, and 146
        // & 731 = 146 XORs to 0. A changed title gives 148, which masks to 144 and leaves 2, so
        // the body runs.
        if (((i & 731) ^ 146) == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        }
        else {
            final int dirty = i;

            // Centered column with the optional title, text and image on a dark surface
            final class SurfaceContent extends Lambda implements Function2 {
                SurfaceContent() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    // Unboxes the generic arguments, runs the typed invoke and returns Unit as
                    // Function2 requires. RestartGroup and DialogContent use the same bridge.
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }

                @Composable
                public final void invoke(Composer $composer, int $changed) {
                    // Mask 11 with value 2 skips only when bit 0 is clear and the parent reported
                    // no change. DialogContent applies the same rule.
                    if ((($changed & 11) ^ 2) == 0 && $composer.getSkipping()) {
                        $composer.skipToGroupEnd();
                    }
                    else {
                        Modifier.Companion modifierCompanion = Modifier.Companion;
                        // This one value is both the box padding and the image's width and height,
                        // so changing it changes both.
                        float size = 50;
                        Modifier modifier = ComposeJava.padding_3ABfNKs(modifierCompanion, DpJava.constructor_impl(size));
                        // Each start call from here on must pair with an end call in the closing
                        // block below. Compose locates slots by these groups and their keys.
                        $composer.startReplaceableGroup(-1990474327);
                        Alignment.Companion alignment = Alignment.Companion;
                        // The false argument keeps the box from passing its minimum constraints to
                        // children. The column's align call below overrides the top-start default.
                        MeasurePolicy boxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(alignment.getTopStart(), false, $composer, 0);
                        $composer.startReplaceableGroup(1376089335);
                        Density density = (Density) $composer.consume(CompositionLocalsKt.getLocalDensity());
                        LayoutDirection layoutDirection = (LayoutDirection) $composer.consume(CompositionLocalsKt.getLocalLayoutDirection());
                        ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
                        Function0<ComposeUiNode> boxFactory = nodeCompanion.getConstructor();
                        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> boxMaterializer = LayoutKt.materializerOf(modifier);
                        if (!($composer.getApplier() instanceof Applier)) {
                            ComposablesKt.invalidApplier();
                        }
                        $composer.startReusableNode();
                        // A node is created only while inserting on first composition. Later
                        // passes step onto the existing node with useNode.
                        if ($composer.getInserting()) {
                            $composer.createNode(boxFactory);
                        }
                        else {
                            $composer.useNode();
                        }
                        $composer.disableReusing();
                        Composer boxUpdater = UpdaterJava.constructor_impl($composer);
                        UpdaterJava.set_impl_2(boxUpdater, boxMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
                        UpdaterJava.set_impl_2(boxUpdater, density, nodeCompanion.getSetDensity());
                        UpdaterJava.set_impl_2(boxUpdater, layoutDirection, nodeCompanion.getSetLayoutDirection());
                        $composer.enableReusing();
                        boxMaterializer.invoke(SkippableUpdaterJava.box_impl(SkippableUpdaterJava.constructor_impl($composer)), $composer, 0);
                        $composer.startReplaceableGroup(2058660585);
                        $composer.startReplaceableGroup(-1253629305);
                        BoxScope boxScope = BoxScopeInstance.INSTANCE;
                        Alignment.Horizontal centerHorizontally = alignment.getCenterHorizontally();
                        Arrangement.HorizontalOrVertical center = Arrangement.INSTANCE.getCenter();
                        // The column sits at the box's center, and its center arrangement and
                        // horizontal alignment center each child inside it.
                        Modifier columnModifier = boxScope.align(modifierCompanion, alignment.getCenter());
                        $composer.startReplaceableGroup(-1113031299);
                        MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(center, centerHorizontally, $composer, 0);
                        $composer.startReplaceableGroup(1376089335);
                        Density columnDensity = (Density) $composer.consume(CompositionLocalsKt.getLocalDensity());
                        LayoutDirection columnLayoutDirection = (LayoutDirection) $composer.consume(CompositionLocalsKt.getLocalLayoutDirection());
                        Function0<ComposeUiNode> columnFactory = nodeCompanion.getConstructor();
                        Function3<SkippableUpdater<ComposeUiNode>, Composer, Integer, Unit> columnMaterializer = LayoutKt.materializerOf(columnModifier);
                        if (!($composer.getApplier() instanceof Applier)) {
                            ComposablesKt.invalidApplier();
                        }
                        $composer.startReusableNode();
                        if ($composer.getInserting()) {
                            $composer.createNode(columnFactory);
                        }
                        else {
                            $composer.useNode();
                        }
                        $composer.disableReusing();
                        Composer columnUpdater = UpdaterJava.constructor_impl($composer);
                        UpdaterJava.set_impl_2(columnUpdater, columnMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
                        UpdaterJava.set_impl_2(columnUpdater, columnDensity, nodeCompanion.getSetDensity());
                        UpdaterJava.set_impl_2(columnUpdater, columnLayoutDirection, nodeCompanion.getSetLayoutDirection());
                        $composer.enableReusing();
                        columnMaterializer.invoke(SkippableUpdaterJava.box_impl(SkippableUpdaterJava.constructor_impl($composer)), $composer, 0);
                        $composer.startReplaceableGroup(2058660585);
                        $composer.startReplaceableGroup(276693241);
                        ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
                        // The title and text each get their own replaceable group, so showing or
                        // hiding one does not shift the slots that follow.
                        $composer.startReplaceableGroup(2058354699);
                        if (title != null) {
                            long titleSize = TextUnitKt.getSp(18);
                            // dirty & 14 passes the title's change bits as Text's first-parameter
                            // bits, letting Text skip an unchanged title. The text is white at 18
                            // sp.
                            ComposeJava.Text_fLXpl1I(title, null, ComposeJava.getWhite_0d7_KjU(), titleSize, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, $composer, (dirty & 14) | 3072, 64, 65522);
                        }
                        $composer.endReplaceableGroup();
                        $composer.startReplaceableGroup(2058354912);
                        if (text != null) {
                            // The 20 dp gap comes with the text rather than the title, so the text
                            // has space above it even when there is no title.
                            SpacerKt.Spacer(ComposeJava.height_3ABfNKs(modifierCompanion, DpJava.constructor_impl(20)), $composer, 6);
                            long textSize = TextUnitKt.getSp(14);
                            // Shifting right by three moves the text's bits into the first slot. A
                            // changed text sets 32, which becomes 4 after the shift and mask.
                            ComposeJava.Text_fLXpl1I(text, null, ComposeJava.getWhite_0d7_KjU(), textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, $composer, ((dirty >> 3) & 14) | 3072, 64, 65522);
                        }
                        $composer.endReplaceableGroup();
                        // An image id of 0 means no image was passed
                        if (image != null && image.intValue() != 0) {
                            SpacerKt.Spacer(ComposeJava.height_3ABfNKs(modifierCompanion, DpJava.constructor_impl(20)), $composer, 6);
                            Log.e("image", "not null");
                            Log.e("image", String.valueOf(image));
                            $composer.startReplaceableGroup(2058355366);
                            Painter painter = image == null ? null : PainterResources_androidKt.painterResource(image.intValue(), $composer, 0);
                            $composer.endReplaceableGroup();
                            if (painter != null) {
                                // The image is 50 dp square and has an empty content description.
                                ImageKt.Image(painter, "", ComposeJava.height_3ABfNKs(ComposeJava.width_3ABfNKs(modifierCompanion, DpJava.constructor_impl(size)), DpJava.constructor_impl(size)), null, null, 0.0f, null, $composer, 440, 120);
                            }
                        }
                        // Closes the column's and then the box's groups and nodes in reverse order
                        // of their starts. Each endNode matches one startReusableNode.
                        $composer.endReplaceableGroup();
                        $composer.endReplaceableGroup();
                        $composer.endNode();
                        $composer.endReplaceableGroup();
                        $composer.endReplaceableGroup();
                        $composer.endReplaceableGroup();
                        $composer.endReplaceableGroup();
                        $composer.endNode();
                        $composer.endReplaceableGroup();
                        $composer.endReplaceableGroup();
                    }
                }
            }

            // The surface is dark gray and hosts SurfaceContent through a tracked composable
            // lambda. The two trailing ints are the surface's change bits and default mask.
            ComposeJava.Surface_F_jzlyU(null, null, ComposeJava.getDarkGray_0d7_KjU(), 0L, null, 0.0f, (Function2) ComposableLambdaKt.composableLambda(composer, -819896164, true, new SurfaceContent()), composer, 1572864, 59);
        }

        // A scope is returned only when this call must be re-runnable. Registering RestartGroup
        // lets Compose redraw this function alone with the same arguments.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {

            // Recomposes this dialog content with the same arguments
            final class RestartGroup extends Lambda implements Function2 {
                public final void invoke(Composer $composer, int i) {
                    // OR-ing 1 sets bit 0, which the mask test above checks, so a restart never
                    // takes the skip path.
                    showNotification(title, text, image, $composer, $changed | 1);
                }

                RestartGroup() {
                    super(2);
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }

            RestartGroup restartGroup = new RestartGroup();
            endRestartGroup.updateScope(restartGroup);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must exist by now, or checkNotNull throws. A dialog without a window simply
        // gets no animation style.
        Dialog dialog = getDialog();
        Intrinsics.checkNotNull(dialog);
        Window window;
        WindowManager.LayoutParams params = (window = dialog.getWindow()) ==  null ? null : window.getAttributes();
        if (params != null) {
            params.windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        // With both flags off, neither the back button nor a tap outside closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.e("notification", "onCreate called");
        // getString gives null for a missing key, while getInt gives 0. A bundle without "image"
        // therefore passes 0, which the non-zero check in showNotification hides.
        Bundle arguments = getArguments();
        // A missing bundle yields null title, text and image, which hides every row.
        final String title = arguments ==  null ? null : arguments.getString("title");
        final String text = arguments ==  null ? null : arguments.getString("text");
        final Integer image = arguments ==  null ? null : Integer.valueOf(arguments.getInt("image"));
        ComposeView composeView = new ComposeView(requireContext());

        final class DialogContent extends Lambda implements Function2 {
            @Composable
            public final void invoke(Composer $composer, int $changed) {
                if ((($changed & 11) ^ 2) == 0 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    // Passing 0 as $changed makes showNotification ask the composer about each
                    // argument itself.
                    NotifyDialogFragment.this.showNotification(title, text, image, $composer, 0);
                }
            }

            DialogContent() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                invoke((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }
        }

        // The title, text and image captured here are fixed for this view and are not read from
        // the arguments again.
        composeView.setContent((Function2) ComposableLambdaKt.composableLambdaInstance(-985533428, true, new DialogContent()));
        return composeView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        Log.e("dfNoti", "onDismiss called");
    }
}
