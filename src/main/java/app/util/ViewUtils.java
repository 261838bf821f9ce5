/*
 * View helpers for forms and dialogs. They handle error and hint text on TextInputLayout wrappers,
 * rounded colour swatches built from hex input, a decline-reason dialog, a retry snackbar and a
 * colour-picker dialog. Most input helpers first climb the view tree to the nearest
 * TextInputLayout around the field. The colour picker writes the chosen hex into the input and
 * then reuses the same swatch routine that validates typed colours.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import callbacks.DeclineReasonListener;

import net.quaralio.android.R;
import net.quaralio.android.app.views.ValidationEditText;

public class ViewUtils {
    /**
     * Climbs the parent chain recursively and returns the nearest ancestor of the given class.
     * Once a parent is not a View, which includes a null parent on a detached view, the search
     * ends with null.
     */
    public static <ParentClass> ParentClass findAncestorOfType(View view, Class<ParentClass> parentClazz) {
        if(view.getParent() instanceof View) {
            if (parentClazz.isInstance(view.getParent())) {
                return (ParentClass) view.getParent();
            } else {
                return findAncestorOfType((View)view.getParent(), parentClazz);
            }
        } else {
            return null;
        }
    }

    public static GradientDrawable createRoundedBackground(int fillColor, int strokeColor, int cornersRadius, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable expects one x and one y radius for each of the four corners. That makes
        // eight values, all set equal here for uniform corners.
        float[] cornerRadii = new float[8];
        cornerRadii[0] = cornersRadius;
        cornerRadii[1] = cornersRadius;
        cornerRadii[2] = cornersRadius;
        cornerRadii[3] = cornersRadius;
        cornerRadii[4] = cornersRadius;
        cornerRadii[5] = cornersRadius;
        cornerRadii[6] = cornersRadius;
        cornerRadii[7] = cornersRadius;
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public static void applyHexColorBackground(Context context, ValidationEditText colourInput, View target) {
        try {
            // Color.parseColor throws on text it can't read. The catch below turns that into a
            // field error instead of a crash. On success, the error is cleared and the swatch gets
            // a 4 dp corner radius and a 2 dp border.
            int teamColor = Color.parseColor(StringUtils.addHashPrefix(colourInput.getText().toString()));
            GradientDrawable gradientDrawable = createRoundedBackground(
                    teamColor,
                    ContextCompat.getColor(context, R.color.alto_approx),
                    (int) context.getResources().getDimension(R.dimen.dp_4),
                    (int) context.getResources().getDimension(R.dimen.dp_2)
            );
            target.setBackground(gradientDrawable);
            colourInput.setError(null);
        } catch (Exception ex) {
            colourInput.setError(context.getString(R.string.colour_not_valid));
        }
    }

    public static void clearInputError(View inputView) {
        setInputError(inputView, null);
    }

    /**
     * A null error turns off the layout's error state instead of setting null text. If the field
     * has no TextInputLayout ancestor, nothing happens.
     */
    public static void setInputError(View inputView, String error) {
        TextInputLayout inputLayout = findAncestorOfType(inputView, TextInputLayout.class);
        if (inputLayout == null) {
            return;
        }
        if (error == null) {
            inputLayout.setErrorEnabled(false);
        } else {
            inputLayout.setError(error);
        }
    }

    public static void setHintAnimationEnabled(boolean enabled, EditText... editTexts) {
        for (EditText editText : editTexts) {
            TextInputLayout inputLayout = findAncestorOfType(editText, TextInputLayout.class);
            // Throws at the first field without a wrapping layout. Fields handled before it keep
            // their new setting.
            if (inputLayout == null) {
                throw new IllegalArgumentException("EditText passed does not have TextInputLayout parent");
            }
            inputLayout.setHintAnimationEnabled(enabled);
        }
    }

    public static void appendHintSuffix(View inputView, String country) {
        TextInputLayout inputLayout = findAncestorOfType(inputView, TextInputLayout.class);
        if (inputLayout == null) {
            return;
        }
        String hint = (String) inputLayout.getHint();
        // The contains check stops a second call from appending the same phone example again.
        if (!hint.contains(PhoneNumberRules.getPhoneExample(country))) {
            inputLayout.setHint(inputLayout.getHint() + " " + PhoneNumberRules.getPhoneExample(country));
        }
    }

    public static void showDeclineDialog(final Context context, final DeclineReasonListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ClubTheme_Dialog);
        dialog.setContentView(R.layout.event_decline_dialog);
        // Asks for the soft keyboard as soon as the dialog shows, so the reason can be typed at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText reasonInput = (EditText)dialog.findViewById(R.id.et_decline_reason);
        TextView cancelTextView = (TextView)dialog.findViewById(R.id.tv_cancel);
        TextView okTextView = (TextView)dialog.findViewById(R.id.tv_ok);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK passes the text as typed, which may be empty, to the listener and then
                // dismisses the dialog. Cancel only dismisses and never calls the listener.
                String declineReason = reasonInput.getText().toString();
                listener.onReasonEntered(declineReason);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showRetrySnackbar(Context context, View parent, Integer msgResId, Integer retryResId, final View.OnClickListener clickListener) {
        // The snackbar stays until its action is tapped. A null retry label falls back to the
        // standard retry string. The snackbar is dismissed before the optional listener runs.
        final Snackbar snackbar = Snackbar.make(parent, msgResId, Snackbar.LENGTH_INDEFINITE);
        snackbar
                .setAction(retryResId != null ? retryResId : R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });

        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.piction_blue_approx));

        snackbar.show();
    }

    public static void requestFullRectangle(View view) {
        // The rectangle is in the view's own coordinates, so it covers the whole view. Passing
        // false allows the parent to scroll there smoothly.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
    }

    public static void showColorPickerDialog(Context context, ValidationEditText colorInput, View rootRect) {
        int initialSelectedColor = ContextCompat.getColor(context, R.color.piction_blue_approx);
        try {
            // If the current text is not a valid colour, the picker opens on the default blue
            // instead.
            initialSelectedColor = Color.parseColor(StringUtils.addHashPrefix(colorInput.getText().toString()));
        } catch (Exception ex) {
        }
        com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(context)
                .setTitle(context.getString(R.string.chose_colour))
                .initialColor(initialSelectedColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setPositiveButton(context.getString(R.string.ok), new com.flask.colorpicker.builder.ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // toHexString drops leading zeros. An opaque colour such as 0xFF3366CC
                        // gives "FF3366CC", which the next lines trim to "3366CC" by removing the
                        // alpha byte. Shorter strings are kept as they are.
                        String colorHex = Integer.toHexString(selectedColor).toUpperCase();
                        if(colorHex.length() == 8)
                            colorHex = colorHex.substring(2,8);
                        colorInput.setText(colorHex);
                        // Re-runs the same parse and swatch path used for typed input, so the
                        // preview and the field error stay in step with the chosen colour.
                        applyHexColorBackground(colorInput.getContext(), colorInput, rootRect);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                })
                .lightnessSliderOnly()
                .build()
                .show();
    }
}
