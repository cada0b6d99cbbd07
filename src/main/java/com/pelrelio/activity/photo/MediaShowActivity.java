/*
 * Shows one photo or video from a day's media list, lets the user swipe to the neighbouring items,
 * and handles locked files, in-place decryption, sharing and deletion. onCreate takes the list
 * from saved state or from the registered media monitor; registerAlarmReceiver then builds the
 * player views and ends with loadCurrentMedia and checkCurrentMedia, which prepare the current
 * item. Photos go through showPhoto and videos through checkSecurity, and either path may end in a
 * password prompt, a rendered image or a thumbnail with a play button. Results from the file play
 * controller arrive in FileReadListener and JpgDecodeListener, which post their UI changes through
 * uiHandler. Fields such as mediaPath, paused, pausedByEvent and securityChecked carry state
 * between these callbacks.
 */
package com.pelrelio.activity.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.login.V2SpalshActivity;
import com.pelrelio.base.AppConstants;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.MediaMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.MediaItem;
import com.pelrelio.myutil.PathUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.widget.HighLight.HighLight;
import com.pelrelio.widget.ImageButton.XmImageButton;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.myScrollView.PwScrollView;
import com.pelrelio.widget.progressbar.PwLandProgressBar;
import com.nordaren.core.model.XmFileReadEvent;
import com.nordaren.core.model.XmJpgCheckAck;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.OnJpgDecodedListener;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.view.decoderView.OnGlModelEnableListener;
import com.nordaren.core.view.decoderView.OnImagePlayListener;
import com.nordaren.core.view.decoderView.XmGlView;
import com.nordaren.utils.BitmapUtils;
import com.nordaren.utils.ScreenMetrics;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * All views are built in registerAlarmReceiver, which runs only when a media list was found. The
 * methods below use those views without checking for null.
 */
