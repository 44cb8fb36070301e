/*
 * Feeds asset font paths to a list or grid by reusing the platform's one-line text item and
 * restyling the TextView it returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One grid cell per font file in assets, showing sample text in that font.
 */
public class FontAdapter extends ArrayAdapter<String> {

    public FontAdapter(Context context, String[] fontFiles) {
        super(context, android.R.layout.simple_list_item_1, fontFiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the simple_list_item_1 TextView, and the cast relies on
        // that layout.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText("Abc");
        textView.setTextColor(Color.WHITE);
        // A Typeface is created from the asset on every getView call, including for reused cells.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return textView;
    }
}
