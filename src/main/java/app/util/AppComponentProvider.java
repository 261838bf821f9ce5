/*
 * Hands out Glide's request manager for the given context, which starts every image load.
 */
package app.util;

import android.content.Context;

public final class AppComponentProvider {
    public static com.bumptech.glide.RequestManager getAppComponent(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
