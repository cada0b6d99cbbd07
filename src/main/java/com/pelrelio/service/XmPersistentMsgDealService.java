/*
 * Stores incoming alarm events and cleans up after device deletions. onCreate gets the DAOs and
 * starts a looper thread whose AlarmHandler performs the database inserts. It waits for that
 * thread's handler before registering the listeners, so onAlarm always has a target. Each alarm is
 * copied into a DbXmAlarm on the caller's thread and sent as message 10 to the worker. The worker
 * inserts it into the alarm table and the new-alarm table under the static dbLock, and broadcasts
 * only when both inserts succeed. A device-delete event removes that device's record and
 * thumbnail, its alarm rows and files, and its new-alarm rows for the current user. onDestroy
 * unregisters the listeners and quits the worker looper.
 */
package com.pelrelio.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.pelrelio.base.BaseService;
import com.pelrelio.base.PelrelioApplication;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.dao.idao.IDeviceDao;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.db.model.DbXmDevice;
import com.pelrelio.db.model.DbXmNewAlarm;
import com.pelrelio.myutil.log.AppLog;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 常驻服务
 * 在工作线程中保存报警消息，并在设备删除时清理该设备的数据和文件。
 */
public class XmPersistentMsgDealService extends BaseService  {

	/**
	 * The alarm and new-alarm DAOs are read by AlarmHandler on the worker thread through the
	 * service reference.
	 */
	private INewAlarmDao newAlarmDao;
	private IAlarmDao alarmDao;
	private IDeviceDao deviceDao;

    private IXmSysEventDistributor eventDistributor;

	private IXmSystem xmSystem;

    /**
     * Assigned on the worker thread and read by others; startWorkerThread blocks until it is set.
     */
    private Handler workHandler;
    /**
     * Monitor used to hand workHandler from the worker thread to the thread that called
     * startWorkerThread.
     */
    private final Object handlerLock = new Object();
    private SysEventListener listener = new SysEventListener();

	/**
	 * Public static lock held around the pair of inserts, so other code synchronizing on it never
	 * runs between them.
	 */
	public static final Object dbLock = new Object();

