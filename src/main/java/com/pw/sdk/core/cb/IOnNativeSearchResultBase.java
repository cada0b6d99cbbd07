package com.pw.sdk.core.cb;

/*
内网侦测结果回调
*/

public interface IOnNativeSearchResultBase {
    // 探测成功
    void onSuc();

    // 网络链接失败
    void onConnectFailed();

    // socket 创建失败
    void onSocketCreateFailed();
}
