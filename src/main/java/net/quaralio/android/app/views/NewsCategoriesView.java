/*
 * Flex container that turns a list of news categories into one inflated text chip per category,
 * with wrapping and dividers set up at construction.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.club.NewsCategory;

public class NewsCategoriesView extends FlexboxLayout {
  private List<NewsCategory> categories;

  public NewsCategoriesView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NewsCategoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    configureFlex();
  }

  private void populateCategories() {
    // Old chips are removed first, so each setCategories call replaces the chips rather than
    // adding to them; categories must not be null, or the loop throws.
    removeAllViews();
    for(NewsCategory category : categories) {
      // The chip is inflated with this layout as parent but not attached, so it gets this layout's
      // params before addView.
      TextView cv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_news_category, this, false);
      cv.setText(category.getName());
      addView(cv);
    }
  }

  private void configureFlex() {
    setFlexWrap(1);
    setDividerDrawable(getContext().getResources().getDrawable(R.drawable.divider_news_categories));
    setShowDivider(2);
  }

  public void setCategories(List<NewsCategory> categories) {
    this.categories = categories;
    populateCategories();
  }
}
