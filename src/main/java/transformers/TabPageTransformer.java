package transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the slide of the pager and fades the pages that move out of view.
 */
public class TabPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
