package com.pw.sdk.core.cb;

import com.pw.sdk.core.model.PwDevice;

import java.util.ArrayList;

/*
拉取设备列表回调
*/

public interface IOnGetDevicesResult {
    // 拉取成功, 提供设备列表
    void onSuc(ArrayList<PwDevice> deviceList);

    // 拉取失败
    void onErr(int errCode);

}
