package com.pw.sdk.android.cb;

import com.pw.sdk.core.cb.IOnNativeBindResult;

/**
 * 绑定操作的结果回调
 */

public abstract class IOnBindResult implements IOnNativeBindResult {
}
