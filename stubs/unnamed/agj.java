package unnamed;

/**
 * Stand-in for the colour picker library's listener: told of each colour picked in the dialog.
 */
public interface agj {
    void a(int selectedColor);
}
