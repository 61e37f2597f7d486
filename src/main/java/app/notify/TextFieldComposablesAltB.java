/*
 * Builds one composable lambda at class load from DecoratedTextFieldContainerAltB and a fixed key,
 * exposing it through getDecoratedTextFieldLambda. The static field is not final, so the getter
 * reflects any later assignment.
 */
package app.notify;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * 输入框装饰的可组合 lambda。
 */
public final class TextFieldComposablesAltB {

    public static final TextFieldComposablesAltB INSTANCE = new TextFieldComposablesAltB();

    /**
     * The lambda expects the inner text field content, a Composer and change flags, as
     * DecoratedTextFieldContainerAltB.invoke does.
     */
    public static Function3<Function2<? super Composer, ? super Integer, Unit>, Composer, Integer, Unit> decoratedTextFieldLambda =
            (Function3<Function2<? super Composer, ? super Integer, Unit>, Composer, Integer, Unit>)(Function3) ComposableLambdaKt.composableLambdaInstance(
                    -985541708, false, DecoratedTextFieldContainerAltB.INSTANCE);


    public final Function3<Function2<? super Composer, ? super Integer, Unit>, Composer, Integer, Unit> getDecoratedTextFieldLambda() {
        return decoratedTextFieldLambda;
    }

}
