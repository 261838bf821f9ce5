/*
 * Looks up the view with id wv_question_details as a WebView and stores it in the activity's
 * questionDetailsWebView field after the base bindings. unbind clears it, then releases the base
 * bindings.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.webkit.WebView;

import net.quaralio.android.R;

public class HelpQuestionDetails_ViewBinding extends BaseActivity_ViewBinding {

    private HelpQuestionDetails target;

    public HelpQuestionDetails_ViewBinding(HelpQuestionDetails target, View source) {
        super(target, source);
        this.target = target;

        target.questionDetailsWebView = Utils.findRequiredViewAsType(source, R.id.wv_question_details, "field 'questionDetailsWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        HelpQuestionDetails target = this.target;
        // Clearing target on the first unbind makes a second call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionDetailsWebView = null;
        super.unbind();
    }
}
