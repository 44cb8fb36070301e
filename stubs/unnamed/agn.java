package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the colour picker library's dialog builder, written from the editor's calls. The
 * dialog offers the density's number of hues around the colour circle in three lightness steps,
 * shows the picked colour above them and hands it to the listeners. Every wheel type gets that grid.
 */
public class agn {

    private static final int STEPS = 3;

    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private agj colorListener;
    private Integer[] colors;

    private agn(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static agn a(Context context) {
        return new agn(context);
    }

    public agn a(String title) {
        builder.setTitle(title);
        return this;
    }

    public agn a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    public agn a(agh.a wheelType) {
        return this;
    }

    public agn b(int density) {
        this.density = density;
        return this;
    }

    public agn a(agj listener) {
        colorListener = listener;
        return this;
    }

    public agn a(String text, final agm listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, selectedColor, colors);
            }
        });
        return this;
    }

    public agn a(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog a() {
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
                            colorListener.a(color);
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
