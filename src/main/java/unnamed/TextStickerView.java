/*
 * Only binds StickerView's type to itself; the text's bitmap has to be supplied through the
 * inherited setBitmap.
 */
package unnamed;

import android.content.Context;

/**
 * A sticker that shows a text rendered to a bitmap.
 */
public class TextStickerView extends StickerView<TextStickerView> {

    public TextStickerView(Context context) {
        super(context);
    }

    public interface OperationListener extends StickerView.OperationListener<TextStickerView> {
    }
}
