/*
 * Connects a BaseActivity to views in its layout through ButterKnife, and unbind removes those
 * links again. The constructor fills six view fields on the activity. It also attaches a click
 * handler to each of six buttons, any of which the layout may leave out. Every lookup here is
 * optional, so one binding can serve layouts that hold only some of these views. A binding is used
 * once: after unbind it has no target, and a second unbind throws.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;

import net.quaralio.android.R;

public class BaseActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as used up.
   */
  private BaseActivity target;

  /**
   * Each button field stays null unless its view was found, and unbind checks this before clearing
   * a listener.
   */
  private View logoutButton;

  private View helpCentreButton;

  private View manageConsentButton;

  private View privacyPolicyButton;

  private View switchEnvironmentButton;

  private View editProfileButton;

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that id, instead of throwing.
    // Activity code must therefore cope with a missing toolbar, drawer, refresh layout and so on.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.dl_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerNavigation = Utils.findOptionalViewAsType(source, R.id.nv_drawer, "field 'drawerNavigation'", NavigationView.class);
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.srl_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.navDrawerVersion = Utils.findOptionalViewAsType(source, R.id.nav_drawer_version, "field 'navDrawerVersion'", TextView.class);
    target.advertisementContainerFrameLayout = Utils.findOptionalViewAsType(source, R.id.fl_advertisement_container, "field 'advertisementContainerFrameLayout'", FrameLayout.class);
    // One local is reused for every button lookup; a button absent from the layout gets no
    // listener and its field stays null.
    View view;
    view = source.findViewById(R.id.btn_help_centre);
    if (view != null) {
      helpCentreButton = view;
      // ButterKnife's debouncing listener ignores a click that follows another too quickly, so one
      // quick double tap does not run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.openHelpCentre(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_privacy_policy);
    if (view != null) {
      privacyPolicyButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.openPrivacyPolicy(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_manage_consent);
    if (view != null) {
      manageConsentButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.manageConsent(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_logout);
    if (view != null) {
      logoutButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.confirmLogout(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_switch_environment);
    if (view != null) {
      switchEnvironmentButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.switchEnvironment(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_edit_profile);
    if (view != null) {
      editProfileButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Unlike the other handlers, this one does not pass the clicked view on.
          target.editUserProfile();
        }
      });
    }
  }

  /**
   * Fields are nulled on the activity itself, so after this call the activity must not touch these
   * views.
   */
  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // Calling unbind a second time fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.drawerNavigation = null;
    target.swipeRefreshLayout = null;
    target.navDrawerVersion = null;
    target.advertisementContainerFrameLayout = null;

    // Removing the listener drops the handler, which holds a reference to the activity, so the
    // button no longer keeps it reachable.
    if (helpCentreButton != null) {
      helpCentreButton.setOnClickListener(null);
      helpCentreButton = null;
    }
    if (privacyPolicyButton != null) {
      privacyPolicyButton.setOnClickListener(null);
      privacyPolicyButton = null;
    }
    if (manageConsentButton != null) {
      manageConsentButton.setOnClickListener(null);
      manageConsentButton = null;
    }
    if (logoutButton != null) {
      logoutButton.setOnClickListener(null);
      logoutButton = null;
    }
    if (switchEnvironmentButton != null) {
      switchEnvironmentButton.setOnClickListener(null);
      switchEnvironmentButton = null;
    }
    if (editProfileButton != null) {
      editProfileButton.setOnClickListener(null);
      editProfileButton = null;
    }
  }
}
