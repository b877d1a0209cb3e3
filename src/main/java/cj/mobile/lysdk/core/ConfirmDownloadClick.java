/*
 * Handles the confirm button of a download confirmation dialog: it logs the app name, closes the
 * dialog and then runs the confirm action.
 */
package cj.mobile.lysdk.core;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDownloadClick implements View.OnClickListener {
    /**
     * A one-element array, so the flag can be shared by reference. Once it is true, further clicks
     * do nothing, so onConfirm runs at most once per flag.
     */
    public final boolean[] clicked;
    public final DownloadInfo info;
    public final Dialog dialog;
    public final DownloadAction onConfirm;

    public ConfirmDownloadClick(boolean[] clicked, DownloadInfo info, Dialog dialog, DownloadAction onConfirm) {
        this.clicked = clicked;
        this.info = info;
        this.dialog = dialog;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(View v) {
        if (clicked[0]) {
            return;
        }
        clicked[0] = true;
        SdkLogger.logEvent("-", "", "二次确认：用户确认下载 " + info.appName);
        dialog.dismiss();
        onConfirm.run();
    }
}
