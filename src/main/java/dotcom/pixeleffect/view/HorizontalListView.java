/*
 * Adds every adapter item once, as a child, in a single row with no recycling, and one
 * scrollOffset shifts the whole row left. Touches go to a GestureDetector: its scroll callback
 * changes the offset and requests layout, and onLayout clamps the offset and places the children.
 * Taps are matched against the children's current bounds. setAdapter rebuilds the children and
 * resets the scroll.
 */
package dotcom.pixeleffect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views side by side. Dragging scrolls it when it is wider than the view;
 * a tap reports the item under it to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Items are read only in setAdapter, so the row shows the adapter as it was at that call.
     */
    private ListAdapter adapter;
    /**
     * Pixels of the row scrolled past the left edge; onLayout keeps this between 0 and the row
     * width minus the view width.
     */
    private int scrollOffset;
    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent accept ACTION_DOWN, so the rest of the gesture
                // is delivered to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving from 200 to
                // 100 adds 100 and moves the content left.
                scrollOffset += (int) distanceX;
                // The new offset takes effect, and is clamped, only in the next onLayout.
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Children are in adapter order, so the child index is the item position;
                    // their bounds already include the scroll shift applied in onLayout.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        // The InLayout variants add children without each one triggering a layout pass; a single
        // requestLayout follows at the end.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            addViewInLayout(adapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children measure at their preferred width (UNSPECIFIED) and no taller than this view, so
        // the row can be wider than the view and become scrollable.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            rowWidth += getChildAt(i).getMeasuredWidth();
        }
        // Example: a 1000 px row in a 400 px view allows offsets from 0 to 600, and a drag to 5000
        // settles at 600; a row narrower than the view gives a negative upper bound, which the
        // outer max turns into 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, rowWidth - (right - left)));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is top-aligned at y 0, whatever the height of this view.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
