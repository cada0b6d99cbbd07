/*
 * Starts the SDK returned by XmSystemManager once per process, taking the country from cached
 * preferences or from device location. onStartCommand acts only in the main app process and picks
 * beginXmSysInit (cache plus a location lookup) or initWithCachedCountry (cache only) by the
 * static useNewInitFlow flag. An InitTimer calls the SDK init and retries after 500 until it
 * succeeds; a located country that differs from the cached one replaces the timer or relocates an
 * already inited SDK. When neither cache nor location gives a country, a broadcast asks for a
 * country choice.
 */
package com.pelrelio.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelio.base.BaseService;
import com.pelrelio.myutil.location.LocationHelper;
import com.pelrelio.myutil.log.AppLog;
import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

public class XmInitMsgService extends BaseService {
    private Handler handler;
    private IXmSystem xmSystem;
    private CountryLocationCallback locationCallback;
    /**
     * The single live init timer; beginNewInit stops it and replaces it when the located country
     * differs from the cached one.
     */
    private InitTimer initTimer;
    /**
     * keyCountryPolitical holds the chosen country, keyServerCodeDev a fixed server code, and
     * keycountry2servecode plus a country code caches that country's server-code lookup;
     * XmLogUploadService reads the same preferences file.
     */
    private SharedPreferences prefs;

    /**
     * Set once an init path has actually started, so later starts of this service do not begin a
     * second init.
     */
    private boolean initStarted = false;
    /**
     * Read on each qualifying start; true adds a location lookup on top of the cached-country
     * init.
     */
    public static boolean useNewInitFlow;

