/*
 * Caches the child views of one IPC device card: the card root and its clip frame, the thumbnail
 * and play frame, the name and online icon, the sharing details, the cloud setting, and the
 * upgrade and delete areas. All are looked up once in the constructor, so each bind can update the
 * card through fields alone.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;
import com.un.componentax.widget.cardview.CardView;

/**
 * IPC 设备卡片的 VH
 */
public class VhItemIpc extends BaseViewHolder {

    public LinearLayout vUpgrading;
    public LinearLayout vDelete;
    public AppCompatTextView vNeedUpgrade;
    public RelativeLayout vSetting;
    public AppCompatImageView vIconMore;
    public RelativeLayout vCloudSetting;
    public AppCompatImageView vCloudIcon;
    public AppCompatTextView vCloudInfo;
    public LinearLayout vAddValue;
    public LinearLayout vUnion;
    public AppCompatImageView vIsOnline;
    public AppCompatTextView vFromAccount;
    public LinearLayout vShareLayout;
    public AppCompatImageView vIsDifServer;
    public AppCompatTextView vDeviceName;
    public AppCompatImageView vThumbnail;
    public FrameLayout vGoPlay;
    public FrameLayout vClipCard;
    /**
     * This is the CardView from com.un.componentax, not the AndroidX one. The layout must declare
     * that class under vAll, or the assignment cast fails.
     */
    public CardView vAll;

    /**
     * The lookups are written from the outer card inward. Their order does not change the result,
     * since each one is a separate search of itemView.
     */
    public VhItemIpc(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vClipCard = itemView.findViewById(R.id.vClipCard);
        vGoPlay = itemView.findViewById(R.id.vGoPlay);
        vThumbnail = itemView.findViewById(R.id.vThumbnail);
        vIsDifServer = itemView.findViewById(R.id.vIsDifServer);
        vDeviceName = itemView.findViewById(R.id.vDeviceName);
        vIsOnline = itemView.findViewById(R.id.vIsOnline);
        vShareLayout = itemView.findViewById(R.id.vShareLayout);
        vFromAccount = itemView.findViewById(R.id.vFromAccount);
        vUnion = itemView.findViewById(R.id.vUnion);
        vAddValue = itemView.findViewById(R.id.vAddValue);
        vCloudSetting = itemView.findViewById(R.id.vCloudSetting);
        vCloudIcon = itemView.findViewById(R.id.vCloudIcon);
        vCloudInfo = itemView.findViewById(R.id.vCloudInfo);
        vSetting = itemView.findViewById(R.id.vSetting);
        vIconMore = itemView.findViewById(R.id.vIconMore);
        vNeedUpgrade = itemView.findViewById(R.id.vNeedUpgrade);
        vDelete = itemView.findViewById(R.id.vDelete);
        vUpgrading = itemView.findViewById(R.id.vUpgrading);
    }
}
