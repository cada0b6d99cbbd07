/*
 * Binds the playback timeline screen to the shared alarm cache and playback manager, and turns
 * timeline drags into delayed, debounced playback requests. Alarm sessions from AlarmCacheManager
 * supply the timeline's alarm index, day and clock labels, while stream times from VmPlay move the
 * cursor only while the user is not interacting. A three-state field coordinates this: onOpeDown
 * marks a press, a time change marks a wait and posts MSG_LOAD to handlerTimeLine, and the handler
 * either starts playback on the same day or asks the cache to select a time. The handler is
 * created in the fragment's onCreate and emptied in onDestroy.
 */
package com.pw.app.ipcpro.presenter.device.play;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import lib.log.core.Logger;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.date.CalendarUtils;
import app.date.DateFormatUtils;
import app.alarm.cache.AlarmCacheManager;
import app.device.cache.PlaybackManager;
import app.model.PlaybackInfo;
import app.session.AlarmSession;
import app.audio.capture.ToastUtil;

import com.pw.app.ipcpro.component.device.setting.cloud.CalendarDialogFragment;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhPlayBack;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.app.ipcpro.widget.ViewPlayBackTimeLine;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.biz.AlarmIndexUtil;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.melmero.R;

import java.util.Calendar;

public class PresenterPlayBack extends PresenterAndroidBase {
    /**
     * Created on the thread that runs the fragment's onCreate; background tasks post MSG_LOAD to
     * it with the chosen time, so the load runs on that thread after a delay, and a newer post
     * cancels an older one.
     */
    private Handler handlerTimeLine;
    private final int MSG_LOAD = 0;
    /**
     * Timeline interaction states: MOVEABLE lets stream time move the cursor, DOWN is set while
     * the user presses and makes the handler drop queued loads, and WAIT lasts from a time change
     * until the handler processes the load.
     */
    private final static int STATE_TIMELINE_MOVEABLE = 0;
    private final static int STATE_TIMELINE_DOWN = 1;
    private final static int STATE_TIMELINE_WAIT = 2;
    VhPlayBack vh;
    VmPlay vm;
    int isTimeLineMoveState = STATE_TIMELINE_MOVEABLE;
    /**
     * Day shown when the current press began; the handler compares the chosen play time with it to
     * choose between direct playback and a cache reselect.
     */
    Calendar timelineDownCalendar;
    boolean isDark = false;

