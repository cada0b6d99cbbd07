/*
 * Wires the about screen of the app settings. A back button closes the host activity, and a long
 * press on the app-name view opens the feedback screen. The agreement and privacy rows open the
 * web manual screen with a document-type extra. The app-name view also shows the current version
 * once the view is initialised.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.ipc.common.base.util.VersionUtil;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.component.common.feedback.ActivityFeedback;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.presenter.common.feedback.PresenterFeedback;
import com.pw.app.ipcpro.viewholder.VhAppSettingAbout;
import com.melmero.R;

public class PresenterAppSettingAbout extends PresenterAndroidBase {
    VhAppSettingAbout vh;

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });

        // A long press opens the feedback activity with the PresenterFeedback.key flag set to
        // true. Returning false leaves the long click unconsumed.
        vh.vAppName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mFragmentActivity, ActivityFeedback.class);
                intent.putExtra(PresenterFeedback.key, true);
                mFragmentActivity.startActivity(intent);
                return false;
            }
        });

        vh.vAgreement.setOnClickListener(ThrottleClickListener.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                // The fileType extra picks which document the web manual activity shows: this row
                // sends "provision" and the privacy row sends "pravicy".
                intent.putExtra("fileType", "provision");
                mFragmentActivity.startActivity(intent);
            }
        }));

        vh.vPrivacy.setOnClickListener(ThrottleClickListener.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                intent.putExtra("fileType", "pravicy");
                mFragmentActivity.startActivity(intent);
            }
        }));
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void onInitView() {
        super.onInitView();

        // Prefixes the version name with "v" and fills it into the str_current_version format, so
        // version name 1.2.3 appears as v1.2.3 in that text.
        vh.vAppName.setText(String.format(mFragmentActivity.getString(R.string.str_current_version), "v" + VersionUtil.getVersionName(mFragmentActivity)));
    }


}
