// Stand-in for the QuadFlask colour picker (not served by any reachable registry): a small dialog of colour swatches.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
