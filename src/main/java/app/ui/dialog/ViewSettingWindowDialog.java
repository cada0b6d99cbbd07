/*
 * Package-private base that adds rounded view corners on top of WindowSettingDialog's centered,
 * wrap-content window.
 */
package app.ui.dialog;

import android.os.Bundle;

abstract class ViewSettingWindowDialog extends WindowSettingDialog {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }
}
