/*
 * Interface exposing an installation id and an InstallationTokenResult, both as Task results.
 */
package app.installations;

import app.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationsProvider {
   Task<String> getId();

   Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
