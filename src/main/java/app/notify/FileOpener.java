/*
 * Helper routines are reached through the single INSTANCE and keep no mutable state of their own.
 * They write semi-transparent PNG copies of watermark bitmaps to app storage, format the current
 * date, classify punctuation and build random alphanumeric strings. Other routines send a uri to
 * one fixed app package and show agreement and privacy dialogs. The share intent reports back to
 * the calling activity under REQUEST_CODE.
 */
package app.notify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.runtime.internal.StabilityInferred;

import com.evlevel.watermarkfree.R;
import com.evlevel.watermarkfree.application;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.stream.IntStream;

import kotlin.sequences.SequencesKt;
import kotlin.streams.jdk8.StreamsKt;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class FileOpener {
    public static final FileOpener INSTANCE = new FileOpener();
    /**
     * Request code under which the share intent's result returns to the calling activity's
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1001;

    static {
        new PermissionDialogFragment();
    }

    public static final void dismissAgreement(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static final void dismissPrivacyPolicy(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Rewrites each item in place and returns the same list. Each bitmap is drawn onto a fresh
     * ARGB bitmap of the same size, with alpha taken from the item's transparency, and saved as a
     * PNG. The item then points at that file and its decoded bitmap. An empty list comes back
     * unchanged, and an item with a null bitmap makes checkNotNull throw.
     */
    public final ArrayList<WatermarkItem> makeTransparentWatermarks(ArrayList<WatermarkItem> watermarkList) {
        try {
            Intrinsics.checkNotNullParameter(watermarkList, "watermarkList");
            int index = 1;
            Iterator<WatermarkItem> it = watermarkList.iterator();
            while (it.hasNext()) {
                WatermarkItem item = it.next();
                Bitmap watermark = item.getBitmap();
                Intrinsics.checkNotNull(watermark);
                Bitmap bitmap = Bitmap.createBitmap(watermark.getWidth(), watermark.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                // Transparency is scaled by 255 (100 × 2.55) before roundToInt, and the result is
                // subtracted from 255. For example, 0.4 gives about 102 before the conversion.
                paint.setAlpha(255 - kotlin.math.MathKt.roundToInt(item.getTransparency() * 100 * 2.55));
                // Transparency 0 keeps alpha 255 (opaque) and 1 gives alpha 0; with 0.4 the alpha
                // is 255 - 102 = 153.
                canvas.drawBitmap(watermark, 0.0f, 0.0f, paint);
                // The 1-based index names each file, so the first item writes
                // watermarkWithTransparency1.png, and a later call writes over the same names.
                String path = application.Companion.getContext().getExternalFilesDir(null) + "/watermarkWithTransparency" + index + ".png";
                Log.e("filePath", path);
                FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
                Log.e("compress", String.valueOf(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)));
                fileOutputStream.close();
                item.setPath(path);
                item.setBitmap(BitmapFactory.decodeFile(path));
                index++;
            }
            return watermarkList;
        } catch (Throwable throwable) {
            // File errors such as IOException leave through rethrow unwrapped, although the method
            // declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    public final String formatDate(String pattern) {
        // Formats the current time with the default locale and time zone; an invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public final boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        // True for characters in any of five Unicode blocks, so an em dash from General
        // Punctuation counts while an ASCII comma does not.
        if (unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS || unicodeBlock == Character.UnicodeBlock.VERTICAL_FORMS) {
            return true;
        }
        return false;
    }

    public final String randomString(long length) {
        // Draws length indices in 0..61, each picking one character of the 62-character alphabet;
        // length 0 yields an empty string and a negative length throws.
        IntStream ints = new Random().ints(length, 0, 62);
        // These arguments mean no separator, prefix or postfix, and the limit of -1 means the
        // result is never truncated.
        return SequencesKt.joinToString(SequencesKt.map(StreamsKt.asSequence(ints), new CharAtFunction("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz")), "", "", "", -1, "...", null);
    }

    public final void shareToWeChat(Uri uri, Activity activity, String type) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(type, "type");
        Intent intent = new Intent();
        intent.setData(uri);
        // Intent.setType clears data set before it, so the uri reaches the receiver through
        // EXTRA_STREAM.
        intent.setType(type);
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.tencent.mm");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // addFlags must follow setFlags, because setFlags replaces every flag set earlier.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // If no activity in that package accepts the intent, this throws
        // ActivityNotFoundException.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public final void showAgreement(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.agreement_text);
        // The single button only dismisses the dialog, as in showPrivacyPolicy.
        builder.setPositiveButton("关闭", (dialog, which) -> dismissAgreement(dialog, which));
        builder.show();
    }

    public final void showPrivacyPolicy(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.privacyPolicy_text);
        builder.setPositiveButton("关闭", (dialog, which) -> dismissPrivacyPolicy(dialog, which));
        builder.show();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
