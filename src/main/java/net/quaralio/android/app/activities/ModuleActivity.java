/*
 * Base for screens that work inside one module. onCreate takes the module from saved state, or
 * else from the launching intent. Each activity started from here gets the same module id unless
 * its intent already carries one. The id is saved with the instance state and read back by
 * loadModule, so a recreated screen keeps its module. Without a team or club id the screen
 * redirects to the landing screen, except for TeamFormActivity. onDestroy cancels the module.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.session.ModuleContext;
import app.util.LandingIntentFactory;
import app.util.ViewUtil;

import java.util.Map;

import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

public abstract class ModuleActivity extends BaseActivity {
    protected ModuleContext module;
    protected String moduleName;

    /**
     * Redirects only when both ids are null or zero; having either one keeps the user on this
     * screen.
     */
    private void redirectIfNoMembership() {
        if (ViewUtil.isNullOrZero(TeamMembership.getTeamId())
                && ViewUtil.isNullOrZero(ClubMembership.getClubId())) {
            startActivity(LandingIntentFactory.resolveLandingIntent(this));
            finish();
        }
    }

    private void loadModule(Bundle savedInstanceState) {
        // A module that onCreate already built is never replaced by the saved id.
        if (savedInstanceState != null && module == null) {
            module = new ModuleContext(savedInstanceState.getInt("net.quaralio.android.Module"));
        }

        if (module != null) {
            moduleName = module.getTimeZoneName();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadModule(savedInstanceState);

        // On a first launch there is no saved state and module is still null, so it is built from
        // the intent extras.
        if (module == null) {
            module = new ModuleContext(getIntent());
        }

        moduleName = module.getTimeZoneName();

        // Record the context of a module without a name for crash reports
        if (moduleName == null) {
            FirebaseCrashlytics.getInstance().setCustomKey("Activity", this.getClass().getSimpleName());
            FirebaseCrashlytics.getInstance().setCustomKey("CallingActivity", getCallingActivity() == null ? "none" : getCallingActivity().getClassName());
            FirebaseCrashlytics.getInstance().setCustomKey("LastMethod", "onCreate:ModuleActivity");

            FirebaseCrashlytics.getInstance().setCustomKey("Module", module.getModule());
            // Missing ids are reported as 0 so that each key still gets a value.
            FirebaseCrashlytics.getInstance().setCustomKey("ClubId", module.getOwnerClubId() == null ? 0L : module.getOwnerClubId().longValue());
            FirebaseCrashlytics.getInstance().setCustomKey("TeamId", module.getTeamId() == null ? 0L : module.getTeamId().longValue());
        }

        // TeamFormActivity is exempt from the membership redirect, so it can open without a team
        // or club.
        if (!(this instanceof TeamFormActivity)) redirectIfNoMembership();
    }

    @Override
    protected void onDestroy() {
        module.cancel();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // module is kept if onCreate already built it; otherwise it is rebuilt before the base restore runs.
        loadModule(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved as the int module id so that loadModule can rebuild the context after the activity
        // is recreated.
        outState.putInt("net.quaralio.android.Module", module.getModule());
        super.onSaveInstanceState(outState);
    }

    // Attach the same module to the next activity
    @Override
    public void startActivity(Intent intent) {
        // An id the caller already placed wins; only a missing one is filled in from this module.
        if (!intent.hasExtra("net.quaralio.android.Module"))
            intent.putExtra("net.quaralio.android.Module", module.getModule());

        super.startActivity(intent);
    }

    // Attach the same module to the next activity
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!intent.hasExtra("net.quaralio.android.Module"))
            intent.putExtra("net.quaralio.android.Module", module.getModule());

        super.startActivityForResult(intent, requestCode);
    }

    protected String getModuleName() {
        return module.getCountryCode();
    }

    protected Member getMember() {
        return module.getCurrentMember();
    }

    protected String getLocalizedString(String key) {
        return module.buildTitle(key, isLoaded);
    }

    protected Map<Integer, String> getOptionNames() {
        return module.getMemberGroupOptionsMap();
    }

    protected int getModuleId() {
        return module.getModule();
    }

    protected boolean isModuleActive() {
        return module.isClub();
    }
}
