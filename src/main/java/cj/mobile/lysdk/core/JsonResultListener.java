/*
 * Receives either a parsed JSON object or a bare failure signal.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

public interface JsonResultListener {
    void onSuccess(JSONObject json);
    void onFailure();
}
