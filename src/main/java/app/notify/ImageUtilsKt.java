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
    public static final boolean isImageFile(String $this$isImageFile) {
        Intrinsics.checkNotNullParameter($this$isImageFile, "<this>");
        $this$isImageFile = $this$isImageFile.toLowerCase(Locale.ROOT);
        boolean isJpegOrGif =
                Intrinsics.areEqual(StringsKt.substringAfterLast($this$isImageFile, ".", $this$isImageFile), "jpg") |
                        Intrinsics.areEqual(StringsKt.substringAfterLast($this$isImageFile, ".", $this$isImageFile), "jpeg") |
                        Intrinsics.areEqual(StringsKt.substringAfterLast($this$isImageFile, ".", $this$isImageFile), "gif");

        return isJpegOrGif |
                Intrinsics.areEqual(StringsKt.substringAfterLast($this$isImageFile, ".", $this$isImageFile), "png");
    }

    public static final int pxToDp(int $this$pxToDp) {
        // Integer division result is truncated; for example, 100px at density 2.75 gives 36, not
        // 36.36.
        return (int) ($this$pxToDp / Resources.getSystem().getDisplayMetrics().density);
    }
}
