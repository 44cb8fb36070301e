/*
 * Runs a pick-then-edit flow: onCreate launches the system content picker at once, and
 * onActivityResult decodes the chosen stream into the static ImageHolder field before starting the
 * editor, since the bitmap travels by that field and not in the Intent. Any other outcome ends
 * this activity.
 */
package dotcom.pixeleffect.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ImageHolder;

/**
 * Start screen: asks for a photo and opens the editor with it.
 */
public class MainActivity extends Activity {

    /**
     * Request codes that tell the picker's answer apart from the editor's in onActivityResult.
     */
    private static final int PICK_IMAGE = 1, EDIT_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null Intent and the editor's own EDIT_IMAGE result all fall through
        // to finish(), so closing the editor also closes this screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ImageHolder.selectedImage = BitmapFactory.decodeStream(in);
                startActivityForResult(new Intent(this, ImageEditingActivity.class), EDIT_IMAGE);
                // Returning here skips finish(), so this screen stays beneath the editor until the
                // editor's result comes back.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
