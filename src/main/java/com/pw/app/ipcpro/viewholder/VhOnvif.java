/*
 * Holds the views of the Onvif page: a switch, a password change text, an IP setting card holding
 * an EditTextNoWatch address input plus mask, fail tip and change-or-get texts, and two parallel
 * groups, each with an info layout, a fail layout and a retry text. The constructor resolves all
 * twenty fields once by id from the page view it is given, and any id that view lacks leaves its
 * field null.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;
import com.un.componentax.widget.SwitchNoWatch;
import com.un.componentax.widget.cardview.CardView;

public class VhOnvif {
    public static int LAYOUT_RES = R.layout.layout_page_onvif;
    public LinearLayout vBack;
    public SwitchNoWatch vSwitch;
    public AppCompatTextView vChangeOnvifPwd;
    /**
     * This CardView is the componentax widget, imported from that package rather than from
     * androidx, so its methods are that library's.
     */
    public CardView vSetIpLayout;
    public LinearLayout vSettingIp;
    public LinearLayout vClipAccount;
    public EditTextNoWatch vIpAddress;
    public AppCompatTextView vIpMask;
    public AppCompatTextView vGetFailTip;
    public AppCompatTextView vChangeOrGet;

    /**
     * Second info, fail and retry group; its ids end in 2, which keeps it apart from the first
     * group that has the same roles.
     */
    public LinearLayout vInfoLayout2;
    public AppCompatTextView vInfoText2;
    public LinearLayout vFailedLayout2;
    public AppCompatTextView vFailPrompt2;
    public AppCompatTextView vRetry2;

    /**
     * First info, fail and retry group, with the same field types as the second group.
     */
    public LinearLayout vInfoLayout;
    public AppCompatTextView vInfoText;
    public LinearLayout vFailedLayout;
    public AppCompatTextView vFailPrompt;
    public AppCompatTextView vRetry;

    public VhOnvif(View view) {
        vBack = view.findViewById(R.id.vBack);
        vSwitch = view.findViewById(R.id.vSwitch);
        vChangeOnvifPwd = view.findViewById(R.id.vChangeOnvifPwd);
        vSetIpLayout = view.findViewById(R.id.vSetIpLayout);
        vSettingIp = view.findViewById(R.id.vSettingIp);
        vClipAccount = view.findViewById(R.id.vClipAccount);
        vIpAddress = view.findViewById(R.id.vIpAddress);
        vIpMask = view.findViewById(R.id.vIpMask);
        vGetFailTip = view.findViewById(R.id.vGetFailTip);
        vChangeOrGet = view.findViewById(R.id.vChangeOrGet);

        // The suffixed ids are looked up separately; swapping them with the unsuffixed ones would
        // bind each group's fields to the other group's views.
        vInfoLayout2 = view.findViewById(R.id.vInfoLayout2);
        vInfoText2 = view.findViewById(R.id.vInfoText2);
        vFailedLayout2 = view.findViewById(R.id.vFailedLayout2);
        vFailPrompt2 = view.findViewById(R.id.vFailPrompt2);
        vRetry2 = view.findViewById(R.id.vRetry2);

        vInfoLayout = view.findViewById(R.id.vInfoLayout);
        vInfoText = view.findViewById(R.id.vInfoText);
        vFailedLayout = view.findViewById(R.id.vFailedLayout);
        vFailPrompt = view.findViewById(R.id.vFailPrompt);
        vRetry = view.findViewById(R.id.vRetry);

    }
}
