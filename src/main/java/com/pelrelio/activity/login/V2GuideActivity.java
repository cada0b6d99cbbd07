/*
 * Shows a full-screen, swipeable set of guide images chosen by device language. Once the user
 * reaches the third page, it records that the guide was seen and opens the login screen. onCreate
 * sets the window flags and layout, then cancelLoading builds one ImageView per image id and hands
 * the list to GuidePagerAdapter, which just attaches and detaches those prebuilt views.
 */
package com.pelrelio.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class V2GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private GuidePagerAdapter adapter;
    private List<View> pageViews;
    private SharedPreferences prefs;

    /**
     * Each language array holds two guide drawables followed by 0; that third entry gives a third
     * page, and selecting it (position 2) triggers finishGuide.
     */
    private int[] guideImagesZh = new int[]{
            R.drawable.v2_guide1,
            R.drawable.v2_guide2,
            0
    };

    private int[] guideImagesEn = new int[]{
            R.drawable.v2_guide1_en,
            R.drawable.v2_guide2_en,
            0
    };

    private int[] guideImagesJa = new int[]{
            R.drawable.v2_guide1_jp,
            R.drawable.v2_guide2_jp,
            0
    };
    private int[] guideImagesPt = new int[]{
            R.drawable.v2_guide1_pt,
            R.drawable.v2_guide2_pt,
            0
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws; the fullscreen
        // flag hides the status bar for the guide.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_v2_guide);
        // Opened here so finishGuide can clear the first-login flag.
        prefs = getSharedPreferences("SHAREDPERENCES_NAME", 0);
        cancelLoading();
    }

    private int[] registerAlarmReceiver() {
        // Picks the array by language code only, so the region is ignored. Any language other than
        // zh, en, ja or pt, such as "fr", falls back to the English images.
        Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("zh")) {
            return guideImagesZh;
        } else if (locale.getLanguage().equals("en")) {
            return guideImagesEn;
        } else if (locale.getLanguage().equals("ja")) {
            return guideImagesJa;
        } else if (locale.getLanguage().equals("pt")) {
            return guideImagesPt;
        }
        return guideImagesEn;
    }

    private void cancelLoading() {
        pageViews = new ArrayList<View>();
        // -1 is MATCH_PARENT for both width and height, and every page shares this one params
        // object.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(-1, -1);
        int[] images = registerAlarmReceiver();
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setImageResource(images[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);
        }
        viewPager = (ViewPager) findViewById(R.id.guide_viewpage);
        adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The index is tied to the three-entry arrays: position 2 is the last page, so
                // arriving there by swipe ends the guide at once.
                if (position == 2) {
                    finishGuide();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem attaches the view for a position and
     * returns that view as the page key, which is why isViewFromObject compares by identity.
     * destroyItem only detaches, so the same view is reattached when the user swipes back.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public GuidePagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int view) {
            ((ViewPager) container).addView(views.get(view));
            return views.get(view);
        }

        @Override
        public void destroyItem(ViewGroup container, int view, Object object) {
            ((ViewPager) container).removeView(views.get(view));
        }

        @Override
        public int getCount() {
            // A null list reports zero pages instead of throwing.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void finishGuide() {
        // commit() writes synchronously, so the flag is stored before the login screen starts; the
        // guide then finishes so back does not return to it.
        prefs.edit().putBoolean("SP_KEY_FIRSTLOGIN", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        animateIn();
        this.finish();
    }
}
