/*
 * Changes only measurement; drawing is left entirely to ImageView.
 */
package dotcom.pixeleffect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView kept square: the side given to setWidthHeight, or while that is 0 the room it is
 * given, so that layers measured alike come out the same square whatever their images' sizes.
 */
public class SquareImageView extends ImageView {

    private int side;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthHeight(int side) {
        this.side = side;
        // Requests layout so the new side is applied in the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = side > 0 ? side : MeasureSpec.getSize(widthMeasureSpec);
        // With no fixed side, the width is used and then capped by a bounded height; for example,
        // width 1080 with height AT_MOST 900 gives a 900 by 900 square.
        if (side <= 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }
}
