package transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Cross-fades pages in place: the slide of the pager is cancelled and the pages only fade.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setTranslationX(0f);
            page.setAlpha(0f);
        } else {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
