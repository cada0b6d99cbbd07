/*
 * Runs a fixed setup sequence for presenters and fills their view model and view holder through
 * reflection, by naming convention. A subclass declares fields named exactly vm and vh: initData
 * derives the view model class from the presenter's own name and fetches it from a
 * ViewModelProvider, and onInitView builds the view holder from the host view. Both init methods
 * store the host, then call onBeforeInit, initData, onInitView, initViewEvent, initDataEvent and
 * onAfterInit in that order, so later steps can use vm and vh.
 */
package com.pw.app.ipcpro.presenter.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import lib.app.base.core.util.naming.ViewHolderNames;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public abstract class PresenterAndroidBase implements IPresenter {
    protected Fragment mFragment;
    protected FragmentActivity mFragmentActivity;

    /**
     * @return 对应的ViewModel的完整类名
     * 包名中的presenter替换为viewmodel，类名中的Presenter替换为Vm
     */
    protected String genVmPackageName() {
        String className = this.getClass().getSimpleName();
        String viewModelLabel = "Vm";
        String samePattern = "Presenter";

        // Example: for com.pw.app.ipcpro.presenter.bind.PresenterBindDevice, dropping the first
        // "Presenter" gives BindDevice, which becomes VmBindDevice. The first lowercase
        // "presenter" in the full name becomes "viewmodel", then the simple name is swapped,
        // giving com.pw.app.ipcpro.viewmodel.bind.VmBindDevice. Both matches are case-sensitive.
        String testClassName = className.replaceFirst(samePattern, "");
        String vmClassName = viewModelLabel + testClassName;
        String pkgName = this.getClass().getName();
        pkgName = pkgName.replaceFirst("presenter", "viewmodel");
        return pkgName.replace(className, vmClassName);
    }

    /**
     * @param activity Activity
     *                 初始化流程
     */
    @Override
    public void init(FragmentActivity activity) {
        this.mFragmentActivity = activity;
        onBeforeInit();
        initData(activity);
        onInitView();
        initViewEvent();
        initDataEvent(activity);
        onAfterInit();
    }

    /**
     *前
     */
    @Override
    public void onBeforeInit() {

    }

    /**
     *后
     */
    @Override
    public void onAfterInit() {

    }

    /**
     * @param activity FragmentActivity
     *                 初始化viewmodel
     */
    @Override
    public void initData(FragmentActivity activity) {
        String vmFullName = genVmPackageName();
        try {
            // If the derived class or the vm field does not exist, the exception is swallowed and
            // vm stays null, with nothing logged.
            Class vmClz = Class.forName(vmFullName);
            // getDeclaredField looks only at the concrete subclass, so a vm field inherited from a
            // parent class is not found.
            Field vmF = this.getClass().getDeclaredField("vm");
            vmF.setAccessible(true);
            ViewModelProvider androidViewModelProvider = new ViewModelProvider(activity);
            Object vmObj = androidViewModelProvider.get(vmClz);
            vmF.set(this, vmObj);

        } catch(ClassNotFoundException
            | NoSuchFieldException
            | IllegalAccessException e) {
        }
    }


    /**
     * 初始化view holder
     */
    @Override
    public void onInitView() {
        View view;
        if (mFragment != null) {
            view = this.mFragment.getView();
        } else {
            // Without a fragment, the window's decor view is the root, so with
            // init(FragmentActivity) the holder can find views anywhere in the activity.
            view = mFragmentActivity.getWindow().getDecorView();
        }
        String vhName = ViewHolderNames.getViewHolderClassName(this.getClass());
        try {
            Class vhClz = Class.forName(vhName);
            Field vhF = this.getClass().getDeclaredField("vh");
            // The view holder class must have a constructor taking a single View; if any
            // reflective step fails, the stack trace is printed and vh stays null.
            Constructor ctorVh = vhClz.getDeclaredConstructor(View.class);
            vhF.setAccessible(true);
            Object vhObj = ctorVh.newInstance(view);
            vhF.set(this, vhObj);

        } catch(ClassNotFoundException
            | NoSuchFieldException
            | NoSuchMethodException
            | IllegalAccessException
            | InstantiationException
            | InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param fragment Fragment
     *                 初始化viewmodel
     */
    @Override
    public void initData(Fragment fragment) {
        String vmFullName = genVmPackageName();
        try {
            Class vmClz = Class.forName(vmFullName);
            Field vmF = this.getClass().getDeclaredField("vm");
            vmF.setAccessible(true);
            ViewModelProvider androidViewModelProvider = new ViewModelProvider(fragment);
            Object vmObj = androidViewModelProvider.get(vmClz);
            vmF.set(this, vmObj);

        } catch(ClassNotFoundException
            | NoSuchFieldException
            | IllegalAccessException e) {
        }
    }

    /**
     * @param fragment 初始化流程
     */
    @Override
    public void init(Fragment fragment) {
        this.mFragmentActivity = fragment.getActivity();
        this.mFragment = fragment;
        onBeforeInit();
        initData(fragment);
        // This reads mFragment.getView(), so init(Fragment) must run after the fragment has
        // created its view.
        onInitView();
        initViewEvent();
        initDataEvent(fragment);
        onAfterInit();

    }

    /**
     * @param owner 初始化事件绑定
     */
    @Override
    public void initDataEvent(LifecycleOwner owner) {

    }

    /**
     * 初始化各类View监听事件
     */
    @Override
    public void initViewEvent() {

    }
}
