/*
 * Shows the current team's message board as a list by handing the base list activity an adapter
 * and a message collection, and switches an empty-state panel on or off as loading ends. onCreate
 * sets the layout, adds an ad banner to the main layout, reads the current membership and team,
 * sets the action bar title and wires the add button. Tapping a row opens MessageActivity with the
 * message, its 1-based position and the list size. The add button and the create_event menu item
 * both open a blank message form for a result. The ad view sits in a shared static field that
 * onDestroy tears down.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.MessageCollection;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamGroup;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MessageBoardListActivity extends ResourceListActivity<Message> {

  /**
   * Links the request in showNewMessageForm to the check in onActivityResult; results with any
   * other request code get no toast here.
   */
  private static final int REQUEST_CODE_CREATE_MESSAGE = 1;
  /**
   * Intent extra keys under which onListItemClick passes the tapped row's position and the total
   * number of loaded messages.
   */
  public static final String CURRENT_MESSAGE_POSITION = "message_position";
  public static final String TOTAL_MESSAGES = "total_messages";

  protected Button buttonAddMessage;
  protected Button buttonMoreMessages;
  TeamMembership currentMembership;
  protected TeamGroup selectedTeamGroup;

  protected Team currentTeam;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_list);
    

    // Must run after setContentView, because it looks up R.id.mainLayout to attach the banner.
    this.dfploading();

    currentMembership = TeamMembership.getCurrentMembership();
    currentTeam = TeamMembership.getCurrentTeam();

    getSupportActionBar().setTitle("");
    getSupportActionBar().setSubtitle("");

    // The team name and the teamtalk string are applied again in onEmptyList and onItemsLoaded, so
    // the title stays the same whichever way loading ends.
    setActionBarTitleAndSubtitle(currentTeam.getName(), getString(R.string.teamtalk));

    this.configureButtons();


  }


  protected void configureButtons() {

    buttonAddMessage = (Button) findViewById(R.id.buttonAddMessage);

    buttonAddMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v ) {
        showNewMessageForm();
      }
    });


  }

  @Override
  protected void onListItemClick(final AdapterView parent, final View v, final int position, final long id) {
    super.onListItemClick(parent, v, position, id);
    Intent intent = new Intent(this, MessageActivity.class);
    // The row position indexes items directly, so each list row maps to the item at the same
    // index.
    Message message = this.items.get(position);
    intent.putExtra("messageModel", (java.io.Serializable) message);
    intent.putExtra(MessageBoardListActivity.TOTAL_MESSAGES, this.items.size());
    // Position is sent 1-based: the third row (position 2) in a list of 10 sends 3 and 10.
    intent.putExtra(MessageBoardListActivity.CURRENT_MESSAGE_POSITION, position + 1);

    startActivity(intent);
  }

  @Override
  protected ArrayAdapter<Message> createAdapter() {
    // The adapter is given the activity's own items list, so it always reflects what the
    // collection has loaded.
    return new MessageBoardListActivity.MessageAdapter(this, R.layout.message_board_list_row, this.items);
  }

  @Override
  protected ResourceCollection<Message> createResourceCollection() {
    TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
    // The collection is scoped to the team id of the membership that is current when the
    // collection is created.
    return  new MessageCollection(currentTeamMembership.getTeamId());
  }

  @Override
  protected void onEmptyList() {


    // Only the emptystate container is hidden again in onItemsLoaded; the two texts set visible
    // here stay visible but disappear along with their parent.
    View emptyState = findViewById(R.id.emptystate);
    emptyState.setVisibility(View.VISIBLE);

    TextView emptyStateTxt = (TextView)findViewById(R.id.textView2);
    emptyStateTxt.setVisibility(View.VISIBLE);
    emptyStateTxt.setText(this.getString(R.string.start_conversation));

    TextView emptyStateSubTxt = (TextView)findViewById(R.id.textView4);
    emptyStateSubTxt.setVisibility(View.VISIBLE);
    emptyStateSubTxt.setText(this.getString(R.string.create_teamtalk));
    setActionBarTitleAndSubtitle(currentTeam.getName(), getString(R.string.teamtalk));
  }


  @Override
  public boolean onCreateOptionsMenu(final android.view.Menu menu) {
    getMenuInflater().inflate(R.menu.events_actionbar_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final android.view.MenuItem item ) {

    Log.i(getClass().getName(), "Calling onOptionsItemSelected");
    boolean retval = false;
    // Uses the create_event item from the events menu to open the new-message form; returning true
    // marks the item as handled.
    if (item.getItemId() == R.id.create_event) {
      showNewMessageForm();
      retval = true;

    }
    else {
      retval = super.onOptionsItemSelected(item); 
    }

    return retval;
  }

  @Override
  protected void onItemsLoaded() {


    View emptyState = findViewById(R.id.emptystate);
    emptyState.setVisibility(View.GONE);
    setActionBarTitleAndSubtitle(currentTeam.getName(), getString(R.string.teamtalk));

  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    // The base class still sees every result before this activity checks for its own request code.
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CREATE_MESSAGE) {
      Log.d(getClass().getName(), "Message Was Created");

      // The toast appears only when the form sent a non-null "results" extra back with RESULT_OK.
      if (data.getSerializableExtra("results") != null) {
        CharSequence text = getString(R.string.message_created);
        Toast toast = ToastFactory.createShortDurationToast(text, getApplicationContext());
        toast.show();
      }
    }

  }

  protected void showNewMessageForm() {
    Message newMessage = new Message();

    Intent intent = new Intent(this, MessageFormActivity.class);
    // The blank Message is passed as a Parcelable under "formModel", while onListItemClick passes
    // messages as Serializable.
    intent.putExtra("formModel", (android.os.Parcelable) newMessage);
    this.startActivityForResult(intent, REQUEST_CODE_CREATE_MESSAGE);

  }

  @Override
  public void serverRequestStarting() {
    Log.d(getClass().getName(), "Calling serverRequestStarting");
    // Shows the loading dialog when a server request starts; dismissing it is left to other code.
    this.showProgressDialog(getString(R.string.loading_messages));
  }

  /**
   * A non-static inner class, so it can call the activity's getSystemService and
   * getApplicationContext.
   */
  protected class MessageAdapter extends ArrayAdapter<Message> {

    /**
     * The same list reference given to super, read directly by getItem, getCount and getView.
     */
    private ArrayList<Message> messages;

    public MessageAdapter(final Context context, final int textViewResourceId, final ArrayList<Message> messages) {
      super(context, textViewResourceId, messages);
      this.messages = messages;
    }

    @Override
    public Message getItem(final int index) {
      return this.messages.get(index);
    }
    
    @Override
    public int getCount() {
      return this.messages.size();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      View v = convertView;
      
      // Reuses a recycled row when one is offered and inflates a new row only when there is none.
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.message_board_list_row, parent, false);
      }
      Message message = this.messages.get(position);

      // A row for a null entry is returned without any of its fields being set.
      if (message != null) {

        TextView messsageTitle = (TextView) v.findViewById(R.id.messageTitle);
        TextView messageInfo = (TextView) v.findViewById(R.id.messageInfo);

        messsageTitle.setText(message.getShortTitle());
        messageInfo.setText(message.getMessageInfo());

        TextView messageBody = (TextView) v.findViewById(R.id.messageBody);
        // The body is rendered as HTML, so markup in the stored text is shown formatted rather
        // than as raw tags.
        messageBody.setText(Html.fromHtml(message.getBody()));

        CircleImageView imageView = (CircleImageView) v.findViewById(R.id.image);

        ImageHelper.setProfileImage(imageView, message.getAvatarThumbUrl(), getApplicationContext());

        TextView textCommentCount =  (TextView) v.findViewById(R.id.commentticker);

        // Concatenating with an empty string turns the count into a string, so a count of 5 is
        // shown as "5".
        textCommentCount.setText(""+message.getCommentCount());

      }

      return v;
    }

  }
  
  protected void dfploading() {

    // Create an ad.
    PublicClass.adView = new PublisherAdView(this);
    // The ad unit is derived from the current team; the same value is computed again for the log
    // line below.
    PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
    PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
    Log.d("AdsLog", PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));

    // Set the AdListener.
    PublicClass.adView.setAdListener(new AdListener() {
    });

    LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
    // The banner is appended as the last child of mainLayout.
    layout.addView(PublicClass.adView);

    // Start loading the ad in the background.
    PublicClass.loadAd();

}

  @Override
  protected void onDestroy() {
    // Releases the shared static ad view before the activity itself is torn down.
    PublicClass.destroyAdView(this);
    super.onDestroy();
  }


}
