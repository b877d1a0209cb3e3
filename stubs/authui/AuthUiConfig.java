// Stand-in for the carrier login SDK's login-page configuration.
package authui;

import android.app.Activity;
import android.content.Context;

public final class AuthUiConfig {
    public final Context context;
    public final Activity activity;

    private AuthUiConfig(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public static AuthUiConfig build(Context context, Activity activity) {
        return new AuthUiConfig(context, activity);
    }
}
