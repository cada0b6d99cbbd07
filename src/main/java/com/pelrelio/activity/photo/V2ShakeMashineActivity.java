/*
 * Runs a multi-shot pan-tilt (PTZ) capture for one camera and fills a grid of placeholder tiles as
 * sub-pictures arrive. onCreate builds the grid for the union type (15, 30 or 45 tiles), registers
 * a PtzProcessListener on the controller and starts capture with startPTZ. Controller callbacks
 * first mark the tile at loadedCount ready with a position, then replace it with a scaled
 * thumbnail and advance loadedCount and the progress bar, with UI work posted to handler. When the
 * union finishes, the result file is copied into the PTZ picture folder, the grid fades out over a
 * zoomable view of it, and ShowUnionPicActivity opens.
 */
package com.pelrelio.activity.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.DeviceListProvider;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.LocalMonitor;
import com.pelrelio.monitor.MediaMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.nordaren.utils.FileUtil;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.widget.dialog.BackKeyDialog;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.img.AreaSetButton;
import com.pelrelio.widget.img.zoom.ImageZoomer;
import com.pelrelio.widget.progressbar.PwLandProgressBar;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmPtzMode;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.sysInterface.IXmPTZPlayCtrl;
import com.nordaren.core.sysInterface.OnPTZProcessListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.MediaScanUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2ShakeMashineActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "V2ShakeMashineActivity";

	/**
	 * Read from the "device_camera_id" extra (default 0) and used both in save paths and in the
	 * extras passed to the next screens.
	 */
	private int cameraId;
	
	private IXmPTZPlayCtrl ptzController;

	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, so it must not be
	 * replaced in between.
	 */
	private PtzProcessListener ptzListener = new PtzProcessListener();
	
	/**
	 * Tile counts for union types 101, 102 and 103; each sets both the number of placeholders and
	 * the progress bar maximum, so loadedCount can fill at most this many tiles.
	 */
	private int maxCountType101 = 15;
	private int maxCountType102 = 30;
	private int maxCountType103 = 45;
	
	/**
	 * Only 101, 102 and 103 build a grid and start a capture; for any other value the grid stays
	 * empty and startPTZ is never called, so bRes stays false and the screen reports an error and
	 * finishes.
	 */
	private int unionType;
	private boolean chooseWdr;

	/**
	 * Index of the next tile to fill: onGetPTZPos marks it ready, then onGetPTZSubPicture fills it
	 * and increments it.
	 */
	private int loadedCount = 0;		// 已经加载正确的图片序号
	private ConfirmDialog progressErrDialog;
	/**
	 * Set when the user chooses to continue after a progress error and cleared by the next
	 * sub-picture; a further error while it is still set shows the final dialog instead of the
	 * continue dialog.
	 */
	private boolean waitingRetry = false;
	
	/**
	 * Ensures the loading dialog shown in onCreate is dismissed once, on the first position or the
	 * first error, whichever comes first.
	 */
	private boolean firstPosReceived = false;
	private ConfirmDialog retryDialog;
	/**
	 * Null until onUnionOver sets it, so leaving earlier passes null as "FromPath".
	 */
	private String filePath;
	private ConfirmDialog passwordDialog;

    private AreaSetButton gotoPlayButton;
    private RelativeLayout titleLayout;

	private GridView gridView;
	private List<PhotoItem> pictureList;
	private PhotoAdapter adapter;
	private PwLandProgressBar progressBar;
	/**
	 * Computed once, after the grid's first layout, from its measured width.
	 */
	private int itemWidth = 0;
	private ImageZoomer imageZoomer;
	private ImageView mosaicImage;
	private RelativeLayout picLayout;
	
    /**
     * The grid and adapter are built before registerAlarmReceiver starts capture, because the
     * listener callbacks index pictureList and notify the adapter. The listener is registered
     * before startPTZ, so early callbacks are not lost.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_shake_mashine);

        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        // 获得播放控制器
 		ptzController = xmSystem.xmGetPTZPlayController();
		// 设置ptz播放事件监听器
		ptzController.registerOnPTZProcessListener(ptzListener);
		
		// 获取cameraId
		cameraId = getIntent().getIntExtra("device_camera_id", 0);
		unionType = getIntent().getIntExtra("shakemashine_union_type", 0);
		chooseWdr = getIntent().getBooleanExtra("shakemashine_choose_wdr", false);
		chooseWdr = true;
		// Must run before capture starts so pictureList, adapter and progressBar exist for the
		// callbacks.
		cancelLoading();

        XmAccount account = xmSystem.xmGetCurAccount();
   		if(account != null) {
   			// 设置子图保存路径
   			ptzController.setPtzSubPicSavePath(StoragePathUtil.getSubPicDir(account.getmUsername()));

            // Starts the capture; on failure it reports the error and finishes the screen.
            registerAlarmReceiver();

            // Stays up until the first position or error callback dismisses it.
            showLoading();
   		}else {
   			finish();
			return;
		}
    }

	/**
	 * 开始拍摄联拍图片
	 */
	private void registerAlarmReceiver() {
		// Without a controller or a signed-in account, capture is not started and no dismiss
		// callback is registered.
		if(ptzController == null){
			return;
		}
		XmAccount account = xmSystem.xmGetCurAccount();
		if(account == null){
			return;
		}
		int timeout = Integer.valueOf("141");
		String mSavePath = StoragePathUtil.getCameraPicPath(account.getmUsername(), cameraId) 
				+ File.separator + cameraId+".jpg";

		boolean bRes = false;
    	// Maps the union type to the small, medium or large PTZ mode and passes chooseWdr as the
    	// boolean flag; any other type leaves bRes false.
    	switch (unionType) {
			case 101:
				if(chooseWdr){
					bRes = ptzController.startPTZ(cameraId, mSavePath, XmPtzMode.SmallPtz, true, timeout);
				} else {
					bRes = ptzController.startPTZ(cameraId, mSavePath, XmPtzMode.SmallPtz, false, timeout);
				}
				break;
			case 102:
				if(chooseWdr){
					bRes = ptzController.startPTZ(cameraId, mSavePath, XmPtzMode.MidPtz, true, timeout);
				} else {
					bRes = ptzController.startPTZ(cameraId, mSavePath, XmPtzMode.MidPtz, false, timeout);
				}
				break;
			case 103:
				if(chooseWdr){
					bRes = ptzController.startPTZ(cameraId, mSavePath, XmPtzMode.LargePtz, true, timeout);
				} else {
					bRes = ptzController.startPTZ(cameraId, mSavePath, XmPtzMode.LargePtz, false, timeout);
				}
				break;
			default:
				break;
		}	
    	
    	// The error details come from xmSystem's last error, so they describe the failed startPTZ
    	// call.
    	if(!bRes){
    		XmErrInfo error = xmSystem.xmGetErrInfo();
    		dispatchError(error.errId, error.errCode);
			finish();
		}
    	
        // When this dialog closes during a running capture, the screen closes only after stopPTZ
        // succeeds; on a stop error only the loading dialog is dismissed and the screen stays.
        addPermissionCallback(new BackKeyDialog.DialogDismissListener() {
            @Override
            public void onDismiss(BackKeyDialog dialog) {
                if(ptzController.isPTZPlaying()){
        			ptzController.stopPTZ(new OnXmSimpleListener() {
								@Override
								public void onErr(XmErrInfo error) {
									dismissLoadingDialog();
								}

								@Override
								public void onSuc() {
									dismissLoadingDialog();
									handler.post(new Runnable() {
						                @Override
						                public void run() {
						                	finish();
											animateOut();
										}
						            });
								}
							});
				}
            }
        });
	}
	/**
	 * 加载界面
	 */
	private void cancelLoading() {
				
        // The three bound IDs are routed to onPageAction.
        setTitleRes(R.string.union_style_choolse);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.goto_play);
		bindClickById(R.id.show_back_btn);

        titleLayout = (RelativeLayout) findViewById(R.id.maintitle);
		gridView = (GridView) findViewById(R.id.grid_img);
		progressBar = (PwLandProgressBar) findViewById(R.id.progress);
        gotoPlayButton = (AreaSetButton) findViewById(R.id.goto_play);
        gotoPlayButton.setText(getResources().getString(R.string.realTime));
		picLayout = (RelativeLayout) findViewById(R.id.show_pic_layout);

        pictureList = new ArrayList<>();
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.color_white));
        // Every known type uses three columns, so type 102 gives 30 white tiles in 10 rows.
        switch (unionType) {
			case 101:
				fillPlaceholders(drawable, maxCountType101);
				progressBar.setMax(maxCountType101);
				gridView.setNumColumns(3);
				break;
			case 102:
				fillPlaceholders(drawable, maxCountType102);
				progressBar.setMax(maxCountType102);
				gridView.setNumColumns(3);
				break;
			case 103:
				fillPlaceholders(drawable, maxCountType103);
				progressBar.setMax(maxCountType103);
				gridView.setNumColumns(3);
				break;
			default:
				break;
		}
		mosaicImage = (ImageView) findViewById(R.id.play_mosaic_pic);
		adapter = new PhotoAdapter(this, (ArrayList<PhotoItem>) pictureList);
		gridView.setAdapter(adapter);
		// The width is only known after layout, so the cell size is set here. For a 1080 px grid
		// with a 12 px space, itemWidth = (1080 - 24) / 3 = 352. The listener removes itself so
		// this runs only once.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int space = getResources().getDimensionPixelOffset(R.dimen.space_size);
				int width = gridView.getWidth();
				itemWidth = (width-space*2)/3;
				gridView.setHorizontalSpacing(space);
				gridView.setVerticalSpacing(space);
				adapter.setItemWidth(itemWidth);
				gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
			}
		});
	}
   
	/**
	 * Appends maxCount placeholder items that all share the one drawable passed in, none selected
	 * and none loading.
	 */
	private void fillPlaceholders(Drawable drawable, int maxCount){
		for(int i = 0; i < maxCount; i++){
			PhotoItem item = new PhotoItem();
			item.setImage(drawable);
			item.setSelected(false);
			item.setLoading(false);
			pictureList.add(item);
		}
	}
    
    @Override
    protected void onResume(){
    	super.onResume();
    }

	// 打开联拍显示界面
	private void openUnionPicActivity() {
		// Hands the combined image path in "FromPath" and forwards isFromAddFinish from this
		// screen's own intent, then finishes this screen.
		Intent intent = new Intent(this, ShowUnionPicActivity.class);
		intent.putExtra("device_camera_id", cameraId);
		intent.putExtra("FromID", V2ShakeMashineActivity.class.getName());
		intent.putExtra("FromPath", filePath);
		intent.putExtra("isFromAddFinish", getIntent().getBooleanExtra("isFromAddFinish", false));
		startActivity(intent);
		finish();
		animateOut();
	}
	
	/**
	 * 消隐动画
	 */
	private void startDismissAnimation() {
		// At animation start, the combined image from filePath is decoded into mosaicImage with
		// zoom up to 8x, so it shows while the grid fades. At the end, the result screen opens.
		Animation alphaImage = AnimationUtils.loadAnimation(this, R.anim.anim_dismiss);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator(2f));
	    animationSet.addAnimation(alphaImage);
		animationSet.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				BitmapDrawable bd = new BitmapDrawable(V2ShakeMashineActivity.this.getResources(), bmp);
				mosaicImage.setImageDrawable(bd);
				imageZoomer = new ImageZoomer(mosaicImage);
				imageZoomer.setMaxZoom(8f);
				imageZoomer.start();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				openUnionPicActivity();
			}
		});
		gridView.startAnimation(animationSet);
	}

	/**
	 * 显示设备密码输入对话框
	 */
	private void showSecurityDialog(XmSecurityEvent event) {
		// The dialog is built once and reused; its cancel button stops any running capture and
		// leaves the screen.
		if(passwordDialog == null){
			passwordDialog = new ConfirmDialog(getDialogContext());
			passwordDialog.setCancelable(false);
			passwordDialog.setMessage(R.string.device_encryption_enter_psw);
			passwordDialog.setInputVisible(true);
			
			passwordDialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
				@Override
				public void onCancel() {
					stopAndExit();
				}
			});
		}
		// Acts only when the dialog is not already showing and the event type is nonzero, so
		// repeated events while it is open are ignored. The input is cleared so an earlier attempt
		// is not resent.
		if (!passwordDialog.isShowing() && event.getmEventType() != 0) {
			passwordDialog.clearInput();
			switch (event.getmEventType()) {
			case 0:
				// no security event, close dialog
				if (passwordDialog.isShowing()) {
					passwordDialog.dismiss();
				}
				break;
			// Types 1 and 2 send the password with setRealPlayOwnerAccount for this camera; types
			// 3 and 4 use setRealPlaySecurityPsw. A password that fails isValidPsw only shows a
			// toast and keeps the dialog open.
			case 1:
				passwordDialog.setMessage(true, R.string.play_file_default_psw_err);
				passwordDialog.setPasswordEnabled(true);
				passwordDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
					@Override
					public void onConfirm() {
						String psw = passwordDialog.getInputText();
						if (StringUtil.isValidPsw(psw)) {
							if(ptzController != null)
								ptzController.setRealPlayOwnerAccount(cameraId, psw);
							passwordDialog.dismiss();
						}else {
                            ToastUtil.showToast(V2ShakeMashineActivity.this, R.string.psw_format_error);
						}
					}
				});
				break;
			case 2:
				passwordDialog.setMessage(true, R.string.play_file_default_psw_err);
				passwordDialog.setPasswordEnabled(true);
				passwordDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
					@Override
					public void onConfirm() {
						String psw = passwordDialog.getInputText();
						if (StringUtil.isValidPsw(psw)) {
							if(ptzController != null)
								ptzController.setRealPlayOwnerAccount(cameraId, psw);
							passwordDialog.dismiss();
						}else {
                            ToastUtil.showToast(V2ShakeMashineActivity.this, R.string.psw_format_error);
						}
					}
				});
				break;
			case 3:// EventSecurityNeedCustomPsw :
				Logger.d("AAAAACCCCC","EventSecurityNeedCustomPsw");
				passwordDialog.setMessage(true, R.string.device_encryption_enter_psw);
				passwordDialog.setInputVisible(true);
				passwordDialog.setPasswordEnabled(true);
				passwordDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
					@Override
					public void onConfirm() {
						String psw = passwordDialog.getInputText();
						if (StringUtil.isValidPsw(psw)) {
							if(ptzController != null)
								ptzController.setRealPlaySecurityPsw(psw);
							passwordDialog.dismiss();
						}else {
                            ToastUtil.showToast(V2ShakeMashineActivity.this, R.string.psw_format_error);
						}
					}
				});
				break;
			case 4:
				passwordDialog.setMessage(true, R.string.incorrect_password);
				passwordDialog.setInputVisible(true);
				passwordDialog.setPasswordEnabled(true);
				passwordDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
					@Override
					public void onConfirm() {
						String psw = passwordDialog.getInputText();
						if (StringUtil.isValidPsw(psw)) {
							if(ptzController != null)
								ptzController.setRealPlaySecurityPsw(psw);
							passwordDialog.dismiss();
						}else {
                            ToastUtil.showToast(V2ShakeMashineActivity.this, R.string.psw_format_error);
						}
					}
				});
				break;
			}
			passwordDialog.show();
		}

	}
	
	/**
	 * 显示联拍进度错误对话框
	 */
	private void showProgressErrDialog() {
		// Continue sets waitingRetry, resets the tiles' loading state and resumes from the failed
		// step; the negative button stops capture and exits.
		if(progressErrDialog == null){
			progressErrDialog = new ConfirmDialog(V2ShakeMashineActivity.this);
			progressErrDialog.setTitleText(R.string.joint_pic_progress_err);
			progressErrDialog.setCancelable(false);
			progressErrDialog.setPositiveButton(R.string.still_contine, new ConfirmListener() {
				@Override
				public void onConfirm() {
					if(ptzController == null){
						return;
					}
					waitingRetry = true;
					adapter.resetLoading();
					ptzController.contineAtLastErrorStep();
				}
			});
			progressErrDialog.setNegativeButton(R.string.try_at_next_time, new DialogCancelListener() {
				@Override
				public void onCancel() {
					stopAndExit();
				}
			});
		}
		progressErrDialog.show();
	}
	
	/**
	 * 显示联拍最终错误对话框
	 */
	private void showRetryDialog() {
		// Has only one button, which stops capture and exits; it is shown when an error follows a
		// continue attempt.
		if(retryDialog == null){
			retryDialog = new ConfirmDialog(V2ShakeMashineActivity.this);
			retryDialog.setTitleText(R.string.joint_pic_progress_err);
			retryDialog.setCancelable(false);
			retryDialog.hideCancelButton();
			retryDialog.setPositiveButton(R.string.try_at_next_time, new ConfirmListener() {
				@Override
				public void onConfirm() {
					stopAndExit();
				}
			});
		}
		retryDialog.show();
	}
	/**
	 * If capture is running, the tiles are cleared and the screen finishes only after stopPTZ
	 * succeeds; on a stop error only the loading dialog is dismissed. Otherwise finishing is still
	 * posted to handler.
	 */
	private void stopAndExit(){
		
    	if(ptzController.isPTZPlaying()){
        	showLoading();
			adapter.clearAll();
			ptzController.stopPTZ(new OnXmSimpleListener() {
				@Override
				public void onErr(XmErrInfo error) {
					dismissLoadingDialog();
				}

				@Override
				public void onSuc() {
					dismissLoadingDialog();
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	finish();
							animateOut();
						}
		            });
				}
			});
		}else{
			handler.post(new Runnable() {
                @Override
                public void run() {
                	finish();
					animateOut();
				}
            });
		}
	}
	
	/**
	 * 切换到横屏时打开联拍显示界面
	 * @param newConfig 当前配置参数
	 */
	private void handleOrientation(Configuration newConfig) {
		// Rotating to landscape leaves this screen for the result screen, whatever state the
		// capture is in.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			openUnionPicActivity();
			setFullScreen(false);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		handleOrientation(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPageAction(int action) {
		// Both back buttons go through stopAndExit, so a running capture is stopped before the
		// screen closes.
		switch (action){
			case R.id.btn_bar_back:
			case R.id.show_back_btn:
				stopAndExit();
				break;
			case R.id.goto_play:
				openPlayActivity();
				break;
		}
	}

	/**
	 * 打开实时播放界面
	 */
	private void openPlayActivity() {
		// Uses the extra key "ID" rather than "device_camera_id". Capture is not stopped here;
		// onDestroy stops it if it is still running.
		Intent mIntent = new Intent(this,V2DevicePlayActivity.class);
		mIntent.putExtra("ID", cameraId);
		mIntent.putExtra("FromID", V2ShakeMashineActivity.class.getName());
		mIntent.putExtra("FromPath", filePath);
		startActivity(mIntent);
		finish();
		animateOut();
	}

    @Override
	protected void onDestroy() {

        // Stops a running capture without waiting for the result, then unregisters the listener.
        super.onDestroy();
		// Null when onCreate finished before the controller was obtained.
		if(ptzController == null) return;
		if(ptzController.isPTZPlaying()){
        	showLoading();
			ptzController.stopPTZ(new OnXmSimpleListener() {
				@Override
				public void onErr(XmErrInfo error) {
				}

				@Override
				public void onSuc() {
					dismissLoadingDialog();
				}
			});
		}
		if(ptzListener != null ){
			ptzController.unregisterOnPTZProcessListener(ptzListener);
		}
	}

	/**
	 * Receives the controller's capture events. Grid and dialog changes are posted to handler,
	 * while the flags and loadedCount are updated inside the callbacks.
	 */
	private class PtzProcessListener implements OnPTZProcessListener {
		@Override
		public void onGetPTZSubPicture(final Bitmap bmp, byte[] data){
			waitingRetry = false;
			handler.post(new Runnable() {
                @Override
                public void run() {
					for(int i = 0; i < loadedCount; i++){
						PhotoItem item = pictureList.get(i);
						item.setLoading(false);
					}
					Matrix matrix = new Matrix();
					float scale = 100.0f / (float) bmp.getWidth();
					matrix.preScale(scale, scale);
					Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					BitmapDrawable drawable = new BitmapDrawable(getResources(), newBmp);
					PhotoItem item = new PhotoItem();
					item.setImage(drawable);
					item.setSelected(true);
					item.setLoading(true);
					item.setReady(false);
					pictureList.set(loadedCount, item);
					loadedCount++;
					adapter.notifyDataSetChanged();
					progressBar.setProgress(loadedCount);
                }
            });
		}

		/**
		 * The guard stops a position that arrives after all tiles are filled from indexing past
		 * the list. The tile gets its position and ready flag before its picture arrives.
		 */
		@Override
		public void onGetPTZPos(final int pos){
			if(!firstPosReceived){
				firstPosReceived = true;
				dismissLoadingDialog();
			}
			
			if(loadedCount >= pictureList.size()){
				return;
			}
			PhotoItem item = pictureList.get(loadedCount);
			item.setPosition(pos);
			item.setReady(true);
			pictureList.set(loadedCount, item);
			handler.post(new Runnable() {
                @Override
                public void run() {
					adapter.notifyDataSetChanged();
				}
            });
		}

		@Override
		public void onSecurityEventCb(final XmSecurityEvent event){
			handler.post(new Runnable() {
                @Override
                public void run() {
					showSecurityDialog(event);
				}
            });
		}

		/**
		 * Covers the wait between the last sub-picture and onUnionOver, which dismisses it.
		 */
		@Override
		public void onPictureFetchOver() {
            // show loading dialog
            showLoading();
		}


		// 联拍已完成
		@Override
		public void onUnionOver(final String filePath) {
			Logger.d("AAAAA","===onUnionOver===");
			dismissLoadingDialog();

			handler.post(new Runnable() {
				@Override
				public void run() {
					DeviceMonitor mMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
					if(mMonitor instanceof DeviceListProvider){
						((DeviceListProvider)mMonitor).refresh();
					}else if(mMonitor instanceof LocalMonitor){
						LocalMonitor lm = (LocalMonitor)mMonitor;
						lm.reload();
					}
					
					V2ShakeMashineActivity.this.filePath = filePath;
					try {
						saveCapture();
					} catch (Exception e) {}
					finally{
						startDismissAnimation();
					}
				}
			});
		}
		/**
		 * The target is cameraId followed by "ptz.jpg" in the account's PTZ folder. The old file
		 * and its media entry are removed before the copy, so the monitor, the broadcast and the
		 * media scan all see the new file.
		 */
		private void saveCapture() {
			String ptzcapFile = StoragePathUtil.getPtzPicDir(xmSystem.xmGetCurAccount().getmUsername())
				+File.separator+cameraId+"ptz.jpg";
			MediaMonitor mMM = (MediaMonitor)TagRegistry.get("TAG_Media_MONITOR");
			removeMediaFile(ptzcapFile);
			if(mMM!=null){
				mMM.notifyFileCreated(ptzcapFile);
			}
			FileUtil.copyFile(filePath, ptzcapFile);
			Intent intent = new Intent("com.MelmeRo.new_capture");
			intent.putExtra("camera_capture_path", ptzcapFile);
			sendBroadcast(intent);
			MediaScanUtil.scanFile(getDialogContext(), ptzcapFile);
		}
		/**
		 * Deletes the file and any MediaStore video row whose DATA column equals the path,
		 * ignoring resolver errors. It then broadcasts a scan request for the path so the media
		 * index updates.
		 */
		private void removeMediaFile(String path){
	        new File(path).delete();
	        ContentResolver resolver = getContentResolver();
            try{
            	resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
            			MediaStore.Video.Media.DATA+"=?", new String[] {path});
            }catch(Exception e){}

	        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        scanIntent.setData(Uri.fromFile(new File(path)));
	        sendBroadcast(scanIntent);
		}
		
		
		
		/**
		 * Every error is reported, but only error code 500008 clears the tiles, resets the current
		 * tile's position to 0 and opens a dialog. Which dialog opens depends on whether the
		 * previous error had already been followed by a continue.
		 */
		@Override
		public void onPTZError(final XmErrInfo error) {
			if(!firstPosReceived){
				firstPosReceived = true;
				dismissLoadingDialog();
			}

			dispatchError(error.errId, error.errCode);

			if(error.errCode == 500008){
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.clearAll();
						PhotoItem item = pictureList.get(loadedCount);
						item.setPosition(0);
						pictureList.set(loadedCount, item);
						if(!waitingRetry){		// 前次不是联拍重试，显示重试对话框
							showProgressErrDialog();
						}else{					// 前次是联拍重试，这次未重试成功，显示最终错误对话框
							showRetryDialog();
						}
					}
				});
			}
		}
		
	}

    /**
     * If stopPTZ reports an error, only the loading dialog is dismissed and the screen stays open.
     */
    @Override
    public void onBackPressed() {
    	// The loading dialog is shown only while capture is running; otherwise the screen closes
    	// at once.
    	if(ptzController.isPTZPlaying()){
    		showLoading();
			ptzController.stopPTZ(new OnXmSimpleListener() {
				@Override
				public void onErr(XmErrInfo error) {
					dismissLoadingDialog(); 
				}

				@Override
				public void onSuc() {
					dismissLoadingDialog();
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	finish();
					        animateOut();
						}
		            });
				}
			});
		}else{
			finish();
			animateOut();
		}
    }

}
