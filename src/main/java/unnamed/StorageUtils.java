/*
 * Wraps File.mkdirs for a folder under the external storage root, and does not return its boolean
 * result.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * Makes the folder under external storage, with any missing parents.
     */
    public static void createFolder(String name) {
        new File(Environment.getExternalStorageDirectory(), name).mkdirs();
    }
}
