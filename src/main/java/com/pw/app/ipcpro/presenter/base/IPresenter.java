/*
 * Declares the setup contract for a presenter bound to a Fragment or FragmentActivity: attach,
 * create data, build views, wire view listeners, observe data with a LifecycleOwner, with hooks
 * before and after.
 */
package com.pw.app.ipcpro.presenter.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

public interface IPresenter {
    void init(Fragment fragment);

    /**
     * 初始化父Activity
     */
    void init(FragmentActivity fragmentActivity);

    /**
     *前
     */
    void onBeforeInit();

    void initData(Fragment fragment);

    /**
     * 初始化父ViewModel
     */
    void initData(FragmentActivity fragmentActivity);

    /**
     * 初始化视图
     */
    void onInitView();

    /**
     * 设置界面事件
     *
     */
    void initViewEvent();

    /**
     * 设置ViewModel监听
     */
    void initDataEvent(LifecycleOwner owner);

    /**
     *后
     */
    void onAfterInit();
}
