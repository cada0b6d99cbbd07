/*
 * A picture viewer whose content depends on the FromID extra. For V2ShakeMashineActivity it
 * decodes the file at FromPath, adds zoom and shows a play button. For GotoUnionActivity it shows
 * the asset demo at half size on a black background with the button hidden. When isFromAddFinish
 * is set, the button counts down from 5 through CountdownTask and then calls cancelLoading, which
 * opens V2DevicePlayActivity for the camera and closes this screen. A tap during the countdown
 * stops it and turns the button back into a plain play button.
 */
package com.pelrelio.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.img.AreaSetButton;
import com.pelrelio.widget.img.zoom.ImageZoomer;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.IOException;
import java.io.InputStream;

public class ShowUnionPicActivity extends BaseActivity {
    private ImageView problemImage;
    private String fromPath;
    /**
     * When true, registerAlarmReceiver starts the countdown and replaces the button's click
     * handling.
     */
    private boolean fromAddFinish;
    private ImageZoomer imageZoomer;
    private AreaSetButton gotoPlayButton;
    private RelativeLayout rootLayout;
    private int cameraId;
    private String demoImageName = "ptz_pano_demo.jpg";

    private CountdownTask countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_problem_union_pic);
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        cameraId = getIntent().getIntExtra("device_camera_id", 0);

        setFullScreen(false);
        fromAddFinish = getIntent().getBooleanExtra("isFromAddFinish", false);

        // Created before the views are bound because registerAlarmReceiver may start it at once.
        countdownTask = new CountdownTask(true);

        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {
        bindClickById(R.id.show_back_btn);
        gotoPlayButton = (AreaSetButton) findViewById(R.id.goto_play);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_show_problem_union_pic);
        // The default action jumps straight to live play; the countdown branch below replaces it.
        gotoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading();
            }
        });
        gotoPlayButton.setText(getResources().getString(R.string.realTime));

        String fromId = getIntent().getStringExtra("FromID");
        problemImage = (ImageView) findViewById(R.id.problem_pic);
        // Only these two class names are handled; any other value leaves the picture empty.
        if (fromId.equals(V2ShakeMashineActivity.class.getName())) {
            gotoPlayButton.setVisibility(View.VISIBLE);
            fromPath = getIntent().getStringExtra("FromPath");
            // The file is decoded and zoom is added only for a non-empty path.
            if (!TextUtils.isEmpty(fromPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(fromPath);
                problemImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                //给图片加上缩放功能！
                imageZoomer = new ImageZoomer(problemImage);
                // Allows zooming up to eight times the fitted size.
                imageZoomer.setMaxScale(8.0F);
                imageZoomer.update();
            }
        } else if (fromId.equals(GotoUnionActivity.class.getName())) {
            gotoPlayButton.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.color.color_primary_black);
            // 读取asset下的图片
            InputStream istr = null;
            try {
                istr = getAssets().open(demoImageName);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Same half-width, half-height decode as the preview in GotoUnionActivity.
                opts.inSampleSize = 2;
                Bitmap bmp = BitmapFactory.decodeStream(istr, null, opts);
                problemImage.setImageBitmap(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released whether or not decoding
                // succeeds.
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (fromAddFinish) {
            // The label starts at 5 to match remainingSeconds, and the larger text makes the
            // number stand out.
            gotoPlayButton.setText("5");
            gotoPlayButton.setTextSize(23);
            countdownTask.start(1000L, true);
            gotoPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap stops the countdown and restores the normal label and size;
                    // the listener it installs sends a second tap to live play.
                    countdownTask.stop();
                    gotoPlayButton.setText(getResources().getString(R.string.realTime));
                    gotoPlayButton.setTextSize(15);
                    gotoPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelLoading();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != countdownTask) {
            // Stops the timer so no tick fires after the screen is gone.
            countdownTask.stop();
        }
        onBackPressed();
    }

    @Override
    protected void onPageAction(int actionId) {
        switch (actionId) {
            case R.id.show_back_btn:
                onBackPressed();
                break;
        }

    }

    private void cancelLoading() {
        // The camera id is passed under "ID", and FromID names V2ShakeMashineActivity, not this
        // class.
        Intent intent = new Intent(ShowUnionPicActivity.this, V2DevicePlayActivity.class);
        intent.putExtra("ID", cameraId);
        intent.putExtra("FromID", V2ShakeMashineActivity.class.getName());
        startActivity(intent);
        finish();
        animateOut();
    }

    /**
     * 5 秒倒计时，结束后跳转到实时播放
     */
    private class CountdownTask extends AsyncTimer {
        /**
         * Must match the "5" placed on the button when the countdown starts.
         */
        private int remainingSeconds = 5;

        public CountdownTask(boolean isRepeatable) {
            super(isRepeatable);
        }

        @Override
        public void onTick() {
            // Each tick is posted through handler, where the count drops and the label updates. It
            // shows 4, 3, 2, 1, 0, and on reaching 0 the timer stops and cancelLoading runs after
            // a delay of 100.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    --remainingSeconds;
                    gotoPlayButton.setText(String.valueOf(remainingSeconds));
                    if (remainingSeconds < 1) {
                        //关闭页面
                        countdownTask.stop();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cancelLoading();
                            }
                        }, 100);
                    }
                }
            });
        }
    }
}
