// Stand-in for the QuadFlask colour picker (not served by any reachable registry): a small dialog of colour swatches.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
