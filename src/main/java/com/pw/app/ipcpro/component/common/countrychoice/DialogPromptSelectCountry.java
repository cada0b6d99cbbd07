/*
 * Confirm/cancel dialog that asks the user to choose a country or region and names that country in
 * its message. setCountryName has to be called before the view is created, because onViewCreated
 * formats the stored name into str_tip_select_region.
 */
package com.pw.app.ipcpro.component.common.countrychoice;

import android.os.Bundle;
import android.view.View;

import app.ui.dialog.ConfirmCancelDialog;

import com.melmero.R;

/**
 * 选择国家地区提示对话框
 */
public class DialogPromptSelectCountry extends ConfirmCancelDialog {
    public static DialogPromptSelectCountry getInstance() {
        return new DialogPromptSelectCountry();
    }

    private String countryName;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh.vContent.setText(mFragmentActivity.getString(R.string.str_tip_select_region, countryName));
    }

    /**
     * Returns this so the call can be chained after getInstance().
     */
    public DialogPromptSelectCountry setCountryName(String countryName) {
        this.countryName = countryName;
        return this;
    }
}
