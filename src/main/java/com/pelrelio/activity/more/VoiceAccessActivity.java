/*
 * Offers a voice assistant menu with three entries, and each launches a flow through
 * ActivityLauncher by a fixed key: echo, google or tmall. A ViewHolder looks up all views once
 * from the window's decor view after setContentView, and the listeners then reach them through the
 * holder. The back button finishes the screen with the exit animation.
 */
package com.pelrelio.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickWrapper;

public class VoiceAccessActivity extends BaseActivity {
    VoiceAccessActivity.ViewHolder holder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_access);
        // The holder must be built after setContentView, because it searches the window's decor
        // view for the layout's ids.
        holder = new VoiceAccessActivity.ViewHolder(getWindow().getDecorView());
        holder.title.setText(R.string.voice_access);
        setupListeners();
    }

    private void setupListeners() {
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                animateOut();
            }
        });

        // Each entry listener is wrapped in ClickWrapper before it is set, while the back button
        // uses a plain listener.
        holder.amazonLayout.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key string selects the flow, and self is passed as the launch context.
                ActivityLauncher.launch(self,"echo");
            }
        }));

        holder.googleLayout.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch(self,"google");
            }
        }));

        holder.tmallLayout.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch(self,"tmall");
            }
        }));
    }

    /**
     * Static, so it keeps no reference to the activity; it holds only the view references found
     * under the given root.
     */
    private static class ViewHolder {
        private ImageButton backButton;
        private FrameLayout rightContainer;
        private AutoFitTextView titleNext;
        private AutoFitTextView title;
        private LinearLayout amazonLayout;
        private LinearLayout googleLayout;
        private LinearLayout tmallLayout;

        public ViewHolder(View rootView) {
            backButton = (ImageButton) rootView.findViewById(R.id.btn_bar_back);
            rightContainer = (FrameLayout) rootView.findViewById(R.id.tv_bar_right_container);
            titleNext = (AutoFitTextView) rootView.findViewById(R.id.btn_common_title_next);
            title = (AutoFitTextView) rootView.findViewById(R.id.tv_bar_title);
            amazonLayout = (LinearLayout) rootView.findViewById(R.id.vAmazon);
            googleLayout = (LinearLayout) rootView.findViewById(R.id.vGoogle);
            tmallLayout = (LinearLayout) rootView.findViewById(R.id.vTmall);
        }
    }
}
