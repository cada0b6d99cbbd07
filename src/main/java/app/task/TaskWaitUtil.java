/*
 * Makes a screen wait for a pooled task unless its Future is already done with state 3. Both
 * methods fetch the Future from the runner for LedStateCache's channel. When a wait is needed,
 * they remove the task from that runner, show the shared ProgressDialog, and hand
 * ThreadExeUtil.execGlobal a Runnable named PW-WAIT-<taskId> that blocks on the Future and closes
 * the dialog. waitOrFail then finishes the activity with a failure toast on a missing result or
 * state 2; waitSilently ignores the outcome.
 */
package app.task;

import androidx.fragment.app.FragmentActivity;

import app.audio.capture.ToastUtil;
import app.device.cache.LedStateCache;
import app.task2.TaskRunnerPool;
import app.ui.dialog.ProgressDialog;

import com.pw.sdk.android.thread.ThreadExeUtil;
import com.melmero.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.callback.ResponseResult;

/**
 * 任务等待工具类
 */
public class TaskWaitUtil {
    public static void waitOrFail(final FragmentActivity fragment, final int taskId){
        // 查询任务结果
        boolean needWait;
        TaskRunnerPool pool = null;
        final int channel = LedStateCache.getInstance().getChannel();
        Future<ResponseResult> future = pool.getRunner(channel).getFuture(taskId);
        // Only a finished Future is read here, so get() does not block. An unfinished or missing
        // Future always takes the wait path.
        if (future != null && future.isDone() == true) {
            ResponseResult result = null;
            try {
                result = future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Either caught exception leaves result null, which also counts as not finished.
            if ( result != null && result.getState() == 3) {
                // 任务完成
                needWait = false;
            } else {
                // 任务未完成
                needWait = true;
            }

        } else {
            // 任务未完成
            needWait = true;
        }
        if( needWait ){
            // 需要等待时，则从任务池删除该任务
            final Future<ResponseResult> doneFuture = (future != null && future.isDone()) ? future : null;
            pool.getRunner(channel).remove(taskId);
            // 显示提示框
            ProgressDialog.getInstance().show(fragment);

            ThreadExeUtil.execGlobal("PW-WAIT-"+taskId, new Runnable() {
                @Override
                public void run() {
                    // 获取任务状态
                    Future<ResponseResult> future = doneFuture != null ? doneFuture : pool.getRunner(channel).getFuture(taskId);
                    if (future == null) {
                        // 说明已经没有任务了
                        ProgressDialog.getInstance().close();
                    } else {
                        ResponseResult result = null;
                        // 等待任务执行完成，取得执行结果
                        try {
                            // Blocks the Runnable until the task ends; an interrupt or a task
                            // exception leaves result null.
                            result = future.get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ProgressDialog.getInstance().close();

                        // A null result and state 2 both finish the activity and show str_failed;
                        // any other state leaves the screen open.
                        if (result == null) {
                            // 未取得执行结果
                            fragment.finish();
                            ToastUtil.showToastById(fragment, R.string.str_failed);
                        } else {
                            int status = result.getState();
                            if (status == 2) {
                                // 任务失败
                                fragment.finish();
                                ToastUtil.showToastById(fragment,R.string.str_failed);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same check and wait as waitOrFail, except a done Future is not captured before remove, and
     * no outcome finishes the activity or shows a toast.
     */
    public static void waitSilently(final FragmentActivity fragment, final int taskId){
        // 查询任务结果
        boolean needWait;
        TaskRunnerPool pool = null;
        final int channel = LedStateCache.getInstance().getChannel();
        Future<ResponseResult> future = pool.getRunner(channel).getFuture(taskId);
        if (future != null && future.isDone() == true) {
            ResponseResult result = null;
            try {
                result = future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if ( result != null && result.getState() == 3) {
                // 任务完成
                needWait = false;
            } else {
                // 任务未完成
                needWait = true;
            }

        } else {
            // 任务未完成
            needWait = true;
        }
        if( needWait ){
            // 需要等待时，则从任务池删除该任务
            pool.getRunner(channel).remove(taskId);
            // 显示提示框
            ProgressDialog.getInstance().show(fragment);

            ThreadExeUtil.execGlobal("PW-WAIT-"+taskId, new Runnable() {
                @Override
                public void run() {
                    // 获取任务状态
                    Future<ResponseResult> future = pool.getRunner(channel).getFuture(taskId);
                    if (future == null) {
                        // 说明已经没有任务了
                        ProgressDialog.getInstance().close();
                    } else {
                        ResponseResult result = null;
                        // 等待任务执行完成，取得执行结果
                        try {
                            result = future.get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ProgressDialog.getInstance().close();

                        // The state is read and dropped, so closing the dialog is the only visible
                        // effect of the wait.
                        if (result != null) {
                            result.getState();
                        }
                    }
                }
            });
        }
    }
}
