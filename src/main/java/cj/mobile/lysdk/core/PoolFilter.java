package cj.mobile.lysdk.core;

import org.json.JSONObject;

/**
 * 缓存池取用过滤：只取 accept 为 true 的广告。
 */
public interface PoolFilter {
    boolean accept(JSONObject ad);
}
