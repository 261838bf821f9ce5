package app.util;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Turns the HTML bodies the server sends into text for TextViews and editors.
 */
public class HtmlUtils {

    /**
     * A null body gives empty text.
     */
    public static Spanned toSpanned(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static String toPlainText(String html) {
        return toSpanned(html).toString();
    }

    /**
     * With keepLineBreaks, plain newlines in the body become HTML line breaks, so text typed
     * without markup keeps its lines.
     */
    public static Spanned toSpannedWithLineBreaks(String html, boolean keepLineBreaks) {
        if (html != null && keepLineBreaks) {
            html = html.replace("\r\n", "\n").replace("\n", "<br>");
        }
        return toSpanned(html);
    }

    public static String toPlainTextWithLineBreaks(String html, boolean keepLineBreaks) {
        return toSpannedWithLineBreaks(html, keepLineBreaks).toString();
    }
}