    @Override
    public void onCreate() {
        super.onCreate();
        xmSystem = XmSystemManager.getSystem();
        handler = new WeakHandler<>(this);
        prefs = getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE);
    }

    long locationStartTime = 0;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.e("OnLog","----XmInitMsgService----onStart----------");

        AppLog.log("===XmInitMsgService started====");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("AAAAAAAAAA","===XmInitMsgService===1");
        AppLog.log("==XmInitMsgService----onStartCommand----------"+ AppInfoUtil.isInProcess(this,getPackageName())+" "+getPackageName()+" "+initStarted);
        // isInProcess with the package name limits init to the main process, so other processes of
        // the app that start this service do nothing.
        if (AppInfoUtil.isInProcess(this,getPackageName())) {
            Logger.debug("AAAAAAAAAA","===XmInitMsgService===2");
            AppLog.log("==XmInitMsgService isInProcess");
            // Skipped when an init path already ran or xmSystem already reports being inited.
            if (!initStarted && !xmSystem.isInited()) {

                Logger.debug("AAAAAAAAAA","===XmInitMsgService===3");

                XmEventLogger.begin(LogModule.Init);

               if (useNewInitFlow) {
                   beginXmSysInit();
               } else {
                   initWithCachedCountry();
               }
                // Without a cached country the old flow starts nothing, so a later start (once
                // the user has chosen a country) must still be able to init.
                initStarted = useNewInitFlow || initTimer != null;
            }

        }
        Logger.debug("AAAAAAAAAA","===XmInitMsgService===4");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Fallback for a failed or empty location result: only when neither a country nor a dev server
     * code is cached does it ask for a country choice; with either cached, the timer started from
     * the cache is left to run.
     */
    private void handleDefaultInit() {
        String lastLocationCountryCode = prefs.getString("keyCountryPolitical", "");
        String lastLocationServerCode = prefs.getString("keyServerCodeDev", "");
        Logger.debug("AAAAAEEEEE", "lastLocationCountryCode:" + lastLocationCountryCode + ",  lastLocationServerCode:" + lastLocationServerCode);

        if (TextUtils.isEmpty(lastLocationCountryCode) && TextUtils.isEmpty(lastLocationServerCode)) {
            AppLog.log("==XmInitMsgService beginDefaultInitTask init");
            sendChoiceCountryBroadcast();
        } else {
            AppLog.log("==XmInitMsgService beginDefaultInitTask already inited");
        }
    }

    private void sendChoiceCountryBroadcast() {
        Logger.debug("AAAAAEEEEE", "sendChoiseCountryBroadcast");
        // Sent after a 10 ms delay through the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("GOTO_CHOISE_COUNTRY_ACTION");
                sendBroadcast(intent);
            }
        }, 10);
    }

    /**
     * Handles a located country: stores it, starts an asynchronous server-code lookup for it and,
     * only when no dev server code is cached, redirects init: same as the cached country means
     * nothing more, an inited SDK goes to relocateCountry, otherwise a fresh InitTimer without
     * server code. With a dev server code cached, the country is saved but init is left alone.
     */
    private void beginNewInit(String countryCode) {
        AppLog.log("==XmInitMsgService beginNewInitTask countryCode:{}", countryCode);
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }
        // Read before the commit below overwrites keyCountryPolitical, so the comparison further
        // down is against the previous country.
        String lastLocationCountryCode = prefs.getString("keyCountryPolitical", "");
        String lastLocationServerCode = prefs.getString("keyServerCodeDev", "");
        prefs.edit().putString("keyCountryPolitical", countryCode).commit();

        // The result is stored under keycountry2servecode plus the country, e.g.
        // keycountry2servecode + "FR"; errors are ignored and nothing here waits for the result.
        xmSystem.xmParseCountryCodeToServerCode(this, countryCode, new OnXmListener<String>() {
            @Override
            public void onSuc(String serverCode) {
                saveServerCode(serverCode);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
            }

            public void saveServerCode(String jsonArray) {
                prefs.edit().putString("keycountry2servecode" + countryCode, jsonArray).commit();
            }
        });

        if (TextUtils.isEmpty(lastLocationServerCode)) {
            // Example: cached "FR", located "FR" returns here and the timer started from the cache
            // keeps running; located "DE" stops that timer and either relocates the SDK or starts
            // a new timer for "DE".
            if (lastLocationCountryCode.equals(countryCode)) {
                AppLog.log("==XmInitMsgService beginNewInitTask lastLocationCountryCode.equals(countryCode) countryCode:{}", countryCode);
                return;
            }

            // Stops the old timer for good: its pending callbacks must not reschedule it with the
            // old country. The replacement below is a new InitTimer.
            if (initTimer != null) {
                initTimer.setStopped(true);
                initTimer.cancel();
            }
            if (xmSystem.isInited()) {
                AppLog.log("==XmInitMsgService beginNewInitTask beginRelocate countryCode:{}", countryCode);
                relocateCountry(countryCode);
            } else {
                AppLog.log("==XmInitMsgService beginNewInitTask start init countryCode:{}", countryCode);
                // An empty server code makes runTask call xmInit with the country alone.
                initTimer = new XmInitMsgService.InitTimer(countryCode, "");
                initTimer.start();
            }
        }
    }

    /**
     * With a current account (xmGetCurAccount non-null) the SDK is not relocated; a
     * LOCATION_CHANGE_ACTION broadcast goes out 2000 ms later instead. Without one it calls
     * xmReLocateCountry and on error retries the whole method every 500 ms with no limit, so an
     * account that appears meanwhile switches it to the broadcast; the success value is discarded.
     */
    private void relocateCountry(final String countryCode) {
        if (xmSystem.xmGetCurAccount() != null) {
            sendLocationChangeBroadcast();
        } else {
            xmSystem.xmReLocateCountry(countryCode, new OnXmListener<String>() {
                @Override
                public void onSuc(String o) {
                    ignoreServerCode(o);
                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relocateCountry(countryCode);
                        }
                    }, 500);
                }

                public void ignoreServerCode(String jsonArray) {

                }
            });
        }
    }


    /**
     * New-flow entry: starts an InitTimer from the cache, preferring the dev server code when
     * present, then always begins a location lookup whose result may replace that timer through
     * beginNewInit.
     */
    private void beginXmSysInit() {
        Logger.debug("AAAAAEEEEE","===beginXmSysInit===1");

        String lastLocationCountryCode = prefs.getString("keyCountryPolitical", "");
        String lastLocationServerCode = prefs.getString("keyServerCodeDev", "");

        Logger.debug("AAAAAEEEEE", "countrypolitial:" + lastLocationCountryCode + ", servercodeCached:" + lastLocationServerCode);

        AppLog.log("==XmInitMsgService beginXmSysInit lastCountry:{} devServercode:{}", new Object[]{lastLocationCountryCode, lastLocationServerCode});

        // A cached dev server code wins and both values go to xmInitWithServerCodeAndCountryCode;
        // if the cached country is empty the timer still does nothing, because runTask returns on
        // an empty country.
        if (!TextUtils.isEmpty(lastLocationServerCode)) {
            Logger.debug("AAAAAEEEEE","===beginXmSysInit===2");
            AppLog.log("==XmInitMsgService begin initTimer1");
            XmEventLogger.record(LogModule.Init, new LogParam("lastlocation", lastLocationCountryCode));
            initTimer = new XmInitMsgService.InitTimer(lastLocationCountryCode, lastLocationServerCode);
            initTimer.start();
        } else {
            Logger.debug("AAAAAEEEEE","===beginXmSysInit===3");
            // With neither value cached no timer starts here, leaving init to the location result.
            if (!TextUtils.isEmpty(lastLocationCountryCode)) {
                AppLog.log("==XmInitMsgService begin initTimer2");
                XmEventLogger.record(LogModule.Init, new LogParam("lastlocation", lastLocationCountryCode));
                initTimer = new XmInitMsgService.InitTimer(lastLocationCountryCode, "");
                initTimer.start();
            }
        }

        // A SecurityException from starting location is only printed; any timer started above
        // keeps running, but no location result will arrive to call beginNewInit or
        // handleDefaultInit.
        try {
            locationStartTime = System.currentTimeMillis();
            AppLog.log("==XmInitMsgService beginLocation");
            beginLocation();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Old-flow entry: the same cache-based timer start as beginXmSysInit plus a refresh of the
     * cached country's server-code lookup, but no location lookup, so with an empty cache nothing
     * starts and initStarted stays false.
     */
    private void initWithCachedCountry() {
        String lastLocationCountryCode = prefs.getString("keyCountryPolitical", "");
        String lastLocationServerCode = prefs.getString("keyServerCodeDev", "");

        Logger.debug("AAAAAAAAAA", "countrypolitial:" + lastLocationCountryCode + ", servercodeCached:" + lastLocationServerCode);

        AppLog.log("==XmInitMsgService beginXmSysInit lastCountry:{} devServercode:{}", new Object[]{lastLocationCountryCode, lastLocationServerCode});

        if(!TextUtils.isEmpty(lastLocationCountryCode)){
            // Stores the lookup under keycountry2servecode plus the cached country; failures are
            // ignored and the init below does not wait for it.
            xmSystem.xmParseCountryCodeToServerCode(this, lastLocationCountryCode, new OnXmListener<String>() {
                @Override
                public void onSuc(String serverCode) {
                    saveServerCode(serverCode);
                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                }

                public void saveServerCode(String jsonArray) {
                    prefs.edit().putString("keycountry2servecode" + lastLocationCountryCode, jsonArray).commit();
                }
            });
        }


        if (!TextUtils.isEmpty(lastLocationServerCode)) {
            Logger.debug("AAAAAAAAAA", "===beginXmSysInit===2");
            AppLog.log("==XmInitMsgService begin initTimer1");
            XmEventLogger.record(LogModule.Init, new LogParam("lastlocation", lastLocationCountryCode));
            initTimer = new XmInitMsgService.InitTimer(lastLocationCountryCode, lastLocationServerCode);
            initTimer.start();
        } else {
            Logger.debug("AAAAAAAAAA", "===beginXmSysInit===3");
            if (!TextUtils.isEmpty(lastLocationCountryCode)) {
                AppLog.log("==XmInitMsgService begin initTimer2");
                XmEventLogger.record(LogModule.Init, new LogParam("lastlocation", lastLocationCountryCode));
                initTimer = new XmInitMsgService.InitTimer(lastLocationCountryCode, "");
                initTimer.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void beginLocation() {
        Logger.debug("AAAAAEEEEE", "===beginLocation===");
        locationCallback = new CountryLocationCallback();
        XmEventLogger.record(LogModule.Init, new LogParam("locationbegin", ""));
        LocationHelper.startLocation(this, locationCallback);
    }

    /**
     * Routes the location result: a non-empty country goes to beginNewInit, an empty country or an
     * error to handleDefaultInit; both outcomes close the Init event log.
     */
    private class CountryLocationCallback implements LocationHelper.LocationCallback {

        @Override
        public void onGetCountry(String country) {
            Logger.debug("AAAAAEEEEE","=====onGetCountry=====  country:"+country+",  "+Logger.getTraceInfo());
            Logger.info("Location", "-Location--onGetCountry---" + country);
            XmEventLogger.record(LogModule.Init, new LogParam("curlocation", country), new LogParam("log","#location success:"+country));
            XmEventLogger.end(LogModule.Init, false, new LogParam[]{new LogParam("locationend", "")});
            if (TextUtils.isEmpty(country)) {
				handleDefaultInit();
            } else {
                beginNewInit(country);
                AppLog.log("------location suc use time:" + (System.currentTimeMillis() - locationStartTime));
            }
        }

        @Override
        public void onLocationError(int errorCode) {
            Logger.info("Location", "-Location--onErr---" + errorCode);
            XmEventLogger.end(LogModule.Init, true, new LogParam[]{new LogParam("locationend", ""), new LogParam("log","#location error:"+errorCode)});
			handleDefaultInit();
            AppLog.log("------location fai use time:"+(System.currentTimeMillis()-locationStartTime));
        }
    }

    private void sendLocationChangeBroadcast() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("LOCATION_CHANGE_ACTION");
                sendBroadcast(intent);
            }
        }, 2000);
    }

    /**
     * Runs SDK init for one country and an optional server code on AsyncTimer, acting as its own
     * result listener; each core or IoT init failure reschedules runTask after 500 until stopped
     * is set, with no retry limit.
     */
    private class InitTimer extends AsyncTimer implements OnXmSimpleListener {
        private String countryCode;
        private String serverCode;

        /**
         * Set only by beginNewInit when this timer is replaced, so SDK callbacks arriving later do
         * not schedule it again.
         */
        private boolean stopped = false;

        void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        InitTimer(String countryCode, String serverCode) {
            super(false);
            this.countryCode = countryCode;
            this.serverCode = serverCode;
        }

        void start() {
            // First run after a delay of 100, shorter than the 500 used for retries.
            schedule(100);
        }

        @Override
        public void runTask() {
            Logger.debug("AAAAAAAAAA", "=====InitTimer=====  doInTask1");
            // An empty country ends the task without scheduling again, so this timer then never
            // inits the SDK.
            if (TextUtils.isEmpty(countryCode)) {
                return;
            }
            Logger.debug("AAAAAAAAAA", "=====InitTimer=====  doInTask2");

            AppLog.log("==XmInitMsgService beginInit==");
            // Empty server code means xmInit with the country alone; otherwise server code and
            // country are passed together.
            if (TextUtils.isEmpty(serverCode)) {
                Logger.debug("AAAAAAAAAA", "=====InitTimer=====  doInTask3");
                xmSystem.xmInit(getApplicationContext(), countryCode, this);
            } else {
                Logger.debug("AAAAAAAAAA", "=====InitTimer=====  doInTask4");
                xmSystem.xmInitWithServerCodeAndCountryCode(getApplicationContext(), serverCode, countryCode, this);
            }
            AppLog.log("==XmInitMsgService endInit==");
        }

        @Override
        public void onSuc() {
            // Core init succeeded: the Init event closes, then IoT init runs with an empty string
            // argument.
            XmEventLogger.end(LogModule.Init, true, new LogParam[]{new LogParam("initend",  "")});
            XmSystemManager.getSystem().xmIotInit(getApplicationContext(), "", new OnXmSimpleListener() {
                @Override
                public void onSuc() {
                    Logger.debug("12345","iot init");
                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                    // An IoT init failure reschedules the whole runTask, which calls core init
                    // again before IoT init is retried.
                    if (!stopped) {
                        schedule(500);
                    }
                    XmSystemManager.getToolkit().getRecorder().record("iot init onErr");
                }
            });
        }

        @Override
        public void onErr(XmErrInfo errInfo) {
            // Records the SDK error code, then retries after 500 unless stopped.
            XmEventLogger.record(LogModule.Init, new LogParam("errcode", "" + errInfo.errCode));

            if (!stopped) {
                schedule(500);
            }
        }
    }
}
