package unnamed;

import android.content.Context;

/**
 * Stand-in for the support library's resource helper that the colour picker came with: only the
 * colour look-up that the editor calls.
 */
public class dd {

    public static int c(Context context, int colorResId) {
        return context.getResources().getColor(colorResId);
    }
}
