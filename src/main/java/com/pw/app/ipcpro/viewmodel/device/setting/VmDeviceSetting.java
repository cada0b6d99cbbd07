/*
 * Backs the device settings screen for the channel held by LedStateCache. The constructor seeds
 * the device name and then calls refreshAll. refreshAll starts a set of runner tasks and
 * background reads for storage location, TF card state and firmware text. It can be called again
 * later to reload, while refreshLoc reloads only the storage location. Each call reads the channel
 * afresh, so after the cached channel changes, the next refresh targets the new device.
 */
package com.pw.app.ipcpro.viewmodel.device.setting;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.lifecycle.RefreshableLiveData;
import app.task2.TaskRunner;
import app.task2.TaskRunnerPool;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModStorageLocation;
import com.pw.sdk.core.model.PwModTfState;

public class VmDeviceSetting extends AndroidViewModel {
    public RefreshableLiveData<String> liveDataDeviceName = new RefreshableLiveData<>();
    public RefreshableLiveData<PwModStorageLocation> storageLocation = new RefreshableLiveData<>();
    public RefreshableLiveData<PwModTfState> tfState = new RefreshableLiveData<>();
    public RefreshableLiveData<String> liveDataFirewareVer = new RefreshableLiveData<>();

    public VmDeviceSetting(Application application) {
        super(application);

        int channel = LedStateCache.getInstance().getChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(channel);

        // The name is set only here; refreshAll does not update it.
        liveDataDeviceName.setValue(device.getDeviceName());
        refreshAll();
    }

    public void refreshAll() {
        int channel = LedStateCache.getInstance().getChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(channel);
        TaskRunner taskRunner = TaskRunnerPool.getRunner(channel);
        // Low-power devices get task 2002 queued before 2001 and 2003; all other devices start
        // with 2001.
        if (device.isLowPower()) {
            taskRunner.startTask(2002);
        }
        taskRunner.startTask(2001);


        // Exactly one LED path is chosen, and low power wins. A low-power device that also
        // supports lamp W gets task 2004, not 2005. Lamp D state is fetched through LedStateCache
        // only when neither earlier branch matches.
        if (device.isLowPower()) {
            taskRunner.startTask(2004);
        } else if(device.isSupportLampW()) {
            taskRunner.startTask(2005);
        } else if(device.isSupportLampD()) {
            LedStateCache.getInstance().fetchLedStateD();
        }

        taskRunner.startTask(2003);

        ThreadExeUtil.execGlobal("TfInfo", new Runnable() {
            @Override
            public void run() {
                PwModTfState state = PwSdk.PwModuleDevice.getTfState(channel);
                // A null TF state leaves the previous value in place, unlike VmTfInfo, which
                // stores null.
                if (state != null) {
                    tfState.setValue(state);
                }
            }
        });

        // The storage location goes through refreshLoc so the same read can also be rerun on its
        // own.
        refreshLoc();

        ThreadExeUtil.execGlobal("Fireware", new Runnable() {
            @Override
            public void run() {
                String ret = PwSdk.PwModuleDevice.getFirmwareInfo(channel);
                liveDataFirewareVer.setValue(ret);
            }
        });
    }

    public void refreshLoc() {
        int channel = LedStateCache.getInstance().getChannel();
        ThreadExeUtil.execGlobal("StoreLoc", new Runnable() {
            @Override
            public void run() {
                PwModStorageLocation location = PwSdk.PwModuleDevice.getStorageLocation(channel);
                storageLocation.setValue(location);
            }
        });
    }
}