public class MediaShowActivity extends BaseActivity {
  /**
   * Position of the shown item in mediaList. It is read from the intent, then changed only by
   * completed swipes in onTouchEvent, and it must stay a valid index because loadCurrentMedia
   * reads the list with it.
   */
  private int mediaIndex;
  private RelativeLayout.LayoutParams playContainerParams;
  private RelativeLayout.LayoutParams landscapeParams;
  private XmGlView glView;
  private String mediaPath;
  private String mediaDay;
  private EditText passwordEdit;
  private ImageButton switchModelButton;
  private ImageButton transformButton;
  private ImageButton encryptionDownButton;
  private PwLandProgressBar transProgressBar;
  private RelativeLayout transLayout;
  private ImageButton cancelTransButton;
  /**
   * Target of the current decryption, set in startDecryption to the decrypt directory plus the
   * source file name. stopDecryption and finishDecryptionAndRestore delete this file when they are
   * done with it.
   */
  private String decryptedPath;
  /**
   * Lets checkSecurity tell a first locked result from a retry. checkCurrentMedia clears it and
   * every password result in checkSecurity sets it, so only a repeated 100004 result shows the
   * incorrect-password hint.
   */
  private boolean securityChecked;
  private RelativeLayout shareLayout;
  private RelativeLayout deleteLayout;
  private ConfirmDialog deleteDialog;
  /**
   * X position at ACTION_DOWN and at the previous move event. The first gives the total swipe
   * distance; the second gives the step to scroll on each move.
   */
  float touchDownX;
  float lastTouchX;
  private ImageView previewImage;
  private ImageButton playButton;
  private ImageButton playControlButton;
  private ProgressBar progressBar;
  private TextView totalTimeText;
  private TextView errorText;
  private PwScrollView scrollView;
  private ArrayList<MediaItem> mediaList;
  private IXmFilePlayCtrl playController;
  private RelativeLayout playContainer;
  private RelativeLayout playControlLayout;
  private RelativeLayout titleBar;
  /**
   * True while video playback was paused by the control button, delete or share. It decides
   * whether the control button pauses or resumes next.
   */
  private boolean paused = false;
  private RelativeLayout encryptionLayout;
  /**
   * Read from the "screen_band_switch" preference, default true, and passed to glView.showBand on
   * setup and on each orientation change.
   */
  private boolean screenBandEnabled = true;
  private MediaMonitor mediaMonitor;
  private int playFileId = -1;
  /**
   * Handle passed to stopJpg. showPhoto sets it from a non-negative playJpg result.
   */
  private int jpgPlayId = -1;
  /**
   * Width of the scroll view, captured when the window gains focus. The swipe thresholds in
   * onTouchEvent are fractions of it, so they are zero until the first focus.
   */
  private int screenWidth;
  /**
   * Set when a read event paused playback to show a password prompt. submitPassword resumes
   * playback when it is set, and read event 0 restores the player views and clears it.
   */
  private boolean pausedByEvent = false;
  private FrameLayout rightContainer;
  /**
   * Set when the JPEG decoder returns no bitmap. While it is set, onImagePlayed leaves the photo
   * views alone so the error text stays in place; resetPlayerViews clears it for the next item.
   */
  private boolean jpgFailed = false;
  /**
   * Next display-mode value. The mode button passes switchCount % 5, so successive taps give modes
   * 1, 2, 3, 4, 0, 1 and so on.
   */
  int switchCount = 1;
  private MediaShowActivity.PlayClickListener playClickListener = new MediaShowActivity.PlayClickListener();
  private MediaShowActivity.FileReadListener fileReadListener = new MediaShowActivity.FileReadListener();
  private MediaShowActivity.JpgDecodeListener jpgDecodedListener = new MediaShowActivity.JpgDecodeListener();
  private MediaShowActivity.MessageHandler uiHandler = new MediaShowActivity.MessageHandler(this);
  private Animation fadeAnimation;
  /**
   * Limits the pre-draw listener to one resize per registration. The listener stays attached, so
   * later passes see the flag and do nothing.
   */
  private boolean preDrawDone = false;
  /**
   * In portrait, sets the player container height to 1.01 times the screen width. For example,
   * 1080 px gives (int)1090.8, which is 1090 px. Returning true lets the current frame draw as
   * usual.
   */
  private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
    @Override
    public boolean onPreDraw() {
      if(!MediaShowActivity.this.preDrawDone) {
        MediaShowActivity.this.preDrawDone = true;
        MediaShowActivity.this.playContainer.getMeasuredWidth();
        int playContainerHeight = (int)((float) ScreenMetrics.of(MediaShowActivity.this.getDialogContext()).width * 1.01F);
        MediaShowActivity.this.playContainerParams.height = playContainerHeight;
        MediaShowActivity.this.playContainer.setLayoutParams(MediaShowActivity.this.playContainerParams);
      }

      return true;
    }
  };
  /**
   * Set when the share chooser is launched, so that onResume dismisses the loading dialog shown
   * before it.
   */
  private boolean pendingShare = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_v2_photo_image);
    // finish() does not return early, so onCreate returns here when there is no current account.
    if(this.xmSystem.xmGetCurAccount() == null) {
      this.finish();
      this.startActivityWithExitAnimation(V2SpalshActivity.class);
      return;
    }

    // The controller may be null, and much of the code checks for that. The listeners registered
    // here are removed again in onDestroy.
    this.playController = this.xmSystem.xmGetFilePlayController();
    if(this.playController != null) {
      this.playController.registerFileReadListener(this.fileReadListener);
      this.playController.registerOnJpgDecodedListener(this.jpgDecodedListener);
    }

    Intent intent = this.getIntent();
    this.mediaIndex = intent.getIntExtra("media_position", 0);
    this.mediaDay = intent.getStringExtra("media_day");
    // A saved list takes precedence, so a recreated activity shows the same items even if the
    // monitor is gone or its list has changed.
    if(savedInstanceState != null && savedInstanceState.getSerializable("mMediaList") != null) {
      this.mediaList = (ArrayList)savedInstanceState.getSerializable("mMediaList");
    } else {
      this.mediaMonitor = (MediaMonitor) TagRegistry.get("TAG_Media_MONITOR");
      if(this.mediaMonitor != null) {
        this.mediaList = this.mediaMonitor.getMediaList(this.mediaDay);
      }
    }

    // Views are built only when a list was found. mediaIndex from the intent must be in range
    // here, or get throws IndexOutOfBoundsException.
    if(this.mediaList != null) {
      this.mediaPath = ((MediaItem)this.mediaList.get(this.mediaIndex)).getPath();
      this.screenBandEnabled = this.preferences.getBoolean("screen_band_switch", true);
      this.registerAlarmReceiver();
    }

    Logger.debug("PLayVIew", "-onCreate=== " + this.hashCode());
  }

  private void registerAlarmReceiver() {
    // Integer addition happens before the string join. Index 2 of a 12-item list first gives 3,
    // which becomes the title "3/12".
    this.setTitle(this.mediaIndex + 1 + "/" + this.mediaList.size());
    this.bindClickById(R.id.btn_bar_back);
    this.glView = new XmGlView(this, null);
    this.glView.showBand(this.screenBandEnabled);
    this.rightContainer = (FrameLayout)this.findViewById(R.id.tv_bar_right_container);
    this.encryptionDownButton = (ImageButton)this.bindClickById(R.id.encryption_down);
    // Created in code rather than from the layout. It is added to playContainer further down, next
    // to the GL view it controls.
    this.switchModelButton = new XmImageButton(this);
    this.encryptionLayout = (RelativeLayout)this.findViewById(R.id.rev_encryption_psw);
    this.bindClickById(R.id.encryption_down);
    this.passwordEdit = (EditText)this.findViewById(R.id.ev_psw);
    this.switchModelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MediaShowActivity.this.glView.setSwitchMode(MediaShowActivity.this.switchCount % 5);
        MediaShowActivity.this.switchCount++;
      }
    });
    this.transformButton = new XmImageButton(this);
    this.transformButton.setBackground((Drawable)null);
    this.transformButton.setImageDrawable(this.getResources().getDrawable(R.drawable.decodetransform));
    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(this.getResources().getColor(R.color.color_text_privary), PorterDuff.Mode.SRC_IN);
    this.transformButton.setColorFilter(colorFilter);
    this.transformButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switches to decryption on the UI queue. Every player view is hidden and the transform
        // button is removed so it cannot start a second run. Any playing video is stopped and its
        // render released before startDecryption. Progress then arrives as read event 4.
        MediaShowActivity.this.uiHandler.post(new Runnable() {
          @Override
          public void run() {
            MediaShowActivity.this.transLayout.setVisibility(View.VISIBLE);
            MediaShowActivity.this.previewImage.setVisibility(View.INVISIBLE);
            MediaShowActivity.this.rightContainer.removeView(MediaShowActivity.this.transformButton);
            MediaShowActivity.this.glView.setVisibility(View.INVISIBLE);
            MediaShowActivity.this.playButton.setVisibility(View.GONE);
            MediaShowActivity.this.playControlLayout.setVisibility(View.GONE);
            MediaShowActivity.this.encryptionLayout.setVisibility(View.INVISIBLE);
            MediaShowActivity.this.errorText.setVisibility(View.INVISIBLE);
            if(MediaShowActivity.this.playController.isFileplaying()) {
              MediaShowActivity.this.playController.stopFile(MediaShowActivity.this.playFileId);
              MediaShowActivity.this.glView.releaseRender();
            }

            MediaShowActivity.this.startDecryption();
          }
        });
      }
    });
    // The GL view reports whether mode switching applies to the current content. The mode button
    // is shown or hidden to match, through uiHandler like the other callbacks.
    this.glView.setOnGLModelEnableListener(new OnGlModelEnableListener() {
      @Override
      public void onGlModelEnable(boolean enable) {
        if(enable) {
          MediaShowActivity.this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
              MediaShowActivity.this.switchModelButton.setVisibility(View.VISIBLE);
            }
          });
        } else {
          MediaShowActivity.this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
              MediaShowActivity.this.switchModelButton.setVisibility(View.INVISIBLE);
            }
          });
        }

      }
    });
    // Videos always swap the preview for the GL view once an image is played. Photos react to the
    // play flag only while no JPEG decode failure has been recorded.
    this.glView.setOnPtzPlayListener(new OnImagePlayListener() {
      @Override
      public void onImagePlayed(final boolean play) {
        if(StringUtil.isMediaType(MediaShowActivity.this.mediaPath, AppConstants.VIDEO_TYPE)) {
          MediaShowActivity.this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
              MediaShowActivity.this.errorText.setVisibility(View.GONE);
              MediaShowActivity.this.previewImage.setVisibility(View.INVISIBLE);
              MediaShowActivity.this.glView.setVisibility(View.VISIBLE);
            }
          });
        } else if(StringUtil.isMediaType(MediaShowActivity.this.mediaPath, AppConstants.PHOTO_TYPE)) {
          MediaShowActivity.this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
              if(!MediaShowActivity.this.jpgFailed) {
                // With play false, the GL view replaces the preview. With play true, the preview
                // returns and the JPEG render is stopped and released.
                if(!play) {
                  MediaShowActivity.this.previewImage.setVisibility(View.INVISIBLE);
                  MediaShowActivity.this.glView.setVisibility(View.VISIBLE);
                } else {
                  MediaShowActivity.this.previewImage.setVisibility(View.VISIBLE);
                  MediaShowActivity.this.playController.stopJpg(MediaShowActivity.this.jpgPlayId);
                  MediaShowActivity.this.glView.releaseRender();
                }
              }

            }
          });
        }

      }
    });
    this.scrollView = (PwScrollView)this.findViewById(R.id.mParentScroll);
    this.titleBar = (RelativeLayout)this.findViewById(R.id.photo_image_titlebar);
    this.playContainer = (RelativeLayout)this.findViewById(R.id.play_container);
    this.playContainerParams = (RelativeLayout.LayoutParams)this.playContainer.getLayoutParams();
    // Needs titleBar, playContainer, scrollView and glView, all of which are assigned above. The
    // portrait branch attaches the pre-draw listener that sizes the container.
    this.handleOrientation(this.getResources().getConfiguration());
    this.playControlLayout = (RelativeLayout)this.findViewById(R.id.play_control);
    // Children stack in the order they are added: the GL view at full size (-1 is MATCH_PARENT),
    // then the mode button, then the preview image using the GL view's params, and finally the
    // centred play button on top.
    this.playContainer.addView(this.glView, new RelativeLayout.LayoutParams(-1, -1));
    this.playContainer.addView(this.switchModelButton, new RelativeLayout.LayoutParams(-2, -2));
    RelativeLayout.LayoutParams switchLP = (RelativeLayout.LayoutParams)this.switchModelButton.getLayoutParams();
    // Rules 11 and 12 are RelativeLayout.ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM, which pin the
    // button to the bottom-right corner with 20 px margins.
    switchLP.addRule(11);
    switchLP.addRule(12);
    switchLP.rightMargin = 20;
    switchLP.bottomMargin = 20;
    this.switchModelButton.setLayoutParams(switchLP);
    this.switchModelButton.setImageResource(R.drawable.switch_model);
    this.switchModelButton.setBackground(this.getResources().getDrawable(R.drawable.switch_model_background));
    // -1 is opaque white as an ARGB int, so SRC_IN draws the icon white on its background.
    PorterDuffColorFilter switchColorFilter = new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN);
    this.switchModelButton.setColorFilter(switchColorFilter);
    this.switchModelButton.setPadding(10, 10, 10, 10);
    this.switchModelButton.setVisibility(View.GONE);
    this.previewImage = new ImageView(this.getDialogContext());
    this.fadeAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.fadeAnimation.setDuration(1000L);
    this.playContainer.addView(this.previewImage, this.glView.getLayoutParams());
    this.playButton = new ImageButton(this.getDialogContext());
    this.playButton.setBackground(this.getResources().getDrawable(R.drawable.btn_play));
    this.playContainer.addView(this.playButton, new RelativeLayout.LayoutParams(-2, -2));
    RelativeLayout.LayoutParams playB = (RelativeLayout.LayoutParams)this.playButton.getLayoutParams();
    // 13 is RelativeLayout.CENTER_IN_PARENT, which centres the play button over the preview.
    playB.addRule(13);
    this.playButton.setLayoutParams(playB);
    this.playButton.setVisibility(View.INVISIBLE);
    this.errorText = (TextView)this.findViewById(R.id.tv_err);
    this.errorText.setVisibility(View.INVISIBLE);
    this.playControlButton = (ImageButton)this.findViewById(R.id.playcontrl_btn);
    this.playControlButton.setBackground((Drawable)null);
    this.playControlButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Acts only while a video is playing. paused picks between pause and resume, and the icon
        // switches to the action the next tap will perform.
        if(MediaShowActivity.this.playController.isFileplaying()) {
          if(!MediaShowActivity.this.paused) {
            MediaShowActivity.this.playControlButton.setImageResource(R.drawable.play_control);
            MediaShowActivity.this.playControlButton.setColorFilter(MediaShowActivity.this.getResources().getColor(R.color.color_primary));
            MediaShowActivity.this.playController.pause();
            MediaShowActivity.this.paused = true;
          } else {
            MediaShowActivity.this.playControlButton.setImageResource(R.drawable.video_pause);
            MediaShowActivity.this.playControlButton.setColorFilter(MediaShowActivity.this.getResources().getColor(R.color.color_primary));
            MediaShowActivity.this.playController.resume();
            MediaShowActivity.this.paused = false;
          }
        }

      }
    });
    this.playButton.setOnClickListener(this.playClickListener);
    this.totalTimeText = (TextView)this.findViewById(R.id.total_second);
    this.progressBar = (ProgressBar)this.findViewById(R.id.play_progress);
    this.transProgressBar = (PwLandProgressBar)this.findViewById(R.id.trans_progress);
    this.transProgressBar.setShowText(true);
    this.transLayout = (RelativeLayout)this.findViewById(R.id.rev_trans);
    this.cancelTransButton = (ImageButton)this.findViewById(R.id.cancel_trans);
    this.cancelTransButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancelling a decryption resets the views, which also stops the decryption on a worker
        // thread. It then re-runs checkSecurity so the item is shown as it was before the
        // transform.
        if(MediaShowActivity.this.playController != null) {
          MediaShowActivity.this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
              MediaShowActivity.this.resetPlayerViews();
              MediaShowActivity.this.checkSecurity();
            }
          });
        }

      }
    });
    this.shareLayout = (RelativeLayout)this.findViewById(R.id.imgbtn_share);
    this.shareLayout.setOnClickListener(this);
    this.deleteLayout = (RelativeLayout)this.findViewById(R.id.imgbtn_delete);
    this.deleteLayout.setOnClickListener(this);
    // Loads the preview image first, then stops any earlier render and routes the item to the
    // photo or video path.
    this.loadCurrentMedia();
    this.checkCurrentMedia();
  }

  /**
   * Shows the encryption-transform guide over the transform button until the user dismisses it
   * once. The preference stored on removal keeps the guide from appearing again.
   */
  private void cancelLoading() {
    if(!this.getBoolean2("sp_key_encryption_transform", false)) {
      HighLight highLight = this.getHighLight();
      highLight.anchor(this.findViewById(R.id.media_root));
      highLight.intercept(true);
      highLight.setOnRemoveCallback(new HighLight.HighLightCallback() {
        @Override
        public void onRemove() {
          MediaShowActivity.this.putBoolean2("sp_key_encryption_transform", true);
        }
      });
      highLight.addHighLight(this.transformButton, R.layout.highlight_encryption_guide, new HighLight.HighLightPositioner() {
        @Override
        public void getPosition(float containerWidth, float containerHeight, RectF targetRect, HighLight.HighLightParams highLightParams) {
          // Puts the guide to the right of the highlight container. For example, with a 1920 px
          // screen, an 1800 px container and a 100 px button, the bottom margin is 1920 - 1800 -
          // 50 = 70.
          highLightParams.leftMargin = containerWidth + targetRect.width();
          highLightParams.bottomMargin = (float)ScreenMetrics.of(MediaShowActivity.this).height - containerHeight - targetRect.height() / 2.0F;
        }
      });
      highLight.show();
    }

  }

  @Override
  protected void onPageAction(int id) {
    switch(id) {
      case R.id.btn_bar_back:
        this.onBackPressed();
        break;
      case R.id.imgbtn_delete:
        // A playing video is paused before the dialog opens, with the same icon and flag changes
        // as the control button.
        if(this.playController.isFileplaying() && !this.paused) {
          this.playControlButton.setImageResource(R.drawable.play_control);
          this.playControlButton.setColorFilter(this.getResources().getColor(R.color.color_primary));
          this.playController.pause();
          this.paused = true;
        }

        // On confirm, the file, its media-store row and the monitor's entry are removed. The
        // activity then finishes in a posted runnable, after the dialog callback has returned.
        this.deleteDialog = this.createDialog(R.string.reminder, R.string.are_you_sure_you_want_to_delete_these_items, (String)null, (String)null, new ConfirmListener() {
          @Override
          public void onConfirm() {
            final MediaMonitor mediaMonitor = (MediaMonitor) TagRegistry.get("TAG_Media_MONITOR");
            MediaShowActivity.this.deleteMediaFile(MediaShowActivity.this.mediaPath);
            if(mediaMonitor != null) {
              mediaMonitor.removeMedia(MediaShowActivity.this.mediaPath);
            }

            MediaShowActivity.this.uiHandler.post(new Runnable() {
              @Override
              public void run() {
                MediaShowActivity.this.finish();
                MediaShowActivity.this.animateOut();
              }
            });
          }
        }, (DialogCancelListener)null);
        this.deleteDialog.show();
        break;
      case R.id.imgbtn_share:
        if(this.playController.isFileplaying() && !this.paused) {
          this.playControlButton.setImageResource(R.drawable.play_control);
          this.playControlButton.setColorFilter(this.getResources().getColor(R.color.color_primary));
          this.playController.pause();
          this.paused = true;
        }

        // The catch only sees failures of the File constructor, such as a null path, and then
        // aborts with a toast before anything is shared.
        File f = null;

        try {
          f = new File(this.mediaPath);
        } catch (Exception ex) {
          ex.printStackTrace();
          ToastUtil.showLong(this, R.string.operate_err);
          return;
        }

        // The loading dialog stays up while the share chooser runs. onResume dismisses it when the
        // user comes back.
        this.pendingShare = true;
        this.showLoading();
        PathUtils.shareFile(this, f);
        break;
      default:
        break;
    }

  }

  @Override
  public void onBackPressed() {
    // Releases the GL view and stops any file playback, JPEG render or decryption before the
    // default back handling finishes the activity.
    if(this.glView != null) {
      this.glView.onDestroy();
    }

    if(this.playController != null) {
      if(this.playController.isFileplaying()) {
        this.playController.stopFile(this.playFileId);
      }

      if(this.playController.isJpgPlaying()) {
        this.playController.stopJpg(this.jpgPlayId);
      }

      if(this.playController.isDecrypting()) {
        this.stopDecryption();
      }
    }

    super.onBackPressed();
  }

  /**
   * Returns a finished video to its idle state. Playback is stopped and the render released, the
   * play button and preview come back, security is checked again so a lock still applies, and the
   * screen is locked to portrait (1 is SCREEN_ORIENTATION_PORTRAIT).
   */
  private void onPlayFinished() {
    this.uiHandler.post(new Runnable() {
      @Override
      public void run() {
        MediaShowActivity.this.progressBar.setProgress(0);
        Logger.debug("PLayVIew", "-playFinish-stopFile-- " + hashCode());
        MediaShowActivity.this.playController.stopFile(MediaShowActivity.this.playFileId);
        MediaShowActivity.this.glView.releaseRender();
        MediaShowActivity.this.playControlLayout.setVisibility(View.INVISIBLE);
        MediaShowActivity.this.playButton.setVisibility(View.VISIBLE);
        MediaShowActivity.this.progressBar.setProgress(0);
        MediaShowActivity.this.switchModelButton.setVisibility(View.INVISIBLE);
        MediaShowActivity.this.previewImage.setVisibility(View.VISIBLE);
        MediaShowActivity.this.checkSecurity();
        MediaShowActivity.this.setRequestedOrientation(1);
      }
    });
  }

  /**
   * Posted, so listener and worker-thread paths can call it too. It also locks portrait, since a
   * failed video no longer needs rotation.
   */
  private void showPlayError() {
    this.uiHandler.post(new Runnable() {
      @Override
      public void run() {
        MediaShowActivity.this.errorText.setText(MediaShowActivity.this.getResources().getString(R.string.mp4_play_err));
        MediaShowActivity.this.errorText.setVisibility(View.VISIBLE);
        MediaShowActivity.this.playControlLayout.setVisibility(View.INVISIBLE);
        MediaShowActivity.this.setRequestedOrientation(1);
      }
    });
  }

  /**
   * Runs on the caller's thread, unlike showPlayError, and leaves the orientation as it is.
   */
  private void showFileNotExist() {
    this.errorText.setText(this.getResources().getString(R.string.file_notexit));
    this.errorText.setVisibility(View.VISIBLE);
    this.playControlLayout.setVisibility(View.INVISIBLE);
  }

  /**
   * The confirm button is rebound on every prompt, so submitPassword receives the reload flag of
   * the latest prompt. pswError only picks the hint text.
   */
  private void showPasswordInput(boolean pswError, final boolean reload) {
    this.encryptionDownButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MediaShowActivity.this.uiHandler.post(new Runnable() {
          @Override
          public void run() {
            MediaShowActivity.this.submitPassword(false, reload);
          }
        });
      }
    });
    this.errorText.setText(this.getResources().getString(R.string.file_locked));
    this.errorText.setVisibility(View.VISIBLE);
    this.glView.setVisibility(View.INVISIBLE);
    this.playButton.setVisibility(View.INVISIBLE);
    this.previewImage.setVisibility(View.INVISIBLE);
    this.encryptionLayout.setVisibility(View.VISIBLE);
    if(pswError) {
      this.passwordEdit.setHint(this.getResources().getString(R.string.incorrect_password));
    } else {
      this.passwordEdit.setHint(this.getResources().getString(R.string.device_encryption_enter_psw));
    }

  }

  /**
   * Same screen state as showPasswordInput, but the confirm button calls submitPassword with
   * deviceError true, which passes the text to setOwnerAccount instead of setSecurityPsw.
   */
  private void showDefaultPasswordError(boolean pswError, final boolean reload) {
    this.encryptionDownButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MediaShowActivity.this.uiHandler.post(new Runnable() {
          @Override
          public void run() {
            MediaShowActivity.this.submitPassword(true, reload);
          }
        });
      }
    });
    this.errorText.setText(this.getResources().getString(R.string.file_locked));
    this.errorText.setVisibility(View.VISIBLE);
    this.passwordEdit.setHint(this.getResources().getString(R.string.play_file_default_psw_err));
    this.glView.setVisibility(View.INVISIBLE);
    this.playButton.setVisibility(View.INVISIBLE);
    this.previewImage.setVisibility(View.INVISIBLE);
    this.encryptionLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Horizontal swipes scroll the pager and switch to the previous or next media item.
    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.touchDownX = event.getX();
        this.lastTouchX = this.touchDownX;
        break;
      case MotionEvent.ACTION_MOVE:
        // Finger moving left. On any item but the last, the pager follows once the swipe passes 30
        // px. On the last item it snaps back to 0 beyond a third of the width, and otherwise
        // follows the finger.
        if(this.lastTouchX > event.getX()) {
          if(this.mediaIndex != this.mediaList.size() - 1) {
            if(this.touchDownX - event.getX() > 30.0F) {
              this.scrollView.startScroll((int)(this.lastTouchX - event.getX()), 0);
            }
          } else if(this.touchDownX - event.getX() > this.screenWidth / 3) {
            this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
          } else {
            this.scrollView.startScroll((int)(-(event.getX() - this.lastTouchX)), 0);
          }
        }

        // Finger moving right or held still. On any item but the first, the pager follows after 30
        // px. On the first item, the same snap-back rule as at the end of the list applies.
        if(this.lastTouchX <= event.getX()) {
          if(this.mediaIndex != 0) {
            if(event.getX() - this.touchDownX > 30.0F) {
              this.scrollView.startScroll((int)(-(event.getX() - this.lastTouchX)), 0);
            }
          } else if(event.getX() - this.touchDownX > this.screenWidth / 3) {
            this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
          } else {
            this.scrollView.startScroll((int)(-(event.getX() - this.lastTouchX)), 0);
          }
        }

        this.lastTouchX = event.getX();
        break;
      case MotionEvent.ACTION_UP:
        // A swipe is committed when the view has moved more than a fifth of the width, for example
        // more than 216 px on a 1080 px screen. Otherwise, or at either end of the list, it
        // scrolls back to 0.
        if(this.touchDownX > event.getX()) {
          if(this.mediaIndex == this.mediaList.size() - 1) {
            this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
          } else {
            int moveX = Math.abs(this.scrollView.getScrollerX());
            if(moveX > this.screenWidth / 5) {
              // mediaIndex changes before the title and loadCurrentMedia, both of which read the
              // new position from it.
              ++this.mediaIndex;
              this.scrollView.startScroll(this.screenWidth, 0);
              this.scrollView.startScroll(-this.scrollView.getScrollerX() - this.screenWidth, 0);
              this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
              this.setTitle(this.mediaIndex + 1 + "/" + this.mediaList.size());
              // The read listener is detached, the new item is loaded, and after 300 ms the item
              // is checked and the listener attached again, so read events arriving in between are
              // not delivered here.
              this.playController.unregisterFileReadListener(this.fileReadListener);
              this.loadCurrentMedia();
              this.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  MediaShowActivity.this.checkCurrentMedia();
                  MediaShowActivity.this.playController.registerFileReadListener(MediaShowActivity.this.fileReadListener);
                }
              }, 300L);
            } else {
              this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
            }
          }
        } else if(this.touchDownX <= event.getX()) {
          if(this.mediaIndex == 0) {
            this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
          } else {
            int moveX = Math.abs(this.scrollView.getScrollerX());
            if(moveX > this.screenWidth / 5) {
              // Mirror of the forward case. The index moves back one and the same detach, load and
              // delayed check sequence follows.
              --this.mediaIndex;
              this.scrollView.startScroll(-this.screenWidth, 0);
              this.scrollView.startScroll(-this.scrollView.getScrollerX() + this.screenWidth, 0);
              this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
              this.setTitle(this.mediaIndex + 1 + "/" + this.mediaList.size());
              this.playController.unregisterFileReadListener(this.fileReadListener);
              this.loadCurrentMedia();
              this.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  MediaShowActivity.this.checkCurrentMedia();
                  MediaShowActivity.this.playController.registerFileReadListener(MediaShowActivity.this.fileReadListener);
                }
              }, 300L);
            } else {
              this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
            }
          }
        }
    }

    return super.onTouchEvent(event);
  }

  /**
   * MemoryPolicy.NO_CACHE skips Picasso's memory cache, so a file rewritten at the same path, as
   * after a decryption restore, is decoded again instead of being served from memory.
   */
  private void loadCurrentMedia() {
    this.mediaPath = ((MediaItem)this.mediaList.get(this.mediaIndex)).getPath();
    Picasso.with(this.getDialogContext()).load(new File(this.mediaPath)).memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).into(this.previewImage);
    this.resetPlayerViews();
  }

  /**
   * Puts every player view into its hidden, empty state and stops any running decryption. It
   * clears the right-hand buttons and the JPEG failure flag, and locks portrait so each item
   * starts the same way.
   */
  private void resetPlayerViews() {
    this.stopDecryption();
    this.previewImage.setVisibility(View.GONE);
    this.glView.setVisibility(View.INVISIBLE);
    this.switchModelButton.setVisibility(View.INVISIBLE);
    this.errorText.setVisibility(View.INVISIBLE);
    this.playButton.setVisibility(View.INVISIBLE);
    this.playControlLayout.setVisibility(View.GONE);
    this.progressBar.setProgress(0);
    this.totalTimeText.setText("");
    this.transProgressBar.setProgress(0);
    this.passwordEdit.setText("");
    this.encryptionLayout.setVisibility(View.GONE);
    this.errorText.setVisibility(View.GONE);
    this.transLayout.setVisibility(View.GONE);
    this.rightContainer.removeAllViews();
    this.jpgFailed = false;
    this.setRequestedOrientation(1);
  }

  /**
   * Stops any video or JPEG render still running for the previous item. A missing file shows the
   * not-found text and ends there. Video and photo handling are posted, so securityChecked is
   * cleared below before either of them runs.
   */
  private void checkCurrentMedia() {
    if(this.playController != null) {
      if(this.playController.isFileplaying()) {
        Logger.debug("PLayVIew", "-stopFile-setPlayView-- " + this.hashCode());
        this.playController.stopFile(this.playFileId);
        this.glView.releaseRender();
      }

      if(this.playController.isJpgPlaying()) {
        this.playController.stopJpg(this.jpgPlayId);
        this.glView.releaseRender();
      }

      File f = new File(this.mediaPath);
      if(!f.exists()) {
        this.playButton.setVisibility(View.INVISIBLE);
        this.playControlLayout.setVisibility(View.GONE);
        this.previewImage.setVisibility(View.INVISIBLE);
        this.showFileNotExist();
        return;
      }

      if(StringUtil.isMediaType(this.mediaPath, AppConstants.VIDEO_TYPE)) {
        this.uiHandler.post(new Runnable() {
          @Override
          public void run() {
            MediaShowActivity.this.checkSecurity();
          }
        });
      }

      if(StringUtil.isMediaType(this.mediaPath, AppConstants.PHOTO_TYPE)) {
        this.previewImage.setVisibility(View.INVISIBLE);
        this.uiHandler.post(new Runnable() {
          @Override
          public void run() {
            MediaShowActivity.this.showPhoto();
          }
        });
      }

      this.securityChecked = false;
    }

  }

  private void showPhoto() {
    // Paths containing "ptz" skip the controller and are loaded by Picasso into the preview, with
    // the GL view hidden.
    if(this.mediaPath.contains("ptz")) {
      if(this.mediaPath.contains("ptz")) {
        this.glView.setVisibility(View.INVISIBLE);
      }

      Picasso.with(this.getDialogContext()).load(new File(this.mediaPath)).memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).into(this.previewImage);
      this.previewImage.setVisibility(View.VISIBLE);
    } else {
      // checkJpg decides whether the file can be shown. On success, playJpg renders into the GL
      // view, and a negative result falls back to decoding the file directly into the preview.
      XmJpgCheckAck checkAck = this.playController.checkJpg(this.mediaPath);
      if(checkAck.isCheckRet()) {
        int play = this.playController.playJpg(this.glView, this.mediaPath);
        if(play < 0) {
          this.previewImage.setVisibility(View.VISIBLE);
          Bitmap encryptionImage = BitmapFactory.decodeFile(this.mediaPath);
          this.previewImage.setImageBitmap(encryptionImage);
        } else {
          this.jpgPlayId = play;
        }

        this.encryptionLayout.setVisibility(View.GONE);
        this.errorText.setVisibility(View.GONE);
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lets a shown photo follow the device
        // rotation.
        this.setRequestedOrientation(-1);
      } else {
        // 100001 and 100002 open the prompt from showDefaultPasswordError, and 100003 and 100004
        // the prompt from showPasswordInput, each time the second code with pswError true. 100005
        // and 100006 show the play error. Other codes leave the screen unchanged.
        switch(checkAck.getDecriptErrCode()) {
          case 100001:
            this.showDefaultPasswordError(false, true);
            break;
          case 100002:
            this.showDefaultPasswordError(true, true);
            break;
          case 100003:
            this.showPasswordInput(false, true);
            break;
          case 100004:
            this.showPasswordInput(true, true);
            break;
          case 100005:
          case 100006:
            this.showPlayError();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Asks the controller about the video's lock state and either prompts for a password, shows the
   * play error, or, when no lock code matches, shows the thumbnail with the play button.
   */
  private void checkSecurity() {
    if(this.playController != null) {
      switch(this.playController.checkSecurityFile(this.mediaPath)) {
        case 100001:
          this.showDefaultPasswordError(false, true);
          this.securityChecked = true;
          break;
        case 100002:
          this.showDefaultPasswordError(true, true);
          this.securityChecked = true;
          break;
        case 100003:
          this.showPasswordInput(false, true);
          this.securityChecked = true;
          break;
        case 100004:
          // After checkCurrentMedia, the first 100004 shows the neutral hint and sets the flag. A
          // second 100004, for example after a wrong password is submitted, shows the
          // incorrect-password hint.
          if(this.securityChecked) {
            this.showPasswordInput(true, true);
          } else {
            this.showPasswordInput(false, true);
          }

          this.securityChecked = true;
          break;
        case 100005:
        case 100006:
          this.showPlayError();
          break;
        default:
          // Security type 1 or 2 adds the transform button. The guide is posted to the button so
          // it is positioned after the button has joined rightContainer.
          int type = this.playController.getFileSecurityType(this.mediaPath);
          if(type == 1 || type == 2) {
            this.rightContainer.removeAllViews();
            this.rightContainer.addView(this.transformButton);
            this.transformButton.post(new Runnable() {
              @Override
              public void run() {
                MediaShowActivity.this.cancelLoading();
              }
            });
          }

          this.encryptionLayout.setVisibility(View.GONE);
          this.errorText.setVisibility(View.GONE);
          this.showThumbnail(true);
      }

    }
  }

  /**
   * Creates an empty target file in the decrypt directory with the source's name, so clip.mp4 maps
   * to the decrypt directory's clip.mp4. It then asks the controller to decrypt into that file. If
   * the start is refused, the views are reset and the play error is shown.
   */
  private void startDecryption() {
    if(this.playController != null) {
      File f = new File(this.mediaPath);
      if(f.exists()) {
        this.decryptedPath = StoragePathUtil.getDecryptDir() + File.separator + f.getName();
        File decrptedFile = new File(this.decryptedPath);
        if(!decrptedFile.exists()) {
          try {
            decrptedFile.createNewFile();
          } catch (IOException ex) {
            ex.printStackTrace();
          }
        }
      }

      if(!this.playController.startDecryptionFile(this.mediaPath, this.decryptedPath)) {
        long errorCode = this.xmSystem.xmGetErrInfo().errCode;
        this.resetPlayerViews();
        this.showPlayError();
      }

    }
  }

  /**
   * Finishing runs on a new thread so the caller is not blocked. The output file is kept only when
   * progress passed 90 percent: 91 keeps it, while 90 or less deletes it.
   */
  private void stopDecryption() {
    if(this.playController != null && this.playController.isDecrypting()) {
      (new Thread(new Runnable() {
        @Override
        public void run() {
          MediaShowActivity.this.playController.finishDecryptionFile();
          if(MediaShowActivity.this.transProgressBar.getProgress() <= 90) {
            File file = new File(MediaShowActivity.this.decryptedPath);
            if(file.exists()) {
              file.delete();
            }
          }

        }
      })).start();
    }

  }

  /**
   * Runs on the worker thread started by read event 1 and returns whether a new thumbnail was
   * saved. View changes are posted to uiHandler, while the file copy and the thumbnail work stay
   * on the worker thread.
   */
  private boolean finishDecryptionAndRestore() {
    this.uiHandler.post(new Runnable() {
      @Override
      public void run() {
        MediaShowActivity.this.transProgressBar.setProgress(0);
        MediaShowActivity.this.transLayout.setVisibility(View.GONE);
      }
    });
    if(!this.playController.finishDecryptionFile()) {
      ToastUtil.showShort(this.getDialogContext(), R.string.decode_transform_fail);
    }

    // Copy the decrypted file over the original, then remove the temporary copy.
    if((new File(this.mediaPath)).exists()) {
      File decryptedFile = null;
      try {
        decryptedFile = new File(this.decryptedPath);
        if(decryptedFile.exists()) {
          InputStream input = new FileInputStream(this.decryptedPath);
          FileOutputStream output = new FileOutputStream(this.mediaPath);
          // Copies the file in 1444-byte chunks. total is the running byte count, printed after
          // each chunk.
          byte[] buffer = new byte[1444];
          int total = 0;
          int read;
          while((read = input.read(buffer)) != -1) {
            total += read;
            System.out.println(total);
            output.write(buffer, 0, read);
          }

          input.close();
          output.close();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        // The temporary decrypted copy is deleted whether the copy succeeded or threw.
        if(decryptedFile != null && decryptedFile.exists()) {
          decryptedFile.delete();
        }
      }
    }

    // Sends the capture broadcast with an empty path, then removes the transform button on the UI
    // queue before the thumbnail is rebuilt.
    Intent intent = new Intent("com.MelmeRo.new_capture");
    intent.putExtra("camera_capture_path", "");
    this.sendBroadcast(intent);
    this.uiHandler.post(new Runnable() {
      @Override
      public void run() {
        MediaShowActivity.this.rightContainer.removeView(MediaShowActivity.this.transformButton);
      }
    });
    return this.saveThumbnail();
  }

  /**
   * Builds the thumbnail name from the file name up to its first dot, so clip.v2.mp4 becomes
   * clip.jpg in the account's thumbnail directory. It returns true only when a frame could be
   * extracted and the bitmap saved.
   */
  private boolean saveThumbnail() {
    File video = new File(this.mediaPath);
    if(video.exists()) {
      String newPath = StoragePathUtil.getThumbnailDir(this.xmSystem.xmGetCurAccount().getmUserId()) + File.separator + video.getName().split("\\.")[0] + ".jpg";
      final Bitmap thumb = BitmapUtils.createVideoThumbnail(this.mediaPath);
      if(thumb != null) {
        BitmapUtils.saveBitmap(thumb, newPath);
        this.uiHandler.post(new Runnable() {
          @Override
          public void run() {
            MediaShowActivity.this.previewImage.setImageBitmap(thumb);
          }
        });
        return true;
      }
    }

    return false;
  }

  /**
   * Shows the GL view and play button with the stored thumbnail as preview. A "ptz" thumbnail path
   * hides the GL view. hasThmbnail false hides the preview even when a thumbnail path exists.
   */
  private void showThumbnail(boolean hasThmbnail) {
    this.glView.setVisibility(View.VISIBLE);
    this.playButton.setVisibility(View.VISIBLE);
    this.playControlLayout.setVisibility(View.GONE);
    String thumbPath = StoragePathUtil.getThumbnailPath((new File(this.mediaPath)).getName(), this.xmSystem.xmGetCurAccount().getmUserId());
    if(StringUtil.isNotEmpty(thumbPath)) {
      if(thumbPath.contains("ptz")) {
        this.glView.setVisibility(View.INVISIBLE);
      }

      Picasso.with(this.getDialogContext()).load(new File(thumbPath)).memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).into(this.previewImage);
      this.previewImage.setVisibility(View.VISIBLE);
    } else {
      this.previewImage.setVisibility(View.INVISIBLE);
    }

    if(!hasThmbnail) {
      this.previewImage.setVisibility(View.INVISIBLE);
    }

  }

  /**
   * Clears the flag first, so the next pre-draw pass resizes the container again for portrait.
   */
  private void registerPreDrawListener() {
    this.preDrawDone = false;
    this.playContainer.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
  }

  /**
   * In landscape, the container fills the parent, the title bar is hidden, the pre-draw sizing
   * listener is removed and the pager scrolls back to 0. In portrait, the title bar returns and
   * the sizing listener is attached again.
   */
  private void handleOrientation(Configuration newConfig) {
    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.landscapeParams = new RelativeLayout.LayoutParams(-1, -1);
      this.titleBar.setVisibility(View.GONE);
      this.playContainer.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
      this.playContainer.setLayoutParams(this.landscapeParams);
      this.scrollView.startScroll(-this.scrollView.getScrollerX(), 0);
      this.setFullScreen(false);
    } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      this.titleBar.setVisibility(View.VISIBLE);
      this.registerPreDrawListener();
      this.setFullScreen(true);
    }

    this.glView.showBand(this.screenBandEnabled);
  }

  /**
   * Rejects text that fails the password format check with a toast, leaving the field as typed.
   * Otherwise it hands the text to the controller, hides the prompt and keyboard, and either
   * re-checks the item (reload) or resumes playback that a read event had paused.
   */
  private void submitPassword(boolean deviceError, boolean reload) {
    if(!StringUtil.isValidPassword(this.passwordEdit.getText().toString())) {
      ToastUtil.showShort(this, R.string.psw_format_error);
    } else {
      if(this.playController != null) {
        if(deviceError) {
          this.playController.setOwnerAccount(0, this.passwordEdit.getText().toString());
        } else {
          this.playController.setSecurityPsw(this.passwordEdit.getText().toString());
        }

        this.errorText.setVisibility(View.GONE);
        this.encryptionLayout.setVisibility(View.GONE);
        // "input_method" is the Context.INPUT_METHOD_SERVICE name.
        InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
        if(reload) {
          if(StringUtil.isMediaType(this.mediaPath, AppConstants.VIDEO_TYPE)) {
            this.checkSecurity();
          }

          if(StringUtil.isMediaType(this.mediaPath, AppConstants.PHOTO_TYPE)) {
            this.showPhoto();
          }
        } else if(this.pausedByEvent) {
          this.playController.resume();
        }
      }

      this.passwordEdit.setText("");
    }
  }

  /**
   * Deletes the file, removes its media-store video row, and broadcasts a scan request for the
   * path so the media database updates.
   */
  private void deleteMediaFile(String path) {
    (new File(path)).delete();
    ContentResolver mResult = this.getContentResolver();

    try {
      // Matches the row by its _data column. Errors are ignored so the scan broadcast below is
      // still sent.
      mResult.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
    } catch (Exception ignored) {
    }

    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    intent.setData(Uri.fromFile(new File(path)));
    this.sendBroadcast(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Applies the new layout before passing the change on to the base class.
    this.handleOrientation(newConfig);
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if(this.glView != null) {
      this.glView.onPause();
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Clears the loading dialog raised before the share chooser once the user returns.
    if(this.pendingShare) {
      this.dismissLoadingDialog();
    }

    if(this.glView != null) {
      this.glView.onResume();
    }

  }

  @Override
  protected void onDestroy() {
    // Stops any playback, JPEG render and decryption and unregisters both controller listeners, so
    // the controller no longer calls into this activity. The GL view's listener is detached before
    // the view is destroyed.
    super.onDestroy();
    if(this.playController != null) {
      if(this.playController.isFileplaying()) {
        Logger.debug("PLayVIew", "-onDestroy-stopFile-- " + this.hashCode());
        this.playController.stopFile(this.playFileId);
        Logger.debug("FileSHow", "mPlayControl.isFileplaying 1");
      }

      if(this.playController.isJpgPlaying()) {
        this.playController.stopJpg(this.jpgPlayId);
      }

      this.stopDecryption();
      this.playController.unregisterFileReadListener(this.fileReadListener);
      this.playController.unregisterOnJpgDecodedListener(this.jpgDecodedListener);
    }

    if(this.glView != null) {
      this.glView.setOnGLModelEnableListener((OnGlModelEnableListener)null);
      this.glView.onDestroy();
    }

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The list is saved so that onCreate can rebuild the screen without the media monitor.
    outState.putSerializable("mMediaList", this.mediaList);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // The width is taken only once the window has focus, when the scroll view has been laid out.
    if(hasFocus && this.scrollView != null) {
      this.screenWidth = this.scrollView.getWidth();
    }

    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * Used only for post and postDelayed in this class. Messages go straight to the base handler.
   */
  private class MessageHandler extends WeakHandler<MediaShowActivity> {
    public MessageHandler(MediaShowActivity activity) {
      super(activity);
    }

    @Override
    public void handleMessage(MediaShowActivity activity, Message msg) {
      super.handleMessage(activity, msg);
    }
  }

  /**
   * A null bitmap marks the JPEG as failed and shows the play error. Otherwise the decoded bitmap
   * becomes the preview.
   */
  private class JpgDecodeListener implements OnJpgDecodedListener {
    @Override
    public void onJpgDecoded(final Bitmap bitmap) {
      MediaShowActivity.this.uiHandler.post(new Runnable() {
        @Override
        public void run() {
          if(bitmap == null) {
            MediaShowActivity.this.jpgFailed = true;
            MediaShowActivity.this.showPlayError();
          } else {
            MediaShowActivity.this.previewImage.setImageBitmap(bitmap);
          }

        }
      });
    }
  }

  /**
   * Every event is handled on uiHandler. Most cases post a further runnable, so their view changes
   * run after any work already queued.
   */
  private class FileReadListener implements OnXmFileReadListener {
    @Override
    public void onFileReadEvent(final XmFileReadEvent event) {
      MediaShowActivity.this.uiHandler.post(new Runnable() {
        @Override
        public void run() {
          // Event 0 restores the player views; event 1 ends a decryption or a video. Events 2 and
          // 4 report playback and decryption progress, and 3 and 9 show the play error. Events 5
          // and 6 raise the default-password prompt, while 7 and 8 raise the file-password prompt.
          switch(event.getmEventType()) {
            case 0:
              MediaShowActivity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                  // If a prompt is still open during playback, the player views replace it. If a
                  // read event had paused playback and no decryption is running, the player views
                  // return and the flag is cleared. Otherwise only the error text and prompt are
                  // hidden.
                  if(MediaShowActivity.this.playController.isFileplaying() && MediaShowActivity.this.encryptionLayout.getVisibility() == View.VISIBLE) {
                    MediaShowActivity.this.playControlLayout.setVisibility(View.VISIBLE);
                    MediaShowActivity.this.errorText.setVisibility(View.GONE);
                    MediaShowActivity.this.encryptionLayout.setVisibility(View.GONE);
                    MediaShowActivity.this.glView.setVisibility(View.VISIBLE);
                    MediaShowActivity.this.errorText.setVisibility(View.GONE);
                  } else if(MediaShowActivity.this.pausedByEvent && !MediaShowActivity.this.playController.isDecrypting()) {
                    MediaShowActivity.this.playControlLayout.setVisibility(View.VISIBLE);
                    MediaShowActivity.this.encryptionLayout.setVisibility(View.GONE);
                    MediaShowActivity.this.errorText.setVisibility(View.GONE);
                    MediaShowActivity.this.glView.setVisibility(View.VISIBLE);
                    MediaShowActivity.this.pausedByEvent = false;
                  } else {
                    MediaShowActivity.this.errorText.setVisibility(View.GONE);
                    MediaShowActivity.this.encryptionLayout.setVisibility(View.GONE);
                  }

                }
              });
              break;
            case 1:
              // When no file is playing, the event ends a decryption. The copy back and the
              // thumbnail are done on a worker thread behind the loading dialog. During playback
              // of anything but a photo, it ends the video.
              if(!MediaShowActivity.this.playController.isFileplaying()) {
                MediaShowActivity.this.showLoading();
                (new Thread(new Runnable() {
                  @Override
                  public void run() {
                    final boolean result = MediaShowActivity.this.finishDecryptionAndRestore();
                    MediaShowActivity.this.uiHandler.post(new Runnable() {
                      @Override
                      public void run() {
                        MediaShowActivity.this.dismissLoadingDialog();
                        MediaShowActivity.this.showThumbnail(result);
                      }
                    });
                  }
                })).start();
              } else if(!StringUtil.isMediaType(MediaShowActivity.this.mediaPath, AppConstants.PHOTO_TYPE)) {
                MediaShowActivity.this.onPlayFinished();
              }
              break;
            case 2:
              MediaShowActivity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                  // Seconds are used on both sides, so the ratio equals curMs / totalMs. For
                  // example, 15000 of 60000 ms gives 25 percent and the text "15/60s". With
                  // totalMs of 0, the float division gives infinity or NaN, which the int cast
                  // turns into Integer.MAX_VALUE or 0.
                  float curMs = (float)event.getCurMs();
                  float totalMs = (float)event.getTotalMs();
                  MediaShowActivity.this.progressBar.setProgress((int)Math.rint(curMs / 1000.0F / (totalMs / 1000.0F) * 100.0F));
                  MediaShowActivity.this.totalTimeText.setText((event.getCurMs() / 1000) + "/" + event.getTotalMs() / 1000 + "s");
                }
              });
              break;
            case 3:
            case 9:
              MediaShowActivity.this.showPlayError();
              break;
            case 4:
              MediaShowActivity.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                  float curMs = (float)event.getCurMs();
                  float totalMs = (float)event.getTotalMs();
                  MediaShowActivity.this.transProgressBar.setProgress((int)Math.rint(curMs / 1000.0F / (totalMs / 1000.0F) * 100.0F));
                }
              });
              break;
            case 5:
            case 6:
              // Only when no prompt is already showing. A playing video is paused behind the
              // default-password prompt and pausedByEvent is set. A running decryption gets the
              // same prompt, with the preview and play button hidden.
              if(MediaShowActivity.this.encryptionLayout.getVisibility() != View.VISIBLE) {
                MediaShowActivity.this.uiHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if(MediaShowActivity.this.playController.isFileplaying()) {
                      MediaShowActivity.this.showDefaultPasswordError(false, false);
                      MediaShowActivity.this.playControlLayout.setVisibility(View.INVISIBLE);
                      MediaShowActivity.this.glView.setVisibility(View.INVISIBLE);
                      MediaShowActivity.this.playController.pause();
                      MediaShowActivity.this.pausedByEvent = true;
                    } else if(MediaShowActivity.this.playController.isDecrypting()) {
                      MediaShowActivity.this.showDefaultPasswordError(false, false);
                      MediaShowActivity.this.glView.setVisibility(View.INVISIBLE);
                      MediaShowActivity.this.previewImage.setVisibility(View.GONE);
                      MediaShowActivity.this.playButton.setVisibility(View.GONE);
                    }

                  }
                });
              }
              break;
            case 7:
            case 8:
              // Same handling as events 5 and 6, but with the file-password prompt. reload false
              // means a correct entry resumes the paused playback instead of re-checking the item.
              if(MediaShowActivity.this.encryptionLayout.getVisibility() != View.VISIBLE) {
                MediaShowActivity.this.uiHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if(MediaShowActivity.this.playController.isFileplaying()) {
                      MediaShowActivity.this.showPasswordInput(false, false);
                      MediaShowActivity.this.playControlLayout.setVisibility(View.INVISIBLE);
                      MediaShowActivity.this.glView.setVisibility(View.INVISIBLE);
                      MediaShowActivity.this.playController.pause();
                      MediaShowActivity.this.pausedByEvent = true;
                    } else if(MediaShowActivity.this.playController.isDecrypting()) {
                      MediaShowActivity.this.showPasswordInput(false, false);
                      MediaShowActivity.this.glView.setVisibility(View.INVISIBLE);
                      MediaShowActivity.this.previewImage.setVisibility(View.GONE);
                      MediaShowActivity.this.playButton.setVisibility(View.GONE);
                    }

                  }
                });
              }
          }

        }
      });
    }
  }

  /**
   * Opens the current item in another app through ACTION_VIEW with type video/mp4, taking the path
   * from mediaList at mediaIndex.
   */
  private class PlayClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      Uri uri = Uri.parse(((MediaItem)MediaShowActivity.this.mediaList.get(MediaShowActivity.this.mediaIndex)).getPath());
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(uri, "video/mp4");
      MediaShowActivity.this.startActivity(intent);
    }
  }
}
