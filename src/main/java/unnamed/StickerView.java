/*
 * Keeps the sticker's transform as plain fields (centre, scale and angle in degrees) rather than
 * view properties, and applies them in onDraw, so the view itself stays full size and
 * untransformed. onTouchEvent maps a touch-down into the sticker's local frame to choose delete,
 * scale-and-turn or drag, then moves update the fields and redraw. The OperationListener must be
 * set before touches arrive. T lets callbacks pass the concrete subclass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap with a position, scale and angle of its own, drawn in a view that fills the sticker
 * layer. In edit mode it shows a frame with a delete corner (red, top left) and a scale-and-turn
 * corner (blue, bottom right). Touches that miss the sticker pass on to what lies beneath.
 */
public abstract class StickerView<T extends StickerView<T>> extends View {

    /**
     * The touch mode is chosen on ACTION_DOWN and cleared by any action other than down or move.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2;

    private Bitmap bitmap;
    private OperationListener<T> operationListener;
    /**
     * Package-private, like the transform fields, so code in this package can read or set them
     * directly.
     */
    boolean inEdit;
    /**
     * NaN marks a centre not yet placed; onSizeChanged sets the first one, and both drawing and
     * touch wait for it.
     */
    float centerX = Float.NaN, centerY;
    /**
     * scale multiplies the bitmap's pixel size, and angle is in clockwise degrees as Canvas.rotate
     * takes it.
     */
    float scale = 1f, angle;
    private int mode = NONE;
    private float lastX, lastY, startDistance, startTouchAngle, startScale, startAngle;
    /**
     * 16 dp in pixels; it is both the drawn radius of the corner handles and the radius within
     * which they catch a touch.
     */
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        handleRadius = 16 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    /** A null bitmap shows nothing and takes no touches. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener<T> operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The unchecked cast holds as long as each subclass passes itself as T, as ImageStickerView
     * and TextStickerView do.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size places the centre, so later size changes keep the sticker where it
        // was moved.
        if (Float.isNaN(centerX)) {
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || Float.isNaN(centerX)) {
            return;
        }
        // Half sizes in screen pixels after scaling; the frame and handles are drawn at these
        // outside the scale, so stroke width and handle size do not grow with the sticker.
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        // The inner save limits the scale to the bitmap, and the frame is drawn after restoring
        // it, still translated and rotated.
        canvas.save();
        canvas.scale(scale, scale);
        // Drawing at minus half the size centres the bitmap on the translated origin.
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
        if (inEdit) {
            canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, framePaint);
            canvas.drawCircle(-halfWidth, -halfHeight, handleRadius, deletePaint);
            canvas.drawCircle(halfWidth, halfHeight, handleRadius, scalePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || Float.isNaN(centerX)) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch in the sticker's own unturned frame, centred on the sticker.
                double turn = Math.toRadians(-angle);
                // Rotating by minus the angle undoes the sticker's turn: with angle 90, a touch 50
                // px right of the centre maps to localY −50, which is above the centre in the
                // unturned frame.
                float localX = (float) ((x - centerX) * Math.cos(turn) - (y - centerY) * Math.sin(turn));
                float localY = (float) ((x - centerX) * Math.sin(turn) + (y - centerY) * Math.cos(turn));
                float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
                // The delete corner is tested first, so it wins wherever it overlaps the scale
                // corner or the body; both corners respond only in edit mode.
                if (inEdit && Math.hypot(localX + halfWidth, localY + halfHeight) <= handleRadius) {
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && Math.hypot(localX - halfWidth, localY - halfHeight) <= handleRadius) {
                    mode = SCALE;
                    // Scale and turn are measured from the centre, not the corner, so dragging the
                    // corner to twice its distance from the centre doubles the scale.
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startTouchAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startScale = scale;
                    startAngle = angle;
                } else if (Math.abs(localX) <= halfWidth && Math.abs(localY) <= halfHeight) {
                    mode = DRAG;
                    if (!inEdit) {
                        // The first touch on a sticker that is not in edit asks the listener to
                        // start editing it, and the drag still proceeds in the same gesture.
                        operationListener.onEdit(self());
                    }
                } else {
                    return false;
                }
                // onTop is called for every grab except a delete.
                operationListener.onTop(self());
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == SCALE && startDistance > 0) {
                    // Scale comes from the ratio of distances: starting 100 px from the centre at
                    // scale 1 and now 150 px gives 1.5. A start exactly on the centre leaves
                    // startDistance 0 and skips the update.
                    scale = startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    angle = startAngle + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startTouchAngle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any second finger landing all end the mode, so later moves do nothing
            // until the next down.
            default:
                mode = NONE;
                return true;
        }
    }

    /** Told when the delete corner is tapped, when a sticker out of edit is touched, and of each touch on it. */
    public interface OperationListener<T> {
        void onDelete();

        void onEdit(T sticker);

        void onTop(T sticker);
    }
}
