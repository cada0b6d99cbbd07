/*
 * Setting that keeps a dialog from being cancelled, by the back key or by touching outside it.
 */
package app.dialog;

import android.app.Dialog;

public class DefaultDialogSetting implements DialogSetting {

    @Override
    public void apply(Dialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
