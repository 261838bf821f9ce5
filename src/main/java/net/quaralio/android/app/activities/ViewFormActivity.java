/*
 * Shows the answers a payer gave on a form, using the payment notification passed in the intent.
 * onCreate reads the notification, builds a form keyed by its member payment id, registers a
 * listener and asks the server for the full form. On success the loaded form replaces the field.
 * The inner adapter reads answers from that field each time the list asks for a count or a row, so
 * the list is attached only once data exists. Each answer is drawn either as a title with its text
 * or as a yes/no mark.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.FormModel;
import net.quaralio.android.app.models.MaoForm;
import net.quaralio.android.app.models.OwedPayment;
import net.quaralio.android.app.models.PaymentNotification;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.Resource;

public class ViewFormActivity extends BaseActivity{

	private MaoForm form;
	private ListView answersListView;
	private ArrayAdapter<FormModel> adapter;
	
	private PaymentNotification paymentNotification;
	
	protected ArrayList<OwedPayment> owedPayments  = new ArrayList<OwedPayment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answered_form_layout);
		
		// The notification is read from the extras under "notification" and cast; when it is
		// absent the field stays null.
		if (getIntent().getExtras() != null) {
			if(getIntent().getExtras().get("notification") != null){
				paymentNotification = (PaymentNotification) getIntent().getExtras().get("notification");
			}
		}
		
		((TypefaceTextView)findViewById(R.id.payerName)).setText(paymentNotification.getFullName());
		
		answersListView = (ListView)findViewById(R.id.listView);

		form = new MaoForm(paymentNotification.getMemberPaymentId());
		
		// The adapter is created without data; its count and rows come from form, not from its own
		// backing list.
		adapter = new FormAnswerAdapter(this, R.layout.answered_form_list_item);
		loadForm();
	}
	
	private void loadForm() {
		form.addServerRequestListener(new Resource.ServerRequestListener() {

			@Override
			public void serverRequestStarting() {
				showProgressDialogAfterDelay();
			}

			@Override
			public void serverRequestSuccess(Resource resource) {
				hideProgressDialog();
				((LinearLayout)findViewById(R.id.ll)).setVisibility(View.VISIBLE);
				// Reassigning the field lets the adapter, which reads form on every call, see the
				// loaded answers.
				form = (MaoForm) resource;
				setActionBarTitle(form.getFormName());
				((TypefaceTextView)findViewById(R.id.formTitle)).setText(form.getFormName());
				// The adapter is attached only here, once form holds the server copy, because
				// getCount reads form.getAnswers() directly.
				answersListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void requestGotUnexpectedResponse(String response) {
				showUnexpectedResponseError(response);
			}

			@Override
			public void serverRequestConnectionErrorOccured() {
				showConnectionError();
			}

			@Override
			public void serverRequestAPIErrorOccured(int code, String response) {
				showErrorDialog(code, response);
			}

			@Override
			public void serverRequestTimeoutErrorOccured() {
				showTimeoutError();
			}

		});
		form.getFull();
	}	
	private class FormAnswerAdapter extends ArrayAdapter<FormModel> {	

		public FormAnswerAdapter(Context context, int resource) {
			super(context, resource);	
		
		}	
		@Override
		public int getCount() {
			return  form.getAnswers().length;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			FormModel answer = form.getAnswers()[position];
			
			// Rows are recycled, so both layouts are hidden first; otherwise a row that last
			// showed one kind would keep it visible.
			if(row == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.answered_form_list_item, parent, false);
			}
			RelativeLayout titleAnswer =  (RelativeLayout)row.findViewById(R.id.titleAnswerLayout);
			RelativeLayout answerTitle = (RelativeLayout)row.findViewById(R.id.answerTitleLayout);
			titleAnswer.setVisibility(View.GONE);
			answerTitle.setVisibility(View.GONE);
			// Free-text kinds (undefined, text, phone, email, date) show the title and answer
			// text; every other field type is treated as a yes/no field.
			if(answer.getFieldType().equals("undefined") || 
					answer.getFieldType().equals("text") ||
					answer.getFieldType().equals("phone") ||
					answer.getFieldType().equals("email") ||
					answer.getFieldType().equals("date")){
				
				titleAnswer.setVisibility(View.VISIBLE);
				TextView title = (TextView)row.findViewById(R.id.tv_title);
				TextView prevAnswer = (TextView)row.findViewById(R.id.answer);
				
				title.setText(answer.getTitle());
				prevAnswer.setText(answer.getAnswer());
			} else {
				answerTitle.setVisibility(View.VISIBLE);
				
				TextView no = (TextView)row.findViewById(R.id.noAnswer);
				TextView yes = (TextView)row.findViewById(R.id.yesAnswer);
				TextView title = (TextView)row.findViewById(R.id.title2);
				
				// Only "1" or "on" count as yes; "0", "off" or a null answer, for example, show
				// the no marker.
				if("1".equals(answer.getAnswer()) || "on".equals(answer.getAnswer())){
					no.setVisibility(View.GONE);
					yes.setVisibility(View.VISIBLE);
				} else {
					no.setVisibility(View.VISIBLE);
					yes.setVisibility(View.GONE);
				}
				
				title.setText(answer.getTitle());
			} 
			return row;
		}
		
		
	}
}
