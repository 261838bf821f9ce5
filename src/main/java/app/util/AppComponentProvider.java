package app.util;

import android.content.Context;

public final class AppComponentProvider {
    public static TypedRequestManager getAppComponent(Context context) {
        return (TypedRequestManager) b2.e_2.t(context);
    }
}