    @Override
    public void initData(FragmentActivity fragmentActivity) {
        vm = new ViewModelProvider(fragmentActivity).get(VmPlay.class);
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        AlarmCacheManager.getInstance().sessionObservable.observe(lifecycleOwner, new Observer<AlarmSession>() {
            @Override
            public void onChanged(AlarmSession alarmSession) {
                PlaybackManager.getInstance().getPlaybackChannel();
                // A null session is ignored and leaves the timeline as it was.
                if (alarmSession == null) return;
                int status = alarmSession.getLoadState();
                // Load state 0 applies the loaded index and time to the timeline, state 1 only
                // shows the loading text, and any other value changes nothing.
                if (status == 0) {
                    vh.vInfoLayout.setVisibility(View.GONE);
                    PwModAlarmIndex index = null;
                    PlaybackInfo playbackInfo = PlaybackManager.getInstance().playbackInfo.getValue();
                    if (playbackInfo != null) {
                        int type = playbackInfo.getType();
                        // The playback type picks which cached index to draw: 10 reads
                        // getTfAlarmIndex and 11 reads getCloudAlarmIndex. Any other type, or a
                        // missing playbackInfo, leaves index null, so the timeline's index is
                        // cleared.
                        if (type == 10) {
                            index = AlarmCacheManager.getInstance().getTfAlarmIndex();
                        } else if (type == 11) {
                            index = AlarmCacheManager.getInstance().getCloudAlarmIndex();
                        }
                    }
                    if (index == null) {
                        vh.vTimeLine.clearAlarmIndex();
                    } else {
                        vh.vTimeLine.setIndexData(index);
                    }
                    long lastAlarmTime = AlarmIndexUtil.getLastAlarmTime(index);
                    long showTime = alarmSession.getTime();
                    // A session time past the last recorded alarm is pulled back to that alarm and
                    // playback restarts there; for example, last alarm 10:00 and session 10:05
                    // gives 10:00. Otherwise lastAlarmTime is reused to hold the session time for
                    // display.
                    if (lastAlarmTime > 0 && showTime > lastAlarmTime) {
                        alarmSession.setTime(lastAlarmTime);
                        PlaybackManager.getInstance().setPlaybackTime(lastAlarmTime);
                        PlaybackManager.getInstance().startPlayback();
                    } else {
                        lastAlarmTime = showTime;
                    }
                    Calendar showCalendar = Calendar.getInstance();
                    showCalendar.setTimeInMillis(lastAlarmTime);

                    vh.vTimeLine.setShowDay(showCalendar);
                    vh.vTimeLine.setCurrentTime(lastAlarmTime);
                    vh.vCurrentTime.setText(DateFormatUtils.formatLocalDateTime(lastAlarmTime));
                    vh.vCurrentDate.setText(DateFormatUtils.formatLocalDate(lastAlarmTime));
                } else if (status == 1) {
                    vh.vInfoLayout.setVisibility(View.VISIBLE);
                    vh.vInfoText.setText(R.string.str_loading);
                }
            }
        });
        vm.streamTime.observe(lifecycleOwner, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                if (aLong == null) return;
                if (aLong <= 0) return;
                // Stream time only moves the cursor in the MOVEABLE state, so playing footage
                // doesn't overwrite a position the user is pressing or has just chosen.
                if (PresenterPlayBack.this.isTimeLineMoveState == STATE_TIMELINE_MOVEABLE) {
                    vm.liveDataTimelineTime.setValue(aLong);
                }
            }
        });
        vm.liveDataTimelineTime.observe(lifecycleOwner, new NonNullObserver<Long>() {
            @Override
            public void onChangeWithCheck(Long aLong) {
                vh.vTimeLine.setCurrentTime(aLong);
                vh.vCurrentTime.setText(DateFormatUtils.formatLocalDateTime(aLong));
            }
        });
        AlarmCacheManager.getInstance().loadingState.observe(lifecycleOwner, new NonNullObserver<Boolean>() {
            @Override
            public void onChangeWithCheck(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    ToastUtil.showToast(mFragmentActivity, ResourceUtils.getString2(mFragmentActivity, R.string.str_the_current_position_does_not_play_back_the_file));
                    // Resetting to false keeps the toast from repeating, because LiveData
                    // redelivers its last value to observers that become active again.
                    AlarmCacheManager.getInstance().loadingState.setValue(false);
                }
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vTimeLine.setOnTimeLineEvent(new ViewPlayBackTimeLine.TimeLineListener() {
            @Override
            public void onTimeChangeInDay(final long time) {
                ThreadExeUtil.execGlobal("TimelineChange", new Runnable() {
                    @Override
                    public void run() {
                        // Stops the current stream and clears its media cache before the new
                        // position loads; meanwhile the WAIT state keeps stream time from moving
                        // the cursor.
                        isTimeLineMoveState = STATE_TIMELINE_WAIT;
                        PlaybackManager.getInstance().recording.setValue(true);
                        PlaybackManager.getInstance().stopPlayback();
                        PwSdk.PwModuleMedia.clearMediaCache(PlaybackManager.getInstance().getPlaybackChannel());
                        if (handlerTimeLine != null) {
                            // Removing any pending MSG_LOAD first debounces drags, so only the
                            // last time chosen within 500 ms is loaded.
                            handlerTimeLine.removeMessages(MSG_LOAD);
                            Message message = handlerTimeLine.obtainMessage(MSG_LOAD, time);
                            handlerTimeLine.sendMessageDelayed(message, 500);
                        }
                    }
                });
            }

            @Override
            public void onTimeChangeOutDay(final long time) {
                Logger.infoFormat("[Timeline]onTimeChangeOutDay time=%s", DateFormatUtils.formatLocalDateTime(time));
                // The old day's alarm marks are cleared at once, before the background work
                // starts.
                vh.vTimeLine.clearAlarmIndex();
                ThreadExeUtil.execGlobal("TimelineChange", new Runnable() {
                    @Override
                    public void run() {
                        isTimeLineMoveState = STATE_TIMELINE_WAIT;
                        PlaybackManager.getInstance().recording.setValue(true);
                        PlaybackManager.getInstance().stopPlayback();
                        PwSdk.PwModuleMedia.clearMediaCache(PlaybackManager.getInstance().getPlaybackChannel());
                        if (handlerTimeLine != null) {
                            handlerTimeLine.removeMessages(MSG_LOAD);
                            Message message = handlerTimeLine.obtainMessage(MSG_LOAD, time);
                            // Unlike the in-day case, the load is posted after 10 ms instead of
                            // 500 ms.
                            handlerTimeLine.sendMessageDelayed(message, 10);
                        }
                    }
                });
            }

            @Override
            public void onTimeMove(long time) {
                // Dragging sets the shared timeline time directly, which redraws the cursor and
                // clock label through the liveDataTimelineTime observer without starting playback.
                vm.liveDataTimelineTime.setValue(time);
            }

            @Override
            public void onOpeDown() {
                // A press during WAIT keeps the day saved by the earlier press, so the same-day
                // check still compares with the day before the first drag. The state becomes DOWN
                // in every case, so the handler drops any load still queued.
                if (isTimeLineMoveState != STATE_TIMELINE_WAIT) {
                    // Cloned so that later changes to the timeline's shown day don't alter the
                    // saved day.
                    timelineDownCalendar = (Calendar) vh.vTimeLine.getShowDay().clone();
                    Logger.infoFormat("[Timeline]onOpeDown time=%s", DateFormatUtils.formatLocalDateTime(timelineDownCalendar.getTimeInMillis()));
                }
                isTimeLineMoveState = STATE_TIMELINE_DOWN;
            }
        });
        vh.vClipCard.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The picker opens on the current session's day; without a session, nothing
                // happens.
                AlarmSession session = AlarmCacheManager.getInstance().sessionObservable.getValue();
                if (session == null) return;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(session.getTime());
                CalendarDialogFragment.newInstance(calendar)
                        .setOnDateChange(new CalendarDialogFragment.IOnDateChange() {
                            @Override
                            public void onDateChange(int result, Calendar calendar) {
                                // Picking a date stops recording, moves the alarm cache to the
                                // picked time and refreshes it, then restarts playback at that
                                // time.
                                PlaybackManager.getInstance().stopRecord();
                                AlarmCacheManager.getInstance().setCurrentTime(calendar.getTimeInMillis());
                                AlarmCacheManager.getInstance().refresh();
                                PlaybackManager.getInstance().setPlaybackTime(calendar.getTimeInMillis());
                                PlaybackManager.getInstance().startPlayback();
                            }
                        }).show(mFragmentActivity.getSupportFragmentManager(), "calendar");
            }
        });
    }

    @Override
    public void onBeforeInit() {
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                super.onCreate();
                ThreadExeUtil.execGlobal("RefreshPlayback", new Runnable() {
                    @Override
                    public void run() {
                        int channel = PlaybackManager.getInstance().getPlaybackChannel();
                        // On first entry the alarm cache is seeded 100 seconds before now, so
                        // there is recorded footage behind the starting point; later entries only
                        // switch the slot to the current channel.
                        if (!AlarmCacheManager.getInstance().hasState()) {
                            AlarmCacheManager.getInstance().initState(channel, System.currentTimeMillis() - 100 * 1000L);
                        } else {
                            AlarmCacheManager.getInstance().setCurrentSlot(channel);
                        }
                        // If playbackInfo holds no value, the exception from calling getTime on it
                        // is caught, so finalTime stays 0 and the cache is refreshed instead of
                        // being positioned at a time.
                        long finalTime = 0;
                        try {
                            finalTime = PlaybackManager.getInstance().playbackInfo.getValue().getTime();
                            if (finalTime > 0)
                                vm.streamTime.setValue(finalTime);
                        } catch (Exception e) {
                        }
                        if (finalTime > 0) {
                            AlarmCacheManager.getInstance().selectTime(finalTime);
                        } else {
                            AlarmCacheManager.getInstance().refresh();
                        }
                        Logger.debug("Playback, finalTime = " + CalendarUtils.formatDateTime(finalTime));
                        final long showTime = finalTime;
                        // The timeline view is changed on the UI thread because this runnable runs
                        // on a global worker.
                        mFragmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(showTime);
                                vh.vTimeLine.setDisplayDay(calendar);
                            }
                        });
                    }
                });
                handlerTimeLine = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Loads are dropped once the activity is finishing or destroyed, so no
                        // playback starts for a screen that is going away.
                        if (mFragmentActivity.isFinishing()) return false;
                        if (mFragmentActivity.isDestroyed()) return false;
                        // A press made after the load was queued wins: the load is skipped, and
                        // the next time change posts a fresh one.
                        if (isTimeLineMoveState == STATE_TIMELINE_DOWN) {
                            return false;
                        }
                        if (isTimeLineMoveState == STATE_TIMELINE_WAIT) {
                            isTimeLineMoveState = STATE_TIMELINE_MOVEABLE;
                        }
                        // obj holds the boxed time that the timeline listeners passed to
                        // obtainMessage.
                        long time = (long) msg.obj;
                        long current = System.currentTimeMillis();
                        // Never start playback later than the current time
                        final long finalPlayTime = time >= current ? current : time;
                        ThreadExeUtil.execGlobal("TimelineChange", new Runnable() {
                            @Override
                            public void run() {
                                Logger.infoFormat("start play back,time=%s", CalendarUtils.formatDateTime(finalPlayTime));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(finalPlayTime);
                                // On the same day as the press, playback starts directly at the
                                // time; on another day, the cache is asked to select that time
                                // instead.
                                if (CalendarUtils.isSameDay(calendar, timelineDownCalendar)) {
                                    PlaybackManager.getInstance().setPlaybackTime(finalPlayTime);
                                    PlaybackManager.getInstance().startPlayback();
                                } else {
                                    Logger.warn("timeline not same day");
                                    AlarmCacheManager.getInstance().selectTime(finalPlayTime);
                                }
                            }
                        });
                        return false;
                    }
                });
            }


            @Override
            public void onDestroy() {
                super.onDestroy();
                // Clears every queued MSG_LOAD so that no load runs after the fragment is
                // destroyed.
                if (handlerTimeLine != null) {
                    handlerTimeLine.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Rounds the clip card's corners with the theme's small radius.
        ViewCornerUtils.setRadius(vh.vClipCard, ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));
        vh.vDirectView.setNestedScrollingEnabled(true);
        // Links the timeline to the scroll view around it, after nested scrolling is enabled on
        // that view.
        vh.vTimeLine.setDirectScrollView(vh.vDirectView);
    }

    public void setIsDark(boolean isDark) {
        this.isDark = isDark;
    }

    @Override
    public void initData(Fragment fragment) {
        // Scoped to the activity, not the fragment, so this overload gets the same VmPlay instance
        // as the FragmentActivity overload and any other ViewModelProvider on that activity.
        vm = new ViewModelProvider(mFragmentActivity).get(VmPlay.class);
    }

}
