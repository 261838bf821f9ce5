/*
 * Base for fragments that work inside one module. It turns a module id into a ModuleContext in
 * onCreate, prefers saved state over the fragment arguments, and throws IllegalStateException if
 * neither holds an id. The id uses one bundle key in four places: newModuleArguments writes it,
 * onSaveInstanceState stores it again, and both startActivity overrides add it to outgoing
 * intents. As a result, started activities get the current module unless the caller has already
 * set one. onDestroy cancels the context.
 */
package net.quaralio.android.app.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.session.ModuleContext;

/**
 * Module Fragment.
 *
 * This fragment contains the context of the module on which we are operating.
 */
public abstract class ModuleFragment extends BaseFragment {

    /**
     * Set in onCreate and non-null after it returns, because onCreate throws when no id is found.
     */
    protected ModuleContext module;
    /**
     * Copied from the module's time zone name and may be null; subclasses read it after onCreate.
     */
    protected String moduleName;

    /**
     * Creates the arguments bundle for this fragment.
     *
     * @param moduleId The module id
     * @return a bundle containing the specified arguments
     */
    public static Bundle newModuleArguments(int moduleId) {
        Bundle extras = new Bundle();
        // The same key is read in onCreate and written in onSaveInstanceState and the
        // startActivity overrides, so changing it here alone breaks the round trip.
        extras.putInt("net.quaralio.android.Module", moduleId);
        return extras;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is checked first, so a recreated fragment keeps the module it saved, not the
        // one in its original arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey("net.quaralio.android.Module")) {
            module = new ModuleContext(savedInstanceState
                    .getInt("net.quaralio.android.Module"));
        }

        if (module == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey("net.quaralio.android.Module")) {
                    module = new ModuleContext(getArguments()
                            .getInt("net.quaralio.android.Module"));
                } else {
                    throw new IllegalStateException(
                            "To use Module fragment you need to pass module");
                }
            } else {
                throw new IllegalStateException("To use Module fragment you need to pass module");
            }
        }

        // A missing time zone name does not stop creation; it only records crash report keys that
        // describe this fragment and module.
        moduleName = module.getTimeZoneName();
        if(moduleName == null){

            FirebaseCrashlytics.getInstance().setCustomKey("Fragment", this.getClass().getSimpleName());
            FirebaseCrashlytics.getInstance().setCustomKey("LastMethod", "onCreate:ModuleFragment");
            FirebaseCrashlytics.getInstance().setCustomKey("Module", module.getModule());
            // Null club or team ids are recorded as 0 so the key always has a long value.
            FirebaseCrashlytics.getInstance().setCustomKey("ClubId", (module.getOwnerClubId() == null ? 0L : module.getOwnerClubId().longValue()));
            FirebaseCrashlytics.getInstance().setCustomKey("TeamId", (module.getTeamId() != null ? module.getTeamId().longValue() : 0L));
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the module context before the base class tears down.
        module.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saving the id lets onCreate rebuild the context after the fragment is recreated.
        bundle.putInt("net.quaralio.android.Module", module.getModule());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void startActivity(Intent intent) {
        // An id the caller already put on the intent is kept, so a different module can be
        // targeted on purpose.
        if (!intent.hasExtra("net.quaralio.android.Module")) {
            intent.putExtra("net.quaralio.android.Module", module.getModule());
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!intent.hasExtra("net.quaralio.android.Module")) {
            intent.putExtra("net.quaralio.android.Module", module.getModule());
        }
        super.startActivityForResult(intent, requestCode);
    }

}
