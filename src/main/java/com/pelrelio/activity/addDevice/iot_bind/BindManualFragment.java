/*
 * Shows one tab of the manual bind screen: a blinking picture, a title and an underlined detail
 * text, all chosen from iotType and tabIndex in the argument bundle. The next button, or a return
 * from BindManualDetailActivity with RESULT_BIND_MANUAL_NEXT, calls onNextClicked, which launches
 * the device bind flow. Bind results 1 and 2 close the host activity with result 1. Result 3 asks
 * the host, through BindManualHost, to switch to the other tab, which replaces this fragment.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.AddDeviceExtras;
import com.pelrelio.activity.launch.result.ResultType;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.myview.anim.FrameAnimations;
import com.pelrelio.widget.common.button.CommonButton;

public class BindManualFragment extends BaseFragment {
    FragmentViews views;
    AddDeviceExtras params;
    BindManualHost host;

    /**
     * Arguments should come from here, since onCreate reads params only from the argument bundle
     * and otherwise keeps a default AddDeviceExtras.
     */
    public static BindManualFragment newInstance(AddDeviceExtras params) {
        BindManualFragment fragment = new BindManualFragment();
        fragment.setArguments(params.toBundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that is not a BindManualHost leaves host null, and result 3 from binding is
        // then ignored.
        try {
            host = (BindManualHost) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = new AddDeviceExtras();
        if (getArguments() != null) {
            Bundle bn = getArguments();
            params.fromBundle(bn);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iot_ap_bind_manual, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new FragmentViews(view);
        // Underlines the detail text, which is clicked to open the step guide.
        views.detailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        views.detailText.getPaint().setAntiAlias(true);
        // Tab 0 uses 1500 and any other tabIndex uses 250 as the interval passed to
        // FrameAnimations.create.
        int interval = params.tabIndex == 0 ? 1500 : 250;
        Resources rs=getResources();
        AnimationDrawable anim=null;
        if(params.iotType==1){
            anim=FrameAnimations.create(new Drawable[]{
                    rs.getDrawable(R.drawable.iot_lighton),
                    rs.getDrawable(R.drawable.iot_lightoff)
            },interval);
        }else if(params.iotType==2){
            anim=FrameAnimations.create(new Drawable[]{
                    rs.getDrawable(R.drawable.iot_adddevice_light),
                    rs.getDrawable(R.drawable.iot_adddevice_lighting)
            },interval);
        }else if (params.iotType == 0) {
                anim=FrameAnimations.create(new Drawable[]{
                        rs.getDrawable(R.drawable.qq_smart_mode_light),
                        rs.getDrawable(R.drawable.qq_smart_mode_lighting)
                },interval);
        }

        // With no matching iotType, or if the helper returns null, the image keeps whatever the
        // layout set.
        if(anim!=null){
            views.manualImage.setImageDrawable(anim);
            anim.start();
        }

        // A tabIndex outside 0 and 1, or an iotType outside 0, 1 and 2, leaves both texts as the
        // layout set them.
        if(params.iotType==1){
            if(params.tabIndex==0){
                views.manualText.setText(R.string.iot_manual_smart_mode_title);
                views.detailText.setText(R.string.iot_manual_smart_mode_detail);
            }else if(params.tabIndex==1){
                views.manualText.setText(R.string.iot_manual_ap_mode_title);
                views.detailText.setText(R.string.iot_manual_ap_mode_detail);
            }
        }else if(params.iotType==2){
            if(params.tabIndex==0){
                views.manualText.setText(R.string.iot_socket_manual_smart_mode_title);
                views.detailText.setText(R.string.iot_socket_manual_smart_mode_detail);
            }else if(params.tabIndex==1){
                views.manualText.setText(R.string.iot_socket_manual_ap_mode_title);
                views.detailText.setText(R.string.iot_socket_manual_ap_mode_detail);
            }
        }else if(params.iotType== 0){
            if(params.tabIndex==0){
                views.manualText.setText(R.string.ipc_manual_smart_mode_title);
                views.detailText.setText(R.string.ipc_manual_smart_mode_detail);
            }else if(params.tabIndex==1){
                views.manualText.setText(R.string.ipc_manual_ap_mode_title);
                views.detailText.setText(R.string.ipc_manual_ap_mode_detail);
            }
        }

        views.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });
        views.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the step guide with the same params. Only the next result continues to
                // binding; any other result leaves this screen as it is.
                ActivityLauncher.startBindManualDetail((BaseActivity) getActivity(), params, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == ActivityLauncher.resultCode(ResultType.RESULT_BIND_MANUAL_NEXT)) {
                            onNextClicked();
                        }
                    }
                });
            }
        });
    }

    private void onNextClicked() {
        // Binding is launched with this fragment's params, so the chosen tab travels with the
        // device type into the bind flow.
        ActivityLauncher.startBindDevice((BaseActivity) getActivity(), params, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Codes 1 and 2 both end the manual screen with result 1 through the fragment's
                // activity field. Code 3 switches tabs; for example, from tab 0 the host calls
                // refreshMode(1) and this fragment is replaced. Other codes do nothing.
                if (resultCode == 1 || resultCode == 2) {
                    activity.setResult(1);
                    activity.finish();
                }else if (resultCode == 3&&host!=null) {
                    host.registerAlarmReceiver();
                }
            }
        });
    }

    /**
     * Caches the fragment layout's views; onViewCreated uses the image, the two texts and the next
     * button.
     */
    private static class FragmentViews {
        private RelativeLayout titleAll;
        private ImageButton leftButton;
        private ImageView titleIcon;
        private AutoFitTextView title;
        private TextView rightText;
        private ImageView manualImage;
        private TextView detailText;
        private TextView manualText;
        private CommonButton nextButton;

        public FragmentViews(View root) {
            titleAll = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            leftButton = (ImageButton) root.findViewById(R.id.vLeft);
            titleIcon = (ImageView) root.findViewById(R.id.vTitleIron);
            title = (AutoFitTextView) root.findViewById(R.id.vTitle);
            rightText = (TextView) root.findViewById(R.id.vRight);
            manualImage = (ImageView) root.findViewById(R.id.vManualImg);
            detailText = (TextView) root.findViewById(R.id.vDetail);
            manualText = (TextView) root.findViewById(R.id.vManualText);
            nextButton = (CommonButton) root.findViewById(R.id.vNext);
        }
    }
}
