/*
 * Handles the server reply for one pending settlement. On success, if LedgerValidator matches the
 * reply, the entry leaves the pending ledger, which is then persisted. In every case the key
 * leaves settlingKeys, and on failure the ledger entry stays pending.
 */
package cj.mobile.lysdk.core;

import org.json.JSONObject;

public final class ResultCallback implements JsonResultListener
{
    public final SettlementTarget target;

    public ResultCallback(SettlementTarget target)
    {
        this.target = target;
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        OperationQuotaSession.onReservationResponse(target.request, response);
        // Locks on the OperationQuotaSession class, the same monitor that its static synchronized
        // methods use.
        synchronized(OperationQuotaSession.class)
        {
            if(LedgerValidator.matchSettlement(target.request, response))
            {
                OperationQuotaSession.pendingLedger.remove(target.key);
                OperationQuotaSession.pendingCount = OperationQuotaSession.pendingLedger.size();
                OperationQuotaSession
                        .persistPending(target.record.persistKey);
            }
            OperationQuotaSession.settlingKeys.remove(target.key);
        }
    }

    @Override
    public void onFailure()
    {
        synchronized(OperationQuotaSession.class)
        {
            OperationQuotaSession.settlingKeys.remove(target.key);
        }
    }
}
