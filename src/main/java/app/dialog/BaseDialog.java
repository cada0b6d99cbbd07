/*
 * Base for dialog fragments that gives every dialog a DefaultDialogSetting when created, on top of
 * BaseFragment's setup.
 */
package app.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BaseDialog extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogSetting(new DefaultDialogSetting());
    }

}
