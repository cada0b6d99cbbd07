/*
 * Shows the lamp switch screen and forwards taps on the lamp image to the hosting activity through
 * host.onSwitchClicked. onAttach casts the attached activity to LampControlHost. onViewCreated
 * binds the lamp, halo and status text views, then attaches the click listener.
 */
package com.pelrelio.activity.iot;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;

public class IotLampSwitchFragment extends BaseFragment {

    private static class SwitchView{
        private ImageView lampView;
        private ImageView haloView;
        private TextView statusText;

        int state = 0;

        static final int[] gradientColors = {Color.WHITE, Color.argb(0,255,255,255)};



        public void bindViews(View view) {
            lampView = (ImageView)view.findViewById(R.id.vLamp);
            haloView = (ImageView)view.findViewById(R.id.vHalo);
            statusText = (TextView)view.findViewById(R.id.tvSwitch);
        }
    }

    SwitchView views;
    LampControlHost host;

    public IotLampSwitchFragment() {

    }

    public static IotLampSwitchFragment newInstance() {
        IotLampSwitchFragment frag = new IotLampSwitchFragment();
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is caught and ignored, leaving host unset.
            host = (LampControlHost)activity;
        } catch(Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.iot_lamp_switch, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before bindClick runs, because it reads lampView.
        views = new SwitchView();
        views.bindViews(view);
        bindClick();
    }

    public void bindClick() {
        views.lampView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onSwitchClicked();
            }
        });
    }


}
