package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour picker library's dialog builder, written from the editor's calls. The
 * dialog offers the density's number of hues around the colour circle in three lightness steps,
 * shows the picked colour above them and hands it to the listeners. Every wheel type gets that grid.
 */
public class ColorPickerDialogBuilder {

    private static final int STEPS = 3;

    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private OnColorSelectedListener colorListener;
    private Integer[] colors;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /**
     * The wheel type is ignored and every type gets the same hue grid, whereas the library draws
     * the chosen wheel style.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, selectedColor, colors);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Builds rows of plain coloured cells in place of the library's drawn colour wheel, so a pick
     * is a cell click, not a point on a wheel.
     */
    public AlertDialog build() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        colors = new Integer[STEPS * density];
        for (int step = 0; step < STEPS; step++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                final int color = Color.HSVToColor(new float[]{360f * i / density,
                        step == 1 ? 0.5f : 1f, step == 2 ? 0.6f : 1f});
                colors[step * density + i] = color;
                View cell = new View(context);
                cell.setBackgroundColor(color);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedColor = color;
                        preview.setBackgroundColor(color);
                        if (colorListener != null) {
                            colorListener.onColorSelected(color);
                        }
                    }
                });
                row.addView(cell, new LinearLayout.LayoutParams(0, 60, 1));
            }
            content.addView(row);
        }
        builder.setView(content);
        return builder.create();
    }
}
