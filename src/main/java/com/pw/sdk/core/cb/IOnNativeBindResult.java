package com.pw.sdk.core.cb;

import com.pw.sdk.core.model.PwDevice;

/*
绑定过程的通讯数据回调
*/

public interface IOnNativeBindResult {
    // 绑定成功
    void onSuc(PwDevice device);
}
