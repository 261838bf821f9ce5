/*
 * AppCompat edit text whose two constructors both set its typeface from the fontPath layout
 * attribute through TypefaceCache.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import net.quaralio.android.R;
import app.util.TypefaceCache;

public class TypefaceEditText extends AppCompatEditText {
  public TypefaceEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyTypeface(context, attrs);
  }

  public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyTypeface(context, attrs);
  }

  private void applyTypeface(Context context, AttributeSet attrs) {
    // In the layout editor preview the font lookup is skipped and the default typeface stays.
    if(isInEditMode())
      return;

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
    if(a != null) {
      // fontPath names the font; the TypedArray is recycled once it is read.
      setTypeface(TypefaceCache.getTypeface(context, a.getString(R.styleable.CustomView_fontPath)));
      a.recycle();
    }
  }
}
