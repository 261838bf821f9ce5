/*
 * Draws a currency symbol with an optional red count badge onto a canvas, measured in
 * density-independent units. createBadgeDrawable returns a Drawable whose draw call reads the
 * current user's owed-payment count from Session each time. It then draws the symbol and, for a
 * positive count, a circle plus one of three text layouts chosen by digit count. The helpers share
 * one Paint, and each sets its own colour, size and typeface first, so call order only decides
 * what paints over what.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Session;

public class BadgeUtils {

  /**
   * Scales by densityDpi over the 160 dpi baseline and truncates: at 480 dpi, 10 dp gives 30 px
   * and 10.5 dp gives 31 px.
   */
  public static int dpToPx(float dp, Context context) {
    float density = context.getResources().getDisplayMetrics().densityDpi;
    float px = dp * (density / 160.0F);
    return (int)px;
  }

  private static float dipToPxFloat(Context context, float dips)
  {
    final float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    return value;
  }

  /**
   * Reads the system resources' display metrics, so no Context is needed; the cast truncates
   * toward zero.
   */
  public static int dipToPxNoContext(float dp) {
    int value = (int) TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, dp,
        Resources.getSystem().getDisplayMetrics());
    return value;
  }

  private static void drawCurrencySymbol(final Context context, final Paint paint, final Canvas canvas,
      boolean darker) {
    paint.setColor(darker? context.getResources().getColor(R.color.curious_blue_approx) :  context.getResources().getColor(R.color.dusty_gray_approx));
    paint.setTextSize(dipToPxFloat(context, 23));
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_exo_2_semi_bold)));
    // The text starts 5 dp from the left with its baseline at 22 dp; Session.getCurrentUser() must
    // be non-null here and in every badge helper.
    canvas.drawText(Session.getCurrentUser().getCurrencysymbol(), dipToPxFloat(context, 5), dipToPxFloat(context, 22), paint);
  }

  private static void drawBadgeCircle(final Context context, final Paint paint, final Canvas canvas) {
    paint.setColor(context.getResources().getColor(R.color.roman_approx));
    // Centre (16.5, 6.5) dp with radius 6.5 dp puts the circle's top at 0 and its right edge at 23
    // dp.
    canvas.drawCircle(dipToPxFloat(context, 16.5f), dipToPxFloat(context, 6.5f), dipToPxFloat(context, 6.5f), paint);
  }

  private static void drawNinetyNinePlus(final Context context, final Paint paint, final Canvas canvas){
    paint.setColor(Color.WHITE);
    paint.setTextSize(dipToPxFloat(context, 7));
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_exo_2_semi_bold)));
    canvas.drawText("99+", dipToPxFloat(context, 10.5f), dipToPxFloat(context, 9), paint);
  }

  private static void drawTwoDigitCount(final Context context, final Paint paint, final Canvas canvas){
    // Start x in dp: 11 by default, 13 for exactly 11, 12 for other values containing a 1; e.g. 15
    // → 12, 42 → 11.
    float digitSpace=11;
    if (Session.getCurrentUser().getUserOwedPayments() == 11) {
      digitSpace=13;
    } else if (String.valueOf(Session.getCurrentUser().getUserOwedPayments()).contains("1")) {
      digitSpace = 12;
    }

    paint.setColor(Color.WHITE);
    paint.setTextSize(dipToPxFloat(context, 9));
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_exo_2_semi_bold)));
    canvas.drawText(String.valueOf(Session.getCurrentUser().getUserOwedPayments()), dipToPxFloat(context, digitSpace), dipToPxFloat(context, 9.25f), paint);
  }

  private static void drawSingleDigitCount(final Context context, final Paint paint, final Canvas canvas){
    // The value 1 starts one dp further right than other single digits.
    float digitSpace = 14;
    if(Session.getCurrentUser().getUserOwedPayments() == 1){
      digitSpace = 15;
    }

    paint.setColor(Color.WHITE);
    paint.setTextSize(dipToPxFloat(context, 9));
    paint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_exo_2_semi_bold)));
    canvas.drawText(String.valueOf(Session.getCurrentUser().getUserOwedPayments()), dipToPxFloat(context, digitSpace), dipToPxFloat(context, 9.25f), paint);
  }

  // Currency symbol with a red badge showing the number of owed payments.
  public static Drawable createBadgeDrawable(final Context context, final boolean darker) {

    // Nothing is cached, so each draw shows whatever count Session holds at that moment.
    Drawable d = new Drawable() {
      @Override
      public void draw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        BadgeUtils.drawCurrencySymbol(context, paint, canvas, darker);
        long payments = Session.getCurrentUser().getUserOwedPayments();

        // Zero or negative counts leave only the symbol; 7 → single digit, 42 → two digits, 150 →
        // "99+".
        if (payments > 0) {
          BadgeUtils.drawBadgeCircle(context, paint, canvas);
          if (payments > 99) {
            BadgeUtils.drawNinetyNinePlus(context, paint, canvas);
          }
          else if(payments>9){
            BadgeUtils.drawTwoDigitCount(context, paint, canvas);
          }
          else{
            BadgeUtils.drawSingleDigitCount(context, paint, canvas);
          }
        }
      }

      @Override
      public void setAlpha(int alpha) {
      }

      @Override
      public void setColorFilter(ColorFilter cf) {
      }

      @Override
      public int getOpacity() {
        return PixelFormat.UNKNOWN;
      }
    };

    return d;
  }

}
