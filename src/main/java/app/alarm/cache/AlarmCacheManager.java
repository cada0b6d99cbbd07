/*
 * Keeps one process-wide alarm session (device slot, selected time, load state) and an LRU cache
 * of per-day alarm data keyed by slot and calendar day. initState creates the session. Until it
 * runs, the getters return 0, false or null, and the setters, refresh and selectTime do nothing.
 * refresh and selectTime find or create the AlarmDayCache for the session's slot and day, start
 * its load, and republish the session through sessionObservable. The load state is 1 while a query
 * is running and 0 once it ends. The index getters read the day cache for the current slot and
 * day.
 */
package app.alarm.cache;

import android.util.LruCache;

import lib.log.core.Logger;

import app.date.CalendarUtils;
import app.date.DateFormatUtils;
import app.lifecycle.RefreshableLiveData;
import app.session.AlarmSession;

import com.pw.sdk.core.model.PwModAlarmIndex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AlarmCacheManager {
    private static volatile AlarmCacheManager instance = null;

    private String deviceId;

    /**
     * Holds at most 8 day entries. Adding a ninth key evicts the least recently used one, and an
     * evicted day is rebuilt and reloaded the next time it is selected.
     */
    public LruCache<String, AlarmDayCache> cache = new LruCache<>(8);

    public void setStatus(int status) {
        alarmSession.setStatus(status);
    }

    public AlarmSession alarmSession;

    public RefreshableLiveData<AlarmSession> sessionObservable = new RefreshableLiveData<>();

    public RefreshableLiveData<Boolean> loadingState = new RefreshableLiveData<>();

    private AlarmCacheManager() {
        new ArrayList<>();
        this.deviceId = null;
    }

    /**
     * Clears only the static reference. The next getInstance builds a new manager with an empty
     * cache and no session, while code holding the old instance keeps using it.
     */
    public static void release() {
        if (instance != null) {
            synchronized (AlarmCacheManager.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    /**
     * Truncates time to the start of its day and puts the slot number in front, so every time
     * within one day of one slot maps to the same key. For example, slot 3 at any hour of a day
     * gives "3" followed by that day's compact date.
     */
    private String buildCacheKey(int slot, long time) {
        Calendar tempCalender = Calendar.getInstance();
        tempCalender.setTimeInMillis(time);
        CalendarUtils.truncateToDay(tempCalender);
        return String.format(Locale.getDefault(), "%d%s", slot, DateFormatUtils.formatCompactDate(tempCalender.getTimeInMillis()));
    }

    public static AlarmCacheManager getInstance() {
        if (instance == null) {
            synchronized (AlarmCacheManager.class) {
                if (instance == null) {
                    instance = new AlarmCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when there is no session or the current day isn't cached. Otherwise it returns
     * whatever the day's cloudIndex holds, which is set only when a load succeeds.
     */
    public PwModAlarmIndex getCloudAlarmIndex() {
        AlarmDayCache cache = getCurrentCache();
        if (cache == null) {
            return null;
        }
        return cache.cloudIndex.getValue();
    }

    /**
     * Only looks up and never creates an entry, so it returns null until refresh or selectTime has
     * cached the current slot and day.
     */
    public AlarmDayCache getCurrentCache() {
        if (this.alarmSession == null) {
            return null;
        }
        AlarmDayCache cache = getCache(this.alarmSession.getSlot(), this.alarmSession.getTime());
        return cache;
    }

    public long getCurrentTime() {
        if (this.alarmSession == null) {
            return 0;
        }
        return this.alarmSession.getTime();
    }

    public int getCurrentSlot() {
        if (this.alarmSession == null) {
            return 0;
        }
        return this.alarmSession.getSlot();
    }

    public AlarmDayCache getCache(int slot, long time) {
        String key = buildCacheKey(slot, time);
        return cache.get(key);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public PwModAlarmIndex getTfAlarmIndex() {
        AlarmDayCache cache = getCurrentCache();
        if (cache == null) {
            return null;
        }
        return cache.tfIndex.getValue();
    }

    /**
     * Reuses an existing session object, so observers already holding it see the new slot and
     * time. The load state is reset to 0.
     */
    public void initState(int slot, long time) {
        if (this.alarmSession == null) {
            this.alarmSession = new AlarmSession();
        }
        this.alarmSession.setSlot(slot);
        this.alarmSession.setTime(time);
        this.alarmSession.setLoadState(0);
    }

    public boolean hasState() {
        if (this.alarmSession == null) {
            return false;
        }
        return true;
    }

    public void refresh() {
        if (this.alarmSession == null) {
            return;
        }
        int intSlot = this.alarmSession.getSlot();
        long longTime = this.alarmSession.getTime();

        if (intSlot <= 0 || longTime <= 0) {
            return;
        }

        // The truncated value feeds only the key. buildCacheKey truncates again, so passing
        // longTime would give the same key.
        long dayOneClockTimeStamp = longTime;
        Calendar tempCalender = Calendar.getInstance();
        tempCalender.setTimeInMillis(longTime);
        tempCalender = CalendarUtils.copyTruncatedToDay(tempCalender);
        dayOneClockTimeStamp = tempCalender.getTimeInMillis();


        String cacheKey = buildCacheKey(intSlot, dayOneClockTimeStamp);
        AlarmDayCache tempCache = this.cache.get(cacheKey);
        // A new entry is created with the session's full time. An entry that is already cached
        // keeps the slot and time it was created with, and load queries those.
        if (tempCache == null) {
            tempCache = new AlarmDayCache();
            tempCache.setTimeState(intSlot, longTime);
            this.cache.put(cacheKey, tempCache);
        }

        final AlarmDayCache finalCache = tempCache;
        // Each callback rewrites the shared session's load state and pushes it to
        // sessionObservable. onFail also arrives when this day's load is already running, which
        // sets the session back to 0.
        finalCache.load(new AlarmDayCache.LoadCallback() {
            @Override
            public void onFail() {
                AlarmCacheManager.this.alarmSession.setLoadState(0);
                sessionObservable.setValue(AlarmCacheManager.this.alarmSession);
            }

            @Override
            public void onBusy() {
                AlarmCacheManager.this.alarmSession.setLoadState(1);
                sessionObservable.setValue(AlarmCacheManager.this.alarmSession);
            }

            @Override
            public void onSuc() {
                AlarmCacheManager.this.alarmSession.setLoadState(0);
                sessionObservable.setValue(AlarmCacheManager.this.alarmSession);
            }
        });
    }

    public void selectTime(final long time) {
        if (this.alarmSession == null) {
            return;
        }
        int intSlot = this.alarmSession.getSlot();

        // The time is stored before validation, so an invalid time still replaces the session's
        // time even though nothing loads.
        this.alarmSession.setTime(time);

        if (intSlot <= 0 || time <= 0) {
            return;
        }

        long dayOneClockTimeStamp = time;
        Calendar tempCalender = Calendar.getInstance();
        tempCalender.setTimeInMillis(time);
        tempCalender = CalendarUtils.copyTruncatedToDay(tempCalender);
        dayOneClockTimeStamp = tempCalender.getTimeInMillis();

        String cacheKey = buildCacheKey(intSlot, dayOneClockTimeStamp);

        Logger.info("[Alarm]cache key=%s", cacheKey);

        AlarmDayCache tempCache = this.cache.get(cacheKey);
        if (tempCache == null) {
            tempCache = new AlarmDayCache();
            tempCache.setTimeState(intSlot, time);
            this.cache.put(cacheKey, tempCache);
        }

        final AlarmDayCache finalCache = tempCache;
        // Unlike refresh, each callback also writes back this call's time, so the published
        // session carries it even if another call changed the time in between.
        finalCache.load(new AlarmDayCache.LoadCallback() {
            @Override
            public void onFail() {
                AlarmCacheManager.this.alarmSession.setLoadState(0);
                AlarmCacheManager.this.alarmSession.setTime(time);
                sessionObservable.setValue(AlarmCacheManager.this.alarmSession);
            }

            @Override
            public void onBusy() {
                AlarmCacheManager.this.alarmSession.setLoadState(1);
                AlarmCacheManager.this.alarmSession.setTime(time);
                sessionObservable.setValue(AlarmCacheManager.this.alarmSession);
            }

            @Override
            public void onSuc() {
                AlarmCacheManager.this.alarmSession.setLoadState(0);
                AlarmCacheManager.this.alarmSession.setTime(time);
                sessionObservable.setValue(AlarmCacheManager.this.alarmSession);
            }
        });
    }

    /**
     * Changes the time without loading. getCurrentCache then looks up the new day, which may not
     * be cached.
     */
    public void setCurrentTime(long currentTime) {
        if (this.alarmSession == null) {
            return;
        }
        this.alarmSession.setTime(currentTime);
    }

    public void setCurrentSlot(int slot) {
        if (this.alarmSession == null) {
            return;
        }
        this.alarmSession.setSlot(slot);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
