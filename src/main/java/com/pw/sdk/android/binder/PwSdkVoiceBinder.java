/*
 * Plays Wi-Fi binding data as sound through a VoicePlayer on a background thread, repeating it
 * until stopped. The static methods form a state machine guarded by syncObj. init stores the bind
 * parameters and creates one XmVoicePlayRunnable. start resets that runnable, loads the parameters
 * into it and submits it to the global executor. stop asks it to exit, and state returns to inited
 * only when its loop ends. The runnable encodes three text packets into a queue, and its player
 * listener rotates the queue so each play call sends the next packet.
 */
package com.pw.sdk.android.binder;

import app.net.IpAddressFormatter;

import voice.encoder.StringEncoder;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModVoiceBindData;
import com.pw.sdk.core.param.bind.ParamBind;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class PwSdkVoiceBinder {
    private static class State {
        public static final int sErr = -1;
        public static final int sUninit = 0;
        public static final int sInited = 1;
        public static final int sStarted = 2;
    }
    private static final Object syncObj = new Object();
    /**
     * Holds one of the State constants, and each public method acts only from one state and
     * otherwise does nothing. For example, start returns false unless init has run and the binder
     * is not already started.
     */
    private static int state = State.sUninit;
    private static ParamBind param;
    private static XmVoicePlayRunnable mVoicePlayRunnable;

    public static void init(ParamBind param) {
        synchronized (syncObj) {
            if (state == State.sUninit) {
                mVoicePlayRunnable = new XmVoicePlayRunnable();
                PwSdkVoiceBinder.param = param;
                state = State.sInited;
            }
        }
    }

    /**
     * Undoes init only from the inited state; while started it does nothing, so stop must finish
     * first.
     */
    public static void release() {
        synchronized(syncObj) {
            if (state == State.sInited) {
                param = null;
                mVoicePlayRunnable = null;
                state = State.sUninit;
            }
        }
    }

    public static boolean start() {
        synchronized(syncObj) {
            if (state == State.sInited) {
                // reset clears the flags left by a previous run, and setInfo clears the packet
                // queue and builds a new player, so each start rebuilds the packets from the
                // stored param.
                mVoicePlayRunnable.reset();
                mVoicePlayRunnable.setInfo(param);
                // start to play voice
                ThreadExeUtil.execGlobal("StartVoiceBind", mVoicePlayRunnable);
                state = State.sStarted;
                return true;
            }
            return false;
        }
    }

    public static void stop() {
        synchronized (syncObj) {
            if (state == State.sStarted) {
                // Exit is asynchronous: state stays started until the run loop ends and this
                // callback runs on the worker thread, so start returns false in the meantime.
                mVoicePlayRunnable.exit(new OnXmVoicePlayExitListener() {
                    @Override
                    public void onEnd() {
                        state = State.sInited;
                    }
                });
            }
        }
    }

    private static class XmVoicePlayRunnable implements Runnable {
        private Queue<String> mPkgQueue = new LinkedList<String>();
        private XmVoicePlayListener mLis;
        private VoicePlayer mVoicePlayer;
        private OnXmVoicePlayExitListener mEndLis;

        private boolean mPause = false;
        private boolean mExit = false;
        private boolean mWaitContine = false;
        private boolean mPlayedOver = false;
        private boolean mIsRunning = false;
        private boolean mIsPlaying = false;

        ParamBind mParam;

        /**
         * Turns each byte into two lowercase hex digits, masking with 0xFF so negative bytes are
         * not sign-extended; the bytes C0, A8, 00, 01 give "c0a80001".
         */
        private String bcdTo16Hexstr(byte[] encode) {
            String myWifiInfo = "";
            for (int i = 0; i < encode.length; i++) {
                String hex = Integer.toHexString(encode[i]&0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                myWifiInfo += hex;
            }
            return myWifiInfo;
        }

        private void makeConfigStr(ParamBind param) {
            // Each packet is a hex prefix text ("13", "22" or "33" from Integer.toHexString)
            // followed by its fields. The second packet chains the gateway, mgrIp and userId
            // values as eight hex digits each, with serverCode, lang and psw as plain text between
            // them.
            long svip = IpAddressFormatter.toLong(param.gateWayIpStr);
            String deviceConfigSta = Integer.toHexString(0x13) + param.ssid;
            String localIpType = Integer.toHexString(0x22) + bcdTo16Hexstr(ipTo8421BCD(svip));
            PwModVoiceBindData voiceBindData = PwSdk.PwModuleBind.getVoiceBindData();
            // Without voice bind data nothing is queued, not even the first packet, so the queue
            // stays empty.
            if (voiceBindData == null) {
                return;
            }
            localIpType += bcdTo16Hexstr(ipTo8421BCD(voiceBindData.mgrIp))
                    + param.serverCode + param.lang + bcdTo16Hexstr(ipTo8421BCD(voiceBindData.userId)) + param.psw;
            String wifiMac = Integer.toHexString(0x33) + param.bssidStr.replace(":", "");

            // The UTF-8 string encoder is set on DataEncoder before the three packets are encoded.
            DataEncoder.setStringEncoder(new MyStringEncoder());
            deviceConfigSta = DataEncoder.encodeString(deviceConfigSta);
            localIpType = DataEncoder.encodeString(localIpType);
            wifiMac = DataEncoder.encodeString(wifiMac);

            mPkgQueue.offer(deviceConfigSta);
            mPkgQueue.offer(localIpType);
            mPkgQueue.offer(wifiMac);
        }

        private void voicePlayConfig() {
            mVoicePlayer = new VoicePlayer();
            mLis = new XmVoicePlayListener();
            mVoicePlayer.setListener(mLis);

            // Builds 19 frequency values from 4000 up to 4000 + 18 * 150 = 6700, in steps of 150.
            int[] hz = new int[19];
            int start = 4000;
            for (int i = 0; i < hz.length; i++) {
                hz[i] = start + i*150;
            }
            mVoicePlayer.setFreqs(hz);
        }

        public void exit(OnXmVoicePlayExitListener l) {
            mEndLis = l;
            mExit = true;
            // Stops current playback; the run loop leaves once mExit is set and mIsPlaying is
            // false.
            mVoicePlayer.stop();
        }

        public void pause(boolean pause) {
            mPause = pause;
        }

        public void reset() {
            mPause = false;
            mExit = false;
            mWaitContine = false;
            mPlayedOver = false;
            mIsRunning = false;
            mIsPlaying = false;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("voice_bind");
            mIsRunning = true;
            long s = System.currentTimeMillis();
            // Packets are built on the worker thread, and a second attempt is made if the first
            // left the queue empty.
            if (mPkgQueue.size() == 0) {
                makeConfigStr(mParam);
            }
            if (mPkgQueue.size() == 0) {
                makeConfigStr(mParam);
            }
            mVoicePlayer.play(mPkgQueue.peek());
            // Polls every 200 ms. It replays the queue head after a pause ends (mWaitContine) or
            // after a finished play (mPlayedOver), and breaks only when exit is requested and
            // nothing is playing.
            while (true) {
                if (mExit && !mIsPlaying) {
                    break;
                }
                if (mWaitContine && !mPause) {
                    mWaitContine = false;
                    mVoicePlayer.play(mPkgQueue.peek());
                }
                if (mPlayedOver) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mVoicePlayer.play(mPkgQueue.peek());
                }
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mIsRunning = false;
            if (mEndLis != null) {
                mEndLis.onEnd();
            }
        }

        public void setInfo(ParamBind param) {
            mParam = param;
            mPkgQueue.clear();
            voicePlayConfig();
        }

        class XmVoicePlayListener implements VoicePlayerListener {

            /**
             * Moving the head to the tail at play start makes the next peek return the following
             * packet, so the three packets play in a cycle.
             */
            public void onPlayStart(VoicePlayer vp) {
                mIsPlaying = true;
                mPlayedOver = false;
                String p = mPkgQueue.poll();
                mPkgQueue.offer(p);
            }

            /**
             * After a normal end the listener waits 2 seconds before setting mPlayedOver, which
             * spaces out the packets. While paused it sets mWaitContine instead, so the loop
             * resumes after pause(false). An exit request skips both.
             */
            public void onPlayEnd(VoicePlayer vp) {
                mIsPlaying = false;
                if (mExit) {
                    return;
                }
                if (mPause) {
                    mWaitContine = true;
                } else {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mPlayedOver = true;
                }
            }
        }

        /**
         * Splits the low 32 bits into four bytes, most significant first; 0xC0A80001 yields C0,
         * A8, 00, 01.
         */
        private byte[] ipTo8421BCD(long encode) {
            byte[] decimals=new byte[4];

            decimals[0] = (byte) ((encode & 0xFF000000) >> 24);
            decimals[1] = (byte) ((encode & 0xFF0000) >> 16);
            decimals[2] = (byte) ((encode & 0xFF00) >> 8);
            decimals[3] = (byte) (encode & 0xFF);

            return decimals;
        }

        private class MyStringEncoder implements StringEncoder {

            /**
             * Decodes as UTF-8 and uses the platform default charset only if UTF-8 is reported
             * unsupported; string2Bytes follows the same rule when encoding.
             */
            public String bytes2String(byte[] b, int offset, int length) {
                String result = null;
                try {
                    result = new String(b, offset, length, "UTF-8");
                } catch (UnsupportedEncodingException e){
                }
                if(result == null) {
                    result = new String(b, offset, length);
                }
                return result;
            }

            @Override
            public byte[] string2Bytes(String str) {
                byte[] result = null;
                try {
                    result = str.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                if (result == null) {
                    result = str.getBytes();
                }
                return result;
            }
        }
    }

    interface OnXmVoicePlayExitListener {
        void onEnd();
    }
}
