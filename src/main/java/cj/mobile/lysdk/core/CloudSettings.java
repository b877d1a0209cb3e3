/*
 * Holds one immutable cloud configuration snapshot. A static check confirms that raw fields are
 * well formed, and toJson serializes the settings back. isValid is separate from the constructor,
 * so callers must validate before constructing. toJson writes a version of 1 and leaves out
 * fetchedAt.
 */
package cj.mobile.lysdk.core;

import java.net.URI;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 云配置：appId、endpoint、generation、enabled、sampleRate、fetchedAt。
 */
public final class CloudSettings {

    public final String appId;
    public final String endpoint;
    public final String generation;
    public final boolean enabled;
    public final int sampleRate;
    public final long fetchedAt;

    public CloudSettings(String appId, String endpoint, String generation,
                     boolean enabled, int sampleRate, long fetchedAt) {
        this.appId = appId;
        this.endpoint = endpoint;
        this.generation = generation;
        this.enabled = enabled;
        this.sampleRate = sampleRate;
        this.fetchedAt = fetchedAt;
    }

    /**
     * Returns false rather than throwing on bad input. appId must be 1 to 256 characters, endpoint
     * at most 8192 characters, and sampleRate between 0 and 100 inclusive. An empty endpoint
     * passes the length check but fails the scheme and host check below.
     */
    public static boolean isValid(String appId, String endpoint, String generation, int sampleRate) {
        if (appId == null || appId.isEmpty() || appId.length() > 256) return false;
        if (endpoint == null || endpoint.length() > 8192) return false;
        if (generation == null) return false;
        if (sampleRate < 0 || sampleRate > 100) return false;
        // generation 为 UUID
        try {
            UUID parsed = UUID.fromString(generation);
            // 要求 canonical 形态
            if (!parsed.toString().equals(generation)) return false;
        } catch (Exception ex) {
            return false;
        }
        // endpoint 须为 HTTPS 或 HTTP，host 非空、无 userinfo/fragment
        try {
            URI uri = new URI(endpoint);
            String scheme = uri.getScheme();
            boolean httpsOk = "https".equalsIgnoreCase(scheme);
            boolean httpOk = "http".equalsIgnoreCase(scheme);
            if ((!httpsOk && !httpOk) || uri.getHost() == null) return false;
            // The raw accessors are used, so any userinfo or fragment, even an encoded one, is
            // rejected.
            if (uri.getRawUserInfo() != null || uri.getRawFragment() != null) return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("version", 1);
            json.put("appId", appId);
            json.put("endpoint", endpoint);
            json.put("generation", generation);
            json.put("enabled", enabled);
            json.put("sampleRate", sampleRate);
        } catch (Exception ignored) {
            // On a JSON error an empty object is returned instead of a partial one.
            return new org.json.JSONObject();
        }
        return json;
    }

}
