/*
 * Binds the album pager page's views from an inflated root: root layout, back button, title, a
 * ViewPager, a VideoView, and delete and share buttons.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.melmero.R;

public class VhAppSettingAlbumViewpager {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_album_viewpager;

    public LinearLayout root;
    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public ViewPager vViewPager;
    public VideoView vVideoView;
    public LinearLayout vDelete;
    public LinearLayout vShare;

    /**
     * this.root targets the field because the parameter shares its name; findViewById on a view
     * returns that view itself when its own id matches.
     */
    public VhAppSettingAlbumViewpager(View root) {
        this.root = (LinearLayout) root.findViewById(R.id.root);
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vTitle = (AppCompatTextView) root.findViewById(R.id.vTitle);
        vViewPager = (ViewPager) root.findViewById(R.id.vViewPager);
        vVideoView = (VideoView) root.findViewById(R.id.vVideoView);
        vDelete = (LinearLayout) root.findViewById(R.id.vDelete);
        vShare = (LinearLayout) root.findViewById(R.id.vShare);
    }

}
