/*
 * A text watcher that leaves the first two callbacks empty. After each change it passes the colour
 * input, that input's context and the preview view to ViewUtils.applyHexColorBackground.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.ViewUtils;

import net.quaralio.android.app.views.ValidationEditText;

/**
 * Repaints the preview view with the typed hex colour after every edit of the colour input.
 */
public class ColorPreviewWatcher implements TextWatcher {

    private final ValidationEditText colourInput;
    private final View preview;

    public ColorPreviewWatcher(ValidationEditText colourInput, View preview) {
        this.colourInput = colourInput;
        this.preview = preview;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the stored input rather than s, and runs after every change, including text set
        // from code.
        ViewUtils.applyHexColorBackground(colourInput.getContext(), colourInput, preview);
    }
}
