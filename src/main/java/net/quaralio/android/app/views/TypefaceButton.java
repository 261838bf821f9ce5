/*
 * Button whose two constructors both apply the font named by its fontPath layout attribute,
 * fetched through TypefaceCache.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import net.quaralio.android.R;
import app.util.TypefaceCache;

public class TypefaceButton extends Button {
  public TypefaceButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyTypeface(context, attrs);
  }

  public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyTypeface(context, attrs);
  }

  private void applyTypeface(Context context, AttributeSet attrs) {
    // Skipped in the layout editor preview, where isInEditMode is true, so no font is loaded
    // there.
    if(isInEditMode())
      return;

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
    if(a != null) {
      // fontPath holds the font name; the array is recycled after the read.
      setTypeface(TypefaceCache.getTypeface(context, a.getString(R.styleable.CustomView_fontPath)));
      a.recycle();
    }
  }
}
