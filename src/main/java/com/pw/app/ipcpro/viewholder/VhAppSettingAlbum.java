/*
 * Binds the album page's views from an inflated root: the root layout, back button, an edit
 * control with its label, the album RecyclerView, a delete card, and a logout block with text.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.un.componentax.widget.cardview.CardView;

public class VhAppSettingAlbum {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_album;
    public LinearLayout root;
    public LinearLayout vBack;
    public LinearLayout vEditLl;
    public AppCompatTextView vEdit;
    public RecyclerView vAlbumList;
    public CardView vDelete;
    public LinearLayout vClipLogout;
    public AppCompatTextView vLogout;

    /**
     * Only the first assignment needs this., because the parameter named root hides the field;
     * vDelete must be the componentax CardView class in the layout, or the cast throws.
     */
    public VhAppSettingAlbum(View root) {
        this.root = (LinearLayout) root.findViewById(R.id.root);
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vEditLl = (LinearLayout) root.findViewById(R.id.vEditLl);
        vEdit = (AppCompatTextView) root.findViewById(R.id.vEdit);
        vAlbumList = (RecyclerView) root.findViewById(R.id.vAlbumList);
        vDelete = (CardView) root.findViewById(R.id.vDelete);
        vClipLogout = (LinearLayout) root.findViewById(R.id.vClipLogout);
        vLogout = (AppCompatTextView) root.findViewById(R.id.vLogout);
    }

}
