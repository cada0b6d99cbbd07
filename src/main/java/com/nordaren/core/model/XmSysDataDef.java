/*
 * Plain data holders, integer code tables and callback interfaces used by the player and
 * device-setup code. Most classes are public-field structs that one side fills and the other
 * reads. The constants in XmLangType, XmLoginInfo, XmDeviceStartedInfo, XmIPCStatus and
 * XmPlayStreamInfo are the legal values for the int fields beside them. Apart from toString
 * methods and empty test hooks, only XmBroadcastInfo has logic: its full constructor encodes the
 * SSID and password to UTF-8 and packs a dotted IPv4 string into a long through splitWithChar.
 * XmPlayStreamInfo is the per-frame record passed to XmPlayStreamCallback.
 */
package com.nordaren.core.model;

import android.content.Context;
import android.text.format.Time;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class XmSysDataDef {
	public static class XmInitInfo{
		/*
		 * 服务器地址
		 * */
		public String		MgrIp;
		/*
		 * 存放设备Model
		 * */
		public String[] DevModels;

		/**
		 * 系统context
		 * */
		public Context mAppContext;
		public int ppi;
		public boolean isPieces;
		// 标识使用IPv6
		public boolean useIpv6;
	}

	/**
	 * APP语言类型定义
	 */
	public static class XmLangType
	{
		public final static int Locale_CN = 0;
		public final static int Locale_EN = 1;
		public final static int Locale_JP = 2;
		public final static int Locale_PT = 3;
	}

	/**
	 * 用户登录时信息
	 */
	public static class XmLoginInfo
	{
		/**
		 * Same four values as XmLangType, so localeLang can be taken from either table.
		 */
		public final static int Locale_CN = 0;
		public final static int Locale_EN = 1;
		public final static int Locale_JP = 2;
		public final static int Locale_PT = 3;//葡萄牙语

		/**
		 * Values for usertype.
		 */
		public final static int UserType_IPC365 = 0;
		public final static int UserType_PELRELIO = 1;
		public final static int UserType_IPC360 = 2;

		public int platformType;
		public int thirdType;
		public int localeLang;
		public int usertype;
		public String username;
		public String psw;
		public int mTokenType;
		public String token;
	}


	/**
	 * APP配对信息校验
	 */
	public static class XmParamInfo {
		public int    userid;
		public String sessionid; //session id
		public String token;
		public int    customid;
		public int    param_type;
	}


	/**
	 * 添加设备时，广播设备信息定义
	 */
	public static class XmBroadcastInfo{

		public String ssid;
		public byte[] ssidBytes;
		public String psw;
		public byte[] pswBytes;
		public String keytype;
		public String data;
		public String serverAddr;
		public String language;
		public long userid;

		public long phoneIp;
		public long                          mgrIp;
		public byte[] macAddr;
		public int lengthOffset;

		/**
		 * Leaves every field at its default (null or 0) for callers that set fields directly.
		 */
		public XmBroadcastInfo(){}

		/**
		 * @param ssidByte 优先使用
		 */
		public XmBroadcastInfo(String ssid, byte[] ssidByte, String psw, String keytype, String data, String phoneIp, long serverIp, String type, String language, long userId, byte[] macAddr){
			this.ssid = ssid;
			this.psw = psw;

			// UTF-8 encoding runs only when no SSID bytes were passed; a null ssid with null
			// ssidByte leaves ssidBytes null, and a null psw leaves pswBytes null. If encoding
			// throws, both byte fields are cleared together so neither keeps a half-set value.
			try {
				//首先设置SSID字节
				if(ssidByte == null && ssid != null)
					ssidByte = this.ssid.getBytes("UTF-8");

				byte[] pswBy = null;
				if(psw != null)
					pswBy = this.psw.getBytes("UTF-8");

				this.ssidBytes = ssidByte;
				this.pswBytes = pswBy;
			}catch (Exception e){
				this.ssidBytes = null;
				this.pswBytes = null;
			}

			this.keytype = keytype;
			this.data = data;
			// Zeroed before the shifts below so the four ORs build the address from an empty
			// value.
			this.phoneIp = 0;
			this.mgrIp = serverIp;
			// serverAddr receives the type argument, not serverIp; the numeric server address goes
			// into mgrIp.
			this.serverAddr = type;
			this.language = language;

			this.userid = userId;

			List<String> ips = splitWithChar(phoneIp, '.');
			this.phoneIp |= Integer.valueOf(ips.get(0));
			this.phoneIp <<= 8;
			this.phoneIp |= Integer.valueOf(ips.get(1));
			this.phoneIp <<= 8;
			this.phoneIp |= Integer.valueOf(ips.get(2));
			this.phoneIp <<= 8;
			this.phoneIp |= Integer.valueOf(ips.get(3));

			this.macAddr = macAddr;
			this.lengthOffset = 0;
		}

		/**
		 * 分割IP
		 */
		public static List<String> splitWithChar(String str, char split){
			// Splits at every occurrence of split and keeps empty pieces: "a..b" yields ["a", "",
			// "b"], a trailing separator adds a final "", and an empty input yields one empty
			// string. The result always has one more element than there are separators; a null str
			// throws NullPointerException.
			List<String> strs = new ArrayList<String>();

			String word = new String();
			for (int i = 0;i < str.length();i++){
				if (str.charAt(i) == split){
					// 被分割符
					strs.add(word);
					word = new String();
				}else{
					word += String.valueOf(str.charAt(i));
				}
			}

			//添加尾部
			strs.add(word);

			return strs;

		}
	}



	/***
	 * 回调设备启动信息，给上层处理使用
	 */
	public static class XmDeviceStartedInfo{
		/**
		 * Values for playNetType.
		 */
		public final static int PublicNetType = 0;
		public final static int LocalNetType  = 1; //局域网络播放

		public int playCameraId;
		public int playNetType ; //类型: 0-外网，1-内网
	}

	/**
	 * 测试需要，无实际意义
	 */
	public static class XmTestInfo{
		public String mstr;
		public int mint;
		public long mlong;
		/**
		 * Static, so shared by all instances and left out of toString.
		 */
		public static long mStaticLong = 1001;
		public short mshort;
		public char mchar;
		public byte mbyte;
		public boolean mbool;
		public float mfloat;
		public double mdouble;
		@Override
		public String toString() {
			return "XmTestInfo{" +
					"mstr='" + mstr + '\'' +
					", mint=" + mint +
					", mlong=" + mlong +
					", mshort=" + mshort +
					", mchar=" + mchar +
					", mbyte=" + mbyte +
					", mbool=" + mbool +
					", mfloat=" + mfloat +
					", mdouble=" + mdouble +
					'}';
		}

		/**
		 * Empty bodies: any of these calls returns without doing anything.
		 */
		public static void testStaticCbFunc(String msg){
		}

		public void testCbFunc(String msg){
		}

		public void testCbObjFunc(XmLoginInfo loginInfo){
		}
	}

	public static class XmRemoteFileInfo{
		public String fileName;
		public Time startTime;
		public Time endTime;
		public int    fileSize;

		@Override
		public String toString() {
			return "XmRemoteFileInfo{" +
					"fileName='" + fileName + '\'' +
					", startTime=" + startTime +
					", endTime=" + endTime +
					", fileSize=" + fileSize +
					'}';
		}
	}

	public static class XmIPCStatus{
		/**
		 * Values for status.
		 */
		public static final int ConnectWifiSuc = 0;
		public static final int ConnectMgrSuc = 1;
		public static final int ConnectMgrFai = 2;

		public int status;
		public String mac;
		public int err;
		public int reserve1;
		public int reserve2;
	}

	/**
	 * 回调函数，返回IPC状态
	 */
	public static interface XmIPCStatusCallback{
		/**
		 *
		 * @param obj 回调函数返回的信息
		 */
		public void onGetIPCStatus(XmIPCStatus obj);
	}

	/**
	 * streamType takes the frame-type constants below, streamCategory the category constants, and
	 * encryptType the encryption constants.
	 */
	public static class XmPlayStreamInfo{

		//音视频
		public int streamType;
		public int streamCategory;
		//buffer
		public byte[] buff;
		/**
		 * Count of valid bytes in buff; the intercepting callback copies exactly this many when
		 * byteBuffer is null.
		 */
		public int buffersize;
		public byte[] headbuff;

		//对应获取数据流时序号
		public int    synId;

		public int useRtsp;
		//fps
		public int fps;
		//pps
		public byte[] pps;
		//sps
		public byte[] sps;
		//宽
		public int width;
		//高
		public int height;

		/**
		 * Used for JPG frames whose category is not JpgCategory_stream, in place of buff.
		 */
		public String jpgFilename;

		// 全景相关参数
		public float mCenterX;
		public float mCenterY;
		public float mRadius;

		public int mTilt;

		// 全景相关参数结束

		public static final int FileCategory = 2;
		public static final int RcdCategory  = 1;
		public static final int RealCategory  = 0;
		public static final int JpgCategory_file = 3;
		public static final int JpgCategory_stream = 4;
		public static final int NoEncrypt = 0;
		public static final int Encrypted = 1;
		public static final int Decrypted = 2;
		public static final int VedioStreamIFrame = 0;
		public static final int VedioStreamPFrame = 1;
		public static final int AudioStreamFrame = 2;
		public static final int AudioStreamPCMFrame = 3;
		public static final int ImageStreamJPG = 8;
		// 加密方式 0 不加密 1 加密 2 解密
		public int encryptType;
		/**
		 * When non-null, the intercepting callback does not copy buff into a fresh array.
		 */
		public ByteBuffer byteBuffer = null;
	}

	/**
	 * 外界可以在这里自定义CallBack函数.
	 */
	public static interface XmPlayStreamCallback{
		/**
		 * 视频回调，此函数与利用dump视频功能相互独立，理论上可以同时获取。用户需要拷贝其中的数据，之后他会在合适的时机将其回收，请勿手动释放
		 *
		 * @param streamInfo 用户需要拷贝其中的数据，之后他会在合适的时机将其回收，请勿手动释放
		 *
		 */
		public boolean onPlayStreamCallback(XmPlayStreamInfo streamInfo);

		/**
		 * 是否需要数据流回调
		 */
		public boolean isNeedStreamCallback(XmPlayStreamInfo streamInfo);

		/**
		 * 音频回调准备好与否，会从该通知中查阅，也会从streamType看是否需要等这个命令才通知帧数据
		 * @param streamType 取值内容见 XmPlayStreamInfo
		 */
		public boolean isReadyToCallback(int streamType);

		/**
		 * isNeedSoftDecoder 是否需要软解码
		 * */
		public boolean isVedioNeedSoftDecoder(XmPlayStreamInfo streamInfo);
	}

	public interface XmPlaybackPosCallback{
		public void onPlaybackPos(int pos);
	}

	public interface OnXmPTZImageDownloadListener{
		public void onPTZImageDownloadSuc(byte[] preview,byte[] data);

		public void onPTZImageDownloadPos(int pos);

		public void onPTZImageDownloadFai();

		/**
		 * 安全问题，AppID校验不成功
		 */
		public void onPTZImageSecurityErr(XmSecurityEvent err);
	}

	public interface OnXmPTZUnionStateListener{
		/**
		 * 传入一张图片
		 */

		public void onPTZPicInputOver();

		/**
		 * 传入了对应张数图片后，可以开始拼图了
		 */

		public void onPTZPicUnionOver();

		/**
		 * 没有下一张图了，说明拼图完成了
		 */
		public void onPTZNoNextPoint();
	}

	/**
	 * 视频显示所需的Surface对应的逻辑查询。
	 * 该逻辑可以通过1查询2更新surface
	 */
	public static interface XmSurfaceQuery{
		/**
		 * surface交换，在此函数返回非null的数据。
		 * 当返回为null时，表示更新失败，在旧surface上恢复播放
		 * @param Width 根据视频宽度调整
		 * @param Height 根据视频高度调整
		 * @return 成功返回新的surface，否则返回null
		 */
		public Surface querySurface(int Width,int Height);

		/**
		 * 释放一个surface
		 */
		public void validSurface(Surface surface);
	}

	/**
	 * 控制显示输出到的surface.
	 */
	public static interface XmSurfaceAvailable{
		/**
		 * 当surface有新数据/1张图片刷完。需要调用的逻辑
		 */
		public void onYUVFrameAvailable();
	}
}
