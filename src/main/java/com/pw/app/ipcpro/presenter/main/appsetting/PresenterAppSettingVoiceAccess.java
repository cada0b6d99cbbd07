/*
 * Settings screen whose back button closes the activity and whose three entries each start
 * ActivityWebManual. The entries differ only in the string passed as the fileType extra. Every
 * listener is throttled through ThrottleClickListener, either by subclassing it or by wrapping a
 * plain listener.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.content.Intent;
import android.view.View;

import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAppSettingVoiceAccess;

public class PresenterAppSettingVoiceAccess extends PresenterAndroidBase {
    VhAppSettingVoiceAccess vh;

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener( new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Finishing returns to the screen below in the back stack.
                mFragmentActivity.finish();
            }
        } );

        vh.vAmazon.setOnClickListener( ThrottleClickListener.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new activity on top of this one, so this settings screen stays in the
                // back stack.
                Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                intent.putExtra("fileType", "echo");
                mFragmentActivity.startActivity(intent);
            }
        } ) );

        vh.vGoogle.setOnClickListener( ThrottleClickListener.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                intent.putExtra("fileType", "google");
                mFragmentActivity.startActivity(intent);
            }
        } ) );

        vh.vTmall.setOnClickListener( ThrottleClickListener.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                intent.putExtra("fileType", "tmall");
                mFragmentActivity.startActivity(intent);
            }
        } ) );
    }
}
