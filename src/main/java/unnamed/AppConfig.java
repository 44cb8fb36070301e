/*
 * Holds a constant shared by the save code and its test.
 */
package unnamed;

public class AppConfig {

    /**
     * Folder under external storage that saved images go to.
     */
    public static final String FOLDER_NAME = "PhotoEditor";
}
