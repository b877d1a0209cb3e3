/*
 * Checks ad-feature settlement JSON against structural and binding rules, and builds the stored
 * envelope. isValidPayload checks a payload's fields. isValidEnvelope accepts a plain cache
 * wrapping an items payload, while buildEnvelope writes the bound form that isValidLedgerConfig
 * re-checks. matchSettlement pairs an order's items with a settlement's reservations by feature.
 * The checks return false instead of throwing; only buildEnvelope throws.
 */
package cj.mobile.lysdk.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LedgerValidator {

    public static boolean matchSettlement(JSONObject order, JSONObject settlement) {
        if (settlement == null) {
            return false;
        }
        // An order that passes CloudPolicy.isValid must also have its parsed policy match the
        // settlement, and a parse failure counts as no match. Orders that fail isValid skip this
        // step and are judged on their items alone.
        if (CloudPolicy.isValid(order)) {
            try {
                if (!CloudPolicy.parse(order, Long.MAX_VALUE).matches(settlement)) {
                    return false;
                }
            } catch (IllegalArgumentException ignored) {
                return false;
            }
        }
        JSONArray items = order.optJSONArray("items");
        JSONArray reservations = settlement.optJSONArray("reservations");
        // Items and reservations must both be present, non-empty and of equal length.
        if (items == null || reservations == null || items.length() == 0 || reservations.length() != items.length()) {
            return false;
        }
        HashMap byFeature = new HashMap();
        for (int i = 0; i < reservations.length(); i++) {
            JSONObject reservation = reservations.optJSONObject(i);
            if (reservation == null) {
                return false;
            }
            String feature = reservation.optString("feature", "");
            // Indexes reservations by feature; an empty or repeated feature rejects the whole
            // settlement.
            if (feature.isEmpty() || byFeature.put(feature, reservation) != null) {
                return false;
            }
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                return false;
            }
            // Removing the entry instead of reading it means a second item with the same feature
            // finds nothing and fails, so items and reservations pair one to one.
            JSONObject reservation = (JSONObject) byFeature.remove(item.optString("feature", ""));
            if (reservation == null) {
                return false;
            }
            String reservationId = item.optString("reservationId", "");
            // An item's reservationId is optional, but when it is given it must equal the
            // reservation's.
            if (!reservationId.isEmpty() && !reservationId.equals(reservation.optString("reservationId", ""))) {
                return false;
            }
            String state = reservation.optString("state", "");
            // consume needs a consumed reservation; release accepts released, consumed or denied;
            // any other outcome fails.
            if ("consume".equals(item.optString("outcome"))) {
                if (!"consumed".equals(state)) {
                    return false;
                }
            } else if ("release".equals(item.optString("outcome"))) {
                if (!"released".equals(state) && !"consumed".equals(state) && !"denied".equals(state)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return byFeature.isEmpty();
    }

    public static boolean isValidLedgerConfig(JSONObject cache) {
        try {
            // Only the bound form written by buildEnvelope passes: the protocol marker must be
            // present, and legacyProduction must be exactly Boolean false, not missing.
            if (!"device_test_config_v1".equals(cache.opt("ledgerProtocol")) || !Boolean.FALSE.equals(cache.opt("legacyProduction"))) {
                return false;
            }
            JSONObject order = cache.getJSONObject("payload");
            if (!CloudPolicy.isValid(order)) {
                return false;
            }
            // The stored binding must be bound and must match the payload it wraps.
            CloudPolicy binding = CloudPolicy.parse(cache.getJSONObject("binding"), Long.MAX_VALUE);
            if (!binding.bound || !binding.matches(order)) {
                return false;
            }
            String oaid = CloudPolicy.normalize(order.getJSONObject("device").getString("oaid"));
            // The OAID must be non-empty and already normalized, meaning normalize leaves it
            // unchanged. Its device key and the host package must also equal the stored values.
            if (oaid.isEmpty() || !oaid.equals(order.getJSONObject("device").getString("oaid")) || !CloudPolicy.deviceKey(oaid).equals(cache.opt("deviceKey")) || !order.getString("hostPackageName").equals(cache.opt("storageHost"))) {
                return false;
            }
            String base = cache.getString("base");
            String callerKey = cache.getString("callerKey");
            // Rebuilds the scope as JSON array text of base, callerKey, appId and host package, in
            // the same way buildEnvelope writes it, and compares the result with the stored scope.
            String scope = new JSONArray().put(base).put(callerKey).put(order.optString("appId")).put(order.optString("hostPackageName")).toString();
            return scope.equals(cache.opt("scopeIdentity")) ? true : false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isValidPayload(JSONObject payload) {
        // schemaVersion must be a Number equal to 1.0, so 1 and 1.0 both pass, but the string "1"
        // fails.
        if (payload == null || !"1.1.0".equals(payload.opt("sdkVersion")) || !(payload.opt("schemaVersion") instanceof Number) || ((Number) payload.opt("schemaVersion")).doubleValue() != 1.0d) {
            return false;
        }
        HashSet allowed = new HashSet(Arrays.asList("appId", "hostPackageName", "posId", "form", "displaySessionId", "schemaVersion", "sdkVersion", "capabilities", "device", "items", "features"));
        Iterator keys = payload.keys();
        while (keys.hasNext()) {
            if (!allowed.contains((String) keys.next())) {
                return false;
            }
        }
        String[] requiredStrings = {"appId", "hostPackageName", "posId", "form", "displaySessionId"};
        for (String key : requiredStrings) {
            Object value = payload.opt(key);
            if (!(value instanceof String)) {
                return false;
            }
            String text = (String) value;
            // Each required string must be non-blank and no longer than 256 characters.
            if (text.trim().isEmpty() || text.length() > 256) {
                return false;
            }
        }
        // form must be one of the five listed ad forms, and the host package and session id must
        // also match their patterns.
        if (!payload.optString("hostPackageName").matches("") || !payload.optString("displaySessionId").matches("") || !Arrays.asList("splash", "interstitial", "native", "reward", "banner").contains(payload.optString("form"))) {
            return false;
        }
        JSONArray capabilities = payload.optJSONArray("capabilities");
        // capabilities must hold exactly two distinct strings, and ops_config_v1 must be one of
        // them.
        if (capabilities == null || capabilities.length() != 2) {
            return false;
        }
        HashSet capabilitySet = new HashSet();
        for (int i = 0; i < capabilities.length(); i++) {
            Object value2 = capabilities.opt(i);
            if (!(value2 instanceof String)) {
                return false;
            }
            capabilitySet.add((String) value2);
        }
        if (capabilitySet.size() != 2 || !capabilitySet.contains("ops_config_v1") || !capabilitySet.contains("")) {
            return false;
        }
        JSONObject device = payload.optJSONObject("device");
        Object oaid = device == null ? null : device.opt("oaid");
        // device must contain only the oaid key, and that value must be a non-blank string of at
        // most 256 characters.
        if (device == null || device.length() != 1 || !(oaid instanceof String)) {
            return false;
        }
        String oaidValue = (String) oaid;
        if (oaidValue.trim().isEmpty() || oaidValue.length() > 256) {
            return false;
        }
        JSONArray items = payload.optJSONArray("items");
        JSONArray features = payload.optJSONArray("features");
        // Exactly one of items and features must be present; having both or neither fails.
        if ((items == null) == (features == null)) {
            return false;
        }
        JSONArray effects = items != null ? items : features;
        if (effects.length() < 1 || effects.length() > 3) {
            return false;
        }
        HashSet seen = new HashSet();
        for (int i2 = 0; i2 < effects.length(); i2++) {
            JSONObject item = items == null ? null : effects.optJSONObject(i2);
            // features entries are plain strings, and items entries are objects with a feature
            // key. A non-object item yields an empty feature, so it fails the next check before
            // its keys are read.
            String feature = items == null ? effects.optString(i2, "") : item == null ? "" : item.optString("feature", "");
            // Each feature must be shake, clickArea or countdownSkip, and each may appear only
            // once.
            if (!Arrays.asList("shake", "clickArea", "countdownSkip").contains(feature) || !seen.add(feature)) {
                return false;
            }
            if (items != null) {
                Iterator itemKeys = item.keys();
                while (itemKeys.hasNext()) {
                    if (!Arrays.asList("feature", "reservationId", "outcome", "occurredAt") .contains((String) itemKeys.next())) {
                        return false;
                    }
                }
                String outcome = item.optString("outcome", "");
                if (!"consume".equals(outcome) && !"release".equals(outcome)) {
                    return false;
                }
                // A consume item must carry a reservationId; a release item may omit it.
                if ("consume".equals(outcome) && item.optString("reservationId", "").isEmpty()) {
                    return false;
                }
                // occurredAt must be a positive Number.
                if (!(item.opt("occurredAt") instanceof Number) || item.optLong("occurredAt", 0L) <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isValidEnvelope(String hostPackage, JSONObject cache) {
        // Rejects any cache that carries the ledger marker fields, so buildEnvelope output never
        // passes here; that form is checked by isValidLedgerConfig.
        if (cache == null || cache.has("ledgerProtocol") || cache.has("legacyProduction") || !isValidPayload(cache.optJSONObject("payload"))) {
            return false;
        }
        JSONObject payload = cache.optJSONObject("payload");
        // Only items payloads for this host package qualify, so a features payload fails.
        if (payload == null || payload.optJSONArray("items") == null || !hostPackage.equals(payload.optString("hostPackageName"))) {
            return false;
        }
        Iterator keys = cache.keys();
        while (keys.hasNext()) {
            if (!Arrays.asList("base", "callerKey", "storageHost", "payload").contains((String) keys.next())) {
                return false;
            }
        }
        // base and callerKey must be non-empty strings. storageHost may be absent, but when
        // present it must equal the host package.
        return (cache.opt("base") instanceof String) && !cache.optString("base").isEmpty() && (cache.opt("callerKey") instanceof String) && !cache.optString("callerKey").isEmpty() && (!cache.has("storageHost") || hostPackage.equals(cache.optString("storageHost"))) ? true : false;
    }

    public static JSONObject buildEnvelope(String base, String callerKey, JSONObject payload) throws JSONException {
        // Throws IllegalArgumentException for an unbound policy, an empty normalized OAID, or a
        // payload that fails isValid. A missing device or oaid throws JSONException at the read on
        // the next line.
        CloudPolicy binding = CloudPolicy.parse(payload, Long.MAX_VALUE);
        String oaid = CloudPolicy.normalize(payload.getJSONObject("device").getString("oaid"));
        if (!binding.bound || oaid.isEmpty() || !CloudPolicy.isValid(payload)) {
            throw new IllegalArgumentException("unbound settlement");
        }
        // The stored payload is a fresh copy parsed from its text, so later edits to the caller's
        // object do not reach the envelope.
        return new JSONObject().put("base", base).put("callerKey", callerKey).put("storageHost", payload.getString("hostPackageName")).put("ledgerProtocol", "device_test_config_v1").put("legacyProduction", false).put("binding", binding.toJson(new JSONObject())).put("deviceKey", CloudPolicy.deviceKey(oaid)).put("scopeIdentity", new JSONArray().put(base).put(callerKey).put(payload.optString("appId")).put(payload.optString("hostPackageName")).toString()).put("payload", new JSONObject(payload.toString()));
    }
}
