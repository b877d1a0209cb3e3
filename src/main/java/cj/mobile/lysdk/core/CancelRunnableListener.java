/*
 * Adapts a CancelAction to a dialog cancel listener: cancelling any dialog it is attached to runs
 * the action.
 */
package cj.mobile.lysdk.core;

import android.content.DialogInterface;

public final class CancelRunnableListener implements DialogInterface.OnCancelListener {
    public final CancelAction action;
    public CancelRunnableListener(CancelAction action) { this.action = action; }
    @Override public void onCancel(DialogInterface dialog) { action.run(); }
}
