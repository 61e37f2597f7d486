/*
 * Wraps the two button-label bodies, OpenButtonContent and NotOpenButtonContent, in composable
 * lambda instances once, when the class loads. It exposes them through static fields and instance
 * getters, so callers can pass them as a button's row content.
 */
package app.notify;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;

/**
 * 按钮文字的可组合 lambda。
 */
public final class ButtonComposables {
    public static final ButtonComposables INSTANCE = new ButtonComposables();

    /**
     * Each field is set once during static initialization. The fields are not final, so the
     * getters return whatever the field holds at the time of the call.
     */
    public static Function3<RowScope, Composer, Integer, Unit> openButtonLambda =
            (Function3<RowScope, Composer, Integer, Unit>)(Function3) ComposableLambdaKt.composableLambdaInstance(
                    -985531460, false, OpenButtonContent.INSTANCE);

    public static Function3<RowScope, Composer, Integer, Unit> notOpenButtonLambda =
            (Function3<RowScope, Composer, Integer, Unit>)(Function3) ComposableLambdaKt.composableLambdaInstance(
                    -985531102, false, NotOpenButtonContent.INSTANCE);

    public final Function3<RowScope, Composer, Integer, Unit> getOpenButtonLambda() {
        return openButtonLambda;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getNotOpenButtonLambda() {
        return notOpenButtonLambda;
    }
}
