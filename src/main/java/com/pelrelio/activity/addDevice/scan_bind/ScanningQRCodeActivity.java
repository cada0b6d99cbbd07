/*
 * Runs a camera QR scanner and turns a decoded "p:"-prefixed code into the next step of adding a
 * device. On create the camera permission is checked: scanning starts at once, or after request
 * 100 is granted in onRequestPermissionsResult. Scanning starts again in onRestart because onStop
 * closes the camera. onScanQRCodeSuccess checks the prefix, splits the rest with parseQrCode and,
 * by the type segment, opens the wired tip screen, starts a device action through
 * ActivityLauncher, or calls cancelLoading, which opens ScanFailedActivity with the raw text. Any
 * result that returns to onActivityResult closes this screen.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.ActionRequest;
import com.pelrelio.activity.addDevice.AddDeviceChoiceWayActivity;
import com.pelrelio.activity.addDevice.addbywired.AddDeviceByWiredStepTipActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.model.QrCodeResult;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScanningQRCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    private QRCodeView scannerView;
    /**
     * Time of the last back-key press that opened a two-second window. Starting at 0 means the
     * first press always only records the time.
     */
    private long lastBackPressTime = 0;
    /**
     * Last decoded text, kept so cancelLoading can pass it to the failure screen.
     */
    private String scanResult = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_qrcode);

        setupViews();
        requestCameraPermission();
    }

    private void setupViews() {
        setTitleRes(R.string.scan_title);
        bindClickById(R.id.btn_bar_back);

        TextView tvNoQrCode = (TextView)bindClickById(R.id.tv_no_qr_code);
        tvNoQrCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        scannerView = (ZXingView) findViewById(R.id.zxingview);
        scannerView.setDelegate(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reopens the camera closed in onStop, only while permission is still granted. The first
        // start is done by requestCameraPermission instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.startCamera();
            scannerView.startSpot();
        }
    }

    @Override
    protected void onResume() {
        // The scanner is started before the base resume; permission grant and camera opening
        // happen in requestCameraPermission, and the camera is reopened in onRestart after onStop.
        scannerView.showScanRect();
        super.onResume();
    }

    @Override
    protected void onStop() {
        scannerView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String str) {
        Logger.d("ActionsQRScanActivity", "result:" + str);
        scanResult=str;
        // Example: "p:Tv#Cam#Aa1" leaves "Tv#Cam#Aa1", which splits into three segments and
        // passes. "p:Tv" leaves one segment and goes to the failure screen, and so does any text
        // without the prefix.
        if(!str.startsWith("p:") || str.substring(2).split("#").length < 2){
            cancelLoading();
            return;
        }
        // parseQrCode needs at least two "#" segments after the prefix; codes with fewer go to the
        // failure screen above.
        QrCodeResult qrCodeResult=parseQrCode(str.substring(2));
        // A code with no segment starting with "A" has no channel mask and goes to the failure screen.
        if (qrCodeResult.getArgs().isEmpty()){
            cancelLoading();
            return;
        }
        if (qrCodeResult.getType().equals("Tv")){
            // get(0) is the first segment starting with "A".
            String channelMask=qrCodeResult.getArgs().get(0);
            // A mask starting with "Aw" opens the wired tip screen with request 200. Its result
            // reaches onActivityResult, which closes the scanner.
            if(channelMask.startsWith("Aw")){
                startActivityForResult(new Intent(this, AddDeviceByWiredStepTipActivity.class),200);
                animateIn();
                return;
            }
            // Types map to device types: "Tv" to 0, "Tp" to 1, "Tl" to 3. The param is 1 when the
            // mask starts with "Aa" and 0 otherwise, so "Aw" never gets here. "Ts" and unknown
            // types go to the failure screen.
            startDeviceAction(0,channelMask.startsWith("Aa")?1:0);
        }else if (qrCodeResult.getType().equals("Ts")){
            cancelLoading();
        }else if (qrCodeResult.getType().equals("Tl")){
            String channelMask=qrCodeResult.getArgs().get(0);
            startDeviceAction(3,channelMask.startsWith("Aa")?1:0);
        }else if (qrCodeResult.getType().equals("Tp")){
            String channelMask=qrCodeResult.getArgs().get(0);
            startDeviceAction(1,channelMask.startsWith("Aa")?1:0);
        }else {
            cancelLoading();
        }
    }

    /**
     * Opens ScanFailedActivity with request 100 and the last scanned text. When it returns,
     * onActivityResult closes the scanner as well.
     */
    private void cancelLoading() {
        Intent intent = new Intent(this, ScanFailedActivity.class);
        intent.putExtra("Scan_Result", scanResult);
        startActivityForResult(intent, 100);
    }

    /**
     * The mapping is 3 to kind 1, 1 to kind 2 and 0 to kind 0; any other value leaves kind at -1.
     * The callback copies result code 1 into this activity's result and finishes for any result
     * code.
     */
    public void startDeviceAction(int deviceType,int param){
        // 将设备类型转换为请求类型
        int kind=-1;
        if (deviceType==3){
            kind=1;
        }else if (deviceType==1){
            kind=2;
        }else if (deviceType==0){
            kind=0;
        }
        ActionRequest request=new ActionRequest(kind);
        request.setParam(param);
        ActivityLauncher.launchForResult(self,
                request,
                new ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        Logger.d("ActionsQRScanActivity","requestCode:"+requestCode+", resultCode:"+resultCode);
                        if (resultCode == 1)
                            setResult(1);
                        finish();
                    }
                });
    }

    /**
     * 解析二维码
     */
    private QrCodeResult parseQrCode(String string) {
        QrCodeResult qrCodeResult = new QrCodeResult();
        // Index 0 is the type, index 1 the trimmed name and the last index the extra, so at least
        // two segments are needed. With exactly two, extra is the untrimmed name. Each segment
        // starting with "A", the type included, goes into args in order. Example: "Tv#Cam#Aa1#X"
        // gives type Tv, name Cam, extra X and args [Aa1].
        String[] strings = string.split("#");
        qrCodeResult.setType(strings[0]);
        qrCodeResult.setName(strings[1].trim());
        qrCodeResult.setExtra(strings[strings.length-1]);
        List<String> args = new ArrayList<>();
        for (String str:strings){
            if (str.startsWith("A")){
                args.add(str);
            }
        }
        qrCodeResult.setArgs(args);

        return qrCodeResult;
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The error is only logged; the screen stays open without a camera.
        Logger.e("ActionsQRScanActivity", "open camera error!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 matches the request code in requestCameraPermission. An empty grantResults counts as
        // a denial and closes the screen.
        if (requestCode == 100) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                scannerView.startCamera();
                scannerView.startSpot();
            }
        }
    }

    private void requestCameraPermission() {
        String[] permissions = new String[] { Manifest.permission.CAMERA };
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            scannerView.startCamera();
            scannerView.startSpot();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and handled by handleBackPress. The title-bar button calls
        // onBackPressed directly, so it does not go through this double-press check.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // A second press within 2000 ms closes the screen. Example: presses at 5000 and 6500 ms
        // differ by 1500, so the second one finishes. A press at 8000 ms instead would start a new
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Logger.e("ActionsQRScanActivity", "exit application");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.btn_bar_back) {
            onBackPressed();
        }else if(viewId == R.id.tv_no_qr_code){
            // The manual add-choice screen replaces the scanner, which is finished so it is not
            // returned to.
            startActivity(new Intent(this, AddDeviceChoiceWayActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning request closes the scanner, whatever the request or result code: 100 from
        // the failure screen or 200 from the wired tips.
        finish();
    }
}
