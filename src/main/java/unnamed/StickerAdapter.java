/*
 * Adds no behaviour of its own; its cells come entirely from ImageListAdapter.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The sticker grid's cells: one image per drawable resource id, like the editor's thumbnail lists.
 */
public class StickerAdapter extends ImageListAdapter {

    public StickerAdapter(Context context, ArrayList<Integer> resIds) {
        super(context, resIds);
    }
}
