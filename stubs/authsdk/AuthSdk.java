// Stand-in for the carrier login SDK (a sign-in service, not rebuilt here). It answers each call through
// the given callbacks on the caller's thread: type 0 is success, 1 failure (not initialised).
package authsdk;

import android.content.Context;

import authcallback.PrivacyListener;
import authcallback.ResultCallback;
import authcallback.TokenCallback;

import authui.AuthUiConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class AuthSdk {
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;

    private static final AuthSdk INSTANCE = new AuthSdk();

    private String appId;
    private PrivacyListener privacyListener;
    private AuthUiConfig uiConfig;

    public static AuthSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, ResultCallback callback) {
        this.appId = appId;
        callback.onResult(SUCCESS, "init " + appId);
    }

    public void preGetPhoneNumber(ResultCallback callback) {
        if (appId == null) {
            callback.onResult(FAILURE, "not initialised");
        } else {
            callback.onResult(SUCCESS, "prefetched");
        }
    }

    public void setPrivacyListener(PrivacyListener listener) {
        this.privacyListener = listener;
    }

    public void setAuthUiConfig(AuthUiConfig config, Object landscapeConfig) {
        this.uiConfig = config;
    }

    public void login(boolean autoFinish, ResultCallback callback, TokenCallback tokenCallback) {
        if (appId == null || uiConfig == null) {
            callback.onResult(FAILURE, "not initialised");
            return;
        }
        if (privacyListener != null) {
            privacyListener.onPrivacy(0, 1, "privacy accepted");
        }
        callback.onResult(SUCCESS, "login");
        try {
            tokenCallback.onResult(SUCCESS, new JSONObject().put("token", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clearCallbacks() {
        privacyListener = null;
    }

    public void release() {
        appId = null;
        uiConfig = null;
    }
}
