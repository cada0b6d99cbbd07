/*
 * Base fragment that mirrors BaseActivity's helpers. It keeps a typed reference to its host
 * activity, an isActive flag for HandlerOwner that is cleared on detach, an optional worker
 * handler and a once-only idle hook. The host must be a BaseActivity, because onAttach casts it.
 * Permission results are passed on to PermissionGen with this fragment as the target.
 */
package com.pelrelio.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.pelrelio.myutil.permission.permissiongen.PermissionGen;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.utils.handler.HandlerFactory;
import com.nordaren.utils.handler.HandlerOwner;
import com.nordaren.utils.handler.WeakHandler;

public class BaseFragment extends Fragment implements HandlerOwner, View.OnClickListener {
    /**
     * 基类Activity
     */
    protected BaseActivity activity;

    protected PelrelioApplication app;

    /**
     * Set in onDetach; isActive reports false from then on.
     */
    protected boolean detached = false;
    /**
     * A static WeakHandler subclass, so it holds no implicit reference to this fragment.
     */
    protected Handler handler = new FragmentHandler(this);
    protected Handler workerHandler = null;

    @Override
    public boolean isActive() {
        return !detached;
    }

    /**
     * 引用SDK系统管理
     */
    protected IXmSystem xmSystem;

    protected Fragment self = this;

    /**
     * Takes the application and SDK system singletons at construction time, before any attach.
     */
    public BaseFragment() {
        super();
        app = PelrelioApplication.getInstance();
        xmSystem = XmSystemManager.getInstance();
    }

    /**
     * Quits any previous worker looper before replacing the handler. onDestroy clears the last
     * one.
     */
    public void startWorkerThread() {
        if (workerHandler != null)
            workerHandler.getLooper().quit();
        workerHandler = HandlerFactory.create(this);
    }

    public void startWorkerThread(HandlerFactory.WorkerCallback callback) {
        if (workerHandler != null)
            workerHandler.getLooper().quit();
        workerHandler = HandlerFactory.create(this, callback);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host is not a BaseActivity.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable
                                      Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning false runs onIdle once, the first time the queue goes idle after this view is
        // created. This repeats for every new view.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                onIdle();
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 在宿主Activity中按id查找View
     */
    protected View findViewByIdInActivity(int resourceId) {
        // getActivity is null before attach and after detach, so this needs an attached fragment.
        return getActivity().findViewById(resourceId);
    }

    /**
     * Searches the host activity's whole view tree, not only this fragment's views. An id missing
     * there throws NullPointerException.
     */
    protected View bindClickById(int resourceId) {
        View v = getActivity().findViewById(resourceId);
        v.setOnClickListener(this);
        return v;
    }

    protected void onIdle() {}

    /**
     * Ignores clicks by default. Subclasses override it for views bound with bindClickById.
     */
    @Override
    public void onClick(View v) {}

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending work is cleared before the looper quits, so no queued message runs after
        // destroy.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.getLooper().quit();
            workerHandler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    private static class FragmentHandler extends WeakHandler<BaseFragment> {

        FragmentHandler(BaseFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(BaseFragment obj, Message msg) {
            super.handleMessage(obj, msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fragment that asked itself gets the answer here, not its activity.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }


}
