/*
 * Displays an HTML fragment in a WebView that can be cut to a set number of newline-separated
 * lines, with a tappable link below it that switches between the cut and the full text. Both
 * constructors read maxLines from the layout attributes before building the child views, so the
 * limit is known before any content arrives. setHTML stores the text, drops the cached cut
 * version, lets updateSeeMore decide whether cutting applies, and reloads the page. The link
 * appears only after a page has finished loading, and the expanded flag is true while the cut text
 * is shown.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import app.util.BadgeUtils;
import app.util.StringUtils;

import net.quaralio.android.R;

public class HTMLView extends LinearLayout implements View.OnClickListener {
  /**
   * Full HTML as last passed to setHTML; while null, getHtml yields an empty body.
   */
  private String html;
  /**
   * Cache of the cut text; setHTML resets it to null so it is rebuilt for new content.
   */
  private String collapsedHtml;
  /**
   * True while getHtml returns the cut text; set by updateSeeMore and flipped by onClick.
   */
  private boolean expanded;

  private Context context;
  private WebView webView;
  private TextView seeMoreView;

  /**
   * Line limit from the maxLines attribute; -1 turns cutting off.
   */
  private int maxLines = -1;

  public HTMLView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public HTMLView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  /**
   * Counts newline characters by the length lost when they are removed, e.g. "a\nb\nc" has length
   * 5 and "abc" has length 3, giving 2.
   */
  private int countNewlines(String html) {
    if(html == null)
      return 0;

    String stripped = html.replaceAll("\n", "");
    return html.length() - stripped.length();
  }

  private void initViews(Context context) {
    this.context = context;

    setOrientation(VERTICAL);

    LayoutParams matchParent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    webView = new WebView(context);
    webView.setLayoutParams(matchParent);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The link is created hidden, and it is shown here only after a load finishes and only
        // while cutting still applies.
        if((seeMoreView != null) && shouldCollapse() && (seeMoreView.getVisibility() == GONE)) {
          seeMoreView.setVisibility(VISIBLE);
        }
      }
    });
    webView.setVerticalScrollBarEnabled(false);
    // Swallow all touches so the web view never scrolls on its own
    webView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    addView(webView);

    // At construction html is null, so no cutting applies and the link is not created yet.
    updateSeeMore();
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
    if(a != null) {
      maxLines = a.getInteger(R.styleable.CustomView_maxLines, -1);
      a.recycle();
    }

    initViews(context);
  }

  private void loadHtml() {
    String data = "<body style='margin:0;padding:0;'>" + getHtml() + "</body>";
    // Empty base and history URLs; the body wrapper zeroes the margin and padding around the
    // content.
    webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
  }

  private boolean shouldCollapse() {
    // Cutting applies only when a limit is set and there are strictly more newlines than the
    // limit, e.g. maxLines 2 with three newlines.
    return (maxLines != -1) && (countNewlines(html) > maxLines);
  }

  private void updateSeeMore() {
    if(!shouldCollapse()) {
      if(seeMoreView != null)
        seeMoreView.setVisibility(GONE);
      // Without cutting, the full text is shown and any existing link is hidden.
      expanded = false;
    } else {
      expanded = true;

      if(seeMoreView != null) {
        seeMoreView.setText(StringUtils.capitalizeWords(context.getString(R.string.see_more)));
        // An existing link is reused, and its label is reset to the see-more text because the cut
        // text will be shown.
        return;
      }

      seeMoreView = new TextView(context);
      seeMoreView.setVisibility(GONE);
      seeMoreView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      seeMoreView.setText(StringUtils.capitalizeWords(context.getString(R.string.see_more)));
      seeMoreView.setOnClickListener(this);
      seeMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
      seeMoreView.setTextColor(ContextCompat.getColor(context, R.color.picton_blue_approx_dark));
      seeMoreView.setPadding(0, BadgeUtils.dpToPx(5.0f, context), BadgeUtils.dpToPx(5.0f, context), BadgeUtils.dpToPx(5.0f, context));
      addView(seeMoreView);
    }
  }

  /**
   * Returns the prefix up to and including the maxLines-th newline. For maxLines 2 and
   * "a\nb\nc\nd", the count reaches 2 at index 3, giving "a\nb\n". With maxLines 0 the check
   * matches at index 0 and keeps one character. If the count is never reached, the full html is
   * returned and is not cached.
   */
  private String getCollapsedHtml() {
    if(html == null)
      return "";
    if(collapsedHtml != null) {
      return collapsedHtml;
    }
    int newlines = 0;
    for(int i = 0; i < html.length(); i++) {
      if(html.charAt(i) == '\n') {
        ++newlines;
      }
      if(newlines == maxLines) {
        if(collapsedHtml == null) {
          collapsedHtml = html.substring(0, i + 1);
        }
        return collapsedHtml;
      }
    }
    return html;
  }

  private String getHtml() {
    if(html == null)
      return "";
    return expanded ? getCollapsedHtml() : html;
  }

  @Override
  public void onClick(View v) {
    // Only the link has this listener, and the link exists only once cutting has applied, so
    // seeMoreView is non-null here.
    expanded = !expanded;

    loadHtml();

    // After the toggle, true means the cut text is loaded, so the label offers more; otherwise it
    // offers less.
    if(expanded) {
      seeMoreView.setText(StringUtils.capitalizeWords(context.getString(R.string.see_more)));
    } else {
      seeMoreView.setText(StringUtils.capitalizeWords(context.getString(R.string.see_less)));
    }
  }

  public void setHTML(String html) {
    this.html = html;
    collapsedHtml = null;
    // updateSeeMore must run before loadHtml because it sets expanded, which decides whether
    // getHtml returns the cut or the full text.
    updateSeeMore();
    loadHtml();
  }
}
