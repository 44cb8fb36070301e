/*
 * Builds 4 by 5 ColorMatrix objects from a few helpers (per-channel scale and offset, 3 by 3
 * mixing, contrast, saturation, hue rotation and composition) and wraps each in a
 * ColorMatrixColorFilter on the ImageView. Each public effect is a fixed choice of parameters. The
 * filter changes only how the view draws and leaves the bitmap itself unchanged.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for an ImageView. Each sets one colour filter, which replaces the one before, so
 * effects never stack.
 */
public class ImageFilters {

    public static void applyOriginal(ImageView imageView) {
        // Removes the filter instead of setting an identity matrix, so getColorFilter returns null
        // afterwards.
        imageView.clearColorFilter();
    }

    /** Grey */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0f));
    }

    /** Sepia */
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, sepia());
    }

    /** Negative */
    public static void applyEffect3(ImageView imageView) {
        // Each channel becomes 255 minus its input, so red 55 becomes 200.
        apply(imageView, channels(-1f, -1f, -1f, 255f, 255f, 255f));
    }

    /** Warm */
    public static void applyEffect4(ImageView imageView) {
        // The filter clamps results to 0..255, so a red of 230 scaled by 1.2 ends at 255.
        apply(imageView, channels(1.2f, 1f, 0.8f, 0f, 0f, 0f));
    }

    /** Cool */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, channels(0.8f, 1f, 1.2f, 0f, 0f, 0f));
    }

    /** Brighter */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, channels(1f, 1f, 1f, 40f, 40f, 40f));
    }

    /** Darker */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, channels(0.7f, 0.7f, 0.7f, 0f, 0f, 0f));
    }

    /** More contrast */
    public static void applyEffect8(ImageView imageView) {
        // The offset is 128 × (1 − 1.5) = −64, so 200 becomes 236 and 100 becomes 86.
        apply(imageView, contrast(1.5f));
    }

    /** Less contrast */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, contrast(0.6f));
    }

    /** More saturation */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, saturation(2f));
    }

    /** Less saturation */
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, saturation(0.4f));
    }

    /** Hue turned 60 degrees */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, hue(60));
    }

    /** Hue turned 120 degrees */
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, hue(120));
    }

    /** Hue turned 180 degrees */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, hue(180));
    }

    /** Hue turned 240 degrees */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, hue(240));
    }

    /** Red tint */
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, channels(1f, 1f, 1f, 60f, 0f, 0f));
    }

    /** Green tint */
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, channels(1f, 1f, 1f, 0f, 60f, 0f));
    }

    /** Blue tint */
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, channels(1f, 1f, 1f, 0f, 0f, 60f));
    }

    /** Red and blue swapped */
    public static void applyEffect19(ImageView imageView) {
        // The red row takes blue and the blue row takes red, so (10, 20, 30) becomes (30, 20, 10).
        apply(imageView, mix(0f, 0f, 1f, 0f, 1f, 0f, 1f, 0f, 0f));
    }

    /** Vintage: sepia, faded */
    public static void applyEffect20(ImageView imageView) {
        // then applies sepia first and the contrast to its output.
        apply(imageView, then(sepia(), contrast(0.8f)));
    }

    /** Black and white, hard */
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, then(saturation(0f), contrast(2f)));
    }

    /** Purple tint */
    public static void applyEffect22(ImageView imageView) {
        apply(imageView, channels(1f, 1f, 1f, 50f, 0f, 60f));
    }

    /**
     * Each call builds a new filter, which replaces whatever filter the view already had.
     */
    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Scales each channel and adds an offset (0 to 255) to it. */
    private static ColorMatrix channels(float r, float g, float b, float dr, float dg, float db) {
        // Row-major 4 by 5 layout: each row holds four input weights (R, G, B, A) followed by an
        // additive offset, and the last row passes alpha through unchanged.
        return new ColorMatrix(new float[]{r, 0, 0, 0, dr, 0, g, 0, 0, dg, 0, 0, b, 0, db, 0, 0, 0, 1, 0});
    }

    /** Each output channel as a sum of the red, green and blue inputs, row by row. */
    private static ColorMatrix mix(float... rgb) {
        // Nine weights are read, three per output row with red first; offsets are zero and alpha
        // passes through.
        return new ColorMatrix(new float[]{rgb[0], rgb[1], rgb[2], 0, 0, rgb[3], rgb[4], rgb[5], 0, 0,
                rgb[6], rgb[7], rgb[8], 0, 0, 0, 0, 0, 1, 0});
    }

    /** Spreads the channels away from (above 1) or towards (below 1) mid grey. */
    private static ColorMatrix contrast(float c) {
        // The offset keeps 128 fixed, because 128c + 128(1 − c) = 128; with c = 0.6 the offset is
        // 51.2, so 0 maps to 51.2 and 255 maps to 204.2.
        float offset = 128 * (1 - c);
        return channels(c, c, c, offset, offset, offset);
    }

    private static ColorMatrix sepia() {
        // Each row's weights sum to more than 1, so white saturates, for example red 1.351 × 255
        // is clamped to 255.
        return mix(0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f);
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 gives luminance-weighted grey, and values above 1 push colours away
        // from grey.
        matrix.setSaturation(s);
        return matrix;
    }

    /** Turns every colour about the grey axis of the colour cube. */
    private static ColorMatrix hue(double degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees));
        float k = (1 - c) / 3;
        float q = (float) (Math.sin(Math.toRadians(degrees)) / Math.sqrt(3));
        // Rotation about the (1,1,1) axis: each row sums to c + 3k = 1, so greys stay grey. At 120
        // degrees c = −0.5 and k = q = 0.5, so the rows become (0,0,1), (1,0,0), (0,1,0), and red
        // out takes blue in.
        return mix(c + k, k - q, k + q, k + q, c + k, k - q, k - q, k + q, c + k);
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat changes first in place so that first is applied before second; both come
        // fresh from the helpers, so no shared matrix is altered.
        first.postConcat(second);
        return first;
    }
}
