/*
 * Binds StickerView's type parameter to itself so listener callbacks receive an ImageStickerView;
 * the resource is decoded at full size into the sticker's bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A sticker that shows a drawable resource.
 */
public class ImageStickerView extends StickerView<ImageStickerView> {

    public ImageStickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * A named subtype, so callers can implement the listener without writing out the generic form.
     */
    public interface OperationListener extends StickerView.OperationListener<ImageStickerView> {
    }
}
