package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class BaseFragment$ActionBarHolder_ViewBinding implements Unbinder {
    /**
     * The lookup fails when source has no tv_text view. Otherwise the constructor assigns the text field.
     */
    public BaseFragment$ActionBarHolder_ViewBinding(BaseFragment.ActionBarHolder target, View source) {
        TextView text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'text'", TextView.class);
        target.text = text;
    }

    @Override
    public void unbind() {
        // unbind always throws, the same as a second unbind would.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
