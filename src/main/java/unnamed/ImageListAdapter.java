/*
 * Builds its ImageView cells in code instead of inflating a layout, so the resource id 0 given to
 * the superclass is never used by this getView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One square thumbnail per drawable resource id.
 */
public class ImageListAdapter extends ArrayAdapter<Integer> {

    public ImageListAdapter(Context context, ArrayList<Integer> resIds) {
        super(context, 0, resIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        // 64 dp converted to pixels, for example 128 px at density 2.
        int side = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
        // The padding values are raw pixels, not dp.
        imageView.setPadding(4, 4, 4, 4);
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
