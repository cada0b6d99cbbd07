/*
 * Sets up a log settings screen with two check groups, each filled from a fixed option list with
 * some entries preselected, plus an icon that shows or hides the first group.
 */
package com.pelrelio.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.checkBox.CheckGroup;
import com.pelrelio.widget.checkBox.option.OptionWrapper;

public class LoggerSetActivity extends BaseActivity {
    CheckGroup userGroup;
    CheckGroup phoneGroup;
    ImageView userIcon;
    RelativeLayout userLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_set);
        setupViews();
    }

    private void setupViews() {
        setTitle("日志记录配置");
        userGroup = (CheckGroup)findViewById(R.id.userGroup);
        OptionWrapper options = new OptionWrapper();
        options.setOptions("22","33","44","55","66");
        // The selections are positions in the list just set, not option values. The phone group
        // below uses the same form.
        options.setSelected(1,2,4);
        userGroup.setOptionWrapper(options);

        userIcon = (ImageView)findViewById(R.id.iv_user);
        userLayout = (RelativeLayout) findViewById(R.id.lv_user);
        // Each tap switches the group between visible and gone, so the space it used is freed
        // while it is hidden.
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userGroup.getVisibility() == View.VISIBLE){
                    userGroup.setVisibility(View.GONE);
                }else{
                    userGroup.setVisibility(View.VISIBLE);
                }

            }
        });

        phoneGroup = (CheckGroup)findViewById(R.id.phoneGroup);
        OptionWrapper options1 = new OptionWrapper();
        options1.setOptions("ee","rr","33","tt","yy");
        options1.setSelected(2,4);
        phoneGroup.setOptionWrapper(options1);

    }
}
