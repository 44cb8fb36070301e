/*
 * Turns a touch stream into changes of the view's translation, scale and rotation. Finger
 * positions are mapped through the view's matrix into a frame fixed to the parent, so the
 * transforms being applied do not disturb the gesture. Start values are captured when a second
 * finger lands, and lastX and lastY carry the one-finger drag from event to event; the state is
 * per gesture, so one listener serves one view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import dotcom.pixeleffect.activities.ImageEditingActivity;

/**
 * Moves the touched view with one finger and scales and turns it with two. Every new touch first
 * clears the stickers' edit mode.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private final ImageEditingActivity.EditListener editListener;
    /**
     * startDistance stays 0 until a second finger lands, and the move branch checks it before
     * dividing.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public ImageTouchListener(ImageEditingActivity.EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The first two fingers in the parent's frame, which the view's own move, scale and turn
        // leave in place.
        float[] points = {event.getX(0), event.getY(0), 0, 0};
        // Only the first two pointers count; with one finger the second point stays at 0,0 and its
        // distance and angle go unused.
        boolean twoFingers = event.getPointerCount() > 1;
        if (twoFingers) {
            points[2] = event.getX(1);
            points[3] = event.getY(1);
        }
        // getMatrix holds the translation, scale and rotation; the mapped points are offset by the
        // view's left and top, which cancel out in every difference taken below.
        view.getMatrix().mapPoints(points);
        float distance = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
        float angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The clearing happens at the start of each gesture, before any movement.
                editListener.onEditCleared();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance;
                startAngle = angle;
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (twoFingers) {
                    if (startDistance > 0) {
                        // Scale is relative to the finger span at the second touch: fingers 100 px
                        // apart moving to 150 px on a view at scale 2 give scale 3.
                        view.setScaleX(startScale * distance / startDistance);
                        view.setScaleY(startScale * distance / startDistance);
                    }
                    // Rotation follows the change in direction of the line between the fingers, in
                    // degrees.
                    view.setRotation(startRotation + angle - startAngle);
                } else {
                    // The deltas are in the parent frame, so a turned or scaled view still follows
                    // the finger one to one.
                    view.setTranslationX(view.getTranslationX() + points[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + points[1] - lastY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries the drag on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = points[2 * stays];
                lastY = points[2 * stays + 1];
                // Returns early so the shared update below does not overwrite lastX and lastY with
                // finger 0, which may be the finger lifting.
                return true;
        }
        // Every other action records finger 0 as the reference point for the next one-finger move.
        lastX = points[0];
        lastY = points[1];
        return true;
    }
}
