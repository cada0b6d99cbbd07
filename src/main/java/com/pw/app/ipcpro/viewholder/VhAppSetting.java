/*
 * Gathers the views of the app settings page from an inflated root. They cover the account header
 * (image, name, region), a card with a clipped inner block, album and order rows with their
 * surrounding layouts and a separator, server info text, the settings lines container, and the
 * logout block with its text. Each field is set once in the constructor and then used directly by
 * page code.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.cardview.CardView;

public class VhAppSetting {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting;
    public AppCompatImageView vHead;
    public AppCompatTextView vAccountName;
    public AppCompatTextView vRegion;
    /**
     * This CardView is the componentax widget, not the AndroidX one, so the layout must declare
     * that class for the cast to succeed.
     */
    public CardView vCard;
    public LinearLayout vClipCard;
    public RelativeLayout vAlbum;
    public LinearLayout vLayoutAlbum;
    public FrameLayout vSepAlbumPlans;
    public RelativeLayout vOrder;
    public LinearLayout vLayoutMall;
    public AppCompatTextView vServerInfo;
    public LinearLayout vAppSettingsLine;
    public LinearLayout vClipLogout;
    public AppCompatTextView vLogout;

    /**
     * Every lookup searches the passed root; a view whose class differs from the cast type throws
     * ClassCastException, and an id not found leaves that field null.
     */
    public VhAppSetting(View root) {
        vHead = (AppCompatImageView) root.findViewById(R.id.vHead);
        vAccountName = (AppCompatTextView) root.findViewById(R.id.vAccountName);
        vRegion = (AppCompatTextView) root.findViewById(R.id.vRegion);
        vCard = (CardView) root.findViewById(R.id.vCard);
        vClipCard = (LinearLayout) root.findViewById(R.id.vClipCard);
        vAlbum = (RelativeLayout) root.findViewById(R.id.vAlbum);
        vLayoutAlbum = (LinearLayout) root.findViewById(R.id.vLayoutAlbum);
        vSepAlbumPlans = (FrameLayout) root.findViewById(R.id.vSepAlbumPlans);
        vOrder = (RelativeLayout) root.findViewById(R.id.vOrder);
        vLayoutMall = (LinearLayout) root.findViewById(R.id.vLayoutMall);
        vServerInfo = (AppCompatTextView) root.findViewById(R.id.vServerInfo);
        vAppSettingsLine = (LinearLayout) root.findViewById(R.id.vAppSettingsLine);
        vClipLogout = (LinearLayout) root.findViewById(R.id.vClipLogout);
        vLogout = (AppCompatTextView) root.findViewById(R.id.vLogout);
    }

}
