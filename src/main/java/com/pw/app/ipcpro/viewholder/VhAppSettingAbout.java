/*
 * Binds the about page's views from an inflated root: the root layout itself, a back button, an
 * image view, the app name text, and the agreement and privacy text entries.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhAppSettingAbout {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_about;
    public LinearLayout root;
    public LinearLayout vBack;

    public AppCompatImageView pelrelio_qr;
    public AppCompatTextView  vAppName;
    public AppCompatTextView  vAgreement;
    public AppCompatTextView  vPrivacy;

    /**
     * The parameter hides the root field, so this.root is needed to assign the field; plain root
     * always means the passed view, and all lookups run on it.
     */
    public VhAppSettingAbout(View root) {
        this.root = (LinearLayout) root.findViewById(R.id.root);
        this.vBack = (LinearLayout) root.findViewById(R.id.vBack);
        pelrelio_qr = (AppCompatImageView) root.findViewById(R.id.pelrelio_qr);
        vAppName = (AppCompatTextView) root.findViewById(R.id.vAppName);
        vAgreement = (AppCompatTextView) root.findViewById(R.id.vAgreement);
        vPrivacy = (AppCompatTextView) root.findViewById(R.id.vPrivacy);
    }

}
