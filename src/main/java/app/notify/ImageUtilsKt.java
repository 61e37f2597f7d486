package app.notify;

import android.content.res.Resources;

import java.util.Locale;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 扩展方式：在 Java 中用 ImageUtilsKt.isImageFile(...) 调用。
 */
public final class ImageUtilsKt {

    /**
     * Compares the extension taken by substringAfterLast with jpg, jpeg, gif and png, ignoring case
     * as the pickers do (camera files are often named .JPG).
     */
    public static final boolean isImageFile(String path) {
        Intrinsics.checkNotNullParameter(path, "<this>");
        path = path.toLowerCase(Locale.ROOT);
        boolean isJpegOrGif =
                Intrinsics.areEqual(StringsKt.substringAfterLast(path, ".", path), "jpg") |
                        Intrinsics.areEqual(StringsKt.substringAfterLast(path, ".", path), "jpeg") |
                        Intrinsics.areEqual(StringsKt.substringAfterLast(path, ".", path), "gif");

        return isJpegOrGif |
                Intrinsics.areEqual(StringsKt.substringAfterLast(path, ".", path), "png");
    }

    public static final int pxToDp(int px) {
        // Integer division result is truncated; for example, 100px at density 2.75 gives 36, not
        // 36.36.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
