/*
 * Returns a new array of four color resource IDs, with cerulean listed twice.
 */
package app.util;

import net.quaralio.android.R;

public class ColorPalette {
  public static int[] getColors() {
    return new int[] {
    R.color.pacific_blue,
    R.color.cerulean,
    R.color.cerulean,
    R.color.ebony_clay
    };
  }
}
