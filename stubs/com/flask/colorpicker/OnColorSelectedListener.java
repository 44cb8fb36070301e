package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's listener: told of each colour picked in the dialog.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
