/*
 * Builds the playback control bar for one camera, picking a live-view or playback layout by which
 * controller is playing, wiring its buttons (intercom, capture, sound, light, stream mode, record,
 * union360) and forwarding each action to a callback set by the host. Intercom works as
 * push-to-talk: the touch listener queues a delayed start, the talk manager reports back through
 * callbacks, and each outcome becomes a numbered message for PlayHandler, which notifies
 * IntercomListener. The audioOpen flag is shared state: successful talk mutes playback audio, and
 * a delayed message restores it after talk ends. setCameraIndex must be called before
 * onViewCreated, because the controllers, talk manager and device are looked up with that index
 * there.
 */
package com.pelrelio.activity.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.widget.ImageButton.XmImageButton;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnStreamModeChangeListener;
import com.nordaren.core.sysInterface.OnXmBeginTalkListener;
import com.nordaren.core.sysInterface.OnXmEndTalkListener;
import com.nordaren.core.sysInterface.OnXmTalkVolumListener;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.ScreenUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class XmPlayCtrlFragment extends BaseFragment implements View.OnClickListener,OnStreamModeChangeListener{
    /**
     * Holds the fragment through WeakHandler, which passes it in as ref. Routing talk results
     * through this handler serialises them on one queue, and lets delayed messages 4 and 5 be
     * cancelled with removeMessages.
     */
    private static class PlayHandler extends WeakHandler<XmPlayCtrlFragment>{

        PlayHandler(XmPlayCtrlFragment ref) {
            super(ref);
        }

        // 0 talk starting, 1 talk opened, 2 talk error, 3 talk closed,
        // 4 restore audio state, 5 begin talk after press delay, 6 device already talking
        @Override
        public void handleMessage(XmPlayCtrlFragment ref, Message msg) {
            switch (msg.what){
                case 0:
                    if (ref.intercomListener != null){
                        ref.intercomListener.onTalkStart();
                    }
                    break;
                case 1:
                    if (ref.intercomListener != null){
                        ref.intercomListener.onTalkSuccess();
                        // The tip text only changes when a listener is set, so without an
                        // IntercomListener it keeps its initial text.
                        ref.intercomStateTip.setText(ref.getResources().getText(R.string.release_intercom));
                    }
                    break;
                case 2:
                    if (ref.intercomListener != null){
                        ref.intercomListener.onTalkError((XmErrInfo)msg.obj);
                    }
                    break;

                case 3:
                    if (ref.intercomListener != null){
                        ref.intercomListener.onTalkStop();
                        ref.intercomStateTip.setText(ref.getResources().getText(R.string.press_intercom));
                    }
                    break;
                case 4:
                    // audioOpen is read when the message is delivered, not when it was queued, so
                    // a setAudioOpen call during the 1500 ms delay changes which way audio is
                    // restored.
                    if (ref.audioOpen){
                        ref.realplayCtrl.openPlayAudio();
                        ref.playbackCtrl.openPlayAudio();
                    }else{
                        ref.realplayCtrl.closePlayAudio();
                        ref.playbackCtrl.closePlayAudio();
                    }
                    break;
                case 5:
                    // This second check covers a finger lifted in the same instant the message
                    // fires. ACTION_UP also removes message 5, so a release within 300 ms normally
                    // means this case never runs.
                    if (ref.talking){
                        ref.startTalk();
                    }
                    break;
                case 6:
                    if (ref.intercomListener != null){
                        ref.intercomListener.onIPCTalking();
                    }
                default:
                    break;

            }
        }
    }

    /**
     * Created when the fragment is constructed, before any view exists, so messages can be handled
     * as soon as talk callbacks start.
     */
    private Handler handler = new PlayHandler(this);

    private IXmRealplayCameraCtrl realplayCtrl;
    private IXmPlaybackCameraCtrl playbackCtrl;
    private IXmFilePlayCtrl filePlayCtrl;
    private IXmTalkManager talkManager;

    /**
     * Stays 0 if setCameraIndex is never called, and that index is then used for the talk manager,
     * device and stream popup.
     */
    private int cameraIndex;
    private XmImageButton intercomButton, soundButton, lightButton, streamButton,recordButton,union360Button;
    private ImageButton captureButton;
    private TextView intercomStateTip;
    private IntercomListener intercomListener;

    private PlayActionListener union360Callback;
    private CaptureCallback captureCallback;
    private RecordCallback recordCallback;
    private LightCallback lightCallback;

    private StreamModePopup streamPopup;
    private XmDevice device;
    /**
     * Last known playback audio state, written by updateSoundButton and setAudioOpen. stopTalk
     * reads it to decide whether to queue the restore.
     */
    private boolean audioOpen = false;

    /**
     * True while the intercom button is held down. Message 5 checks it before starting talk.
     */
    private boolean talking = false;

    @ViewInject(R.id.playctrls_containner)private ViewPager playPager;
    @ViewInject(R.id.ll_pager_cur_imgs)private LinearLayout pagerIndicatorLayout;

    private View rootView;

    private OnXmTalkVolumListener talkVolumeListener;

    private ConfirmDialog permissionDialog;

    /**
     * Holds at most one page: the live-view layout or the playback layout, or none if nothing is
     * playing.
     */
    private List<View> playViews = new ArrayList<>();
    /**
     * Stays empty when there is one page or none, because initIndicators only adds dots for two or
     * more pages.
     */
    private List<ImageView> indicatorDots = new ArrayList<>();

    private PlayErrorListener popupListener;


    public void setCameraIndex(int index){
        cameraIndex = index;
    }


    public void setIntercomListener(IntercomListener listener){
        intercomListener = listener;
    }

    public void setTalkVolumeListener(OnXmTalkVolumListener listener){
        talkVolumeListener = listener;
    }

    public void setCaptureCallback(CaptureCallback callback){
        captureCallback = callback;
    }

    public void setRecordCallback(RecordCallback callback){
        recordCallback = callback;
    }

    public void setUnion360Callback(PlayActionListener callback){
        union360Callback = callback;
    }

    public  void setLightCallback(LightCallback callback){
        lightCallback = callback;
    }

    /**
     * The listener is also kept in popupListener, because initView creates the popup later and
     * applies it then. If the popup already exists, it is applied at once.
     */
    public void setPopupListener(PlayErrorListener listener){
        if (streamPopup != null){
            streamPopup.setErrorListener(listener);
        }
        popupListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroyView, so a recreated view stays registered only
        // while the fragment is alive.
        activity.addPermissionCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playctrl_container,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        rootView = view;
        realplayCtrl = XmSystemManager.getInstance().xmGetRealplayController();
        playbackCtrl = XmSystemManager.getInstance().xmGetPlaybackController();
        filePlayCtrl = XmSystemManager.getInstance().xmGetFilePlayController();
        filePlayCtrl.setCurCameraId(cameraIndex);
        talkManager = XmSystemManager.getInstance().xmGetTalkManager(cameraIndex);
        device = XmSystemManager.getInstance().xmFindDevice(cameraIndex);
        initView();
        realplayCtrl.registerOnStreamModeChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.removePermissionCallback(this);
        if (realplayCtrl != null){
            realplayCtrl.unregisterOnStreamModeChangeListener(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




    }

    /**
     * The page is built first, then the indicators, then every button is looked up by id across
     * the pages. Any button missing from the chosen layout stays null and gets no listener.
     */
    public void initView() {
        Logger.info("RecordFormat", "-----initViewinitView----" + "  " + realplayCtrl.isRecording() + " " + playbackCtrl.isRecording());

        refreshPlayViews();

        // With one page, for example, this clears the indicator layout and adds no dots.
        initIndicators(playViews.size());

        selectIndicator(0);

        // Null if the chosen layout has no tip view. The talk handler cases 1 and 3 write to it.
        intercomStateTip = (TextView) findPlayView(R.id.intercom_state_tip);

        PlayPagerAdapter pagerAdapter = new PlayPagerAdapter(playViews);


        playPager.setAdapter(pagerAdapter);
        playPager.setOnPageChangeListener(new PageChangeListener());

        intercomButton = (XmImageButton) findPlayView(R.id.btn_intercom);
        captureButton = (XmImageButton) findPlayView(R.id.btn_capture);
        soundButton = (XmImageButton) findPlayView(R.id.btn_sound);
        lightButton = (XmImageButton) findPlayView(R.id.btn_light);
        streamButton = (XmImageButton) findPlayView(R.id.btn_stream);
        recordButton = (XmImageButton) findPlayView(R.id.btn_record);
        filePlayCtrl.isCloudFileplaying();
        union360Button = (XmImageButton) findPlayView(R.id.btn_union360);

        if (intercomButton != null){
            intercomButton.setOnTouchListener(new TalkTouchListener());
        }

        if (lightButton != null){
            lightButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            lightButton.setOnClickListener(this);
        }

        if (streamButton != null){
            streamButton.setOnClickListener(this);
            updateStreamButton();
        }
        if (captureButton != null){
            captureButton.setOnClickListener(this);
        }
        if (soundButton != null){
            soundButton.setOnClickListener(this);
            updateSoundButton();
        }
        if (recordButton != null){
            recordButton.setOnClickListener(this);
            updateRecordButton();
        }
        if (union360Button != null){
            union360Button.setOnClickListener(this);
        }
        // Built after the buttons, using the current account's user id and cameraIndex, so it is
        // recreated each time the view is.
        streamPopup = new StreamModePopup((BaseActivity) getActivity(),xmSystem.xmGetCurAccount().getmUserId(),cameraIndex);
        if (popupListener != null){
            streamPopup.setErrorListener(popupListener);
        }
    }

    /**
     * Live view takes priority: if the realplay controller is playing, only the live layout is
     * used, even if playback is also active. If nothing is playing, the list stays empty and the
     * pager shows no page.
     */
    private void refreshPlayViews(){
        playViews.clear();
        if (realplayCtrl.isPlaying()){
            View playCtrlView = LayoutInflater.from(activity).inflate(R.layout.fragment_playctrl,null,false);
            playViews.add(playCtrlView);
        } else if (playbackCtrl.isPlaying()||filePlayCtrl.isCloudFileplaying()){
            View playbackCtrlView = LayoutInflater.from(activity).inflate(R.layout.fragment_playctrl_playback,null,false);
            playViews.add(playbackCtrlView);

        }
    }



    /**
     * Searches each page in order and returns the first match, or null if no page holds the id.
     */
    private View findPlayView(int id){
        for (int i=0;i<playViews.size();i++){
           View view = playViews.get(i).findViewById(id);
            if (view!= null){
                return view;
            }
        }
        return null;
    }

    /**
     * Each dot gets weight 1 and a 1 dp margin on both sides. For pageCount 3, three grey dots are
     * added; for pageCount 1, none are, so a single page shows no indicator.
     */
    private void initIndicators(int pageCount){
        indicatorDots.clear();
        pagerIndicatorLayout.removeAllViews();
        for (int i=0;i<pageCount;i++){
            ImageView indicatorView = new ImageView(activity);
            indicatorView.setImageResource(R.drawable.point_grey);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            int px = ScreenUtil.dp2px(activity,1);
            layoutParams.setMargins(px,0,px,0);
            if (pageCount>1){
                pagerIndicatorLayout.addView(indicatorView,layoutParams);
                indicatorDots.add(indicatorView);
            }

        }
    }

    /**
     * The dot at index turns orange and all others grey. An index outside the list leaves every
     * dot grey, and an empty list does nothing.
     */
    private void selectIndicator(int index){
        for (int i=0;i<indicatorDots.size();i++){
            if (i!= index){
                indicatorDots.get(i).setImageResource(R.drawable.point_grey);
            }else{
                indicatorDots.get(i).setImageResource(R.drawable.point_orange);
            }
        }
    }

    public void hideStreamPopup(){
        if (streamPopup != null){
            streamPopup.dismiss();
        }
    }

    /**
     * Audio counts as open if any active source has its audio open. For example, a playing live
     * view with audio open gives the soundopen icon and sets audioOpen to true.
     */
    public void updateSoundButton(){
        if ((realplayCtrl.isPlaying() && realplayCtrl.isPlayAudioOpen())
                || (playbackCtrl.isPlaying() && playbackCtrl.isPlayAudioOpen())
                || (filePlayCtrl.isCloudFileplaying() && filePlayCtrl.isPlayAudioOpen())){
            soundButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            audioOpen = true;
            soundButton.setImageResource(R.drawable.soundopen);
        }else{
            soundButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            audioOpen = false;
            soundButton.setImageResource(R.drawable.soundclose);
        }
    }

 /**
  * Shows the recording icon if any of the three controllers is recording, regardless of which one
  * is playing.
  */
 public void updateRecordButton() {
        Logger.info("RecordFormat", "-----updateRecordBtnSrc----" + "  " + realplayCtrl.isRecording() + " " + playbackCtrl.isRecording());
        if (realplayCtrl.isRecording()||playbackCtrl.isRecording()
                ||filePlayCtrl.isRecording()) {
            recordButton.clearColorFilter();
            recordButton.setImageResource(R.drawable.recording);
            recordButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            recordButton.invalidate();

        } else {
            recordButton.setImageResource(R.drawable.qq_video);
            recordButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            recordButton.invalidate();
        }
    }

    public void updateStreamButton(){
        updateStreamIcon(realplayCtrl.getStreamMode());
    }

    /**
     * Modes other than the three checked leave the icon as it was.
     */
    private void updateStreamIcon(XmStreamMode mode){
        if (mode == XmStreamMode.ModeAdapter){
            streamButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            streamButton.setImageResource(R.drawable.fluency_a);
        }else if (mode == XmStreamMode.ModeHd){
            streamButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            streamButton.setImageResource(R.drawable.fluency_hd);
        } else if (mode == XmStreamMode.ModeFluency){
            streamButton.setColorFilter(getResources().getColor(R.color.color_primary_play_icon));
            streamButton.setImageResource(R.drawable.fluency_sd);
        }

    }

    @Override
    public void onStreamModeChange(final XmStreamMode mode) {
        // The change is posted through the handler, not applied in the callback. The null check
        // covers layouts without a stream button.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (streamButton!= null){
                    updateStreamIcon(mode);
                }
            }
        });
    }

    /**
     * Returns true only if permission is already granted. Otherwise it either opens the settings
     * dialog or asks the system with request code 100, and returns false, so the action does not
     * run on this tap.
     */
    private boolean checkStoragePermission() {
        if (PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.Storage)) {
            return true;
        } else {
            if (AppInfoUtil.shouldShowSettingsDialog()) {
                showPermissionDialog(R.string.permission_storage);
            } else {
                activity.requestPermissions(activity, PermissionUtils.PermissionType.Storage, 100);
            }
            return false;
        }
    }

    private boolean checkMicPermission() {
        if (PermissionUtils.hasPermission(activity, PermissionUtils.PermissionType.Micro)) {
            return true;
        } else {
            if (AppInfoUtil.shouldShowSettingsDialog()) {
                showPermissionDialog(R.string.permission_microphone);
            } else {
                activity.requestPermissions(activity, PermissionUtils.PermissionType.Micro, 100);
            }
            return false;
        }
    }

    /**
     * The dialog is created once and reused. Later calls only swap the message, so storage and
     * microphone requests share one dialog.
     */
    private void showPermissionDialog(int messageRes) {
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(activity);
            permissionDialog.setConfirm(R.string.go_to_settings, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    AppInfoUtil.openAppSettings(activity);
                }
            });
            permissionDialog.initDialog();
            permissionDialog.setCanceledOnTouchOutside(false);
        }
        permissionDialog.setMessage(messageRes);
        permissionDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_capture:
                if (checkStoragePermission()){
                    if (captureCallback != null){
                        captureCallback.onCapture();
                    }
                }

                break;
            case R.id.btn_light:
                if (lightCallback != null){
                    lightCallback.onLight();
                }
                break;
            case R.id.btn_sound:
                // All three controllers are toggled together based on their combined state. For
                // example, a live view with audio open closes audio on all three, even the ones
                // not playing.
                if ((realplayCtrl.isPlaying() && realplayCtrl.isPlayAudioOpen())
                        || (playbackCtrl.isPlaying() && playbackCtrl.isPlayAudioOpen())
                        || (filePlayCtrl.isCloudFileplaying() && filePlayCtrl.isPlayAudioOpen())){
                    realplayCtrl.closePlayAudio();
                    playbackCtrl.closePlayAudio();
                    filePlayCtrl.closePlayAudio();
                }else{
                    realplayCtrl.openPlayAudio();
                    playbackCtrl.openPlayAudio();
                    filePlayCtrl.openPlayAudio();
                }
                // Re-reads the controllers so the icon and audioOpen match what the toggle
                // actually did.
                updateSoundButton();
                break;

            case R.id.btn_stream:
                // The stream mode menu is offered only during live view; taps during playback are
                // ignored.
                if (!realplayCtrl.isPlaying()){
                    return;
                }
                // Shown at the horizontal center of the root view, at y offset 0.
                streamPopup.show(rootView,rootView.getWidth()/2,0);
                break;
            // rev_record is handled the same way as btn_record.
            case R.id.rev_record:
            case R.id.btn_record:
                if (checkStoragePermission() && recordCallback != null)
                {
                    Logger.debug("AAAAA", "case R.id.btn_record");
                recordCallback.onRecord();
                // Reads the recording state right after the callback returns, so the icon reflects
                // whatever onRecord changed synchronously.
                updateRecordButton();
            }
            break;
            case R.id.btn_union360:
                if (union360Callback != null){
                    union360Callback.onUnion360();
                }
                break;
        }
    }


    private void startTalk(){
        // Message 0 is sent before the request, so the listener hears onTalkStart before any
        // success or error.
        handler.sendEmptyMessage(0);

        talkManager.xmBeginTalk(new OnXmBeginTalkListener() {
            @Override
            public void onIPCIsTalking() {
                Message msg = handler.obtainMessage(6);
                handler.sendMessage(msg);
            }

            @Override
            public void onAlreadyTalking() {

            }

            @Override
            public void onOpenTalkErr(XmErrInfo errInfo) {
                Message msg = handler.obtainMessage(2);
                msg.obj = errInfo;
                handler.sendMessage(msg);
            }

            @Override
            public void onNoRecordPermission() {
                // No error object is attached here, so onTalkError receives null for a missing
                // record permission.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuc() {

                // Cancels a restore queued when an earlier talk ended. Otherwise that restore
                // could reopen playback audio during this talk.
                handler.removeMessages(4);
                // Playback audio is muted for the talk without changing audioOpen. That keeps the
                // earlier state available for the restore after stopTalk.
                if ((realplayCtrl.isPlaying() && realplayCtrl.isPlayAudioOpen())
                        || (playbackCtrl.isPlaying() && playbackCtrl.isPlayAudioOpen())){
                    realplayCtrl.closePlayAudio();
                    playbackCtrl.closePlayAudio();
                }

                handler.sendEmptyMessage(1);
            }
        }, new OnXmTalkVolumListener() {
            @Override
            public void onVolumeChange(int volume) {
                if (talkVolumeListener != null){
                    talkVolumeListener.onVolumeChange(volume);
                }
            }
        });
    }

    private void stopTalk(){
        // Every end outcome sends message 3. Only the success and error paths also queue the audio
        // restore, 1500 ms later, and only if audioOpen was true.
        talkManager.xmEndTalk(new OnXmEndTalkListener() {
            @Override
            public void onAlreadyClosed() {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onTalkClosing() {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onSuc() {
                handler.sendEmptyMessage(3);
                if (audioOpen){
                    handler.sendEmptyMessageDelayed(4,1500);
                }
            }

            @Override
            public void onCloseTalkErr(XmErrInfo errInfo) {
                handler.sendEmptyMessage(3);
                if (audioOpen){
                    handler.sendEmptyMessageDelayed(4,1500);
                }
            }
        });
    }

    /**
     * Lets the host set the state that message 4 restores after talk ends.
     */
    public void setAudioOpen(boolean open){
        audioOpen = open;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the orange dot on the page the pager now shows.
            selectIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Returning true consumes every touch event, so the intercom button is driven only by these
     * press and release actions.
     */
    private class TalkTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    talking = true;
                    // Talk starts only after a 300 ms hold, so a shorter tap never opens it.
                    // Without microphone permission, nothing is queued, though talking stays true
                    // until release.
                    if (checkMicPermission()){
                        handler.sendEmptyMessageDelayed(5,300);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    talking = false;
                    handler.removeMessages(5);
                    // Talk is ended only if it is open or still opening. Releasing before message
                    // 5 fires just drops the queued start.
                    if (talkManager.getCurState() == IXmTalkManager.TalkState.Opened || talkManager.getCurState() == IXmTalkManager.TalkState.Opening) {
                        stopTalk();
                    }

                    break;
                default:
                    break;
            }
            return true;
        }


    }

    /**
     * Copies the list at construction, so the later playViews.clear in refreshPlayViews does not
     * change an adapter already set.
     */
    private class PlayPagerAdapter extends PagerAdapter{
        private List<View> pageViews = new ArrayList<>();

        PlayPagerAdapter(List<View> views){
            pageViews.addAll(views);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added. An out-of-range position
            // is caught and logged.
            try {
                container.removeView(pageViews.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the stored view itself as the page key, which matches the identity check in
            // isViewFromObject. An out-of-range position returns null and adds nothing.
            View view = null;

            try {
                view = pageViews.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (view != null) {
                container.addView(view);
            }
            return view;
        }
    }
}
