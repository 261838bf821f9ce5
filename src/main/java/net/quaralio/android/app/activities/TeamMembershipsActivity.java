/*
 * Shows the signed-in user's team memberships on top of ResourceListActivity, which loads them.
 * createAdapter and createResourceCollection give it an adapter over the shared items list and a
 * collection keyed by the session's user id. Its callbacks switch between an animated empty state
 * and the list. Ads are driven by static flags in PublicClass: onCreate loads either an
 * interstitial or a banner, and every resume swaps in a new banner. Each resume also makes sure
 * Session.currentUser is loaded and then sets up the payments link from that user.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.loopj.android.image.SmartImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.RateApp;
import net.quaralio.android.app.utils.mixpanel.MixPanelHelper;
import net.quaralio.android.app.views.RoundedImageView;
import net.quaralio.android.app.views.RoundedImageView;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class TeamMembershipsActivity extends ResourceListActivity<TeamMembership> {
    /**
     * Arrow in the custom action bar, set in onCreate. It is shown and bounced for the empty state
     * and hidden once items load or the activity stops.
     */
    ImageView arrow;
    /**
     * Created in onCreate; loaded through dfploadingInterstitial and shown by the listener once
     * the ad has loaded.
     */
    private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        // The error alert is driven only by the ERROR_MESSAGE extra being present, and it is shown
        // with status 400 and the text from the separate ERROR_MESSAGE_TEXT extra.
        if (getIntent().getSerializableExtra("ERROR_MESSAGE") != null) {
            String errorMessage = getIntent().getStringExtra("ERROR_MESSAGE_TEXT");
            showAPIErrorAlert(400, errorMessage);
        }
	    setContentView(R.layout.team_memberships);
        interstitialAd = new InterstitialAd(TeamMembershipsActivity.this);
        interstitialAd.setAdUnitId("/YOUR_NETWORK_CODE/App_Interstitial");

        // The interstitial path needs the shouldShowInterstitial flag, a current user whose
        // hasTeamMembership is non-null and true, and isShowingInvitedOnly set. The null check
        // keeps the Boolean from being unboxed while null.
        if (PublicClass.shouldShowInterstitial) {
            try {
                if (Session.currentUser != null && Session.currentUser.getHasTeamMembership() != null && Session.currentUser.getHasTeamMembership()) {
                    if(PublicClass.isShowingInvitedOnly){
                        dfploadingInterstitial();
                        // The ad is shown as soon as it loads. Closing it, failing to load or
                        // leaving the app each clear shouldShowInterstitial, so a later onCreate
                        // skips this block and takes the banner path.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                PublicClass.shouldShowInterstitial= false;
                                PublicClass.isShowingInvitedOnly= true;
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                PublicClass.shouldShowInterstitial= false;
                                PublicClass.isShowingInvitedOnly= true;
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                PublicClass.shouldShowInterstitial= false;
                                PublicClass.isShowingInvitedOnly= true;
                            }
                        });
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This reads the flag as it stands now. The listener callbacks run later on the main
        // thread, so on the interstitial path the flag is still true at this point.
        if(PublicClass.shouldShowInterstitial)
            dfploadingInterstitial();
        else
            dfploading();

        // The custom view is inflated without a parent and then attached right-aligned and
        // vertically centred. The title is blanked so that only this view shows.
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.custom_teams_action_bar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v, lp);
        // The arrow lives in the action bar view, not in the content layout, so it is looked up on
        // v.
        arrow = (ImageView) v.findViewById(R.id.arrow_new);
        TypefaceTextView view1 = (TypefaceTextView) findViewById(R.id.txt2);
    }
    @Override
    protected void onStart(){
	    super.onStart();
    }
	@Override
	protected void onResume() {
		super.onResume();
        // On each resume, payments are resolved first, then the banner is rebuilt, then the list
        // is reloaded.
        displayPayments();
        // Each call to dfploading replaces the banner view in mainLayout.
        dfploading();
        refreshData();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means a re-created activity shows the banner, not the
        // interstitial.
        PublicClass.shouldShowInterstitial = false;
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Hiding the arrow keeps it off screen until onEmptyList makes it visible again.
        if(arrow!=null) {
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // The shared ad view is destroyed before the base teardown runs.
        PublicClass.destroyAdView(this);
        super.onDestroy();
    }



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// Reuses the events menu; its create_event item opens the add-team form on this screen.
		inflater.inflate(R.menu.events_actionbar_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(getClass().getName(), "Calling onOptionsItemSelected");

		boolean handled = false;
		if (item.getItemId() == R.id.create_event) {
			showAddTeamForm();
			handled =  true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	// runs the TeamForm and passes a new membership to it
	// so the user can create a new team
	protected void showAddTeamForm() {
		// The form gets an empty membership, passed as Serializable under "formModel". The
		// inherited isTMALast flag is set to true before the form starts.
		TeamMembership newTeam = new TeamMembership();

		Intent intent = new Intent(this, TeamFormActivity.class);
		intent.putExtra("formModel", (java.io.Serializable) newTeam);
		isTMALast = true;
		startActivity(intent);
	}

	@Override
	public void RibbonMenuItemClick(int itemId)
	{
		// Picking the dashboard entry only closes the ribbon menu; every other entry goes to the
		// base handler.
		if (itemId == R.id.ribbon_menu_dashboard)
		{
			rbmView.hideMenu();
		}
		else
		{
			super.RibbonMenuItemClick(itemId);
		}
	}

	@Override
	protected ArrayAdapter<TeamMembership> createAdapter() {
		return new MembershipAdapter(this, R.layout.image_list_row_teams);
	}

	@Override
	protected ResourceCollection<TeamMembership> createResourceCollection() {
		// Memberships are fetched for the user id of the current session.
		return new TeamMembershipCollection(Session.getCurrentSession().getUserId());
	}

	@Override
	protected void onListItemClick(AdapterView l, View v, int position, long id) {
		// The adapter reports items.size() + 1 positions, so any position at or past the list size
		// is the add-team cell. With two memberships, position 2 opens the form.
		if (position < items.size() ) {
			super.onListItemClick(l, v, position, id);

			Intent intent = new Intent(this, DashboardActivity.class);
			TeamMembership membership = items.get(position);
			// The tapped membership is stored statically as the current one and reported with its
			// team id, age profile, sport and gender before DashboardActivity starts.
			TeamMembership.setCurrentMembership(membership);
            MixPanelHelper.addTeamUnion(this, membership.getTeamId(), membership.getAgeProfile(), membership.getSport(), membership.getGender());
			startActivity(intent);
		} else {
			showAddTeamForm();
		}
	}
	
	@Override
	protected void onEmptyList() {
		// Shows the empty-state texts, makes the arrow visible and starts its bounce loop. It
		// relies on arrow having been set in onCreate.
		View emptyState = findViewById(R.id.emptystate);
		emptyState.setVisibility(View.VISIBLE);
		TextView emptyStateTxt = (TextView) findViewById(R.id.textView2);
		emptyStateTxt.setText(getString(R.string.create_first_team));
		emptyStateTxt.setVisibility(View.VISIBLE);
		emptyStateTxt.setTextColor(getResources().getColor(R.color.black));
		TextView emptyStateSubTxt = (TextView) findViewById(R.id.textView4);
		emptyStateSubTxt.setVisibility(View.VISIBLE);
		emptyStateSubTxt.setText(getString(R.string.manage_team));
		arrow.setVisibility(View.VISIBLE);
		makeAnimation(false);
	}

	@Override
	protected void onItemsLoaded() {
		// Hides the empty state. makeAnimation(true) only hides the arrow.
		findViewById(R.id.emptystate).setVisibility(View.GONE);
		makeAnimation(true);
	}

	@Override
	public void serverRequestStarting() {
		// Overrides the base callback with logging only.
		Log.d(getClass().getName(), "Calling serverRequestStarting");
	}

	@Override
	public void serverRequestSuccess(Resource returnedResource) {
		super.serverRequestSuccess(returnedResource);
		Log.d(getClass().getName(), "Teams Returned = " + items.size());
		// The adapter is attached again to the grid with id listView only when four or more
		// memberships come back.
		if(items.size()>3) {
			GridView listView = (GridView) findViewById(R.id.listView);
			listView.setAdapter(adapter);
		}
		RateApp.showRateDialogIfNeeded(this);
	}

    protected void dfploadingInterstitial() {
        try {
            // Load errors are printed and swallowed so that onCreate goes on.
            PublicClass.loadInterstitialAd(interstitialAd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dfploading() {

        // Walks the children backwards so that removeViewAt does not shift the indices still to be
        // visited. For children [row, ad, row], index 1 is destroyed and removed and the rows
        // stay. Each old ad view is destroyed before removal.
        LinearLayout oldLayout = (LinearLayout)findViewById(R.id.mainLayout);
        for (int i = oldLayout.getChildCount() - 1; i >= 0; i--) {
            if (oldLayout.getChildAt(i) instanceof PublisherAdView) {
                ((PublisherAdView) oldLayout.getChildAt(i)).destroy();
                oldLayout.removeViewAt(i);
            }
        }
        // The new banner is stored in the static PublicClass.adView. Its ad unit is built from the
        // current team and its size is a smart banner.
        PublicClass.adView = new PublisherAdView(this);
        PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
        Log.d("AdsLog",PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdListener(new AdListener() {
        });

        // Looks up the same mainLayout again; the banner is appended after the remaining children.
        LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
        layout.addView(PublicClass.adView);

        PublicClass.loadAd();
    }

	// Keeps the empty-state arrow bouncing by restarting the animation when it ends
	private void makeAnimation(boolean shoulHideAnimation) {
		// false starts the bounce loop; true only makes the arrow invisible and leaves any running
		// animation as it is.
		if(!shoulHideAnimation){
            Animation translate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_empty_state);
			translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each finished run loads a fresh animation carrying this same listener, so
                    // the bounce repeats for as long as runs keep ending.
                    Animation newAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_empty_state);
                    newAnimation.setAnimationListener(this);
                    arrow.startAnimation(newAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            arrow.startAnimation(translate);
		}else{
            if(arrow!=null)
                arrow.setVisibility(View.INVISIBLE);
        }
	}
    /**
     * When no user is cached, a User with the session's id is requested and resolvePayments runs
     * only on success. Any error resets Session.currentUser to null, so the next resume tries
     * again. While the request is running, other code sees the unloaded placeholder as non-null.
     */
    private void displayPayments(){
        if(Session.currentUser == null){
            Session.currentUser =  new User();
            Session.currentUser.setId(Session.getCurrentSession().getUserId());
            Session.currentUser.addServerRequestListener(
                    new Resource.ServerRequestListener() {

                        @Override
                        public void serverRequestSuccess(Resource returnedResource) {
                            Session.currentUser = (User) returnedResource;
                            resolvePayments();
                        }
                        @Override
                        public void serverRequestStarting() {
                        }

                        @Override
                        public void serverRequestConnectionErrorOccured() {
                            Session.currentUser = null;
                        }

                        @Override
                        public void serverRequestAPIErrorOccured(
                                int statusCode, String error) {
                            Session.currentUser = null;
                        }

                        @Override
                        public void serverRequestTimeoutErrorOccured() {
                            Session.currentUser = null;
                        }

                        @Override
                        public void requestGotUnexpectedResponse(String error) {
                            Session.currentUser = null;
                        }
                    }
            );

            Session.currentUser.get();
            Log.d("here", "here");
        }else{
            resolvePayments();
        }
    }
    public void resolvePayments(){
        // Needs Session.currentUser to be non-null, which both callers in displayPayments ensure.
        // If payments are not enabled for the user's country, the link is hidden.
        RelativeLayout paymentsLink = (RelativeLayout) findViewById(R.id.paymentsLink);
        if(isPaymentEnabledInCountry(Session.currentUser)) {
            // A non-MAO user without payments gets the dark collect-money logo.
            if (!Session.currentUser.isUserMAO() && !Session.currentUser.getHasPayments())
            {
                ImageView paymentsLinkLogo = (ImageView) findViewById(R.id.paymentsLinkLogo);
                paymentsLinkLogo.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_money_dark_btn));
            }
            // The route is chosen from Session.currentUser when the link is tapped, not when the
            // listener is set. MAO users go to PaymentsMAOActivity with isTMALast set to true.
            // Non-MAO users with payments go to PaymentsPayerActivity. Everyone else gets a
            // tutorial.
            paymentsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Session.currentUser.isUserMAO()) {
                        Intent intent = new Intent(TeamMembershipsActivity.this, PaymentsMAOActivity.class);
                        isTMALast = true;
                        startActivity(intent);
                    } else if (!Session.currentUser.isUserMAO() && Session.currentUser.getHasPayments()) {
                        Intent intent = new Intent(TeamMembershipsActivity.this, PaymentsPayerActivity.class);
                        startActivity(intent);
                    } else {

                        // The flag defaults to false, so a user with no stored value sees
                        // TutorialsActivity first and PayerTutorialActivity afterwards.
                        SharedPreferences pref = getSharedPreferences(TutorialsActivity.PREFS_NAME, Context.MODE_PRIVATE);
                        boolean tut_seen = pref.getBoolean(TutorialsActivity.TUTORIALS_SEEN_KEY, false);
                        if (!tut_seen) {
                            Intent intent = new Intent(TeamMembershipsActivity.this, TutorialsActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TeamMembershipsActivity.this, PayerTutorialActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }else
            paymentsLink.setVisibility(View.GONE);
    }

	/**
	 * Caches one row's views on the row through setTag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
        RelativeLayout faddedImageOverlay;
		TypefaceTextView teamNameView;
		TypefaceTextView groupNameView;
        TypefaceTextView memberNameView;
		CircleImageView imageView;
		RoundedImageView teamCrestImage;
        SmartImageView teamImage;
	}
	
	/**
	 * Backed by the activity's shared items list, with one extra add-team cell after it.
	 */
	protected class MembershipAdapter extends ArrayAdapter<TeamMembership> {
		/**
		 * Passes the activity's items list itself to ArrayAdapter, so the adapter reads the same
		 * list the activity fills.
		 */
		public MembershipAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId, items);
		}

		@Override
		public int getViewTypeCount() {
			// Membership rows plus the trailing add-team view
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			
			// Only a recycled CardView is reused; any other recycled view is dropped and a new row
			// is inflated.
			if (convertView instanceof CardView) {
				v = convertView;
			}
			
			if (position < items.size()) {
				TeamMembership membership = items.get(position);

				TeamMembershipsActivity.ViewHolder holder;
				if (v == null) {
					LayoutInflater vi = 
							(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					v = vi.inflate(R.layout.image_list_row_teams, parent, false);
					holder = new TeamMembershipsActivity.ViewHolder();
					holder.teamNameView = (TypefaceTextView) v.findViewById(R.id.text);
                    holder.memberNameView = (TypefaceTextView) v.findViewById(R.id.detail_text);
					holder.groupNameView = (TypefaceTextView) v.findViewById(R.id.detail_text_group);
					holder.imageView = (CircleImageView) v.findViewById(R.id.profileImage);
					holder.teamCrestImage = (RoundedImageView) v.findViewById(R.id.team_crest_picture);
					holder.teamImage = (SmartImageView) v.findViewById(R.id.team_avatar);
                    holder.faddedImageOverlay = (RelativeLayout) v.findViewById(R.id.team_avatar_dark_overlay);
					v.setTag(holder);
				} else {
					holder = (TeamMembershipsActivity.ViewHolder) v.getTag();
				}

				if (membership != null) {
					holder.teamCrestImage.setRoundedInDp(1);
					// The dark overlay shows only when the team avatar file name contains the
					// team_photo_path string.
					if(membership.getTeamAvatarFileName() != null && membership.getTeamAvatarFileName().contains(getString(R.string.team_photo_path)))
						holder.faddedImageOverlay.setVisibility(View.VISIBLE);
					else
						holder.faddedImageOverlay.setVisibility(View.GONE);

					ImageHelper.setProfileImage(holder.imageView, membership.getAvatarThumbUrl(),TeamMembershipsActivity.this);
                    ImageHelper.setProfileImage(holder.teamImage, membership.getTeamAvatarFileName(), getContext());
					ImageHelper.setProfileImage(holder.teamCrestImage, membership.getTeamCrestFileName(), getContext());

					// A crest using the default crest path gets 8dp of padding and any other crest
					// gets 0.5dp. The int cast truncates the pixel value, so anything under one
					// pixel becomes 0.
					if(membership.getTeamCrestFileName().contains(getString(R.string.default_crest_path))){
						int dps = (int) TeamMembershipsActivity.this.convertDpToPixel(8, TeamMembershipsActivity.this);
						holder.teamCrestImage.setPadding(dps, dps, dps, dps);
					}
					else {
						int dps = (int) TeamMembershipsActivity.this.convertDpToPixel(0.5f, TeamMembershipsActivity.this);
						holder.teamCrestImage.setPadding(dps, dps, dps, dps);
					}
					holder.memberNameView.setText(membership.getFullName());
					// Capitalises only the first letter, so "falcons" becomes "Falcons". The name
					// must not be empty, because substring(0, 1) throws on an empty string.
					String upperStringTeam = membership.getTeam().getName().substring(0, 1).toUpperCase() + membership.getTeam().getName().substring(1);
					holder.teamNameView.setText(upperStringTeam);
					// Same capitalisation for the member type: "player" becomes "Player".
					String upperString = membership.getMemberType().substring(0, 1).toUpperCase() + membership.getMemberType().substring(1);
					holder.groupNameView.setText(upperString);
				} else {
					Log.e(getClass().getName(), "Got a null membership!");
				}
			} else {
				// The add-team cell is always inflated anew and is hidden while there are no
				// memberships, when the empty state takes its place.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.add_team_view, parent, false);
				
				if (items.size() == 0) {
					v.setVisibility(View.GONE);
				}
			}

			return v;
		}

		@Override
		public int getCount() {
			return items.size() + 1; // Add 1 to show the add team list item.
		}

		@Override
		public TeamMembership getItem(int index) {
			// Past the end of the list it returns a new empty membership instead of throwing,
			// matching the extra add-team position.
			return index < items.size() ? items.get(index) : new TeamMembership();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


        /**
         * Its fields are filled by ButterKnife.bind through the matching ViewBinding class, which
         * looks each view up by the ids given here.
         */
        class ViewHolder {
            @BindView(R.id.text)
            TextView mTeamNameTextView;
            @BindView(R.id.detail_text)
            TextView mMemberNameTextView;
            @BindView(R.id.detail_text_group)
            TextView mGroupNameTextView;
            @BindView(R.id.profileImage)
            ImageView mMemberProfileImageView;
            @BindView(R.id.team_crest_picture)
            RoundedImageView mTeamCrestImageView;
            @BindView(R.id.team_avatar)
            ImageView mTeamAvatarImageView;
            @BindView(R.id.team_avatar_dark_overlay)
            RelativeLayout mTeamAvatarOverlay;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
	}

}
