/*
 * Holds callback types for the SDK and one place to store them: the init, login, bind, union and
 * service-response callbacks each have a single public slot, and every other kind is kept in a
 * public Vector so several listeners can subscribe. No method here calls them; whoever holds an
 * instance reads these fields and invokes them.
 */
package com.pw.sdk.android;

import com.pw.sdk.core.model.PwModelServerInfo;

import java.util.List;
import java.util.Vector;

public class PwSdkCb {
    /**
     * Package-private, yet the public callback interfaces extend it, so outside implementers must
     * still provide onSuc, onErr and onUnhandleEvent.
     */
    interface PwCommonCb {
        void onSuc();

        void onErr(int errCode);

        void onUnhandleEvent(int event);
    }

    public interface PwInitCb extends PwCommonCb {
        void onServerDomain(String domainUrl);

        void onServerConnectFail();

        void onFolderCreateFail();
    }

    public interface PwLoginCb extends PwCommonCb {
        void onAccountNotExist();

        void onAccountVerifyError();

        void onUnsupportThirdLogin();

        void onLoginFail();
    }

    public interface PwBindCb extends PwCommonCb {
        void onBindBySelf();

        void onBindByOther();

        void onBindAppDenied();

        void onReceiveDeviceId(int deviceId);
    }

    /**
     * It does not extend PwCommonCb, so it declares onErr and onSuc itself and has no
     * onUnhandleEvent.
     */
    public interface PwUnionSubscriber {
        void onStart();

        void onStop();

        void onErr(int errCode);

        void onSuc();

        void onReceive(int type);
    }

    public interface PwMgrSubscriber {
        void onNeedRelogin();

        void onMgrConnect();

        void onMgrDisconnect();
    }

    /**
     * Adds nothing beyond PwCommonCb.
     */
    public interface PwServiceResponeCb extends PwCommonCb {

    }

    public interface PwServerInfoSubscriber {
        void onAccountServerInfo(PwModelServerInfo info);

        void onDeviceServerInfo(PwModelServerInfo info);
    }

    public interface PwMediaSubscriber {
        void onStreamSecurity(boolean security);

        void onStreamConnect();

        void onStreamDisconnect();

        void onSecurityErr();

        void onStreamTime(long stamp);

        void onStreamBps(int bps);

        void onStreamPanTilt(int pan, int tilt);

        void onFirstFramePacket();

        void onPlayStop();
    }

    public interface PwDeviceRefreshSubscriber {
        void onRefresh();
    }

    public interface PwDeviceUpgradeSubscriber {
        void onNeedUpgrade(int id, String verNo);

        void onUpgradeResult(int result);
    }

    public interface PwDeviceConnectSubscriber {
        void online(int id);

        void offline(int id);
    }

    public interface PwDeviceLowBatterySubscriber {
        void onLow(int id);
    }

    public interface PwDeviceStreamPswdBeOldSubscriber {
        void onOldPwd(int id);
    }

    public interface PwDeviceAlarmSubscriber {
        void onAlarm(int id, int alarmType);
    }

    /**
     * Single slots: assigning a new callback replaces the old one, and a null slot holds none.
     */
    public PwInitCb cbPwInit;
    public PwLoginCb cbPwLogin;
    public PwBindCb cbPwBind;
    public PwUnionSubscriber cbPwUnion;
    /**
     * Vector synchronizes each single call, but a loop over a list is many calls, so adding
     * subscribers while another thread iterates needs a lock on the list.
     */
    public List<PwMgrSubscriber> cbPwMgrSubscriber = new Vector<>();

    /**
     * Being Lists, these accept the same subscriber twice and would then hold it twice.
     */
    public List<PwServerInfoSubscriber> cbPwServerInfoSubscriber = new Vector<>();
    public List<PwMediaSubscriber> cbPwMediaSubscriber = new Vector<>();
    public List<PwDeviceRefreshSubscriber> cbPwDeviceRefreshSubscriber = new Vector<>();
    public List<PwDeviceUpgradeSubscriber> cbPwDeviceUpgradeSubscriber = new Vector<>();
    public List<PwDeviceConnectSubscriber> cbPwDeviceConnectSubscriber = new Vector<>();
    public List<PwDeviceLowBatterySubscriber> cbPwDeviceLowBatterySubscriber = new Vector<>();
    public List<PwDeviceStreamPswdBeOldSubscriber> cbPwDeviceStreamPswdBeOldSubscriber = new Vector<>();
    public List<PwDeviceAlarmSubscriber> cbPwDeviceAlarmSubscriber = new Vector<>();

    public PwServiceResponeCb pwServiceResponeCb;
}
