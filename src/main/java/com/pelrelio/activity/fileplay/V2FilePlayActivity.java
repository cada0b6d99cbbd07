/*
 * Shows a file playback screen. On create it leaves at once if no account is signed in. Otherwise
 * it puts a GL decoder view full size into the container, takes the playback controller from
 * xmSystem, and registers a listener that only logs read events. The stop, pause and resume
 * buttons forward to the controller's cloud calls. Back and destroy stop both the file and the
 * JPEG playback through their stored handles. Both handles start at -1 and are passed to the
 * controller as stored.
 */
package com.pelrelio.activity.fileplay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.nordaren.core.model.XmFileReadEvent;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.XmGlView;
import com.nordaren.utils.log.Logger;

@ContentView(R.layout.acitivity_file_play)
public class V2FilePlayActivity extends BaseActivity {


    @ViewInject(R.id.file_playcontainer)
    private FrameLayout playContainer;
    private DecoderControl glView;
    private IXmFilePlayCtrl filePlayCtrl;//文件回放控制类
    private int fileHandle = -1;
    private int jpgHandle = -1;
    private boolean loaded = false;

	@ViewInject(R.id.start)
    Button startButton;
    @ViewInject(R.id.stop)
	Button stopButton;
    @ViewInject(R.id.pause)
	Button pauseButton;
    @ViewInject(R.id.resume)
	Button resumeButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current account the screen finishes before injection or controller setup, so no
        // later line of onCreate runs; the log call below depends on xmGetCurAccount() being
        // non-null.
        if (xmSystem.xmGetCurAccount() == null){
            finish();
            return;
        }
        com.lidroid.xutils.ViewUtils.inject(this);

        glView = new XmGlView(this, null);
        // Width and height of -1 are MATCH_PARENT, so the decoder view fills the container.
        playContainer.addView((View)glView, -1, -1);
        filePlayCtrl = xmSystem.xmGetFilePlayController();
                    Logger.log("Demo","path"+ StoragePathUtil.getUserPath(xmSystem
                            .xmGetCurAccount().getmUsername()));
        //注册回放事件监听器
        filePlayCtrl.registerFileReadListener(new OnXmFileReadListener() {
            // Read events only reach the log as the event type followed by getmNotExitFileName();
            // playback state is not touched here.
            @Override
            public void onFileReadEvent(XmFileReadEvent event) {
                //事件处理
                Logger.log("onFileReadEvent",
                        "onFileReadEvent"   +event.getmEventType()+event.getmNotExitFileName());
            }
        });


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes whatever fileHandle currently holds to the cloud stop call.
                filePlayCtrl.stopCloudFile(fileHandle );
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filePlayCtrl.pauseCloud();
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filePlayCtrl.resumeCloud();


            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then both handles are stopped without checking whether
        // anything is playing, unlike onDestroy.
        filePlayCtrl.stopFile(fileHandle);
        filePlayCtrl.stopJpg(jpgHandle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-finish path in onCreate, where filePlayCtrl is never
        // assigned; stopping also happens only while the controller reports file playback.
        if(filePlayCtrl != null && filePlayCtrl.isFileplaying() ) {
            filePlayCtrl.stopFile(fileHandle);
            filePlayCtrl.stopJpg(jpgHandle);

        }
    }
}
