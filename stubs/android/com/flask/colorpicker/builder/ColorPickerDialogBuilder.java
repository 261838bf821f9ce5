// Stand-in for the QuadFlask colour picker (not served by any reachable registry): a small dialog of colour swatches.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;

/**
 * Offers density hues around the colour wheel plus white as swatches. With the lightness slider,
 * each can be darkened down to black. A preview bar shows the colour that OK hands over.
 */
public class ColorPickerDialogBuilder {
    private static final int SWATCHES_PER_ROW = 6;

    private final AlertDialog.Builder builder;
    private final float[] hsv = new float[3];
    /**
     * In this stub the wheel type is stored but build never reads it and always lays out swatches,
     * unlike the library, which draws a colour wheel in the chosen style.
     */
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 8;
    private boolean lightnessSlider;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        Color.colorToHSV(Color.WHITE, hsv);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        Color.colorToHSV(color, hsv);
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder lightnessSliderOnly() {
        lightnessSlider = true;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = Color.HSVToColor(hsv);
                onClickListener.onClick(dialog, color, new Integer[] {color});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        Context context = builder.getContext();
        int unit = Math.round(context.getResources().getDisplayMetrics().density * 8);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(unit * 3, unit * 2, unit * 3, 0);

        final View preview = new View(context);
        preview.setBackgroundColor(Color.HSVToColor(hsv));

        LinearLayout row = null;
        // Here density gives that many hues plus one white swatch, so the default 8 makes nine
        // swatches in rows of six (six, then three). The library instead uses density to draw its
        // wheel.
        for (int i = 0; i <= density; i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                content.addView(row);
            }
            // The last swatch is white; the others step round the hue circle.
            final float hue = i < density ? 360f * i / density : 0f;
            final float saturation = i < density ? 1f : 0f;
            View swatch = new View(context);
            swatch.setBackgroundColor(Color.HSVToColor(new float[] {hue, saturation, 1f}));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hsv[0] = hue;
                    hsv[1] = saturation;
                    if (!lightnessSlider) hsv[2] = 1f;
                    preview.setBackgroundColor(Color.HSVToColor(hsv));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unit * 4, unit * 4);
            params.setMargins(0, 0, unit, unit);
            row.addView(swatch, params);
        }

        if (lightnessSlider) {
            SeekBar slider = new SeekBar(context);
            slider.setMax(100);
            slider.setProgress(Math.round(hsv[2] * 100));
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[2] = progress / 100f;
                    preview.setBackgroundColor(Color.HSVToColor(hsv));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(slider);
        }
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unit * 4));
        builder.setView(content);
        return builder.create();
    }
}
