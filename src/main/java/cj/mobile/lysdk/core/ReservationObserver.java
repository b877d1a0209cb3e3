/*
 * Handles the reply to a quota reservation request for one OperationQuotaSession; onSuccess holds
 * the session's lock while it reads its flags and writes its reservations map.
 */
package cj.mobile.lysdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预扣回包观察者：回包校验通过后收录 granted 且 state=reserved 的预扣；
 * 会话已关闭、奖励已开始或开关关闭时放掉预扣，否则在已对账时同步状态。
 */
public final class ReservationObserver implements JsonResultListener {
    public final OperationQuotaSession manager;

    public ReservationObserver(OperationQuotaSession manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(JSONObject decodedBody) {
        synchronized (manager) {
            // A reply that fails validation changes nothing; held reservations are not released
            // either.
            if (!manager.config.validator.validate(decodedBody)) {
                return;
            }
            JSONArray reservations = decodedBody.optJSONArray("reservations");
            if (reservations != null) {
                for (int i = 0; i < reservations.length(); i++) {
                    JSONObject reservation = reservations.optJSONObject(i);
                    if (reservation == null) {
                        continue;
                    }
                    String featureName = reservation.optString("feature", "");
                    // Entries for features this session did not reserve are skipped.
                    if (!manager.reservedFeatures.contains(featureName)) {
                        continue;
                    }
                    // 只收 granted 的预扣
                    if (!reservation.optBoolean("granted", false)) {
                        continue;
                    }
                    QuotaReservation held = new QuotaReservation(reservation);
                    // 持锁复核前置条件：奖励未启动、未关闭、开关仍开、预扣 id 非空且状态为 reserved
                    if (manager.rewardPending || manager.closed || !manager.config.isEnabled()
                            || held.reservationId.isEmpty()
                            || !"reserved".equals(reservation.optString("state"))) {
                        continue;
                    }
                    // A later entry for the same feature replaces an earlier one in the map.
                    manager.reservations.put(featureName, held);
                }
            }
            // 已关闭、奖励已开始或开关已关：直接放掉预扣
            if (manager.closed || manager.rewardPending || !manager.config.isEnabled()) {
                manager.releaseFeatures();
                return;
            }
            if (!manager.quotaSynced) {
                return;    // 尚未对账，收录的预扣留着
            }
            manager.syncStatus();
        }
    }

    @Override
    public final void onFailure() {
        // 请求失败时预扣留着，已对账则同步状态
        if (manager.quotaSynced) {
            manager.syncStatus();
        }
    }
}
