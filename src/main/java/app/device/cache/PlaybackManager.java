/*
 * Tracks the current playback and record state as live values and turns them into start and stop
 * calls on the SDK media module. initStates must run first to create both info objects. The
 * setters then change that PlaybackInfo in place, and startPlayback and stopPlayback act on its
 * type and channel. Each instance method synchronizes on the instance, so type, channel and time
 * are read together.
 */
package app.device.cache;

import com.pw.sdk.android.PwSdk;

import app.lifecycle.RefreshableLiveData;
import app.model.PlaybackInfo;
import app.model.RecordInfo;

import java.util.Calendar;

// playback types: 1 live, 10 TF card playback, 11 cloud playback
public class PlaybackManager {

	private static volatile PlaybackManager instance;

	public RefreshableLiveData<PlaybackInfo> playbackInfo = new RefreshableLiveData<>();

	public RefreshableLiveData<RecordInfo> recordInfo = new RefreshableLiveData<>();

	public RefreshableLiveData<Boolean> playing = new RefreshableLiveData<>();

	public RefreshableLiveData<Boolean> recording = new RefreshableLiveData<>();

	private PlaybackManager() {

	}

	public static PlaybackManager getInstance() {
		if (instance == null) {
			synchronized (PlaybackManager.class) {
				if (instance == null) {
					instance = new PlaybackManager();
				}
			}
		}
		return instance;
	}

	/**
	 * This setter and the other playback setters change the held object without calling setValue
	 * on playbackInfo.
	 */
	public void setCloudPlaybackNow() {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			info.setType(11);
			info.setTime(Calendar.getInstance().getTimeInMillis());
		}
	}

	public void setCloudPlaybackTime(long time) {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			info.setType(11);
			info.setTime(time);
		}
	}

	public void setPlaybackTime(long time) {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			info.setTime(time);
		}
	}

	public void setLivePlayback() {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			info.setType(1);
		}
	}

	public void setTfPlaybackNow() {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			info.setType(10);
			info.setTime(Calendar.getInstance().getTimeInMillis());
		}
	}

	public void setTfPlaybackTime(long time) {
		// Every setter except initStates assumes initStates has created playbackInfo; otherwise
		// playbackInfo.getValue() is null and it throws.
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			info.setType(10);
			info.setTime(time);
		}
	}

	public int getPlaybackChannel() {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			if (info == null) {
				return 0;
			}

			// 0 when no info exists.
			return info.getChannel();
		}
	}

	/**
	 * Creates only the values that are missing, so repeated calls keep the current type, channel
	 * and time. A new PlaybackInfo starts at the current clock time.
	 */
	public void initStates() {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			RecordInfo rInfo = recordInfo.getValue();

			if (info == null) {
				info = new PlaybackInfo();
				info.setTime(System.currentTimeMillis());
				playbackInfo.setValue(info);
			}

			if (rInfo == null) {
				rInfo = new RecordInfo();
				recordInfo.setValue(rInfo);
			}
		}
	}

	public void clearPlayback() {
		synchronized (this) {
			playbackInfo.refresh();
		}
	}

	/**
	 * Unlike the playback setters, this one creates the RecordInfo when it is missing and
	 * publishes it with setValue.
	 */
	public void setRecordType(int type) {
		synchronized (this) {
			RecordInfo info = recordInfo.getValue();

			if (info == null) {
				info = new RecordInfo();
			}
			info.setType(type);
			recordInfo.setValue(info);
		}
	}

	public void setPlaybackChannel(int chId) {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			info.setChannel(chId);
		}
	}

	/**
	 * Sets the record type to 1 and publishes it. It then starts the SDK stream chosen by the
	 * playback type, passing the channel and, for types 10 and 11, the time. Any other type starts
	 * nothing.
	 */
	public void startPlayback() {
		synchronized (this) {
			PlaybackInfo info = playbackInfo.getValue();
			int pType = info.getType();
			int chId = info.getChannel();
			long time = info.getTime();

			RecordInfo rInfo = recordInfo.getValue();
			rInfo.setType(1);
			recordInfo.setValue(rInfo);

			if (pType == 1) {
				PwSdk.PwModuleMedia.startPlay(chId);
			} else if (pType == 10) {
				PwSdk.PwModuleMedia.startTfPlayBack(chId, time);
			} else if (pType == 11) {
				PwSdk.PwModuleMedia.startCloudPlayBack(chId, time);
			}
		}
	}

	/**
	 * Returns early when the record type is 10 or 11. Otherwise it stops playback first, then
	 * stops recording on the same channel.
	 */
	public void stopRecord() {
		synchronized (this) {
			RecordInfo rInfo = recordInfo.getValue();
			int type = rInfo.getType();
			if (type == 10 || type ==
					11) {
				return;
			}

			PlaybackInfo pInfo = playbackInfo.getValue();
			int chId = pInfo.getChannel();

			stopPlayback();

			PwSdk.PwModuleMedia.stopRecord(chId);
		}
	}

	/**
	 * Skips when the record type is already 10 or 11, and after stopping sets it to 11, so a
	 * repeat call returns early. For example, after startPlayback sets type 1, the first
	 * stopPlayback stops the stream and a second one does nothing.
	 */
	public void stopPlayback() {
		synchronized (this) {
			RecordInfo rInfo = recordInfo.getValue();
			int type = rInfo.getType();
			if (type == 10 || type ==
					11) {
				return;
			}

			PlaybackInfo pInfo = playbackInfo.getValue();
			int chId = pInfo.getChannel();
			int pType = pInfo.getType();

			if (pType == 1) {
				PwSdk.PwModuleMedia.stopPlay(chId);
			} else if (pType == 10) {
				PwSdk.PwModuleMedia.stopTfPlayBack(chId);
			} else if (pType == 11) {
				PwSdk.PwModuleMedia.stopCloudPlayBack(chId);
			}

			rInfo.setType(11);
			recordInfo.setValue(rInfo);
		}
	}
}
