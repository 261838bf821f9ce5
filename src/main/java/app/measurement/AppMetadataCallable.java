/*
 * Callable that packages a stored AppInfo and app id into a NamedFunction called
 * "internal.appMetadata" around a new AppMetadata. The raw Callable type makes call return Object,
 * and each call builds fresh objects.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.NamedFunction;
import com.google.android.gms.measurement.internal.AppMetadata;
import com.google.android.gms.measurement.internal.AppInfo;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {
   public final AppInfo appInfo;
   public final String appId;

   public AppMetadataCallable(AppInfo appInfo, String appId) {
      this.appInfo = appInfo;
      this.appId = appId;
   }

   @Override
   public final Object call() {
      AppInfo appInfo = this.appInfo;
      String appId = this.appId;
      return new NamedFunction("internal.appMetadata", new AppMetadata(appInfo, appId));
   }
}
