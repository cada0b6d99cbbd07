/*
 * Activity with no code of its own beyond a PresenterCloudDeleteFiles field; its behaviour comes
 * from ActivityWithPresenter.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.cloud.PresenterCloudDeleteFiles;

/***
 * 存储 -》删除文件
 */

public class ActivityCloudDeleteFiles extends ActivityWithPresenter {
    PresenterCloudDeleteFiles presenter;
}
