package app.util;

import android.content.Context;

public final class AppComponentProvider {
    public static TypedRequestManager getAppComponent(Context context) {
        return (TypedRequestManager) com.bumptech.glide.Glide.with(context);
    }
}
