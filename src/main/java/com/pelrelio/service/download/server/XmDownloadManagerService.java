/*
 * Downloads an APK in a service, shows its progress and opens the system installer when it
 * finishes. A download starts either through the binder's startDownloadApk or through
 * onStartCommand with PeratorType 1 and a DownloadInfo extra. Both paths build a DownloadRequest
 * that reports to the single shared downloadCallback. Each progress update refreshes the
 * notification with id 0 through handler, and is forwarded to the DownloadPosListener a client
 * registered through the binder. On success the notification is cancelled, the installer is
 * launched and the service stops itself. On error it only stops itself.
 */
package com.pelrelio.service.download.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import androidx.annotation.Nullable;

import com.pelrelio.R;
import com.pelrelio.base.BaseService;
import com.pelrelio.service.download.binder.DownloadServiceStub;
import com.pelrelio.service.download.listener.DownloadPosListener;
import com.pelrelio.service.download.model.DownloadAckInfo;
import com.pelrelio.service.download.model.DownloadInfo;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.download.DownloadListener;
import com.nordaren.utils.download.DownloadRequest;
import com.nordaren.utils.download.FileDownloader;
import com.nordaren.utils.log.Logger;

import java.io.File;

public class XmDownloadManagerService extends BaseService {

    /**
     * Built once in onCreate and used for every request.
     */
    FileDownloader downloader;
    NotificationManager notificationManager;
    /**
     * Set only through the binder and null until a client registers; until then progress goes only
     * to the notification.
     */
    DownloadPosListener downloadPosListener;

    /**
     * One callback instance serves every request, and all of them update the same notification id
     * 0.
     */
    private DownloadListener  downloadCallback = new DownloadListener() {
        @Override
        public void onDownloadBegin(String url, long length) {
            Logger.debug("Filedown","onDownloadBegin " +  length);
        }

        @Override
        public void onDownloadPos(String url, int progress) {
            Logger.debug("Filedown","onDownloadPos " +  progress);
            // The notification is updated first. Any exception from the client listener is caught
            // and printed, so it cannot interrupt progress reporting.
            showProgress(progress);
            if(null!=downloadPosListener){
                DownloadAckInfo ackInfo = new DownloadAckInfo();
                ackInfo.setProgress(progress);
                ackInfo.setUrl(url);
                try {
                    downloadPosListener.onDownloadPos(ackInfo);
                    Logger.debug("ServiceDownload", "====onDownloadPos " + ackInfo.getProgress() +" pid:"+ Process.myPid());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onDownloadSuccess(String url,String file) {

            Logger.debug("Filedown","onDownloadSuccess " + url + "  file " + file);

            // 取消通知
            notificationManager.cancel(0);
            // 安装应用
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because startActivity is called from a service context, not an
            // activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(new File(file)),"application/vnd.android.package-archive");
            startActivity(install);

            // The service stops once the installer is launched; the system destroys it only if no
            // client remains bound.
            stopSelf();
        }

        @Override
        public void onDownloadError(String url,int errcod) {
            Logger.debug("Filedown","onDownloadError " +  errcod);
            // The error path does not cancel the notification here; onDestroy cancels id 0.
            stopSelf();
        }
    };


    /**
     * The same binder instance is returned to every client.
     */
    private DownloadBinder binder = new DownloadBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        Logger.debug("DownloadLife","==onBind==");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new FileDownloader.Builder().build();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Logger.debug("DownloadLife","==onCreate==");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.debug("DownloadLife","==onStart==");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.debug("DownloadLife","==onStartCommand==");
        // A null intent gives -1, so nothing starts.
        int peartorType = intent != null ? intent.getIntExtra("PeratorType",-1) : -1;

        // Type 1 starts a download described by the parcelable DownloadInfo extra.
        if(peartorType==1){
            DownloadInfo downloadInfo = intent.getParcelableExtra("DownloadInfo");
            binder.startDownloadApk(downloadInfo);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("DownloadLife","==onUnbind==");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.debug("DownloadLife","==onDestroy==");
        super.onDestroy();
        // Removes the progress notification whenever the service ends, whatever the outcome.
        notificationManager.cancel(0);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The notification is also removed when the app's task is removed.
        notificationManager.cancel(0);
    }

    /**
     * Binder handed to clients in onBind. It lets them start a download and register a progress
     * listener; the callFunc methods only log their thread and forward to that listener.
     */
    public class DownloadBinder extends DownloadServiceStub {

        @Override
        public boolean startDownloadApk(DownloadInfo info)  {

            // Logs the process id, which shows the process that handles the call.
            Logger.debug("ServiceDownload","====startDownloadApk " + info.getName() + " "+info.getUrl()+" pid "+ Process.myPid() +" "+ getPackageName());

            ToastUtil.show(XmDownloadManagerService.this,"-------------在其他进程运行--------");


            DownloadRequest request = new DownloadRequest.Builder()
                    .setSaveDir(info.getSaveDir())
                    .setSaveName(info.getSaveName())
                    .setListener(downloadCallback)
                    .setUrl(info.getUrl())
                    .build();
            // The method always returns true; the outcome of the download is reported only through
            // downloadCallback.
            downloader.download(request);

            return true;
        }

        @Override
        public void setOnDownloadPosListener(DownloadPosListener listener) {
            // Replaces any earlier listener, so only one client receives progress at a time.
            downloadPosListener = listener;
            Logger.debug("ServiceDownload","====setOnDownloadPosListener " + listener);
        }

        @Override
        public void callFunc1() throws RemoteException {
            Logger.debug("TestIPC","===callfunc1=== " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
            downloadPosListener.callFunc1();
        }

        @Override
        public void callFunc2() throws RemoteException {

            Logger.debug("TestIPC","===callfunc2=== " + Thread.currentThread().getId());
            downloadPosListener.callFunc2();
        }

        @Override
        public void callFunc3() throws RemoteException {
            Logger.debug("TestIPC","===callfunc3=== " + Thread.currentThread().getId());
            downloadPosListener.callFunc3();
        }

        @Override
        public void callFunc4() throws RemoteException {

            Logger.debug("TestIPC","===callfunc4=== " + Thread.currentThread().getId());
            downloadPosListener.callFunc4();
        }
    };



    private void showProgress(final int progress) {

        // The notification is built inside a Runnable posted to handler; progress is final so the
        // Runnable can capture it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later a channel is required. Creating the same "download"
                    // channel again on every update leaves the existing one in place.
                    NotificationChannel channel = new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                    builder = new Notification.Builder(XmDownloadManagerService.this, "download");
                } else {
                    builder = new Notification.Builder(XmDownloadManagerService.this);
                }
                // 设置小图标
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        // 设置通知大图标
                        .setLargeIcon(BitmapFactory.decodeResource(XmDownloadManagerService.this.getResources(), R.mipmap.ic_launcher))
                        // 设置进度条
                        .setProgress(100, progress, false)
                        // 设置通知标题和内容
                        .setContentTitle("小末新版本.apk")
                        .setContentText("下载进度:" + progress + "%")
                        // 设置不能取消
                        .setAutoCancel(false);

                Notification notification = builder.build();
                // 设置为用户不可清除的通知
                notification.flags |= Notification.FLAG_NO_CLEAR;
                // Reusing id 0 makes each update replace the previous notification instead of
                // adding a new one.
                notificationManager.notify(0,notification);
            }
        });
    }


}
