/*
 * Base player controller that connects the stream manager to one of two sinks. attachDisplayView
 * normally binds a MediaDecoder to a view's render holder, makes it the stream manager's callback
 * and initialises, pauses, prepares and starts it. Once an OnInterceptStream is set, it instead
 * installs the inner DecoderStreamCallback, which copies each unencrypted frame and hands it to
 * that listener as an audio, video or JPEG stream object. The decoder reports back through this
 * class, which forwards stream events to the stored listeners and fans rate and count events out
 * to registered lists; audio calls do nothing until a decoder is attached.
 */
package com.nordaren.core.play;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordaren.core.model.XmAudioStream;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmJpgStream;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.model.XmVedioStream;
import com.nordaren.core.security.OwnerKeyUtil;
import com.nordaren.core.sys.BasePlayer;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.INordaRenStreamCalculator;
import com.nordaren.core.sysInterface.IXmIntercepter;
import com.nordaren.core.sysInterface.IXmPlayerCtrl;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnGetDetailStreamListener;
import com.nordaren.core.sysInterface.OnGetStreamListener;
import com.nordaren.core.sysInterface.OnInterceptStream;
import com.nordaren.core.sysInterface.OnJpgDecodedListener;
import com.nordaren.core.sysInterface.OnStreamCountListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.GlViewControl;
import com.nordaren.core.view.decoderView.LifecycleCallback;
import com.nordaren.core.view.decoderView.MediaDecoder;
import com.nordaren.core.view.decoderView.decoder.StreamCallback;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract  class XmBasePlayController extends BasePlayer implements IXmPlayerCtrl,OnStreamRateListener,OnStreamCountListener,OnJpgDecodedListener,INordaRenStreamCalculator,OnGetDetailStreamListener, IXmIntercepter {

	//owner的相关信息
	protected String ownerAccount;

	//MediaDecoder
	private MediaDecoder decoder;

	private StreamCallback streamCallback = null;

	private long mSourceHandle = 0L;

	/**
	 * Taken once at construction; releaseSystem expects it to be a PlayerSystem.
	 */
	protected IXmSystem system = XmSystemManager.getSystem();

	private List<OnStreamRateListener> rateListeners = new CopyOnWriteArrayList<>();
	private List<OnStreamCountListener> countListeners = new CopyOnWriteArrayList<>();

	private OnGetStreamListener getStreamListener;

	private OnInterceptStream interceptListener;

	private OnGetDetailStreamListener getDetailStreamListener;

	protected void releaseSystem()
	{
		// A system that is not a PlayerSystem throws ClassCastException here; a null system casts
		// to null and is skipped.
		PlayerSystem playerSystem = (PlayerSystem) system;
		if (playerSystem != null) {
			playerSystem.release();
		}
	}

	@Override
	public void onGetDetailStream(int code, int id, int isdetailstream) {
		// Detail events go only to the detail listener, while onGetStream below also notifies the
		// plain listener.
		if(this.getDetailStreamListener != null)
		{
			getDetailStreamListener.onGetDetailStream(code,id,isdetailstream);
		}
	}

	@Override
	public void onGetStream() {
		if(this.getStreamListener != null)
		{
			this.getStreamListener.onGetStream();
		}

		if(this.getDetailStreamListener != null)
		{
			this.getDetailStreamListener.onGetStream();
		}
	}

	@Override
	public void setOnGetStreamListener(OnGetStreamListener l) {
		// The decoder is given this controller rather than l, so its events pass through
		// onGetStream and onGetDetailStream; with no decoder yet the listener is only stored, and
		// the wiring happens on the next decoder attach.
		if(decoder!= null)
			decoder.setOnGetDetailStreamListener((OnGetDetailStreamListener)this);
		this.getStreamListener = l;
	}

	@Override
	public void setOnGetDetailStreamListener(OnGetDetailStreamListener streamListener){
		if(decoder!= null)
			decoder.setOnGetDetailStreamListener((OnGetDetailStreamListener)this);
		this.getDetailStreamListener = streamListener;
	}

	/**
	 * Returns true only when the decoder was initialised, prepared and started, and always when
	 * intercepting; in that case decoderControl, renderTarget and the display arguments are
	 * ignored.
	 */
	private synchronized boolean attachDisplayView(DecoderControl decoderControl,MediaDecoder.RenderTarget renderTarget,int dispMode,String pathStr){
		boolean ret = false;

		//使用拦截的数据流显示。将拦截的数据流再重新取出来
		if(interceptListener != null) {
			if(streamCallback == null) {
				streamCallback = new DecoderStreamCallback();
			}

			XmSystemManager.getStreamManager().setStreamCallback(streamCallback);

			streamCallback.prepare();

			streamCallback.start();//所有的准备工作做完后再使回调的数据流使能

			return true;
		}

		do {
			// With no view to render into it returns false without creating a decoder.
			if (decoderControl == null)
				break;

			// An existing decoder is reused, so a second attach without a detach reinitialises the
			// same instance.
			if(decoder == null ){
				decoder = new MediaDecoder();
			}

			//set getsteam listener
			GlViewControl renderHoler = decoderControl.getRenderHoler();
			boolean initOk = false;
			boolean decoderReady = false;

			decoder.setOnJpgDecodedListener((OnJpgDecodedListener) this);
			decoder.setOnGetDetailStreamListener((OnGetDetailStreamListener)this);

			renderHoler.setup();
			// The decoder becomes the stream manager's callback before it is initialised,
			// replacing any intercept callback.
			XmSystemManager.getStreamManager().setStreamCallback(decoder);

			renderHoler.getRender().reset();
			Logger.debug("LifeDele", "---attachDisplayView---glview " + decoderControl.hashCode() + " mediadecode" + decoder.hashCode() + " render " + renderHoler.getRender().hashCode());

			tracer.trace("--attachDisplayView--");

			//初始化音视频解码器。Setup MetaData
			initOk = decoder.init(renderHoler.getRender(), renderTarget);

			//设置限制播放参数并准备解码
			decoder.setPaused(true);

			//set render mode and display style
			if(dispMode != 0){
				// A non-zero dispMode wins; pathStr is applied only when dispMode is 0, and with
				// neither no display setting is made here.
				decoder.setDisplayMode(dispMode);
			}
			else if(!TextUtils.isEmpty(pathStr)){
				decoder.setDisplayPath(pathStr);
			}

			tracer.trace("--attachDisplayView--1");

			// Short-circuit: prepare runs only if init succeeded, and start only if both did. The
			// decoder was paused before prepare, so nothing plays until setPaused(false).
			decoderReady = initOk && decoder.prepare();

			tracer.trace("--attachDisplayView--2");

			//开启音视频解码线程
			if(!decoderReady || !decoder.start())
				ret = false;
			else
				ret = true;
			tracer.trace("--attachDisplayView init decoder over--");

			// Hooks are registered even when start failed. Each compares the surface object with
			// the decoder field at call time, so after a detach (field null) or a reattach with a
			// new decoder, events for the old one are ignored.
			renderHoler.setLifecycleCallback(new LifecycleCallback() {
				@Override
				public void onDestroyed(Object surface) {
					Logger.debug("LifeDele", "---surface delegate onDestoryed---" + (surface == decoder));

					if (surface != decoder || decoder == null)
						return;

					decoder.destroy();
				}

				@Override
				public void onPause(Object surface) {
					Logger.debug("LifeDele", "---surface delegate onPause---" + (surface == decoder));

					if (surface != decoder || decoder == null)
						return;

					decoder.onSurfacePause(true);
				}

				@Override
				public void onResume(Object surface) {
					Logger.debug("LifeDele", "---surface delegate onResume---" + (surface == decoder));

					if (surface != decoder || decoder == null)
						return;

					decoder.onSurfacePause(false);
				}
			}, decoder);


			if(decoder!= null){
				decoder.setOnStreamRateListener((OnStreamRateListener)this);
				decoder.setOnStreamCountListener((OnStreamCountListener)this);
			}

		}while(false);

		return ret;
	}

	protected synchronized boolean attachDisplayView(DecoderControl decoderControl,MediaDecoder.RenderTarget renderTarget, String pathStr){
		// dispMode 0 makes pathStr the applied setting.
		return attachDisplayView(decoderControl, renderTarget, 0, pathStr);
	}

	protected synchronized boolean attachDisplayView(DecoderControl decoderControl,MediaDecoder.RenderTarget renderTarget,int dispMode){
		// An empty path, so only dispMode can be applied.
		return attachDisplayView(decoderControl, renderTarget, dispMode, "");
	}

	protected synchronized void setPaused(boolean isPause){
		if(decoder != null) {
			decoder.setPaused(isPause);
		}
	}

	protected synchronized boolean detachDisplayView(){

		tracer.trace("--detachDisplayView--");
		// The intercept callback is stopped and destroyed, but the field keeps it, so the next
		// intercepting attach reuses the same object.
		if(streamCallback != null) {
			streamCallback.stop();
			streamCallback.destroy();
		}

		if (decoder != null)
		{
			// Rate and JPEG listeners are cleared after release, then the field is dropped so
			// audio and pause calls become no-ops. The method always returns true.
			decoder.release();
		}

		if(decoder != null)
			decoder.setOnStreamRateListener((OnStreamRateListener)null);

		if(decoder != null)
			decoder.setOnJpgDecodedListener((OnJpgDecodedListener)null);

		decoder = null;

		tracer.trace("--detachDisplayView over--");

		return true;
	}



	@Override
	public boolean openPlayAudio() {
		boolean ret = false;
		do{
			// False with no decoder attached or when the decoder rejects the switch.
			if (decoder == null){
				break;
			}

			if(!decoder.setAudioPlay(true)){
				break;
			}

			ret = true;
		}while (false);

		return ret;
	}

	@Override
	public void setOnInterceptStream(OnInterceptStream listener) {
		synchronized (this) {
			// An attached decoder is detached first so it stops being the stream manager's
			// callback.
			if (this.decoder != null) {
				this.detachDisplayView();
			}
			this.interceptListener = listener;

			// An existing DecoderStreamCallback reads interceptListener on every frame, so it sees
			// the new listener at once; before the first intercepting attach streamCallback is
			// null, and null is passed on.
			XmSystemManager.getStreamManager().setStreamCallback(streamCallback);
		}
	}

	@Override
	public boolean closePlayAudio() {
		boolean ret = false;
		do{
			if (decoder == null){
				break;
			}

			if(!decoder.setAudioPlay(false)){
				break;
			}

			ret = true;
		}while (false);

		return ret;
	}

	@Override
	public boolean isPlayAudioOpen() {
		// True only when a decoder is attached and reports audio on.
		boolean ret = false;
		do{
			if (decoder == null){
				break;
			}

			if(!decoder.isAudioPlay()){
				break;
			}

			ret = true;
		}while(false);

		return ret;
	}

	@Override
	public void registerOnStreamRateListener(OnStreamRateListener listener){
		if (listener != null){
			rateListeners.add(listener);
		}
	}

	@Override
	public void unregisterOnStreamRateListener(OnStreamRateListener listener) {
		if (listener != null){
			rateListeners.remove(listener);
		}
	}

	@Override
	public void registerOnStreamCountListener(OnStreamCountListener listener) {
		if (listener != null){
			countListeners.add(listener);
		}
	}

	@Override
	public void unregisterOnStreamCountListener(OnStreamCountListener listener) {
		if (listener != null){
			countListeners.remove(listener);
		}
	}

	@Override
	public void onStreamRate(long speed, long vpSpeed) {
		// The listener lists are copy-on-write, so register and unregister while a rate or count
		// callback is running do not disturb the iteration.
		for (OnStreamRateListener listener : rateListeners){
			listener.onStreamRate(speed,vpSpeed);
		}
	}

	@Override
	public void onStreamCount(int playBytes, int vpBytes) {
		// Same fan-out as onStreamRate, in registration order.
		for (OnStreamCountListener listener : countListeners){
			listener.onStreamCount(playBytes,vpBytes);
		}
	}

	@Override
	public boolean setSecurityPsw(String newPassword) {
		// A plain password check: no random number, and isOwner false.
		boolean bUse = authenticate(newPassword,"",false);
		return bUse;
	}

	@Override
	public boolean setOwnerAccount(int ownerId, String ownerName) {
		XmDevice device = system.xmFindDevice(ownerId);

		String obtainOwnerName = ownerName;

		// The owner name is cut to its first 6 characters; a null ownerName throws
		// NullPointerException here.
		if (obtainOwnerName.length() > 6){
			obtainOwnerName = obtainOwnerName.substring(0,6);
		}

		// Example: name "camerauser" with device UUID "ab12cd" gives ownerAccount "cameraAB12CD";
		// if no device is found it is just "camera".
		if (device != null){
			ownerAccount = obtainOwnerName + device.getmUuid().toUpperCase();
		}
		else{
			ownerAccount = obtainOwnerName;
		}

		Logger.warn("AAAAAEEEEE","==setOwnerAccount== ");
		// The key is built from the truncated name and the device, which may be null.
		String tmpPsw = OwnerKeyUtil.buildOwnerKey(obtainOwnerName,device);

		return authenticate(ownerAccount,tmpPsw,true);
	}

	/**
	 * Subclasses do the actual check; setSecurityPsw and setOwnerAccount return its result
	 * unchanged.
	 */
	protected abstract boolean authenticate(String securityPws, String randNum, boolean isOwner);

	/**
	 * JPEG decode results from the decoder are dropped here unless a subclass overrides this.
	 */
	@Override
	public void onJpgDecoded(Bitmap bm) {}

	/**
	 * Stream-manager callback used while intercepting: it decodes nothing and turns each frame
	 * into a stream object for interceptListener.
	 */
	private class DecoderStreamCallback implements StreamCallback {

		@Override
		public boolean onPlayStreamCallback(XmSysDataDef.XmPlayStreamInfo playStreamInfo) {

			byte[] buff = playStreamInfo.buff;
			// buff is replaced by a copy of its first buffersize bytes, so the listener keeps data
			// the caller may reclaim after return; with buffersize 0 or a byteBuffer set, the
			// original array is passed on.
			if(playStreamInfo.buffersize > 0 && playStreamInfo.byteBuffer == null) {
				if (playStreamInfo.buff != null) {
					byte[] _src = new byte[playStreamInfo.buffersize];
					System.arraycopy(playStreamInfo.buff, 0, _src, 0, playStreamInfo.buffersize);

					playStreamInfo.buff = _src;
				}
			}

			// Encrypted frames are dropped, and stream types other than the five below are
			// ignored. A null buff throws at buff.length; otherwise the method returns true.
			if(playStreamInfo.encryptType != XmSysDataDef.XmPlayStreamInfo.Encrypted){
				if(interceptListener != null) {
					if (playStreamInfo.streamType == XmSysDataDef.XmPlayStreamInfo.AudioStreamPCMFrame) {
						// PCM audio maps to type 1 and AudioStreamFrame to type 3, each covering
						// the whole buffer after the copy above.
						XmAudioStream stream = new XmAudioStream(1, playStreamInfo.buff, 0, playStreamInfo.buff.length);
						interceptListener.onInterceptAudioStream(stream);
					}else if(playStreamInfo.streamType == XmSysDataDef.XmPlayStreamInfo.AudioStreamFrame){
						Logger.debug("onIntercept","===========G711Type===== " + playStreamInfo.buffersize);
						XmAudioStream stream = new XmAudioStream(3, playStreamInfo.buff, 0, playStreamInfo.buff.length);
						interceptListener.onInterceptAudioStream(stream);
					}else if (playStreamInfo.streamType == XmSysDataDef.XmPlayStreamInfo.VedioStreamIFrame ){
						// I-frames carry sps and pps along with the panorama fields; P-frames
						// below get only the panorama fields.
						XmVedioStream stream = new XmVedioStream(1,playStreamInfo.buff,0,playStreamInfo.buff.length);
						stream.setmCenterX(playStreamInfo.mCenterX);
						stream.setmCenterY(playStreamInfo.mCenterY);
						stream.setmRadius(playStreamInfo.mRadius);
						stream.setmTilt(playStreamInfo.mTilt);
						stream.setmPPSBuffer(playStreamInfo.pps);
						stream.setmSPSBuffer(playStreamInfo.sps);
						interceptListener.onInterceptVedioStream(stream);
					}else if (playStreamInfo.streamType == XmSysDataDef.XmPlayStreamInfo.VedioStreamPFrame){
						XmVedioStream stream = new XmVedioStream(2, playStreamInfo.buff,
								0,playStreamInfo.buff.length);
						stream.setmCenterX(playStreamInfo.mCenterX);
						stream.setmCenterY(playStreamInfo.mCenterY);
						stream.setmRadius(playStreamInfo.mRadius);
						stream.setmTilt(playStreamInfo.mTilt);
						interceptListener.onInterceptVedioStream(stream);
					}else if (playStreamInfo.streamType == XmSysDataDef.XmPlayStreamInfo.ImageStreamJPG){
						XmJpgStream stream;
						// Stream-category JPEGs carry bytes; any other category passes only
						// jpgFilename, with null data.
						if(playStreamInfo.streamCategory == XmSysDataDef.XmPlayStreamInfo.JpgCategory_stream)
							stream = new XmJpgStream(1,"",playStreamInfo.buff,0,playStreamInfo.buff.length);
						else
							stream = new XmJpgStream(2,playStreamInfo.jpgFilename,null,0,0);
						interceptListener.onInterceptJpgStream(stream);
					}
				}
			}
			return true;
		}

		@Override
		public boolean isReadyToCallback(int streamType) {
			// Non-audio frames are always ready; audio waits on the listener's isAudioReady, and
			// is ready when no listener is set.
			if(streamType != XmSysDataDef.XmPlayStreamInfo.AudioStreamPCMFrame &&
					streamType != XmSysDataDef.XmPlayStreamInfo.AudioStreamFrame ){
				return true;
			}
			if(interceptListener != null){
				return interceptListener.isAudioReady();
			}
			return true;
		}

		//--------------------------------------------------------------------------
		// 以下为透传时使用,透传时不去处理
		@Override
		public boolean prepare() {
			return true;
		}

		@Override
		public boolean onSurfacePause(boolean paused) {
			return false;
		}

		@Override
		public boolean start() {
			return false;
		}

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public boolean destroy() {
			return false;
		}

		//--------------------------------------------------------------------------
		@Override
		public boolean isNeedStreamCallback(XmSysDataDef.XmPlayStreamInfo streamInfo) {
			return true;
		}

		@Override
		public boolean isVedioNeedSoftDecoder(XmSysDataDef.XmPlayStreamInfo streamInfo) {
			return false;
		}


	}
}
