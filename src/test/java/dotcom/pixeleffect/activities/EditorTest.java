/*
 * Robolectric tests that drive MainActivity and the editor through their real layouts: clicks go
 * through performClick, touches through hand-built MotionEvents, and idle() flushes queued
 * main-thread work before checking. openEditor seeds ImageHolder with a blank 200 by 200 bitmap,
 * as MainActivity would, then takes the editor through its full lifecycle. Assertions read back
 * drawable resource ids through shadows and colour matrices from filters, so they check what each
 * control applied.
 */
package dotcom.pixeleffect.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import dotcom.pixeleffect.R;
import dotcom.pixeleffect.view.HorizontalListView;
import unnamed.AppConfig;
import unnamed.ImageHolder;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The shared bitmap is set before the build, because the editor shows
     * ImageHolder.selectedImage, as the first test checks.
     */
    public static ImageEditingActivity openEditor() {
        ImageHolder.selectedImage = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out.
        return Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
    }

    public static void idle() {
        // Runs every task queued on the main looper, so posted work and pending layouts are done
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dispatches one touch event with a finger at each x, y pair given. */
    public static void touch(View view, int action, float... xy) {
        // Pointer ids are 0, 1 and so on in order; a trailing odd value is dropped by the integer
        // division.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The action is passed as given, with meta state, buttons, device, edge flags, source and
        // flags all 0 and precision 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // dispatchTouchEvent goes through the view's touch listener and onTouchEvent, as a real
        // touch would.
        view.dispatchTouchEvent(event);
        // obtain draws from a pool, so the event is handed back after dispatch.
        event.recycle();
    }

    /** Taps the list's item n where it lies in the row. */
    static void tapItem(HorizontalListView list, int n) {
        View item = list.getChildAt(n);
        // The item's centre x in the row's own coordinates, which already include the current
        // scroll; the row's tap test does not check y.
        float x = (item.getLeft() + item.getRight()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, 10);
        // A DOWN followed by an UP with no move is a single tap to the row's GestureDetector,
        // which leads to performItemClick.
        touch(list, MotionEvent.ACTION_UP, x, 10);
    }

    static int resIdOf(ImageView view) {
        // Robolectric records which resource id a drawable was made from, so the test compares
        // resources instead of bitmaps.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static float[] matrixOf(ImageView view) {
        // Assumes the view carries a ColorMatrixColorFilter; a null or different filter makes this
        // throw.
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void startAsksForAPhotoAndOpensTheEditorWithIt() {
        Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The picker Intent that MainActivity.onCreate started.
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A file Uri pointing at a drawable in the source tree, so the ContentResolver opens real
        // image bytes.
        Uri photo = Uri.fromFile(new File("src/main/res/drawable/a1.png"));
        // Feeding the pick back as the result runs onActivityResult and its launch of the editor.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = shadowOf(start).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), edit.getComponent().getClassName());

        // Builds the editor from the Intent that was started, as the system would.
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, edit).setup().get();
        ImageView photoView = editor.findViewById(R.id.org_Img);
        assertEquals(ImageHolder.selectedImage, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
        ImageView frame = editor.findViewById(R.id.Img_Frm);
        assertEquals(R.drawable.pixel_01, resIdOf(frame));
        // The layers must share one square: frame width equals photo width, photo width equals its
        // height, and the two heights agree.
        assertEquals(photoView.getWidth(), frame.getWidth());
        assertEquals(photoView.getWidth(), photoView.getHeight());
        assertEquals(photoView.getHeight(), frame.getHeight());
        // Opening the editor also creates the save folder under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AppConfig.FOLDER_NAME).isDirectory());
    }

    @Test
    public void startClosesWhenNoPhotoIsPicked() {
        Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A cancelled pick with no data takes MainActivity's finish path.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
        // No editor launch may be queued after the cancelled pick.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void framesThreeDAndShapesEachFillTheFrameRowWithTheirOwnList() {
        ImageEditingActivity editor = openEditor();
        HorizontalListView row = editor.findViewById(R.id.hl_Frm);
        ImageView frame = editor.findViewById(R.id.Img_Frm);
        // Each entry holds the tab's button id, the resource expected for item 2, and the row's
        // item count.
        int[][] tabs = {{R.id.ll_3d, R.mipmap.bg_3d_2, 7}, {R.id.ll_shape, R.mipmap.shape2, 16},
                {R.id.ll_overview, R.drawable.splash_02, 20}};
        for (int[] tab : tabs) {
            // Tabs swap the adapter of the shared hl_Frm row; idle lets the new children lay out
            // before they are tapped.
            editor.findViewById(tab[0]).performClick();
            idle();
            assertEquals(View.VISIBLE, row.getVisibility());
            assertEquals(tab[2], row.getAdapter().getCount());
            tapItem(row, 2);
            assertEquals(tab[1], resIdOf(frame));
            // Item 0 means no frame and clears the layer's drawable.
            tapItem(row, 0);
            assertNull(frame.getDrawable());
        }
    }

    @Test
    public void aRowWiderThanTheScreenScrollsByDragging() {
        ImageEditingActivity editor = openEditor();
        HorizontalListView row = editor.findViewById(R.id.hl_Frm);
        View first = row.getChildAt(0);
        // Dragging from x 200 to 100 gives distanceX 100 and moves the first item past the left
        // edge, because the row is wider than the screen.
        touch(row, MotionEvent.ACTION_DOWN, 200, 10);
        touch(row, MotionEvent.ACTION_MOVE, 100, 10);
        touch(row, MotionEvent.ACTION_UP, 100, 10);
        idle();
        assertTrue(first.getLeft() < 0);
        // A drag far to the right pushes the offset below zero, and onLayout clamps it back to 0.
        touch(row, MotionEvent.ACTION_DOWN, 10, 10);
        touch(row, MotionEvent.ACTION_MOVE, 5000, 10);
        idle();
        assertEquals(0, first.getLeft());
    }

    @Test
    public void overlaysShowTheirRowAndSetTheOverlayLayer() {
        ImageEditingActivity editor = openEditor();
        editor.findViewById(R.id.ll_overlay).performClick();
        idle();
        HorizontalListView row = editor.findViewById(R.id.hl_overlay);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The overlay row replaces the frame row, so the two are never shown together.
        assertEquals(View.GONE, editor.findViewById(R.id.hl_Frm).getVisibility());
        ImageView overlay = editor.findViewById(R.id.Img_Overlay);
        tapItem(row, 3);
        assertEquals(R.mipmap.o3, resIdOf(overlay));
        tapItem(row, 0);
        assertNull(overlay.getDrawable());
    }

    @Test
    public void rotateTurnsByQuartersAndFlipMirrorsAndBack() {
        ImageEditingActivity editor = openEditor();
        View photo = editor.findViewById(R.id.org_Img);
        // Each click adds 90 degrees; 360 is kept as it is, and the next click wraps to 90.
        for (int angle : new int[]{90, 180, 270, 360, 90}) {
            editor.findViewById(R.id.ll_Rotate).performClick();
            assertEquals(angle, photo.getRotation(), 0f);
        }
        editor.findViewById(R.id.ll_Flip).performClick();
        // Flip adds 180 degrees about the Y axis, and a second flip reaches 360, which shows the
        // image unmirrored.
        assertEquals(180, photo.getRotationY(), 0f);
        editor.findViewById(R.id.ll_Flip).performClick();
        assertEquals(360, photo.getRotationY(), 0f);
    }

    @Test
    public void backClosesTheEditor() {
        ImageEditingActivity editor = openEditor();
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void filtersReplaceEachOtherOnThePhoto() {
        ImageEditingActivity editor = openEditor();
        editor.findViewById(R.id.ll_filter).performClick();
        // Showing the effect list hides both list rows.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_effect_list).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.hl_Frm).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.hl_overlay).getVisibility());

        ImageView photo = editor.findViewById(R.id.org_Img);
        editor.findViewById(R.id.ef5).performClick();
        // Each effect button shows its own effect as a preview, so the photo's matrix must match
        // the button's exactly.
        assertArrayEquals(matrixOf(editor.findViewById(R.id.ef5)), matrixOf(photo), 0f);
        editor.findViewById(R.id.ef12).performClick();
        assertArrayEquals(matrixOf(editor.findViewById(R.id.ef12)), matrixOf(photo), 0f);
        editor.findViewById(R.id.ef_original).performClick();
        assertNull(photo.getColorFilter());
        // Original clears the filter on the photo and has no filter on its own preview.
        assertNull(((ImageView) editor.findViewById(R.id.ef_original)).getColorFilter());
    }

    @Test
    public void everyEffectButtonPreviewsAnEffectOfItsOwn() {
        ImageEditingActivity editor = openEditor();
        // Each effect button sits inside a wrapper, and all wrappers share one container, which is
        // ef1's grandparent.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.ef1).getParent()).getParent();
        // Child 0 is never read, so matrixOf is not called on it; every later child is compared
        // with each child from 1 before it, which checks every pair once.
        for (int i = 2; i < buttons.getChildCount(); i++) {
            float[] effect = matrixOf((ImageView) ((ViewGroup) buttons.getChildAt(i)).getChildAt(0));
            for (int j = 1; j < i; j++) {
                float[] other = matrixOf((ImageView) ((ViewGroup) buttons.getChildAt(j)).getChildAt(0));
                // Arrays.equals compares the floats exactly, so effects that differ by any amount
                // pass.
                assertFalse("effects " + i + " and " + j, java.util.Arrays.equals(effect, other));
            }
        }
    }

    @Test
    public void colorPickerTintsTheFrameUntilTheNextFrameIsPicked() {
        ImageEditingActivity editor = openEditor();
        ImageView frame = editor.findViewById(R.id.Img_Frm);
        editor.findViewById(R.id.ll_color).performClick();
        // Opening the colour dialog hides ll_detail.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.ll_detail).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose color", shadowOf(dialog).getTitle().toString());

        // Child 1 of the dialog's custom view holds the colour swatches.
        ViewGroup colors = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        colors.getChildAt(4).performClick();
        // Swatch 4 is expected to be pure green: hue 120 with full saturation and value.
        int picked = Color.HSVToColor(new float[]{120f, 1f, 1f});
        // The positive button applies the pick to the frame as an SRC_ATOP tint, which paints only
        // where the frame has pixels.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());

        editor.findViewById(R.id.ll_color).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).getChildAt(0).performClick();
        // Cancelling after choosing another swatch leaves the earlier tint in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());

        editor.findViewById(R.id.ll_overview).performClick();
        idle();
        // Picking a new frame resets the tint to white SRC_ATOP instead of clearing the filter.
        tapItem((HorizontalListView) editor.findViewById(R.id.hl_Frm), 3);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());
    }
}
