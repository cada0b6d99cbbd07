/*
 * Base for wide dialogs that also round their view's corners, installing RoundedCornerSetting
 * after the parent's onCreate.
 */
package app.ui.dialog;

import android.os.Bundle;

import app.dialog.WideDialog;

public abstract class ViewSettingDialog extends WideDialog {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }
}
