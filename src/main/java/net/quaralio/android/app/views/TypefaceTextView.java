/*
 * Sets the text's typeface from a fontPath layout attribute, loaded through TypefaceCache, when
 * the view is inflated with attributes.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.TypefaceCache;

import net.quaralio.android.R;

public class TypefaceTextView extends AppCompatTextView {
  /**
   * A view built with only a context never calls applyTypeface and keeps its default typeface.
   */
  public TypefaceTextView(Context context) {
    super(context);
  }

  public TypefaceTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyTypeface(context, attrs);
  }

  public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyTypeface(context, attrs);
  }

  private void applyTypeface(Context context, AttributeSet attrs) {
    // Skips the typeface lookup in the layout editor.
    if(isInEditMode())
      return;

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
    if(a != null) {
      // Without a fontPath the text keeps the typeface its style gives it.
      String fontPath = a.getString(R.styleable.CustomView_fontPath);
      if(fontPath != null)
        setTypeface(TypefaceCache.getTypeface(context, fontPath), getTypeface() == null ? 0 : getTypeface().getStyle());
      // The TypedArray is recycled after its last read.
      a.recycle();
    }
  }
}
