/*
 * Robolectric tests of the image editor's layers: stickers picked from the sticker dialog's grid,
 * dragging and pinching the photo, the text dialog's font, colour and gravity controls, and
 * saving. Each test opens a new editor with openEditor and drives it with clicks and with touch
 * events sent to the frm_Main view, so a gesture reaches whatever lies under its point. openDialog
 * and addSticker wrap the steps of click, idle, then read the latest dialog. Saving is checked on
 * disk under AppConfig.FOLDER_NAME in external storage, and then through the result screen started
 * for request code 101 and the results passed back to the editor.
 */
package unnamed;

import static dotcom.pixeleffect.activities.EditorTest.idle;
import static dotcom.pixeleffect.activities.EditorTest.openEditor;
import static dotcom.pixeleffect.activities.EditorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dotcom.pixeleffect.R;
import dotcom.pixeleffect.activities.ImageEditingActivity;
import dotcom.pixeleffect.activities.ImageSaveFinalActivity;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {

    /**
     * Returns the dialog Robolectric saw shown most recently, which need not be one this click
     * opened if the click showed none.
     */
    private static Dialog openDialog(ImageEditingActivity editor, int button) {
        editor.findViewById(button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Picks the grid item at position and returns the sticker layer's last child, so it relies on
     * a new sticker being appended after the existing ones.
     */
    private static ImageStickerView addSticker(ImageEditingActivity editor, int position) {
        GridView grid = openDialog(editor, R.id.ll_sticker).findViewById(R.id.gridStickerList);
        // No item view is passed; the position doubles as the item id.
        grid.performItemClick(null, position, position);
        idle();
        FrameLayout layer = editor.findViewById(R.id.fl_Sticker);
        return (ImageStickerView) layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void stickersAreAddedTakeEditModeAndAreDeletedAndDragged() {
        ImageEditingActivity editor = openEditor();
        Dialog dialog = openDialog(editor, R.id.ll_sticker);
        GridView grid = dialog.findViewById(R.id.gridStickerList);
        // Each group button below swaps the grid's contents, checked through item 0 as a drawable
        // id; the list ends on c1 so the grid is left on the same first item it opened with.
        assertEquals(R.drawable.a1, grid.getAdapter().getItem(0));
        int[][] groups = {{R.id.c2, R.drawable.monster_01}, {R.id.c3, R.drawable.l7}, {R.id.c4, R.drawable.candy_02},
                {R.id.c5, R.drawable.s2}, {R.id.c6, R.drawable.b1}, {R.id.c1, R.drawable.a1}};
        for (int[] group : groups) {
            dialog.findViewById(group[0]).performClick();
            assertEquals(group[1], grid.getAdapter().getItem(0));
        }
        grid.performItemClick(null, 1, 1);
        idle();
        // Picking a sticker closes the dialog and leaves the new sticker as child 0 in edit mode.
        assertFalse(dialog.isShowing());
        FrameLayout layer = editor.findViewById(R.id.fl_Sticker);
        ImageStickerView first = (ImageStickerView) layer.getChildAt(0);
        assertTrue(first.inEdit);

        ImageStickerView second = addSticker(editor, 0);
        // Only one sticker is in edit mode at a time: adding the second takes the mode off the
        // first.
        assertFalse(first.inEdit);
        assertTrue(second.inEdit);

        View frame = editor.findViewById(R.id.frm_Main);
        // stickers are 96 px square, centred in the layer
        touch(frame, MotionEvent.ACTION_DOWN, second.centerX - 48, second.centerY - 48);
        // The edited sticker's top-left corner is at its centre minus 48 on each axis, 48 being
        // half the 96 px side; a down there removes it, so the count goes from 2 to 1.
        assertEquals(1, layer.getChildCount());

        float x = first.centerX, y = first.centerY;
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        // A down on the first sticker's centre puts it back into edit mode, so the moves below
        // drag it.
        assertTrue(first.inEdit);
        touch(frame, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(frame, MotionEvent.ACTION_UP, x + 30, y + 20);
        // The drag moves the centre by exactly the finger's offset, (30, 20).
        assertEquals(x + 30, first.centerX, 0.01f);
        assertEquals(y + 20, first.centerY, 0.01f);

        // the scale corner scales the sticker and turns it
        touch(frame, MotionEvent.ACTION_DOWN, x + 30 + 48, y + 20 + 48);
        // The finger starts at offset (+48, +48) from the centre and moves to (-96, +96); its
        // distance from the centre grows from 48√2 to 96√2, giving scale 2, and its direction
        // turns from 45° to 135° (y pointing down), giving 90.
        touch(frame, MotionEvent.ACTION_MOVE, x + 30 - 96, y + 20 + 96);
        assertEquals(2, first.scale, 0.01f);
        assertEquals(90, first.angle, 0.01f);
        touch(frame, MotionEvent.ACTION_UP, x + 30 - 96, y + 20 + 96);

        // a tap beside the sticker reaches the sticker layer, which clears edit mode
        touch(frame, MotionEvent.ACTION_DOWN, 2, 2);
        touch(frame, MotionEvent.ACTION_UP, 2, 2);
        idle();
        // Edit mode is checked only after idle(), once the tap on the layer has been handled.
        assertFalse(first.inEdit);
    }

    @Test
    public void dragOnThePhotoMovesItAndPinchingScalesIt() {
        ImageEditingActivity editor = openEditor();
        View frame = editor.findViewById(R.id.frm_Main);
        View photo = editor.findViewById(R.id.org_Img);
        // With no sticker on the layer, a drag on the frame moves the photo, here by (130 − 100,
        // 110 − 100) = (30, 10).
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 130, 110);
        touch(frame, MotionEvent.ACTION_UP, 130, 110);
        assertEquals(30, photo.getTranslationX(), 0.01f);
        assertEquals(10, photo.getTranslationY(), 0.01f);

        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is shifted into the action bits for the second finger; the fingers
        // start 150 − 100 = 50 px apart.
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // Moving the second finger to x = 200 makes the gap 100 px, and 100 / 50 gives scale 2 on
        // both axes.
        assertEquals(2, photo.getScaleX(), 0.01f);
        assertEquals(2, photo.getScaleY(), 0.01f);
    }

    @Test
    public void textDialogAddsATextLayerInItsFontColourAndGravity() {
        ImageEditingActivity editor = openEditor();
        Dialog dialog = openDialog(editor, R.id.ll_text);
        EditText input = dialog.findViewById(R.id.edittext);
        dialog.findViewById(R.id.iv_done).performClick();
        // Done with an empty field shows the "text empty" toast and keeps the dialog open.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_fontstyle).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyfontlist).getVisibility());
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        // Font position 6 should give the asset font28.TTF; fonts are compared by their shadow
        // description, so the check does not rest on two createFromAsset calls returning the same
        // Typeface.
        fonts.performItemClick(null, 6, 6);
        assertEquals(shadowOf(android.graphics.Typeface.createFromAsset(editor.getAssets(), "font28.TTF")).getFontDescription(),
                shadowOf(input.getTypeface()).getFontDescription());

        dialog.findViewById(R.id.iv_color).performClick();
        // Opening the colour list hides the font list.
        assertEquals(View.GONE, dialog.findViewById(R.id.lyfontlist).getVisibility());
        GridView colors = dialog.findViewById(R.id.gvcolorlist);
        colors.performItemClick(null, 3, 3);
        assertEquals(ImageEditingActivity.buildColorPalette().get(3), input.getCurrentTextColor());

        // Each gravity click moves to the next horizontal gravity, right, left, then centre; the
        // mask drops any vertical bits.
        for (int gravity : new int[]{Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL}) {
            dialog.findViewById(R.id.iv_gravity).performClick();
            assertEquals(gravity, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        input.setText("Hi");
        dialog.findViewById(R.id.iv_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        FrameLayout layer = editor.findViewById(R.id.fl_Sticker);
        // The text layer goes into the same layer as the stickers and starts in edit mode.
        assertTrue(((TextStickerView) layer.getChildAt(0)).inEdit);
    }

    @Test
    public void saveWritesTheLayersAndTheResultScreenClosesBothScreens() {
        ImageEditingActivity editor = openEditor();
        // An overlay, ef3 and a sticker are added first, so the save has several layers to write.
        editor.findViewById(R.id.ll_overlay).performClick();
        ((dotcom.pixeleffect.view.HorizontalListView) editor.findViewById(R.id.hl_overlay)).performItemClick(null, 1, 1);
        editor.findViewById(R.id.ef3).performClick();
        ImageStickerView sticker = addSticker(editor, 0);

        editor.findViewById(R.id.save).performClick();
        // Saving takes the sticker out of edit mode.
        assertFalse(sticker.inEdit);
        File[] saved = new File(Environment.getExternalStorageDirectory(), AppConfig.FOLDER_NAME).listFiles();
        assertEquals(1, saved.length);
        // The name is eight digits, an underscore, six digits, then .jpeg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertTrue(saved[0].length() > 0);
        // The editor keeps the written path, and below the bitmap, in static fields that the
        // result screen reads.
        assertEquals(saved[0].getAbsolutePath(), ImageEditingActivity.savedPath);

        ShadowActivity.IntentForResult result = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, result.requestCode);
        // The result screen is built from the very intent the editor started, as Robolectric does
        // not start it by itself.
        ActivityController<ImageSaveFinalActivity> screen = Robolectric.buildActivity(ImageSaveFinalActivity.class, result.intent).setup();
        ImageView image = screen.get().findViewById(R.id.iv_saved);
        assertEquals(ImageEditingActivity.savedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(ImageEditingActivity.savedPath, ((TextView) screen.get().findViewById(R.id.tv_path)).getText().toString());

        // Results are passed back to the editor by hand; a cancelled result leaves it open.
        shadowOf(editor).receiveResult(result.intent, Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());

        screen.get().findViewById(R.id.btn_done).performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // Once the result screen finishes with RESULT_OK, passing that result back closes the
        // editor with RESULT_OK as well.
        shadowOf(editor).receiveResult(result.intent, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void saveThatCannotWriteShowsNoResultScreen() throws Exception {
        ImageEditingActivity editor = openEditor();
        // a file where the empty folder was: the JPEG can't be written
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.FOLDER_NAME);
        // delete() fails on a folder that holds files, so this asserts the folder is empty, then
        // puts a plain file at its path.
        assertTrue(folder.delete() && folder.createNewFile());
        editor.findViewById(R.id.save).performClick();
        // When the write fails, no result screen is started and the "image not saved" toast shows.
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
        assertEquals("image not saved", ShadowToast.getTextOfLatestToast());
    }
}
