package app.notify;

import android.content.res.Resources;

import g1.t_2;
import x0.Intrinsics;

/**
 * 扩展方式：在 Java 中用 ImageUtilsKt.isImageFile(...) 调用。
 */
public final class ImageUtilsKt {

    /**
     * Compares the extension taken by t_2.l0 with jpg, jpeg, gif and png; the match is
     * case-sensitive as written.
     */
    public static final boolean isImageFile(String $this$isImageFile) {
        Intrinsics.e($this$isImageFile, "<this>");
        boolean isJpegOrGif =
                Intrinsics.areEqual(t_2.l0($this$isImageFile, ".", null, 2, null), "jpg") |
                        Intrinsics.areEqual(t_2.l0($this$isImageFile, ".", null, 2, null), "jpeg") |
                        Intrinsics.areEqual(t_2.l0($this$isImageFile, ".", null, 2, null), "gif");

        return isJpegOrGif |
                Intrinsics.areEqual(t_2.l0($this$isImageFile, ".", null, 2, null), "png");
    }

    public static final int pxToDp(int $this$pxToDp) {
        // Integer division result is truncated; for example, 100px at density 2.75 gives 36, not
        // 36.36.
        return (int) ($this$pxToDp / Resources.getSystem().getDisplayMetrics().density);
    }
}
