/*
 * Builds settings-screen views from `CellConfig` objects for a `ViewGenerator` caller.
 * `genView(int, Object)` hands out either a styled card group (level 0) or one inflated,
 * data-bound cell view (level 1). For a cell, `genView(Object)` picks a layout from `MAP_RES` by
 * the cell's `getPosition()` value, inflates it and passes it to `adapter`. The switch in
 * `adapter` uses the same value to wrap the view in the matching view holder and fill in label,
 * subtitle, text, icon and tint. `MAP_RES` and that switch cover the same set of type keys, so a
 * new cell type needs an entry in both. The dark flag set through `setIsDark` only changes cards
 * built by later `genGroup` calls.
 */
package com.pw.app.ipcpro.component.common.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.list.provider.ViewGenerator;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.model.item.CellConfig;

import com.pw.app.ipcpro.viewholder.VhItemAppSettingBindWay;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingClick;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingContentSeek;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleContextArrow;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleContextArrowPoint;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleSwitch;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingImgClick;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingInfoBindStep;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingInfoString;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingInfoWifi;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingLampdDetect;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingLampdOn;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingLampdPlan;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSeek;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSelectDate;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSelectTime;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitle;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitleNullString;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitleSeek;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitleSelectTime;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitleSwitch;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSwitchRadioSeek;
import com.pw.app.ipcpro.viewholder.VhItemHorImgTitleContextArrow;
import com.pw.app.ipcpro.viewholder.VhItemTabContainer;
import com.pw.app.ipcpro.viewholder.VhTemplateCard;
import com.pw.app.ipcpro.widget.drawable.LayeredIcons;
import com.pw.app.ipcpro.widget.drawable.ResourceDrawables;
import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterDynamicItem implements ViewGenerator {
    /**
     * Activity used as the Context for every inflation and every color, dimension and theme lookup
     * in this class.
     */
    private FragmentActivity mFragmentActivity;
    /**
     * Chooses the card colors in `genGroup`; it stays false, giving the light colors, until
     * `setIsDark` is called.
     */
    private boolean isDark = false;
    // Maps a cell view type to the layout inflated for it.
    private final Map<Integer, Integer> MAP_RES = new HashMap<Integer, Integer>() {
        {
            // Keys are the values `CellConfig.getPosition()` returns, and each key here has a
            // matching case in `adapter`; a type missing from this map makes `genView` return null
            // before `adapter` is ever reached.
            put(0, R.layout.layout_item_app_setting_click);
            put(1, R.layout.layout_item_app_setting_string);
            put(3, R.layout.layout_item_app_setting_info_string);
            put(5, R.layout.layout_item_app_setting_seek);
            put(6, R.layout.layout_item_app_setting_switch_radio_seek);
            put(7, R.layout.layout_item_app_setting_subtitle_null_string);
            put(8, R.layout.layout_item_app_setting_subtitle_switch);
            put(9, R.layout.layout_item_app_setting_subtitle);
            put(10, R.layout.layout_item_app_setting_select_date);
            put(11, R.layout.layout_item_app_setting_select_time);
            put(20, R.layout.layout_item_app_setting_img_click);
            put(21, R.layout.layout_item_app_setting_bind_way);
            put(12, R.layout.layout_item_app_setting_subtitle_seek);
            put(13, R.layout.layout_item_app_setting_subtitle_select_time);
            put(31, R.layout.layout_item_app_setting_info_bind_step);
            put(32, R.layout.layout_item_app_setting_info_wifi);
            put(33, R.layout.layout_item_app_setting_content_seek);
            put(10000, R.layout.layout_item_app_setting_hor_icon_title_context_arrow);
            put(10001, R.layout.layout_item_app_setting_hor_icon_title_switch);
            put(10002, R.layout.layout_item_app_setting_hor_icon_title_context_arrow_point);
            put(10003, R.layout.layout_item_hor_img_title_context_arrow);
            put(20000, R.layout.layout_item_tab_container);
            put(30000, R.layout.layout_item_app_setting_lampd_on);
            put(30001, R.layout.layout_item_app_setting_lampd_detect);
            put(30002, R.layout.layout_item_app_setting_lampd_plan);

        }
    };

    public AdapterDynamicItem(FragmentActivity mFragmentActivity) {
        // Only keeps the activity for later inflation and theme lookups; nothing is inflated here.
        this.mFragmentActivity = mFragmentActivity;
    }

    /**
     * Expects `object` to be a `CellConfig`, since the cast throws `ClassCastException` otherwise.
     * `view` should come from the layout `MAP_RES` maps to the same type, because each case wraps
     * it in the view holder for that layout.
     */
    public void adapter(View view, Object object) {
        CellConfig cellConfig = (CellConfig) object;
        // Binds the cell's data into the view holder matching its view type.
        switch (cellConfig.getPosition()) {
            case 0:
                VhItemAppSettingClick viasc = new VhItemAppSettingClick(view);
                int resIcon = cellConfig.getIconRes();
                // An icon id of 0 hides the icon. Any other id leaves the visibility the layout
                // gives it, since this case never sets VISIBLE; `genView` always passes a newly
                // inflated view.
                if (resIcon == 0) {
                    viasc.vIcon.setVisibility(View.GONE);
                } else {
                    viasc.vIcon.setImageResource(cellConfig.getIconRes());
                }
                viasc.vSettingName.setText(cellConfig.getLabel());
                break;
            case 1:
                VhItemAppSettingString viass = new VhItemAppSettingString(view);
                int resIcon2 = cellConfig.getIconRes();
                if (resIcon2 == 0) {
                    viass.vIcon.setVisibility(View.GONE);
                } else {
                    viass.vIcon.setImageResource(cellConfig.getIconRes());
                }
                // Unlike case 0, this type writes the subtitle, not the label, into
                // `vSettingName`.
                viass.vSettingName.setText(cellConfig.getSubtitle());
                break;
            case 3:
                VhItemAppSettingInfoString viaiss = new VhItemAppSettingInfoString(view);
                viaiss.vSettingName.setText(cellConfig.getLabel());
                break;
            case 5:
                VhItemAppSettingSeek vhItemAppSettingSeek = new VhItemAppSettingSeek(view);
                int iconRes = cellConfig.getIconRes();
                // Zero or negative ids hide the icon, while a positive id sets VISIBLE explicitly,
                // so this case also holds up on a view whose icon was hidden before.
                if (iconRes <= 0) {
                    vhItemAppSettingSeek.vIcon.setVisibility(View.GONE);
                } else {
                    vhItemAppSettingSeek.vIcon.setVisibility(View.VISIBLE);
                    vhItemAppSettingSeek.vIcon.setImageResource(iconRes);
                }
                vhItemAppSettingSeek.vSettingName.setText(cellConfig.getLabel());
                // A checked cell draws icon and name in white; otherwise both take the color
                // resolved from the theme attribute `color_default_content_primary`. Both branches
                // set tint and text color, so no earlier state carries over.
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(vhItemAppSettingSeek.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    vhItemAppSettingSeek.vSettingName.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(vhItemAppSettingSeek.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    vhItemAppSettingSeek.vSettingName.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                break;
            case 6:
                VhItemAppSettingSwitchRadioSeek viassss = new VhItemAppSettingSwitchRadioSeek(view);
                // Types 6, 7, 10 and 11 bind only the label; every other widget in their layouts
                // keeps what the XML gives it.
                viassss.vSettingName.setText(cellConfig.getLabel());
                break;
            case 7:
                VhItemAppSettingSubtitleNullString viasns = new VhItemAppSettingSubtitleNullString(view);
                viasns.vSettingName.setText(cellConfig.getLabel());
                break;
            case 8:
                VhItemAppSettingSubtitleSwitch viasss = new VhItemAppSettingSubtitleSwitch(view);
                viasss.vSettingName.setText(cellConfig.getLabel());
                viasss.vSubTitle.setText(cellConfig.getSubtitle());
                break;
            case 9:
                VhItemAppSettingSubtitle vias = new VhItemAppSettingSubtitle(view);
                vias.vSettingName.setText(cellConfig.getLabel());
                String subtitle = cellConfig.getSubtitle();
                // `TextUtils.isEmpty` is true for both null and "", so either one hides the
                // subtitle with GONE, which also takes it out of the layout.
                if (TextUtils.isEmpty(subtitle)) {
                    vias.vSubTitle.setVisibility(View.GONE);
                } else {
                    vias.vSubTitle.setVisibility(View.VISIBLE);
                    vias.vSubTitle.setText(subtitle);
                }
                break;
            case 10:
                VhItemAppSettingSelectDate viasd = new VhItemAppSettingSelectDate(view);
                viasd.vSettingName.setText(cellConfig.getLabel());
                break;
            case 11:
                VhItemAppSettingSelectTime vhItemAppSettingSelectTime = new VhItemAppSettingSelectTime(view);
                vhItemAppSettingSelectTime.vSettingName.setText(cellConfig.getLabel());
                break;
            case 20:
                VhItemAppSettingImgClick viasic = new VhItemAppSettingImgClick(view);
                // Types 20 and 21 pass the icon id straight to the image without the zero check
                // the types above use.
                viasic.vIcon.setImageResource(cellConfig.getIconRes());
                viasic.vSettingName.setText(cellConfig.getLabel());
                break;
            case 21:
                VhItemAppSettingBindWay viasbw = new VhItemAppSettingBindWay(view);
                viasbw.vPic.setImageResource(cellConfig.getIconRes());
                viasbw.vSettingName.setText(cellConfig.getLabel());
                break;
            case 12:
                VhItemAppSettingSubtitleSeek vhItemAppSettingSubtitleSeek = new VhItemAppSettingSubtitleSeek(view);
                vhItemAppSettingSubtitleSeek.vSettingName.setText(cellConfig.getLabel());
                vhItemAppSettingSubtitleSeek.vSubTitle.setText(cellConfig.getSubtitle());
                break;
            case 13:
                VhItemAppSettingSubtitleSelectTime vhItemAppSettingSubtitleSelectTime = new VhItemAppSettingSubtitleSelectTime(view);
                vhItemAppSettingSubtitleSelectTime.vSettingName.setText(cellConfig.getLabel());
                vhItemAppSettingSubtitleSelectTime.vSubTitle.setText(cellConfig.getSubtitle());
                break;
            case 31:
                VhItemAppSettingInfoBindStep vhItemAppSettingInfoBindStep = new VhItemAppSettingInfoBindStep(view);
                vhItemAppSettingInfoBindStep.vStepName.setText(cellConfig.getLabel());
                // The selected indices are passed on as the drawable resource ids of the step
                // image's frames.
                int[] drarr = cellConfig.getSelectedIndices();
                Drawable drawable = ResourceDrawables.loadDrawable(mFragmentActivity, drarr, 250);
                vhItemAppSettingInfoBindStep.vStepImage.setImageDrawable(drawable);
                // Only an `AnimationDrawable` needs `start()` to run its frames; any other
                // drawable the loader returns is shown as a still image.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                break;
            case 32:
                VhItemAppSettingInfoWifi vhItemAppSettingInfoWifi = new VhItemAppSettingInfoWifi(view);
                // The progress drawable is the layered wifi icon and `setMax(5)` caps the progress
                // scale at 5; this method sets no progress value, so the level shown is whatever
                // progress the bar already holds.
                vhItemAppSettingInfoWifi.vWifiRssi.setProgressDrawable(LayeredIcons.wifiIcon(mFragmentActivity));
                vhItemAppSettingInfoWifi.vWifiRssi.setMax(5);
                // This type shows the subtitle, unlike most types, which show the label.
                vhItemAppSettingInfoWifi.vSettingName.setText(cellConfig.getSubtitle());
                break;
            case 33:
                VhItemAppSettingContentSeek vhItemAppSettingSeek1 = new VhItemAppSettingContentSeek(view);
                vhItemAppSettingSeek1.vSettingName.setText(cellConfig.getLabel());
                String subtitle1 = cellConfig.getSubtitle();
                if (TextUtils.isEmpty(subtitle1)) {
                    vhItemAppSettingSeek1.vSubTitle.setVisibility(View.GONE);
                } else {
                    vhItemAppSettingSeek1.vSubTitle.setVisibility(View.VISIBLE);
                    vhItemAppSettingSeek1.vSubTitle.setText(subtitle1);
                }
                break;
            case 10000:
                VhItemAppSettingHorIconTitleContextArrow vhItemAppSettingHorIconTitleArrow = new VhItemAppSettingHorIconTitleContextArrow(view);
                // Same checked and unchecked coloring as case 5, applied here to `vTitle` instead
                // of `vSettingName`.
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(vhItemAppSettingHorIconTitleArrow.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    vhItemAppSettingHorIconTitleArrow.vTitle.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(vhItemAppSettingHorIconTitleArrow.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    vhItemAppSettingHorIconTitleArrow.vTitle.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                int resIcon3 = cellConfig.getIconRes();
                if (resIcon3 <= 0) {
                    vhItemAppSettingHorIconTitleArrow.vIcon.setVisibility(View.GONE);
                } else {
                    vhItemAppSettingHorIconTitleArrow.vIcon.setVisibility(View.VISIBLE);
                    vhItemAppSettingHorIconTitleArrow.vIcon.setImageResource(resIcon3);
                }
                // The title comes from the subtitle and the content view from `getText()`; this
                // type does not use the label.
                String subtitle2 = cellConfig.getSubtitle();
                vhItemAppSettingHorIconTitleArrow.vTitle.setText(subtitle2);
                String selectedValue = cellConfig.getText();
                vhItemAppSettingHorIconTitleArrow.vContent.setText(selectedValue);
                boolean isVisible = cellConfig.isVisible();
                // The arrow shows only when `isVisible()` is true; the visibility of the row
                // itself is left alone.
                if (isVisible) {
                    vhItemAppSettingHorIconTitleArrow.vArrow.setVisibility(View.VISIBLE);
                } else {
                    vhItemAppSettingHorIconTitleArrow.vArrow.setVisibility(View.GONE);
                }
                break;
            case 10001:
                VhItemAppSettingHorIconTitleSwitch vhItemAppSettingHorIconTitleSwitch = new VhItemAppSettingHorIconTitleSwitch(view);
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(vhItemAppSettingHorIconTitleSwitch.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    vhItemAppSettingHorIconTitleSwitch.vTitle.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(vhItemAppSettingHorIconTitleSwitch.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    vhItemAppSettingHorIconTitleSwitch.vTitle.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                int resIcon4 = cellConfig.getIconRes();
                if (resIcon4 <= 0) {
                    vhItemAppSettingHorIconTitleSwitch.vIcon.setVisibility(View.GONE);
                } else {
                    vhItemAppSettingHorIconTitleSwitch.vIcon.setVisibility(View.VISIBLE);
                    vhItemAppSettingHorIconTitleSwitch.vIcon.setImageResource(resIcon4);
                }
                String subtitle3 = cellConfig.getSubtitle();
                vhItemAppSettingHorIconTitleSwitch.vTitle.setText(subtitle3);
                // The progress view is always hidden here, whatever the cell's checked state.
                vhItemAppSettingHorIconTitleSwitch.vProgress.setVisibility(View.GONE);
                break;
            case 10002:
                VhItemAppSettingHorIconTitleContextArrowPoint vhItemAppSettingHorIconTitleContextArrowPoint = new VhItemAppSettingHorIconTitleContextArrowPoint(view);
                // Same coloring as type 10000, but this case does not touch any arrow visibility.
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(vhItemAppSettingHorIconTitleContextArrowPoint.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    vhItemAppSettingHorIconTitleContextArrowPoint.vTitle.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(vhItemAppSettingHorIconTitleContextArrowPoint.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    vhItemAppSettingHorIconTitleContextArrowPoint.vTitle.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                int resIcon5 = cellConfig.getIconRes();
                if (resIcon5 <= 0) {
                    vhItemAppSettingHorIconTitleContextArrowPoint.vIcon.setVisibility(View.GONE);
                } else {
                    vhItemAppSettingHorIconTitleContextArrowPoint.vIcon.setVisibility(View.VISIBLE);
                    vhItemAppSettingHorIconTitleContextArrowPoint.vIcon.setImageResource(resIcon5);
                }
                String subtitle4 = cellConfig.getSubtitle();
                vhItemAppSettingHorIconTitleContextArrowPoint.vTitle.setText(subtitle4);
                String selectedValue2 = cellConfig.getText();
                vhItemAppSettingHorIconTitleContextArrowPoint.vContent.setText(selectedValue2);
                break;
            case 10003:
                VhItemHorImgTitleContextArrow vhItemHorImgTitleContextArrow = new VhItemHorImgTitleContextArrow(view);
                // This type applies no checked tint; only icon visibility, the title (from the
                // subtitle) and the content (from `getText()`) are bound.
                int resIcon6 = cellConfig.getIconRes();
                if (resIcon6 <= 0) {
                    vhItemHorImgTitleContextArrow.vIcon.setVisibility(View.GONE);
                } else {
                    vhItemHorImgTitleContextArrow.vIcon.setVisibility(View.VISIBLE);
                    vhItemHorImgTitleContextArrow.vIcon.setImageResource(resIcon6);
                }
                String subtitle5 = cellConfig.getSubtitle();
                vhItemHorImgTitleContextArrow.vTitle.setText(subtitle5);
                String selectedValue3 = cellConfig.getText();
                vhItemHorImgTitleContextArrow.vContent.setText(selectedValue3);
                break;
            case 20000:
                // The tab container only needs its view holder built; no cell data is bound into
                // it.
                VhItemTabContainer viewHolderTabContainer = new VhItemTabContainer(view);
                break;
            case 30000:
                // The three lamp types, 30000 to 30002, bind just the label and the subtitle.
                VhItemAppSettingLampdOn vhItemAppSettingLampdOn = new VhItemAppSettingLampdOn(view);
                vhItemAppSettingLampdOn.vSettingName.setText(cellConfig.getLabel());
                vhItemAppSettingLampdOn.vSubTitle.setText(cellConfig.getSubtitle());
                break;
            case 30001:

                VhItemAppSettingLampdDetect vhItemAppSettingLampdDetect = new VhItemAppSettingLampdDetect(view);
                vhItemAppSettingLampdDetect.vSettingName.setText(cellConfig.getLabel());
                vhItemAppSettingLampdDetect.vSubTitle.setText(cellConfig.getSubtitle());
                break;
            case 30002:
                VhItemAppSettingLampdPlan vhItemAppSettingLampdPlan = new VhItemAppSettingLampdPlan(view);
                vhItemAppSettingLampdPlan.vSettingName.setText(cellConfig.getLabel());
                vhItemAppSettingLampdPlan.vSubTitle.setText(cellConfig.getSubtitle());
            // Types with no case here leave the view exactly as inflated, with no data bound.
            default:
                break;
        }
    }

    @Override
    public View genDivider() {
        // Inflating with a null parent drops the root's XML layout params, which is why explicit
        // params are set right after.
        View view = LayoutInflater.from(mFragmentActivity).inflate(R.layout.layout_item_sep, null, false);
        int paddingHor = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_edge_standard);

        // Width fills the parent and height is 1 pixel, since LayoutParams sizes are in pixels.
        // The same theme inset goes on the left and right. Example: if `dimen_edge_standard`
        // resolves to 48 px, the line on a 1080 px wide parent is 1080 − 2×48 = 984 px long.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(paddingHor, 0, paddingHor, 0);
        view.setLayoutParams(layoutParams);

        return view;
    }

    public View[] genGroup() {
        // Builds the outer card that holds a group of cells: card margins, rounded container
        // corners and background colors.
        View viewTemplateCard = LayoutInflater.from(mFragmentActivity).inflate(R.layout.layout_template_card, null, false);

        int paddingHor = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_edge_standard);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the divider, the card is inset on all four sides by the same theme dimension.
        lp.setMargins(paddingHor, paddingHor, paddingHor, paddingHor);
        viewTemplateCard.setLayoutParams(lp);
        VhTemplateCard vhTempLateCard = new VhTemplateCard(viewTemplateCard);
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        // The corner radius goes on the inner container and uses the theme's small radius.
        ViewCornerUtils.setRadius(vhTempLateCard.vContainer, radius);
        // Dark mode gives the card the theme's half-transparent color and a transparent container.
        // Light mode uses the main background color on the card and white on the container.
        if (isDark) {
            int bg = ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_half_transparent);
            vhTempLateCard.vCard.setCardBackgroundColor(bg);
            vhTempLateCard.vContainer.setBackgroundColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.transparent));
        } else {
            int bg = ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_main_background);
            vhTempLateCard.vCard.setCardBackgroundColor(bg);
            vhTempLateCard.vContainer.setBackgroundColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
        }
        // The order is card first, then container. The `ViewGroup[]` is returned as `View[]`
        // through Java array covariance, so storing a non-ViewGroup View into the returned array
        // throws `ArrayStoreException`.
        ViewGroup[] result = new ViewGroup[]{vhTempLateCard.vCard, vhTempLateCard.vContainer};
        return result;
    }

    @Override
    public View[] genView(int position, Object object) {
        // Here `position` is the level the caller asks for, not the cell type. 0 makes a card
        // group and ignores `object`, 1 makes a cell view, and any other value returns null.
        // Example: `genView(1, cell)` with `getPosition()` 5 inflates the seek layout and binds
        // it.
        if (position == 0) {
            return genGroup();
        } else if (position == 1) {
            return genView(object);
        }
        return null;
    }

    public View[] genView(Object object) {
        CellConfig cellConfig = (CellConfig) object;
        // Here the cell's own type drives the layout choice; for example, type 10001 gets the
        // icon-title-switch layout.
        int position = cellConfig.getPosition();

        Integer res = MAP_RES.get(position);

        // A type with no layout yields null rather than an exception, so callers must handle null
        // for unknown types.
        if (res == null) {
            return null;
        }
        View view1 = LayoutInflater.from(mFragmentActivity).inflate(res, null, false);
        // Params are set before `adapter` binds data. A fresh view is inflated on every call;
        // nothing is cached or reused.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view1.setLayoutParams(layoutParams);
        adapter(view1, object);
        // Wrapped in a one-element array to match the `View[]` return type `genGroup` also uses.
        View[] views1 = new View[]{view1};
        return views1;
    }

    public void setIsDark(boolean dark) {
        // Only cards built by later `genGroup` calls pick up the change; views already returned
        // keep their colors.
        isDark = dark;
    }
}
