/*
 * Builds the JSON body for operations requests: a copy of the caller's payload plus publicKey,
 * timeStamp and apiToken.
 */
package cj.mobile.lysdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperationsRequestBuilder {

    /** Copies the payload and adds publicKey, timeStamp and apiToken for one of the fixed operations paths. */
    public static JSONObject buildRequest(String publicKey, String apiToken, String path, long timestampMillis, JSONObject payload) {
        // Only these four exact paths are accepted. Any other path, or a null or empty key or
        // token, raises IllegalArgumentException before the payload is read.
        boolean operationsPath = "/ads/cloud/one/operation-config".equals(path) || "/ads/cloud/one/operation-quota/reserve".equals(path)
            || "/ads/cloud/one/operation-quota/settle".equals(path) || "/ads/cloud/one/operation-quota/status".equals(path);
        if (!operationsPath || publicKey == null || publicKey.isEmpty() || apiToken == null || apiToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid operations request");
        }
        try {
            // A payload may not already carry a field the envelope sets or reserves, so it cannot
            // override the added values.
            String[] reserved = {"publicKey", "timeStamp", "apiToken", "signature", "nonce", "payload"};
            for (String key : reserved) if (payload.has(key)) throw new IllegalArgumentException("Reserved operations field");
            // The toString round trip makes an independent copy, so the puts below leave the
            // caller's payload unchanged.
            JSONObject request = new JSONObject(payload.toString());
            request.put("publicKey", publicKey);
            request.put("timeStamp", timestampMillis);
            request.put("apiToken", apiToken);
            return request;
        } catch (JSONException exception) {
            // JSON errors are rethrown as IllegalArgumentException, so callers handle one
            // exception type.
            throw new IllegalArgumentException(exception);
        }
    }
}
