// Replacement for the colour picker dialog library: four sliders (alpha, red, green, blue) over a
// swatch of the colour; OK hands the chosen ARGB colour to the listener.
package colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog {
    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    private final Activity activity;
    private final int[] channels;
    private View swatch;
    private AlertDialog dialog;
    private OnColorPickedListener listener;

    public ColorPickerDialog(Activity activity, int alpha, int red, int green, int blue) {
        this.activity = activity;
        this.channels = new int[] {alpha, red, green, blue};
    }

    public void setup() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(activity);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        String[] names = {"A", "R", "G", "B"};
        for (int i = 0; i < 4; i++) {
            final int channel = i;
            TextView label = new TextView(activity);
            label.setText(names[i]);
            layout.addView(label);
            SeekBar seekBar = new SeekBar(activity);
            seekBar.setMax(255);
            seekBar.setProgress(channels[i]);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    channels[channel] = progress;
                    swatch.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            layout.addView(seekBar);
        }
        swatch.setBackgroundColor(getColor());
        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> {
                    if (listener != null) listener.onColorPicked(getColor());
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public void setOnColorPicked(OnColorPickedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.argb(channels[0], channels[1], channels[2], channels[3]);
    }

    public void show() {
        dialog.show();
    }
}
