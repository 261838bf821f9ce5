/*
 * Builds a form screen in code from the MaoForm of the OwedPayment passed in as the "payment"
 * extra, then checks and submits the answers. onCreate lays out one row per form field and gives
 * that field's input view the id index + 1. submitForm reads each view back by that same id, so
 * the two methods must agree on field order and field types. Confirming from the action bar runs
 * submitForm, which stores answers on the FormModel entries and then either lists missing required
 * fields in a dialog or posts the form. The confirm menu item is shared state toggled by
 * showProgress and onPostRefresh, so onCreateOptionsMenu must have run before either is called.
 */
package net.quaralio.android.app.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util.BadgeUtils;
import app.util.DateTimeUtils;

import java.util.Calendar;

import net.quaralio.android.R;
import net.quaralio.android.app.models.FormModel;
import net.quaralio.android.app.models.MaoForm;
import net.quaralio.android.app.models.OwedPayment;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.Resource;

public class FillMaoFormActivity extends BaseActivity {

	/**
	 * Read from the launching intent; on a successful post the same object is passed on to the
	 * payment screen.
	 */
	private OwedPayment payment;
	/**
	 * Set in onCreateOptionsMenu; switched between enabled and a progress view around the post
	 * request.
	 */
	private MenuItem confirmMenuItem;

	/**
	 * Validates the form fields and posts the answers
	 */
	private void submitForm() {
		// Starts as the heading text, and each missing required field adds a line. For a required
		// text field titled Name left blank, it becomes the heading, a newline and "- Name". If
		// nothing was added the string still equals the heading, and the check after the loop
		// relies on that to detect a complete form.
		String missingFields = getString(R.string.missing_required_fields);
		// Field i is read from the view with id i + 1, as set in onCreate. A field whose type
		// matches no branch is skipped and gets no answer.
		for (int i = 0; i < payment.getMaoForm().getForm().length; i++) {
			FormModel thisField = payment.getMaoForm().getForm()[i];
			// The four text-like types all use an EditText.
			if ((thisField.getFieldType().equals("text")) || (thisField.getFieldType().equals("undefined"))
					|| thisField.getFieldType().equals("phone") || (thisField.getFieldType().equals("email"))) {
				EditText thisEditText = (EditText) findViewById(i + 1);
				// A blank required field is listed and its answer left untouched. Any other value
				// is stored, including an empty one for an optional field.
				if (thisField.getRequired() == 1 && thisEditText.getText().toString().equals("")) {
					missingFields += "\n- " + thisField.getTitle();
				} else {
					thisField.setAnswer(thisEditText.getText().toString());
				}
			} else if (thisField.getFieldType().equals("date")) {
				// A date view keeps showing the click-to-select text until a date is picked.
				TextView thisTextView = (TextView) findViewById(i + 1);
				// Required and still the placeholder means missing. An optional field with the
				// placeholder is stored as an empty answer, otherwise the picked date text is
				// stored.
				if (thisField.getRequired() == 1 && thisTextView.getText().toString().equals(getString(R.string.click_to_select))) {
					missingFields += "\n- " + thisField.getTitle();
				} else {
					String dateText = thisTextView.getText().toString();
					thisField.setAnswer(dateText.equals(getString(R.string.click_to_select)) ? "" : dateText);
				}
			} else if (thisField.getFieldType().equals("checkbox")) {
				CheckBox checkBox = (CheckBox) findViewById(i + 1);
				// A required checkbox counts as missing unless it is ticked. Otherwise it is
				// stored as "1" when ticked and "0" when not.
				if (thisField.getRequired() == 1 && !checkBox.isChecked()) {
					missingFields += "\n- " + thisField.getTitle();
				} else {
					thisField.setAnswer(checkBox.isChecked() ? "1" : "0");
				}
			} else if (thisField.getFieldType().equals("yes_no")) {
				SwitchCompat switchButton = (SwitchCompat) findViewById(i + 1);
				// Switches have no required check; their state is always stored as "1" or "0".
				thisField.setAnswer(switchButton.isChecked() ? "1" : "0");
			}
		}
		// Answers stored for valid fields stay on the form model even when this returns early. The
		// next confirm sets them again field by field.
		if (!missingFields.equals(getString(R.string.missing_required_fields))) {
			showErrorDialog(400, missingFields);
			return;
		}
		MaoForm form = payment.getMaoForm();
		// serverRequestStarting disables the confirm item and shows a spinner. Every other
		// callback calls onPostRefresh first to restore the item, then reports the outcome.
		form.addServerRequestListener(new Resource.ServerRequestListener() {

            @Override
            public void requestGotUnexpectedResponse(String tag) {
            	onPostRefresh();
                showUnexpectedResponseError(tag);
            }

            @Override
            public void serverRequestAPIErrorOccured(int errorCode, String errorDesc) {
            	onPostRefresh();
                showErrorDialog(errorCode, errorDesc);
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
            	onPostRefresh();
                showConnectionError();
            }

            @Override
            public void serverRequestStarting() {
                showProgress();
            }

            @Override
            public void serverRequestSuccess(Resource resource) {
            	onPostRefresh();
				// On success the payment is handed to PayFormActivity and this screen finishes, so
				// going back does not return to the filled form.
				Intent payIntent = new Intent(FillMaoFormActivity.this, PayFormActivity.class);
				payIntent.putExtra("payment", payment);
				startActivity(payIntent);
				finish();
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
            	onPostRefresh();
                showTimeoutError();
            }
        });
		// The post is keyed by the payment's team member payment id. The outcome arrives only
		// through the listener above.
		form.postForm(payment.getTeamMemberPaymentId());
	}