	public XmPersistentMsgDealService() {
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		alarmDao= DaoProvider.getAlarmDao(this);
		newAlarmDao= DaoProvider.getNewAlarmDao(this);
		deviceDao= DaoProvider.getDeviceDao(this);
		xmSystem = XmSystemManager.getXmSystem();
        eventDistributor = xmSystem.xmGetSysEventDistributor();
        // Must come before the listeners are registered, because onAlarm posts straight to
        // workHandler.
        startWorkerThread();
        eventDistributor.registerOnAlarmListener(listener);
        eventDistributor.registerOnDevDeleteListener(listener);



	}


    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventDistributor.unregisterOnAlarmListener(listener);
        eventDistributor.unregisterOnDevDeleteListener(listener);
        if (workHandler != null) {
            // Quitting the looper ends Looper.loop and so the worker thread; messages still queued
            // are discarded. Setting the field to null allows startWorkerThread to create a new
            // worker.
            workHandler.getLooper().quit();
            workHandler = null;
        }
    }

    /**
     * Static nested class that holds the service only weakly, so it carries no implicit reference
     * to the outer instance.
     */
    private static class AlarmHandler extends Handler {
        private WeakReference<XmPersistentMsgDealService> serviceRef;

        public AlarmHandler(XmPersistentMsgDealService service) {
            serviceRef = new WeakReference<XmPersistentMsgDealService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the service has been collected, the message is dropped.
            if (serviceRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Message 10 is the only kind handled; onAlarm sends it with a DbXmAlarm in obj.
                case 10: {
                    DbXmAlarm alarm = (DbXmAlarm) msg.obj;
                    DbXmNewAlarm newalarm = new DbXmNewAlarm();
                    // The new-alarm row copies only part of the alarm, and takes its user id from
                    // the alarm's client id.
                    newalarm.setUserId(alarm.getClientId());
                    newalarm.setCameraId(alarm.getCameraId());
                    newalarm.setBeginTime(alarm.getBeginTime());
                    newalarm.setEndTime(alarm.getEndTime());
                    newalarm.setRecordId(alarm.getRecordId());
                    int insertAlarmId = -1;
                    int insertNewAlarmId = -1;

                    synchronized (dbLock) {

                        insertAlarmId = serviceRef.get().alarmDao.insert(alarm);
                        // The new-alarm row is inserted only if the alarm insert returned a
                        // positive id. Otherwise both ids keep -1 or the failing value and no
                        // broadcast is sent.
                        if (insertAlarmId > 0) {
                            insertNewAlarmId = serviceRef.get().newAlarmDao.insert(newalarm);
                        }
                    }

                    if (insertAlarmId > 0 && insertNewAlarmId > 0) {
                        Intent intent = new Intent("com.xm.NewAlarmAction");
                        // The broadcast carries the stored alarm as the "ActionData" extra.
                        intent.putExtra("ActionData", alarm);
                        serviceRef.get().sendBroadcast(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void startWorkerThread(){

        // A second call while a handler exists does nothing.
        if(null!=workHandler)
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // prepare must come before the Handler is created, because a Handler binds to the
                // current thread's looper.
                Looper.prepare();
                {
                    workHandler = new AlarmHandler(XmPersistentMsgDealService.this);
                    // notifyAll runs only after workHandler is assigned, so a woken waiter sees it
                    // set.
                    synchronized (handlerLock) {
                        handlerLock.notifyAll();
                    }
                    // Blocks for the life of the thread, processing messages until the looper
                    // quits.
                    Looper.loop();
                }
            }
        };
        Thread t = new Thread(runnable);
        t.start();

        if(null==workHandler){
            synchronized (handlerLock) {
                try {
                    // 在锁内重新检查，避免工作线程先通知而导致一直等待
                    while (null == workHandler) {
                        // wait releases handlerLock while blocked; the surrounding loop re-checks
                        // after every wakeup.
                        handlerLock.wait();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }


    }
    /**
     * Inner, not static, so it can reach workHandler, xmSystem and the delete helpers.
     */
    private   class SysEventListener implements XmSysEvent.AlarmListener,XmSysEvent.DevDeleteListener{

        @Override
        public void onAlarm(XmAlarm alarm) {


            // Alarms of type 40 also update the pending count for their camera id before they are
            // stored.
            if(alarm.getmAlarmType()==40){
                PelrelioApplication.getInstance().setPendingCount(alarm.getmCameraId());
				AppLog.log("service onAlarm:"+alarm.getmCameraId());
            }


            // The alarm is copied into the database model on the calling thread; the insert itself
            // happens on the worker thread.
            DbXmAlarm dbXmAlarm = new DbXmAlarm();
            dbXmAlarm.setAlarmCode(alarm.getmAlarmCode());
            dbXmAlarm.setAlarmMode(alarm.getmAlarmMode());
            dbXmAlarm.setAlarmType(alarm.getmAlarmType());
            dbXmAlarm.setBeginTime(alarm.getmBeginTime());
            dbXmAlarm.setEndTime(alarm.getmEndTime());
            dbXmAlarm.setCameraId(alarm.getmCameraId());
            dbXmAlarm.setCcid(alarm.getmCcid());
            dbXmAlarm.setClientId(alarm.getmClientId());
            dbXmAlarm.setDeviceId(alarm.getmDeviceId());
            dbXmAlarm.setRecordId(alarm.getmRecordId());
            dbXmAlarm.setTfState(alarm.getmTfState());

                // Enqueues the copy on the worker looper; handleMessage case 10 does the inserts.
                Message message = workHandler.obtainMessage(10);
                message.obj= dbXmAlarm;
                message.sendToTarget();

        }

        @Override
        public void onDevDelete(int cameraId) {
            // No current account, or a demo account, means nothing is deleted.
            XmAccount curAccount = xmSystem.xmGetCurAccount();
            if (null == curAccount)
                return;

            if(curAccount.isDemo())
                return;

            // Runs on the listener's thread rather than the worker thread, and without taking
            // dbLock. Order: device record and thumbnail, then alarms and their files, then
            // new-alarm rows.
            deleteDevice(curAccount.getmUserId(),cameraId);
            deleteAlarms(curAccount.getmUserId(), cameraId);
            deleteNewAlarms(curAccount.getmUserId(), cameraId);
        }
    }

    private void deleteLocalFile(String filePath){

        File file = new File(filePath);
        // Only an existing regular file is deleted; missing paths and directories are skipped. A
        // failed delete is only logged.
        if (file.exists() && !file.isDirectory()) {
            try {
                if(!file.delete()){
                    Logger.debug("DeleteFile","delete file:"+filePath+" err !");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
    private void deleteDevice(int userId,int cameraId) {


        // Fetches its own DAO instead of using the field, and does nothing if it is null.
        IDeviceDao deviceDao = DaoProvider.getDeviceDao(this);
        if (null == deviceDao)
            return ;

        DbXmDevice device = deviceDao.queryByKey(userId,cameraId);

        if(null == device)
                return ;

        if(!TextUtils.isEmpty(device.getTinyImgFilePath())) {

            deleteLocalFile(device.getTinyImgFilePath());
        }

        // The record is removed after its thumbnail file. When no device matches the key, nothing
        // is removed.
        deviceDao.RemoveBykey(userId,cameraId);


    }

    private void deleteAlarms(int userId, int cameraId) {
        IAlarmDao alarmDao = DaoProvider.getAlarmDao(this);
        if (null == alarmDao) {
            return;
        }
        List<DbXmAlarm> list = alarmDao.queryAllByUserIdAndCameraId(userId, cameraId);
        // A null or empty list returns early, so ALARM_DELETE_ACTION is broadcast only when at
        // least one alarm was removed.
        if (null == list)
            return;

        if (list.size() == 0)
            return ;

        for (DbXmAlarm alarm : list) {
            if(!TextUtils.isEmpty(alarm.getPath())) {
                deleteLocalFile(alarm.getPath());
            }
        }

        // All matching rows are removed in one call, after their files.
        alarmDao.remove(list);


        Intent intent = new Intent();
        intent.setAction("ALARM_DELETE_ACTION");
        sendBroadcast(intent);

    }


    private void deleteNewAlarms(int userId, int cameraId) {
        INewAlarmDao newdao = DaoProvider.getNewAlarmDao(this);
        if (null == newdao)
            return;
        // New-alarm rows have no files to delete here, and their removal sends no broadcast.
        newdao.deleteByCameraId(userId,cameraId);

    }




	@Nullable
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service runs only as a started service.
		return null;
	}



    /* (non-Javadoc)
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    /* (non-Javadoc)
     * @see android.app.Service#onTaskRemoved(android.content.Intent)
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
