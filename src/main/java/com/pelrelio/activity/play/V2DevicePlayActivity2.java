/*
 * Shows a test screen that fetches the device list from the XmSystemManager singleton and lets the
 * user step through it, filling a name field and a server-code field from each device. The list
 * arrives in an asynchronous callback and is kept in a field, so the next button only works once
 * that callback has run. The connect button builds an XmDevice from the two fields. A Handler
 * bound to the creating thread writes status text for three message codes, and a clear button
 * empties that text.
 */
package com.pelrelio.activity.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmPTZPlayCtrl;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;

import java.util.List;

public class V2DevicePlayActivity2 extends BaseActivity {

    private Context context = this;
    IXmSystem xmSystem2;
    IXmPTZPlayCtrl ptzPlayCtrl;
    IXmExtraBinderManager extraBinderManager;
    /**
     * Cursor advanced on each next tap; it is never reset and is reduced modulo the list size only
     * when read.
     */
    int index = 0;

    private TextView statusText;
    EditText nameEdit;
    EditText portEdit;

    Button nextButton;
    Button connectButton;
    Button clearButton;
    Button button;

    /**
     * Null until the success callback assigns it, and it stays null if the request reports an
     * error.
     */
    List<XmDevice> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play2);
        xmSystem2 = XmSystemManager.getInstance();
        // The PTZ controller and extra binder manager both come from the same singleton fetched
        // just above.
        ptzPlayCtrl = xmSystem2.xmGetPTZPlayController();
        extraBinderManager = xmSystem2.xmGetExtraBinderManager();
        // The account's device list, which the next button steps through.
        xmSystem2.xmGetDeviceList(new OnXmListener<List<XmDevice>>() {
            @Override
            public void onSuc(List<XmDevice> result) {
                devices = result;
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
            }
        });

        statusText = (TextView) findViewById(R.id.tv_show);

        nameEdit = (EditText) findViewById(R.id.ip);
        portEdit = (EditText) findViewById(R.id.port);

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers the not-yet-loaded null case and the empty case; an empty list would make
                // the modulo below divide by zero and throw ArithmeticException.
                if (devices != null && !devices.isEmpty()) {
                    // Modulo wraps the cursor, so repeated taps cycle through the list: with 3
                    // devices, index 4 shows position 1.
                    int position = index % devices.size();
                    nameEdit.setText(devices.get(position).getmName());
                    // The server code goes into the second field, whose view id is port.
                    portEdit.setText(devices.get(position).getmServerCode());
                    index++;
                }

            }
        });

        connectButton = (Button) findViewById(R.id.connect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields as they stand, so values set by the next button or typed by the
                // user are both taken.
                XmDevice device = new XmDevice();
                device.setmName(nameEdit.getText().toString());
                device.setmServerCode(portEdit.getText().toString());

            }
        });

        clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setText("");
            }
        });

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button on its first tap, so further taps trigger nothing.
                button.setEnabled(false);
            }
        });

    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the activity, which lets handleMessage update views directly. Codes 291 and 292 both show
     * text carried in the message, while 293 shows a fixed string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                // msg.obj must be a String here, or the cast throws ClassCastException.
                statusText.setText((String) msg.obj);
            }
            if (msg.what == 292) {
                statusText.setText((String) msg.obj);
            }

            if (msg.what == 293) {
                statusText.setText("Serching...");
            }
        }
    };

}
