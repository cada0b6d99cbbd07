/*
 * Shows the act_google_mask layout in a window that takes neither focus nor touches, so input
 * reaches whatever lies beneath it. SkipViewHolder looks up the skip container and its count label
 * from the window's decor view, and this class only keeps them.
 */
package com.pelrelio.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

public class GoogleMaskActivity extends BaseActivity {


    GoogleMaskActivity.SkipViewHolder maskHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_google_mask);

        // The holder is built after setContentView, so its ids can be found in the decor view.
        maskHolder = new GoogleMaskActivity.SkipViewHolder(getWindow().getDecorView());


        // the mask window takes no focus and lets touches pass through

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |

                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    static class SkipViewHolder {
        private LinearLayout skipView;
        private TextView skipCount;

        public SkipViewHolder(View decorView) {
            skipView = (LinearLayout) decorView.findViewById(R.id.vSkipView);
            skipCount = (TextView) decorView.findViewById(R.id.vSkipCount);
        }
    }
}
