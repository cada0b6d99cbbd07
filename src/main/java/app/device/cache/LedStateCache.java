/*
 * Holds live LED, lamp and alarm state values for one selected channel on a lazily created shared
 * instance. setChannel picks the device ID that fetchLedStateD reads. The fetch then runs on a
 * global worker thread and publishes its result.
 */
package app.device.cache;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModAlarmState;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;

import app.lifecycle.RefreshableLiveData;

public class LedStateCache {
	private static volatile LedStateCache instance;
	public RefreshableLiveData<PwModLedState> ledStates = new
			RefreshableLiveData<>();
	public RefreshableLiveData<Integer> lampStatus = new RefreshableLiveData<>();
	public RefreshableLiveData<PwModLedStateD> ledStatesD = new
			RefreshableLiveData<>();
	public RefreshableLiveData<PwModAlarmState> alarmStates = new
			RefreshableLiveData<>();
	private int channel;

	private LedStateCache() {
		new RefreshableLiveData<>();
	}

	public static void clearInstance() {
		if (instance != null) {
			synchronized (LedStateCache.class) {
				if (instance != null) {
					instance = null;
				}
			}
		}
	}

	public static LedStateCache getInstance() {
		if (instance == null) {
			synchronized (LedStateCache.class) {
				if (instance == null) {
					instance = new LedStateCache();
				}
			}
		}
		return instance;
	}

	public void resetChannel() {
		channel = 0;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int ch) {
		channel = ch;
	}

	public void fetchLedStateD() {
		// Does nothing unless the device with this channel ID in DeviceManager's list reports
		// isSupportLampD. lampStatus is set to 1 before the fetch, then to 2 if the SDK returns
		// null or 3 if it returns a state.
		if (DeviceManager.getInstance().getDeviceById(channel).isSupportLampD()) {
			lampStatus.setValue(1);
			ThreadExeUtil.execGlobal("GetLightD", new Runnable() {
				@Override
				public void run() {
					// channel is read when the task runs, so a setChannel call in between changes
					// which channel is fetched.
					PwModLedStateD pwModLedStateD = PwSdk.PwModuleDevice.getLedStateD(channel);
					if (pwModLedStateD == null) {
						lampStatus.setValue(2);
					} else {
						lampStatus.setValue(3);
					}
					getInstance().ledStatesD.setValue(pwModLedStateD);
				}
			});
		}
	}
}
