/*
 * Parses one management record from JSON, and rejects a record that breaks its rules by throwing
 * the error built by JsonReader.error. The scope must be a string equal to the expected one.
 * managementMode must be legacy or operations, and only operations marks the record as managed.
 */
package cj.mobile.lysdk.core;

import java.util.TimeZone;

import org.json.JSONObject;

// 管理配置实体
public final class ManagementRecord {
    // 是否受管
    public boolean managed;
    // 修订号
    public Long revision;
    // 签发时间
    public long issuedAt;
    // 过期时间
    public long expiresAt;

    // 解析实体
    public static ManagementRecord parse(String scope, JSONObject item) {
        if (item == null) {
            throw JsonReader.error("wrapper");
        }
        ManagementRecord record = new ManagementRecord();
        TimeZone timeZone = JsonReader.timeZone;
        Object scopeValue = item.opt("scope");
        if (!(scopeValue instanceof String)) {
            throw JsonReader.error("scope".concat(" string"));
        }
        if (!scope.equals((String) scopeValue)) {
            throw JsonReader.error("scope");
        }
        JsonReader.number(item, "schemaVersion", 1L, 1L, 1L);
        String mode = JsonReader.string(item, "managementMode", null, new String[]{"legacy", "operations"});
        record.managed = "operations".equals(mode);
        if (item.has("revision") && !item.isNull("revision")) {
            record.revision = JsonReader.number(item, "revision", 0L, 1L, 9007199254740991L);
        }
        // A managed record needs a revision and an expiry later than its issue time; a legacy
        // record skips both rules.
        if (record.managed && record.revision == null) {
            throw JsonReader.error("managed revision");
        }
        record.issuedAt = JsonReader.number(item, "issuedAt", 0L, 0L, 9007199254740991L);
        record.expiresAt = JsonReader.number(item, "expiresAt", 0L, 0L, 9007199254740991L);
        // serverTime is read only for its range check, and its value is not kept.
        JsonReader.number(item, "serverTime", record.issuedAt, 0L, 9007199254740991L);
        if (record.managed && record.expiresAt <= record.issuedAt) {
            throw JsonReader.error("managed validity interval");
        }
        return record;
    }
}
