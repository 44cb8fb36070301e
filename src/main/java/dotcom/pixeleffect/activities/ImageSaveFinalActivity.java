/*
 * Shows the result of a save, reading the bitmap and path from static fields on
 * ImageEditingActivity rather than from the Intent, so those fields must be set before this screen
 * starts.
 */
package dotcom.pixeleffect.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dotcom.pixeleffect.R;

/**
 * Shows the image that the editor saved, and where. Done closes it and the editor with RESULT_OK.
 */
public class ImageSaveFinalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_save_final);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(ImageEditingActivity.savedBitmap);
        ((TextView) findViewById(R.id.tv_path)).setText(ImageEditingActivity.savedPath);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so that it travels back with the close; it is
                // delivered only to a caller that used startActivityForResult.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