	@Override
	public void onPostRefresh() {
		// Undoes showProgress: the item can be tapped again and the progress view is removed.
		confirmMenuItem.setEnabled(true);
		confirmMenuItem.setActionView(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The payment arrives as a serialized extra under the "payment" key.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("payment") != null) {
			payment = (OwedPayment) getIntent().getExtras().get("payment");
		}
		MaoForm thisForm = payment.getMaoForm();
		setActionBarTitle(thisForm.getFormTitle());
		// The view tree is a white ScrollView holding one vertical LinearLayout. The header and
		// every field row go into that LinearLayout, and the tree becomes the content view only
		// after all rows are added.
		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(Color.WHITE);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Header row: the reminder icon next to the current user's full name followed by the
		// would_like_to_complete_form text.
		LinearLayout iconLayout = new LinearLayout(this);
		iconLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.MarginLayoutParams iconLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParam.setMargins(dpToPx(15), dpToPx(22), dpToPx(6), dpToPx(10));
		iconLayout.setLayoutParams(iconLayoutParam);
		ViewGroup.MarginLayoutParams iconParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParam.setMargins(dpToPx(12), dpToPx(12), dpToPx(6), dpToPx(10));
		ImageView icon = new ImageView(this);
		icon.setLayoutParams(iconParam);
		icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.reminder_form_icon));
		TextView iconText = new TextView(this);
		ViewGroup.MarginLayoutParams iconTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconTextParam.setMargins(dpToPx(12), 0, dpToPx(6), 0);
		iconText.setLayoutParams(iconTextParam);
		iconText.setTextColor(getResources().getColor(R.color.silver_approx));
		iconText.setText(Session.getCurrentUser().getFullName() + getString(R.string.would_like_to_complete_form));
		iconLayout.addView(icon);
		iconLayout.addView(iconText);
		ll.addView(iconLayout);
		sv.addView(ll);
		// One RelativeLayout row per field, in form order. The row's input view gets id i + 1, so
		// the first field has id 1 and not 0, and the divider is positioned against that id.
		for (int i = 0; i < thisForm.getForm().length; i++) {
			RelativeLayout lLayout = new RelativeLayout(this);
			if (thisForm.getForm()[i].getFieldType().equals("undefined") || (thisForm.getForm()[i].getFieldType().equals("text"))
					|| thisForm.getForm()[i].getFieldType().equals("phone") || (thisForm.getForm()[i].getFieldType().equals("email"))) {
				final EditText editText = new EditText(this);
				// submitForm finds this EditText by the same id.
				editText.setId(i + 1);
				editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf"));
				editText.setPadding(0, 0, BadgeUtils.dipToPxNoContext(10), 0);
				editText.setHintTextColor(getResources().getColor(R.color.gray_approx));
				editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				RelativeLayout.LayoutParams editLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				editLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				editLayoutParam.setMargins(0, dpToPx(12), 0, dpToPx(10));
				editText.setLayoutParams(editLayoutParam);
				editText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				// Optional fields show the plain title as the hint. Required ones are built from
				// HTML: a title Name shows as gray "Name" followed by a red "*".
				if (thisForm.getForm()[i].getRequired() == 0) {
					editText.setHint(thisForm.getForm()[i].getTitle());
				} else {
					editText.setHint(Html.fromHtml("<font color=#919191>" + thisForm.getForm()[i].getTitle() + "</font> <font color=#ff0000>*</font>"));
				}
				// Only email and phone change the keyboard type; text and undefined keep the
				// EditText default.
				if (thisForm.getForm()[i].getFieldType().equals("email")) {
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}
				if (thisForm.getForm()[i].getFieldType().equals("phone")) {
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
				}
				lLayout.addView(editText);
			} else if (thisForm.getForm()[i].getFieldType().equals("date")) {
				// Date row: the title sits on the left and a tappable text on the right. The
				// tappable text holds the id i + 1, so submitForm reads the picked date from it.
				final TextView variableText = new TextView(this);
				final TextView clickToSelectText = new TextView(this);
				if (thisForm.getForm()[i].getRequired() == 0) {
					variableText.setText(thisForm.getForm()[i].getTitle());
				} else {
					variableText.setText(Html.fromHtml("<font color=#000000>" + thisForm.getForm()[i].getTitle() + "</font> <font color=#ff0000>*</font>"));
				}
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");
				variableText.setTypeface(font);
				variableText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				ViewGroup.MarginLayoutParams variableTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				variableTextParam.setMargins(0, dpToPx(12), 0, dpToPx(10));
				variableText.setLayoutParams(variableTextParam);
				clickToSelectText.setText(R.string.click_to_select);
				clickToSelectText.setTypeface(font);
				clickToSelectText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				clickToSelectText.setId(i+1);
				RelativeLayout.LayoutParams clickToSelectTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				clickToSelectTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				clickToSelectTextParam.setMargins(0, dpToPx(12), dpToPx(10), dpToPx(10));
				clickToSelectText.setLayoutParams(clickToSelectTextParam);
				lLayout.addView(variableText);
				lLayout.addView(clickToSelectText);
				// A picked date replaces the placeholder with the DateTimeUtils.formatDateIso
				// result. The month is passed exactly as the picker gives it, which is zero-based
				// on Android.
				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

				    @Override
				    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				    	clickToSelectText.setText(DateTimeUtils.formatDateIso(year, monthOfYear, dayOfMonth));
				    }

				};
				// The dialog opens on today's date from the device calendar and is shown when the
				// date text is tapped.
				final Calendar c = Calendar.getInstance();
				final DatePickerDialog d = new DatePickerDialog(this, date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				clickToSelectText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						d.show();
					}
				});
			} else if (thisForm.getForm()[i].getFieldType().equals("checkbox")) {
				// Checkbox row: the label spans the row but keeps a 36dp right margin for the
				// checkbox aligned to the right. A long title stays on one line and scrolls.
				TextView variableText = new TextView(this);
				if (thisForm.getForm()[i].getRequired() == 0) {
					variableText.setText(thisForm.getForm()[i].getTitle());
				} else {
					variableText.setText(Html.fromHtml("<font color=#000000>" + thisForm.getForm()[i].getTitle() + "</font> <font color=#ff0000>*</font>"));
				}
				variableText.setMovementMethod(new ScrollingMovementMethod());
				variableText.setSingleLine();
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");
				variableText.setTypeface(font);
				variableText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				ViewGroup.MarginLayoutParams variableTextParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				variableTextParam.setMargins(0, dpToPx(12), dpToPx(36), dpToPx(10));
				variableText.setLayoutParams(variableTextParam);
				CheckBox checkBox = new CheckBox(this);
				// The checkbox carries the id, so submitForm checks its state.
				checkBox.setId(i+1);
				checkBox.setPadding(0, 0, dpToPx(6), 0);
				RelativeLayout.LayoutParams checkBoxParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				checkBoxParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				checkBoxParam.setMargins(0, dpToPx(10), dpToPx(10), dpToPx(10));
				checkBox.setLayoutParams(checkBoxParam);
				lLayout.addView(variableText);
				lLayout.addView(checkBox);
			} else if (thisForm.getForm()[i].getFieldType().equals("yes_no")) {
				// Yes/no row: the label is placed to the left of the switch by the switch's id i +
				// 1 and is centred vertically.
				TextView variableText = new TextView(this);
				if (thisForm.getForm()[i].getRequired() == 0) {
					variableText.setText(thisForm.getForm()[i].getTitle());
				} else {
					variableText.setText(Html.fromHtml("<font color=#000000>" + thisForm.getForm()[i].getTitle() + "</font> <font color=#ff0000>*</font>"));
				}
				variableText.setMovementMethod(new ScrollingMovementMethod());
				variableText.setSingleLine();
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf");
				variableText.setTypeface(font);
				variableText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				RelativeLayout.LayoutParams variableTextParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				variableTextParam.setMargins(0, dpToPx(12), 0, dpToPx(10));
				variableTextParam.addRule(RelativeLayout.LEFT_OF, i+1);
				variableTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
				variableText.setLayoutParams(variableTextParam);
				SwitchCompat switchButton = new SwitchCompat(this);
				switchButton.setId(i+1);
				switchButton.setPadding(0, 0, dpToPx(6), 0);
				RelativeLayout.LayoutParams switchButtonParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				switchButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				switchButtonParam.setMargins(0, dpToPx(10), dpToPx(10), dpToPx(10));
				switchButton.setLayoutParams(switchButtonParam);
				lLayout.addView(switchButton);
				lLayout.addView(variableText);
			}
			// Every row, whatever its type, gets a 1dp divider placed below the view with id i +
			// 1.
			View grayLine = new View(this);
			grayLine.setBackgroundColor(getResources().getColor(R.color.alto_approx));
			RelativeLayout.LayoutParams grayLineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
			grayLineParam.addRule(RelativeLayout.BELOW, i+1);
			grayLine.setLayoutParams(grayLineParam);
			lLayout.addView(grayLine);
			// Each row is indented 15dp from the left.
			ViewGroup.MarginLayoutParams lLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lLayoutParam.setMargins(dpToPx(15), 0, 0, 0);
			ll.addView(lLayout, lLayoutParam);
			// The note explaining the red asterisk is added only after the last row. An empty form
			// gets neither rows nor this note, and submitForm then posts it with no answers.
			if(i == thisForm.getForm().length - 1) {
				TextView requiredFieldsText= new TextView(this);
				requiredFieldsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				requiredFieldsText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Light.ttf"));
				ViewGroup.MarginLayoutParams requiredFieldsTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				requiredFieldsTextParam.setMargins(dpToPx(15), dpToPx(30), 0, 0);
				requiredFieldsText.setLayoutParams(requiredFieldsTextParam);
				requiredFieldsText.setText(Html.fromHtml("</font> <font color=#ff0000>* </font><font color=#000000>"+getString(R.string.denotes_requires_field)));
				ll.addView(requiredFieldsText);
			}
		}
		// Runs only once the whole tree has been built.
		setContentView(sv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
		// Kept for showProgress and onPostRefresh, which change the item while a post runs.
		confirmMenuItem = menu.findItem(R.id.actionbar_item_confirm);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Confirm validates and posts. Other items go to the base class.
			case R.id.actionbar_item_confirm:
				submitForm();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
    public void showProgress() {
    	// Disabled while the request runs so the form cannot be confirmed again meanwhile. An
    	// indeterminate progress view is shown in its place.
    	confirmMenuItem.setEnabled(false);
    	confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }
}
