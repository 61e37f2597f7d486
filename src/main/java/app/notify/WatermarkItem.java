package app.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.unit.IntSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One watermark of the editor: a picture (path) or a text drawn in textColor, with its bitmap and
 * its place, scale and transparency on screen.
 */
public class WatermarkItem {
    private String id = "";
    private String path;
    private String text;
    private long textColor;
    private Bitmap bitmap;
    private ImageBitmap image;
    private float transparency = 0f;
    /**
     * Both sizes start at 0 by 0 and stay there until show() sets them from the bitmap.
     */
    private IntSize originalSize = (IntSize) ComposeJava.intSize(0, 0);
    private IntSize size = originalSize;
    private Offset offset = (Offset) ComposeJava.offset(0f, 0f);
    private String position = "";
    private float x = 0f;
    private float y = 0f;
    private float scale = 1f;
    private boolean resizing = false;
    private boolean outOfBounds = false;

    public WatermarkItem(String path, String text, long textColor) {
        this.path = path;
        this.text = text;
        this.textColor = textColor;
    }

    /**
     * Draws the text in its colour into a bitmap, its size following the shown media's scale, and
     * writes it as a "textWatermark" PNG that ffmpeg reads.
     */
    public Bitmap draw(float scale, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The cast keeps the low 32 bits as an ARGB int. 0xFFFF0000L becomes opaque red and
        // 0xFFFFFFFFL opaque white.
        paint.setColor((int) textColor);
        // Text is 100 px at scale 1, so at scale 0.5 it is 50 px.
        paint.setTextSize(100f * scale);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Both sides are at least 1 px, because createBitmap rejects 0. Empty text gives a bitmap
        // 1 px wide.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ascent is negative, so a baseline at -ascent puts the tallest glyph tops at y = 0 and
        // leaves room below for descenders.
        new Canvas(drawn).drawText(text, 0f, -metrics.ascent, paint);
        try {
            // createTempFile picks a new name on each call, so every redraw changes path.
            File file = File.createTempFile("textWatermark", ".png", context.getExternalFilesDir(null));
            try (FileOutputStream out = new FileOutputStream(file)) {
                drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            path = file.getAbsolutePath();
        } catch (IOException e) {
            // IO failures are rethrown unchecked, and path, bitmap and image keep their earlier
            // values.
            throw new RuntimeException(e);
        }
        // The new bitmap is set before show(), so show() uses it and does not decode path.
        setWatermark(drawn);
        show();
        return drawn;
    }

    public void setWatermark(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Makes the item ready to show: a picture is read from its path when it has no bitmap yet,
     * and the sizes start at the bitmap's size times the scale.
     */
    public void show() {
        // With no bitmap set, path must name a decodable image, because the lines below read the
        // bitmap's size.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        image = AndroidImageBitmap_androidKt.asImageBitmap(bitmap);
        originalSize = (IntSize) ComposeJava.intSize(bitmap.getWidth(), bitmap.getHeight());
        // size is recomputed from scale and replaces any size set earlier. An 80 px wide bitmap at
        // scale 1.25 gives 100.
        size = (IntSize) ComposeJava.intSize(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    /**
     * Rebuilds image and sizes from the current bitmap and scale. Once a bitmap is set, path is
     * not read again.
     */
    public void save() {
        show();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public long getTextColor() { return textColor; }
    public void setTextColor(long textColor) { this.textColor = textColor; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public ImageBitmap getImage() { return image; }
    public float getTransparency() { return transparency; }
    public void setTransparency(float transparency) { this.transparency = transparency; }
    public IntSize getOriginalSize() { return originalSize; }
    public IntSize getSize() { return size; }
    public void setSize(IntSize size) { this.size = size; }
    public Offset getOffset() { return offset; }
    public void setOffset(Offset offset) { this.offset = offset; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public boolean getResizing() { return resizing; }
    public void setResizing(boolean resizing) { this.resizing = resizing; }
    public boolean getOutOfBounds() { return outOfBounds; }
    public void setOutOfBounds(boolean outOfBounds) { this.outOfBounds = outOfBounds; }

    /**
     * An item held at an edge is let go while the pan leads back inside, which is when
     * outOfBounds is set for that edge.
     */
    public boolean isLocked() { return outOfBounds; }
}
