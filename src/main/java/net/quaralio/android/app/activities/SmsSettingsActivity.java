/*
 * Lets the user choose, for each team member and each member's contacts, whether an event
 * notification should also go out by SMS, then posts those choices to the server. The notification
 * list and the event arrive as serializable intent extras. The expandable list adapter reads and
 * changes that same list directly, with each member as a group and its contact notifications as
 * children. Row toggles and the select-all toggle write sendSms flags into the shared list, then
 * call notifyDataSetChanged so the SMS counts redraw. The save button in the list footer wraps the
 * list with the event and team ids and posts it; the screen closes only when the post succeeds.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.NotificationsWrapper;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.EventViewHelper;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.SmsSettingsUtils;
import net.quaralio.android.framework.rest.core.Resource;

public class SmsSettingsActivity extends BaseActivity {
	
	/**
	 * Callers must put a serializable List of Notification under NOTIFICATIONS_EXTRA and an Event
	 * under EVENT_EXTRA, because onCreate reads both without any check.
	 */
	public final static String NOTIFICATIONS_EXTRA = "notifications_extra";
	public final static String EVENT_EXTRA = "event_extra";
	
	/**
	 * onCreate replaces this list with the one from the intent. The adapter, select-all and save
	 * all work on that one list, so flipping a toggle changes exactly what gets posted.
	 */
	private List<Notification> notifications = new ArrayList<Notification>();
	private ExpandableListView membersListView;
	private Event event;
	private ActionBar actionBar;
	private RelativeLayout actionBarSmsContainer;
	private TextView actionBarTitle;
	private TextView actionBarSubtitle;
	private TextView actionBarSmsCount;
	private Button saveSettings;
	private ToggleButton selectAll;
	
	private View listFooterView = null;
	
	private SmsSettingsMembersExpandableAdaper smsSettingsAdapter;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_sms_settings);
	    
	    // The cast is unchecked, so a wrong extra type fails only when an element is used. The
	    // event must be read before initializeAcionBar, which builds the title from it.
	    notifications = (List<Notification>) getIntent().getExtras().getSerializable(NOTIFICATIONS_EXTRA);
	    event = (Event) getIntent().getExtras().getSerializable(EVENT_EXTRA);
	    
	    initializeAcionBar();
	    
	    membersListView = (ExpandableListView) findViewById(R.id.members);
	    
        // Bounds are the left and right edges of the group indicator, in pixels: 10 and 40.
        membersListView.setIndicatorBounds(10, 40);

	    smsSettingsAdapter = new SmsSettingsMembersExpandableAdaper();
	    membersListView.setAdapter(smsSettingsAdapter);
	    
	    // Groups always stay expanded
	    membersListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the default collapse never runs, and the
				// group is expanded again.
				membersListView.expandGroup(groupPosition);
				return true;
			}
		});
	    
	    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The footer is inflated with the list as parent but not attached, so it gets list layout
	    // params and addFooterView attaches it. The save button lives in this footer, so it
	    // appears after the last row.
	    listFooterView = layoutInflater.inflate(R.layout.sms_settings_footer, membersListView, false);
	    membersListView.addFooterView(listFooterView);
	    saveSettings = (Button) listFooterView.findViewById(R.id.button_save);
	    saveSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wrapper is built at click time, so it carries the sendSms flags as they
				// stand when the user saves.
				NotificationsWrapper notificationsWrapper = new NotificationsWrapper(notifications, event.getId(), event.getTeamId());
				notificationsWrapper.addServerRequestListener(new Resource.ServerRequestListener() {
					
					@Override
					public void serverRequestTimeoutErrorOccured() {
						// Each callback dismisses any open progress dialog first, so at most one
						// is shown. Only success finishes the screen; every error leaves the user
						// on the form to retry.
						dismissProgressDialog();
						showTimeoutErrorAlert();
					}
					
					@Override
					public void serverRequestSuccess(Resource returnedResource) {
						dismissProgressDialog();
						finish();
					}
					
					@Override
					public void serverRequestStarting() {
						// Dismissing before showing keeps a repeated start from stacking two
						// dialogs.
						dismissProgressDialog();
						showProgressDialog(getResources().getString(R.string.saving));
					}
					
					@Override
					public void serverRequestConnectionErrorOccured() {
						dismissProgressDialog();
						showConnectionErrorAlert();					
					}
					
					@Override
					public void serverRequestAPIErrorOccured(int statusCode, String error) {
						dismissProgressDialog();
						showErrorMessageDialog(error);	
					}
					
					@Override
					public void requestGotUnexpectedResponse(String error) {
						dismissProgressDialog();
						showErrorMessageDialog(error);				
					}
				});
				
				// The outcome arrives through the listener above, not through a return value.
				notificationsWrapper.post();
			}
		});
	    
	    initializeSelectAllToggleButton();
	}
	
	private void initializeSelectAllToggleButton() {
		selectAll = (ToggleButton) findViewById(R.id.select_all_toggle);
		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only entries that can receive SMS are flipped, and the rest keep their flag. For
				// example, with three members where one cannot receive SMS, checking sets two
				// flags to true and leaves the third as it was.
				if (notifications != null && notifications.size() > 0) {
					for (Notification notification : notifications) {
						if (notification.canReceiveSms()) {
							notification.setSendSms(isChecked);
						}
						if (notification.getContactNotifications() != null &&
								notification.getContactNotifications().size() > 0) {
							for (ContactNotification contactNotification : notification.getContactNotifications()) {
								if (contactNotification.getCanReceiveSms()) {
									contactNotification.setSendSms(isChecked);
								}
							}
						}
					}
				}
				
				// Redrawing makes every visible row re-read its flag and recompute its SMS count.
				smsSettingsAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Builds the translated event type followed by a space, plus "vs " and the opponent for games.
	 * A game type T against opponent O gives "T vs O"; a non-game gives "T " with a trailing
	 * space.
	 */
	public String buildEventTitleForActionBar(Event event)
    {
    	
    	StringBuilder sb = new StringBuilder();
    	
		sb.append(EventViewHelper.getEventTypeTranslated(this, event.getEventType()));
		sb.append(" ");
		
		if (event.isGame())
		{
			sb.append("vs ");
			sb.append(event.getOpponent());
		}
    	
		return sb.toString();
    }
    
	private void initializeAcionBar() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's layout params; the action bar applies its
		// own when it takes the custom view.
		View v = inflater.inflate(R.layout.custom_notfications_action_bar, null);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(v);

		actionBarTitle = (TextView) v.findViewById(R.id.title);
		actionBarTitle.setText(buildEventTitleForActionBar(event));

		actionBarSubtitle = (TextView) v.findViewById(R.id.subtitle);
		actionBarSubtitle.setText(R.string.sms_settings_label);
		
		actionBarSmsCount = (TextView) v.findViewById(R.id.sms_count);
		
		TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
        // The count is read from the current membership once, when the screen is created; nothing
        // in this class sets it again.
        actionBarSmsCount.setText(Long.toString(currentTeamMembership.getTeamTotalSMSAvailable()));
        
        actionBarSmsContainer = (RelativeLayout) v.findViewById(R.id.sms);
        actionBarSmsContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSMSPurchaseScreen();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventHandled = false;
		
		// Home finishes the screen but leaves eventHandled false, so the method reports the item
		// as not handled.
		if(item.getItemId()==android.R.id.home) {
			finish();
		}
		else {
			eventHandled = super.onOptionsItemSelected(item);
		}
		
		return eventHandled;
	}
	
	//Custom adapter
	private class SmsSettingsMembersExpandableAdaper extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// There is one group per member notification. No null check is made, so the list from
			// the intent must not be null.
			return notifications.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childrenCount = 0;
			// Assumes every member has a non-null contact list, unlike the select-all handler,
			// which checks for null.
			childrenCount = notifications.get(groupPosition).getContactNotifications().size();
			return childrenCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return notifications.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return notifications.get(groupPosition).getContactNotifications().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are always 0 and hasStableIds is false, so the list rebinds rows by position
			// after each data change.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// A recycled row is reused, and every view in it is set below, so nothing carries over
			// from the member it showed before.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sms_settings_member_item, parent, false);
            }
			
			Notification notification = notifications.get(groupPosition);
			
			CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.image);
			ImageHelper.setProfileImage(imageView, notification.getAvatarUrl(), SmsSettingsActivity.this);
			
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(notification.getMemberFullName());		
			
			TextView emailText = (TextView) convertView.findViewById(R.id.email_text);
			TextView appText = (TextView) convertView.findViewById(R.id.app_text);
			TextView smsCountText = (TextView) convertView.findViewById(R.id.number_of_sms);
			
			ImageView smsAvailable = (ImageView) convertView.findViewById(R.id.sms_available);
			ToggleButton memberSmsToggleButton = (ToggleButton) convertView.findViewById(R.id.member_sms_toggle_button);
			
			if (notification.canReceiveEmail())
			{
				emailText.setTextColor(getResources().getColor(R.color.txtlinkone));
			} else 
			{
				emailText.setTextColor(getResources().getColor(R.color.txtgrey));
			}
			
			if (notification.canReceivePushNotification())
			{
				appText.setTextColor(getResources().getColor(R.color.txtlinkone));
			} else 
			{
				appText.setTextColor(getResources().getColor(R.color.txtgrey));
			}
			
			if (notification.canReceiveSms())
			{
				smsCountText.setVisibility(View.VISIBLE);
				// The member's count comes from SmsSettingsUtils and is recomputed on every
				// redraw.
				smsCountText.setText(String.valueOf(SmsSettingsUtils.getNumberOfSmsForSending(notification)));
				smsAvailable.setImageDrawable(getResources().getDrawable(R.drawable.sms_available_icon));
			} else 
			{
				smsCountText.setVisibility(View.GONE);
				smsAvailable.setImageDrawable(getResources().getDrawable(R.drawable.sms_unavailable_icon));
			}
			
			// The listener is attached before setChecked. If a recycled toggle's state differs
			// from the model, setChecked fires it with the model's own value, which writes that
			// value back unchanged.
			memberSmsToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					notifications.get(groupPosition).setSendSms(isChecked);
					smsSettingsAdapter.notifyDataSetChanged();
				}
			});
			
			memberSmsToggleButton.setChecked(notification.isSendSms());
			// A member who cannot receive SMS gets a disabled toggle, but it still shows the
			// stored flag.
			memberSmsToggleButton.setEnabled(notification.canReceiveSms());
			
            ExpandableListView eLV = (ExpandableListView) parent;
            // Expanding while drawing keeps every group open as soon as it is shown, not just
            // after a click.
            eLV.expandGroup(groupPosition);
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sms_settings_user_item, parent, false);
            }
			
			ContactNotification contactNotification = notifications.get(groupPosition).getContactNotifications().get(childPosition);
			
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(contactNotification.getFullName());
			
			TextView emailText = (TextView) convertView.findViewById(R.id.email_text);
			TextView appText = (TextView) convertView.findViewById(R.id.app_text);
			TextView smsCountText = (TextView) convertView.findViewById(R.id.number_of_sms);
			
			ImageView smsAvailable = (ImageView) convertView.findViewById(R.id.sms_available);
			ToggleButton userSmsToggleButton = (ToggleButton) convertView.findViewById(R.id.user_sms_toggle_button);
			
			if (contactNotification.getCanReceiveEmail())
			{
				emailText.setTextColor(getResources().getColor(R.color.txtlinkone));
			} else 
			{
				emailText.setTextColor(getResources().getColor(R.color.txtgrey));
			}
			
			if (contactNotification.getCanReceivePushNotification())
			{
				appText.setTextColor(getResources().getColor(R.color.txtlinkone));
			} else 
			{
				appText.setTextColor(getResources().getColor(R.color.txtgrey));
			}
			
			if (contactNotification.getCanReceiveSms()) 
			{
				smsCountText.setVisibility(View.VISIBLE);
				// A contact counts as one SMS when sending is on; otherwise the count is blank
				// rather than 0.
				if (contactNotification.getSendSms())
				{
					smsCountText.setText("1");
				} else 
				{
					smsCountText.setText("");
				}
				
				smsAvailable.setImageDrawable(getResources().getDrawable(R.drawable.sms_available_icon));
			} else 
			{
				smsCountText.setVisibility(View.GONE);
				smsAvailable.setImageDrawable(getResources().getDrawable(R.drawable.sms_unavailable_icon));
			}
			
			userSmsToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					notifications.get(groupPosition).getContactNotifications().get(childPosition).setSendSms(isChecked);
					smsSettingsAdapter.notifyDataSetChanged();
				}
			});
			
			// This reads the same object as contactNotification, so the toggle matches the flag
			// the count text used.
			userSmsToggleButton.setChecked(notifications.get(groupPosition).getContactNotifications().get(childPosition).getSendSms());
			userSmsToggleButton.setEnabled(contactNotification.getCanReceiveSms());
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable; input goes only through their toggles.
			return false;
		}
		
	}
	
	protected void showSMSPurchaseScreen() {
		// Request code 100 tags the result of the purchase screen.
		Intent intent = new Intent(this, PurchaseTextBundleActivity.class);
        startActivityForResult(intent, 100);
	}
}
