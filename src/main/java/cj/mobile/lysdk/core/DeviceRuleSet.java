/*
 * Parses a device targeting rule set from JSON and evaluates a DeviceInfo against it. parse
 * validates and canonicalizes the region list and builds three BlockingLists. evaluate combines
 * brand, model and OS version hits with region hits into a RuleResult. The result carries match,
 * missing-field and region-probe flags. Region rules take part only when regions are enabled and
 * the device's country is CN, HK, MO or TW.
 */
package cj.mobile.lysdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备规则集：品牌、机型、系统版本名单以及地区规则。
 */
public final class DeviceRuleSet {
    public final BlockingList brands;
    public final BlockingList models;
    public final BlockingList androidVersions;
    public final boolean enabled;
    /**
     * Canonical region rules in first-seen order, unmodifiable when built by parse.
     */
    public final List regions;

    public DeviceRuleSet(BlockingList brands, BlockingList models, BlockingList androidVersions, boolean enabled, List regions) {
        this.brands = brands;
        this.models = models;
        this.androidVersions = androidVersions;
        this.enabled = enabled;
        this.regions = regions;
    }

    /**
     * 解析 brands/models/androidVersions 名单及 regions 规则；格式不符时抛出异常。
     */
    public static DeviceRuleSet parse(JSONObject object) {
        JSONObject regionsObj = JsonReader.requireObject("regions", object);
        // enabled defaults to false. A missing values key counts as an empty list, which is
        // allowed only while disabled; the check comes after canonicalization.
        boolean enabled = JsonReader.optBoolean(false, regionsObj, "enabled");
        JSONArray rawRegions;
        if (regionsObj.has("values")) {
            Object value = regionsObj.opt("values");
            if (!(value instanceof JSONArray)) {
                throw JsonReader.invalid("values".concat(" array"));
            }
            rawRegions = (JSONArray) value;
        } else {
            rawRegions = new JSONArray();
        }
        // The 1000 cap counts raw entries, before duplicates are removed.
        if (rawRegions.length() > 1000) {
            throw JsonReader.invalid("regions list exceeds 1000");
        }
        // 以 "省:市" 为键去重
        LinkedHashMap<String, RegionRule> byKey = new LinkedHashMap<>();
        for (int i = 0; i < rawRegions.length(); i++) {
            Object entry = rawRegions.opt(i);
            if (!(entry instanceof JSONObject)) {
                throw JsonReader.invalid("region rule");
            }
            JSONObject ruleObj = (JSONObject) entry;
            Object province = ruleObj.opt("provinceCode");
            if (!(province instanceof String)) {
                throw JsonReader.invalid("provinceCode".concat(" string"));
            }
            String provinceCode = (String) province;
            Object city = ruleObj.opt("cityCode");
            if (!(city instanceof String)) {
                throw JsonReader.invalid("cityCode".concat(" string"));
            }
            String cityCode = (String) city;
            // && binds tighter than ||, so this fails when the province is not six digits, or when
            // the city is non-empty and not six digits. For example, "110000" with "" passes as a
            // whole-province rule.
            if (!provinceCode.matches("[0-9]{6}") || !cityCode.isEmpty() && !cityCode.matches("[0-9]{6}")) {
                throw JsonReader.invalid("region code");
            }
            // A duplicate key overwrites an equal rule, and LinkedHashMap keeps the first
            // insertion position.
            byKey.put(provinceCode + ":" + cityCode, new RegionRule(provinceCode, cityCode));
        }
        ArrayList<RegionRule> canonical = new ArrayList<>();
        for (RegionRule rule : byKey.values()) {
            // 已有整省规则时，同省的城市规则不再保留
            if (!rule.cityCode.isEmpty() && byKey.containsKey(rule.provinceCode.concat(":"))) {
                continue;
            }
            canonical.add(rule);
        }
        // Pruning never empties a non-empty map, because province rules are always kept. An empty
        // result here therefore means no region entries were given.
        if (enabled && canonical.isEmpty()) {
            throw JsonReader.invalid("enabled regions list is empty");
        }
        // Region errors are raised before any BlockingList is parsed.
        return new DeviceRuleSet(BlockingList.parse(JsonReader.requireObject("brands", object), false),
                BlockingList.parse(JsonReader.requireObject("models", object), false),
                BlockingList.parse(JsonReader.requireObject("androidVersions", object), true), enabled,
                Collections.unmodifiableList(canonical));
    }

