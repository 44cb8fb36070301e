/*
 * A static field carries the decoded bitmap between activities instead of an Intent extra.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Hands the picked photo from the start screen to the editor.
 */
public class ImageHolder {
    public static Bitmap selectedImage;
}
