/*
 * Creates five composable lambda instances at class load: the decorated text field container, two
 * empty placeholders and two "test" texts. Each one pairs a fixed key with a singleton body and
 * passes false as the tracking flag. Only decoratedTextFieldLambda has a getter; the other four
 * are read through their static fields.
 */
package app.notify;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * 输入框装饰及占位内容的可组合 lambda。
 */
public final class TextFieldComposables {

    public static final TextFieldComposables INSTANCE = new TextFieldComposables();

    /**
     * The Function3 takes the inner text field content, the composer and the change flags,
     * matching DecoratedTextFieldContainer.invoke.
     */
    public static Function3<Function2<? super Composer, ? super Integer, Unit>, Composer, Integer, Unit> decoratedTextFieldLambda =
            (Function3<Function2<? super Composer, ? super Integer, Unit>, Composer, Integer, Unit>)(Function3)
                    ComposableLambdaKt.composableLambdaInstance(-985427431, false, DecoratedTextFieldContainer.INSTANCE);

    /**
     * placeholderLambda and placeholderLambdaAlt both draw nothing; they differ only in key and
     * body class.
     */
    public static Function2<Composer, Integer, Unit> placeholderLambda =
            (Function2<Composer, Integer, Unit>)(Function2)
                    ComposableLambdaKt.composableLambdaInstance(-985448735, false, PlaceholderContentA.INSTANCE);

    public static Function2<Composer, Integer, Unit> placeholderLambdaAlt =
            (Function2<Composer, Integer, Unit>)(Function2)
                    ComposableLambdaKt.composableLambdaInstance(-985454732, false, PlaceholderContentB.INSTANCE);

    /**
     * testTextLambda and testTextLambdaAlt both show "test" and differ only in key and body class.
     */
    public static Function2<Composer, Integer, Unit> testTextLambda =
            (Function2<Composer, Integer, Unit>)(Function2)
                    ComposableLambdaKt.composableLambdaInstance(-985455373, false, TestTextContentA.INSTANCE);

    public static Function2<Composer, Integer, Unit> testTextLambdaAlt =
            (Function2<Composer, Integer, Unit>)(Function2)
                    ComposableLambdaKt.composableLambdaInstance(-985455429, false, TestTextContentB.INSTANCE);

    public final Function3<Function2<? super Composer, ? super Integer, Unit>, Composer, Integer, Unit> getDecoratedTextFieldLambda() {
        return decoratedTextFieldLambda;
    }
}