    /**
     * 按规则集判定设备：是否命中、是否因缺少设备字段而无法判定、是否还需要地区信息。
     */
    public static RuleResult evaluate(DeviceRuleSet rules, DeviceInfo device) {
        String brand = device.brand;
        String model = device.model;
        // Device values are lowercased with Locale.ROOT before lookup, and the OS version is
        // normalized first.
        String systemVersion = JsonReader.normalizeVersion(device.osVersion);
        boolean hasBrand = rules.brands.enabled && !brand.isEmpty() && rules.brands.values.contains(brand.toLowerCase(Locale.ROOT));
        boolean hasModel = rules.models.enabled && !model.isEmpty() && rules.models.values.contains(model.toLowerCase(Locale.ROOT));
        boolean hasSystem = rules.androidVersions.enabled && !systemVersion.isEmpty() && rules.androidVersions.values.contains(systemVersion.toLowerCase(Locale.ROOT));

        boolean match = hasBrand || hasModel || hasSystem;
        // A field counts as missing only when its list is enabled and the device value is empty.
        boolean baseMissingFields = false;
        if (rules.brands.enabled && brand.isEmpty()) baseMissingFields = true;
        if (rules.models.enabled && model.isEmpty()) baseMissingFields = true;
        if (rules.androidVersions.enabled && systemVersion.isEmpty()) baseMissingFields = true;

        boolean regionProbeRequired = false;
        if (rules.enabled) {
            // Region data is used only when the placement reports it resolved and the country code
            // is two uppercase letters. Otherwise a region probe is required.
            boolean needsProbe = device.regionResolved && device.countryCode.matches("[A-Z]{2}");
            boolean inChina = "CN".equals(device.countryCode) || "HK".equals(device.countryCode)
                    || "MO".equals(device.countryCode) || "TW".equals(device.countryCode);
            if (!needsProbe) {
                regionProbeRequired = true;
            } else if (!inChina) {
                // 地区规则只适用于 CN/HK/MO/TW
                regionProbeRequired = false;
            } else if (device.provinceCode == null || !device.provinceCode.matches("[0-9]{6}")) {
                regionProbeRequired = true;
            } else {
                // provMatch is set when a rule for the device's province is whole-province or
                // names the device's city. cityConflict is set when that province only lists other
                // cities.
                int provMatch = 0;
                int cityConflict = 0;
                Iterator iter = rules.regions.iterator();
                while (iter.hasNext()) {
                    RegionRule rule = (RegionRule) iter.next();
                    if (rule.provinceCode.equals(device.provinceCode)) {
                        if (rule.cityCode.isEmpty()) {
                            provMatch = 1;
                        } else if (rule.cityCode.equals(device.cityCode)) {
                            provMatch = 1;
                        } else {
                            cityConflict = 1;
                        }
                    }
                }
                match = hasBrand || hasModel || hasSystem || provMatch != 0;
                // 只有城市级规则且缺少有效城市码时，仍需地区信息
                if (provMatch == 0 && cityConflict != 0 && (device.cityCode == null || !device.cityCode.matches("[0-9]{6}"))) {
                    regionProbeRequired = true;
                }
            }
        }

        // The missing-field flag survives only when nothing matched, because any hit already
        // decides the result.
        if (!match && baseMissingFields) {
            baseMissingFields = true;
        } else {
            baseMissingFields = false;
        }
        return new RuleResult(match, baseMissingFields, regionProbeRequired);
    }
}
