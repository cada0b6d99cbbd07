/*
 * Shows a step-by-step guide for one device kind and bind tab, reading iotType and tabIndex from
 * the AddDeviceExtras in the launch intent. onCreate sets the title and summary line, builds a
 * list of StepItem rows for that pair and hands it to StepAdapter on a RecyclerView. Rows with an
 * off image blink between two drawables. The list always ends with a row that holds only a next
 * button, which finishes with the RESULT_BIND_MANUAL_NEXT result; BindManualFragment treats that
 * result as a press of its own next button. Leaving by the back arrow sets no result.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.AddDeviceExtras;
import com.pelrelio.activity.launch.result.ResultType;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.myview.anim.FrameAnimations;
import com.pelrelio.widget.click.ClickWrapper;
import com.pelrelio.widget.common.button.CommonButton;

import java.util.ArrayList;
import java.util.List;

public class BindManualDetailActivity extends BaseActivity {
    DetailViews views;
    AddDeviceExtras params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_bind_manual_detail);
        views = new DetailViews(getWindow().getDecorView());
        params = new AddDeviceExtras();
        params.fromBundle(getIntent().getExtras());

        // A tabIndex other than 0 or 1 leaves the title text as the layout set it.
        if(params.tabIndex == 0){
            views.title.setText(R.string.iot_smart_mode);
        }else if(params.tabIndex == 1){
            views.title.setText(R.string.iot_ap_mode);
        }
        // The summary line is shown only for iotType 0 on tab 1. For iotType 0 with a tabIndex
        // outside 0 and 1, it is left as the layout set it, and every other case hides it.
        if (params.iotType == 0) {
                if(params.tabIndex == 0){
                    views.sumText.setVisibility(View.GONE);
                }else if(params.tabIndex == 1){
                    views.sumText.setText(R.string.ipc_manual_detail_ap_title);
                    views.sumText.setVisibility(View.VISIBLE);
                }
        } else if (params.iotType == 2){
            views.sumText.setVisibility(View.GONE);
        } else{//它类产品
            views.sumText.setVisibility(View.GONE);
        }

        Resources rs = getResources();
        List<StepItem> items = new ArrayList<>();
        // Step labels are this string followed by a digit. For example, item2 gets the string plus
        // "3" in most branches. In the iotType 0 smart branch, the first row is labeled with the
        // ready string instead, so numbering starts on the second row and item2 gets "2".
        String stepText = rs.getString(R.string.step);
        if (params.iotType == 0) {/*IP摄像机*/
            if (params.tabIndex == 0) {/*智能*/
                StepItem item0 = new StepItem();
                item0.stepNum = rs.getString(R.string.ready);
                item0.stepText = rs.getString(R.string.ipc_manual_detail_step1);
                items.add(item0);

                StepItem item1 = new StepItem();
                item1.stepNum = stepText + "1";
                item1.stepText = rs.getString(R.string.ipc_manual_detail_step2);
                item1.imageRes = R.drawable.camera_reset_3;
                item1.imageResOff = R.drawable.camera_reset_3_off;
                // With an off image set, bindStep hands frameDuration to FrameAnimations.create
                // with both drawables; it is 1500 here and 250 in the AP branch below.
                item1.frameDuration =1500;
                items.add(item1);

                StepItem item2 = new StepItem();
                item2.stepNum = stepText + "2";
                item2.stepText = rs.getString(R.string.ipc_manual_detail_step3);
                item2.imageRes = R.drawable.camera_reset_2;
                // No off image, so this row shows a still picture and its frameDuration is never
                // read.
                items.add(item2);

                StepItem item3 = new StepItem();
                item3.stepNum = stepText + "3";
                item3.stepText = rs.getString(R.string.ipc_manual_detail_step4);
                item3.imageRes = R.drawable.camera_reset_3;
                item3.imageResOff = R.drawable.camera_reset_3_off;
                item3.frameDuration =1500;
                items.add(item3);

            } else if (params.tabIndex == 1) {/*AP*/
                // These AP rows carry no stepNum, so bindStep hides their number label.
                StepItem item0 = new StepItem();
                item0.stepText = rs.getString(R.string.ipc_manual_detail_step5);
                item0.imageRes = R.drawable.camera_reset_3;
                item0.imageResOff = R.drawable.camera_reset_3_off;
                item0.frameDuration =250;
                items.add(item0);

                StepItem item1 = new StepItem();
                item1.stepText = rs.getString(R.string.iot_manual_switch_step);
                item1.imageRes = R.drawable.ipc_bind_manual_switch;
                items.add(item1);
            }
        } else if (params.iotType == 1) {/*灯*/
            // Tab 0 and tab 1 share the first three rows. Tab 1 adds a fourth row that reuses the
            // third row's images at the faster 250 frame duration.
            if (params.tabIndex == 0) {/*智能*/
                StepItem item0 = new StepItem();
                item0.stepNum = stepText + "1";
                item0.stepText = rs.getString(R.string.iot_bind_step1);
                item0.imageRes = R.drawable.iot_bind_manual_step1;
                items.add(item0);

                StepItem item1 = new StepItem();
                item1.stepNum = stepText + "2";
                item1.stepText = rs.getString(R.string.iot_bind_step2);
                item1.imageRes = R.drawable.iot_bind_manual_step2;
                items.add(item1);

                StepItem item2 = new StepItem();
                item2.stepNum = stepText + "3";
                item2.stepText = rs.getString(R.string.iot_smart_bind_step3);
                item2.imageRes = R.drawable.iot_bind_manual_step3;
                item2.imageResOff = R.drawable.lamp_reset_3_off;
                item2.frameDuration =1500;
                items.add(item2);
            } else if (params.tabIndex == 1) {/*AP*/
                StepItem item0 = new StepItem();
                item0.stepNum = stepText + "1";
                item0.stepText = rs.getString(R.string.iot_bind_step1);
                item0.imageRes = R.drawable.iot_bind_manual_step1;
                items.add(item0);

                StepItem item1 = new StepItem();
                item1.stepNum = stepText + "2";
                item1.stepText = rs.getString(R.string.iot_bind_step2);
                item1.imageRes = R.drawable.iot_bind_manual_step2;
                items.add(item1);

                StepItem item2 = new StepItem();
                item2.stepNum = stepText + "3";
                item2.stepText = rs.getString(R.string.iot_smart_bind_step3);
                item2.imageRes = R.drawable.iot_bind_manual_step3;
                item2.imageResOff = R.drawable.lamp_reset_3_off;
                item2.frameDuration =1500;
                items.add(item2);

                StepItem item3 = new StepItem();
                item3.stepNum = stepText + "4";
                item3.stepText = rs.getString(R.string.iot_ap_bind_step4);
                item3.imageRes = R.drawable.iot_bind_manual_step3;
                item3.imageResOff = R.drawable.lamp_reset_3_off;
                item3.frameDuration =250;
                items.add(item3);
            }

        } else if (params.iotType == 2) {/*插座*/
            // Same pattern as iotType 1: both tabs share three rows, and tab 1 adds a fourth that
            // blinks the third row's images at 250.
            if (params.tabIndex == 0) {/*智能*/
                StepItem item0 = new StepItem();
                item0.stepNum = stepText + "1";
                item0.stepText = rs.getString(R.string.iot_socket_bind_step1);
                item0.imageRes = R.drawable.socket_reset_1;
                items.add(item0);

                StepItem item1 = new StepItem();
                item1.stepNum = stepText + "2";
                item1.stepText = rs.getString(R.string.iot_socket_bind_step2);
                item1.imageRes = R.drawable.socket_reset_2;
                items.add(item1);

                StepItem item2 = new StepItem();
                item2.stepNum = stepText + "3";
                item2.stepText = rs.getString(R.string.iot_socket_bind_step3);
                item2.imageRes = R.drawable.socket_reset_3;
                item2.imageResOff = R.drawable.socket_reset_3_off;
                item2.frameDuration =1500;
                items.add(item2);
            } else if (params.tabIndex == 1) {/*AP*/
                StepItem item0 = new StepItem();
                item0.stepNum = stepText + "1";
                item0.stepText = rs.getString(R.string.iot_socket_bind_step1);
                item0.imageRes = R.drawable.socket_reset_1;
                items.add(item0);

                StepItem item1 = new StepItem();
                item1.stepNum = stepText + "2";
                item1.stepText = rs.getString(R.string.iot_socket_bind_step2);
                item1.imageRes = R.drawable.socket_reset_2;
                items.add(item1);

                StepItem item2 = new StepItem();
                item2.stepNum = stepText + "3";
                item2.stepText = rs.getString(R.string.iot_socket_bind_step3);
                item2.imageRes = R.drawable.socket_reset_3;
                item2.imageResOff = R.drawable.socket_reset_3_off;
                item2.frameDuration =1500;
                items.add(item2);

                StepItem item3 = new StepItem();
                item3.stepNum = stepText + "4";
                item3.stepText = rs.getString(R.string.iot_socket_bind_step4);
                item3.imageRes = R.drawable.socket_reset_3;
                item3.imageResOff = R.drawable.socket_reset_3_off;
                item3.frameDuration =250;
                items.add(item3);
            }
        }
        // The closing row has no text or image, only the next button. For an iotType outside 0, 1
        // and 2, or a tabIndex outside 0 and 1, it is the only row.
        StepItem item =new StepItem();
        item.showNextButton=true;
        items.add(item);
        views.stepsList.setLayoutManager(new LinearLayoutManager(this.getDialogContext()));
        StepAdapter stepAdapter=new StepAdapter(this.getDialogContext(),items);
        views.stepsList.setAdapter(stepAdapter);
        views.stepsList.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    protected void onIdle() {
        // Finishes without calling setResult, unlike the next button in the last row.
        views.leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Caches the screen's views found from the decor view; onCreate uses title, sumText and
     * stepsList.
     */
    private static class DetailViews {
        private RelativeLayout titleAll;
        private ImageButton leftButton;
        private ImageView titleIcon;
        private AutoFitTextView title;
        private TextView rightText;
        private TextView sumText;
        private RecyclerView stepsList;
        public DetailViews(View root) {
            titleAll = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            leftButton = (ImageButton) root.findViewById(R.id.vLeft);
            titleIcon = (ImageView) root.findViewById(R.id.vTitleIron);
            title = (AutoFitTextView) root.findViewById(R.id.vTitle);
            rightText = (TextView) root.findViewById(R.id.vRight);
            sumText = (TextView) root.findViewById(R.id.vSum);
            stepsList = (RecyclerView) root.findViewById(R.id.vSteps);
        }
    }

    /**
     * Holds one row's views. Every row inflates the same layout, so each has a next button, and
     * bindStep hides it where the item does not ask for it.
     */
    private static class StepViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView stepNumText;
        private TextView stepText;
        private ImageView stepImage;
        private CommonButton nextButton;
        public StepViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.vItemAll);
            stepNumText = (TextView) itemView.findViewById(R.id.vStepNum);
            stepText = (TextView) itemView.findViewById(R.id.vText);
            stepImage = (ImageView) itemView.findViewById(R.id.vImg);
            nextButton=(CommonButton)itemView.findViewById(R.id.vNext);
        }
    }

    /**
     * One row of the guide. stepNum, stepText, imageRes and showNextButton left at their defaults
     * each hide the matching view in bindStep.
     */
    private static class StepItem {
        /**
         * 为null时，文字视图不可见
         */
        String stepNum = null;
        /**
         * 为null时，文字视图不可见
         */
        String stepText = null;
        /**
         * Any value of 0 or below hides the image.
         */
        int imageRes = -1;
        /**
         * Above 0, bindStep blinks between imageRes and this drawable; otherwise imageRes is shown
         * still.
         */
        int imageResOff=-1;
        /**
         * Read only when imageResOff is above 0, as the duration given to FrameAnimations.create.
         */
        int frameDuration;
        boolean showNextButton=false;
    }

    /**
     * Binds the StepItem list one row per item, using a single view type.
     */
    class StepAdapter extends RecyclerView.Adapter {
        Context context;
        List<StepItem> items;

        public StepAdapter(Context context, List<StepItem> items) {
            this.context = context;
            this.items = items;
            // A null list is replaced by an empty one, so getItemCount returns 0 instead of
            // failing.
            if (this.items == null) {
                this.items = new ArrayList<StepItem>();
            }
        }

        public StepViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.iot_bind_manual_step_item, parent, false);
            StepViewHolder holder = new StepViewHolder(v);
            return holder;
        }

        /**
         * Every branch sets visibility both ways because holders are recycled; otherwise a row
         * could inherit a visible image or button left by another row.
         */
        public void bindStep(StepViewHolder holder, int position) {
            StepItem item = items.get(position);
            Resources rs = getResources();
            if (item.stepNum == null) {
                holder.stepNumText.setVisibility(View.GONE);
            } else {
                holder.stepNumText.setVisibility(View.VISIBLE);
                holder.stepNumText.setText(item.stepNum);
            }
            if (item.stepText == null) {
                holder.stepText.setVisibility(View.GONE);
            } else {
                holder.stepText.setVisibility(View.VISIBLE);
                holder.stepText.setText(item.stepText);
            }
            if (item.imageRes <= 0) {
                holder.stepImage.setVisibility(View.GONE);
            } else {
                holder.stepImage.setVisibility(View.VISIBLE);
                if(item.imageResOff>0){
                    // Builds a two-frame animation from the on and off drawables at frameDuration,
                    // for example 1500 for the smart-tab rows. If the helper returns null, the on
                    // image is shown still.
                    AnimationDrawable anim= FrameAnimations.create(new Drawable[]{rs.getDrawable(item.imageRes),rs.getDrawable(item.imageResOff)},item.frameDuration);
                    if(anim!=null) {
                        holder.stepImage.setImageDrawable(anim);
                        anim.start();
                    }else{
                        holder.stepImage.setImageResource(item.imageRes);
                    }
                }else {
                    holder.stepImage.setImageResource(item.imageRes);
                }
            }

            if(item.showNextButton){
                holder.nextButton.setVisibility(View.VISIBLE);
                // Sets RESULT_BIND_MANUAL_NEXT and closes; the callback in BindManualFragment
                // checks for this code and then starts binding.
                holder.nextButton.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(ActivityLauncher.resultCode(ResultType.RESULT_BIND_MANUAL_NEXT));
                        finish();
                    }
                }));
            }else{
                holder.nextButton.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates StepViewHolder.
            bindStep((StepViewHolder)holder,position);
        }
    }
}
