package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's colour wheel view: only its wheel types.
 */
public class ColorPickerView {

    /**
     * Only FLOWER is here; the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }
}
