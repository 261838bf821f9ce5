/*
 * Binds MemberProfileActivity's view fields to views found by id under a root view, after the base
 * binding has run, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup is required, so a missing or wrongly typed view
 * fails when the binding is built. unbind can succeed only once per binding.
 */
package net.quaralio.android.app.activities;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class MemberProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MemberProfileActivity target;

  @UiThread
  public MemberProfileActivity_ViewBinding(MemberProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberProfileActivity_ViewBinding(MemberProfileActivity target, View source) {
    // The superclass binds the shared base-activity fields first, before the ones below.
    super(target, source);

    this.target = target;

    target.mAssociatedUsersListView = Utils.findRequiredViewAsType(source, R.id.associated_users_list_view, "field 'mAssociatedUsersListView'", ListView.class);
    target.mMemberSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.member_swipe_refresh_layout, "field 'mMemberSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProfileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image_view, "field 'mProfileImageView'", ImageView.class);
    target.mMemberNameTextView = Utils.findRequiredViewAsType(source, R.id.member_name_text_view, "field 'mMemberNameTextView'", TextView.class);
    target.mMemberDetailsTextView = Utils.findRequiredViewAsType(source, R.id.member_details_text_view, "field 'mMemberDetailsTextView'", TextView.class);
    target.mTakePhotoButton = Utils.findRequiredViewAsType(source, R.id.take_photo_button, "field 'mTakePhotoButton'", Button.class);
    // Bound as a plain View, with no type cast, unlike the other fields.
    target.mTransparentView = Utils.findRequiredView(source, R.id.login_clickable_view, "field 'mTransparentView'");
    target.mGenderTextView = Utils.findRequiredViewAsType(source, R.id.gender_text_view, "field 'mGenderTextView'", TextView.class);
    target.mAddContact = Utils.findRequiredViewAsType(source, R.id.add_contact, "field 'mAddContact'", RelativeLayout.class);
    target.mAddToContactsTextView = Utils.findRequiredViewAsType(source, R.id.add_to_contacts_text_view, "field 'mAddToContactsTextView'", TextView.class);
    target.mAssociatedUsersTextView = Utils.findRequiredViewAsType(source, R.id.associated_users_text_view, "field 'mAssociatedUsersTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberProfileActivity target = this.target;
    // A second unbind throws, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssociatedUsersListView = null;
    target.mMemberSwipeRefreshLayout = null;
    target.mProfileImageView = null;
    target.mMemberNameTextView = null;
    target.mMemberDetailsTextView = null;
    target.mTakePhotoButton = null;
    target.mTransparentView = null;
    target.mGenderTextView = null;
    target.mAddContact = null;
    target.mAddToContactsTextView = null;
    target.mAssociatedUsersTextView = null;

    // The base fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
