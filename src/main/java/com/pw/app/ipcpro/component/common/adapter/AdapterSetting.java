/*
 * Builds and binds the rows of a grouped settings list. genView reads the integer code from
 * CellConfig.getPosition, inflates the matching row layout and tags the view with its item.
 * adapter later switches on the same code, wraps the view in the matching view holder, and fills
 * text, icons, tints and listeners from that CellConfig. Both switches must agree, so a new row
 * kind needs a case in each, and a code missing from genView returns a null view. genGroup builds
 * the card and inner container that hold a group of rows, styled by the isDark flag; genSep
 * inflates a separator view.
 */
package com.pw.app.ipcpro.component.common.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.callback.ObjectCallback;
import app.click.ThrottleClickListener;
import app.model.item.CellConfig;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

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
import com.un.componentax.widget.GroupViewAdapter;

/**
 * Stateless apart from the hosting activity and one style flag, so one instance can inflate and
 * bind any number of rows. Every call inflates or binds on demand and keeps no reference to the
 * views it produces.
 */
public class AdapterSetting implements GroupViewAdapter {
    /**
     * Used as the Context for every LayoutInflater, ResourceUtils lookup and drawable load, so
     * inflated rows and theme attribute lookups resolve against this activity's theme.
     */
    private FragmentActivity mFragmentActivity;
    /**
     * Read only by genGroup; the default false yields the light card styling.
     */
    private boolean isDark = false;

    public AdapterSetting(FragmentActivity activity) {
        this.mFragmentActivity = activity;
    }

    /**
     * Only groups generated after this call pick up the new value, because genGroup reads the flag
     * at inflate time and cards already built are not restyled.
     */
    public void setIsDark(boolean isDark) {
        this.isDark = isDark;
    }

    /**
     * The item must be a CellConfig or the cast throws ClassCastException. Each inflate passes
     * attachToRoot false, so g only supplies layout params and the caller is responsible for
     * adding the returned view to its parent.
     */
    @Override
    public View genView(ViewGroup g, Object item) {
        CellConfig cellConfig = (CellConfig) item;
        // The value is a row-kind code, not an index in the list; for example 10001 selects the
        // icon, title and switch layout, and 30002 the lampd plan layout.
        int viewType = cellConfig.getPosition();
        View view = null;
        // Inflating from the activity rather than an application context lets the layouts resolve
        // the theme attributes they reference.
        LayoutInflater layoutInflater = LayoutInflater.from(mFragmentActivity);
        // Codes handled here are 0, 1, 3, 5 to 13, 20, 21, 31 to 33, 10000 to 10003, 20000 and
        // 30000 to 30002. Codes such as 2 or 4 fall through every case and leave view null.
        switch (viewType) {
            case 0: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_click, g, false);
            }
            break;

            case 1: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_string, g, false);
            }
            break;

            case 3: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_info_string, g, false);
            }
            break;

            // The tab container code is handled alongside the low codes; case order has no effect
            // on which layout is chosen.
            case 20000: {
                view = layoutInflater.inflate(R.layout.layout_item_tab_container, g, false);
            }
            break;
            case 20: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_img_click, g, false);
            }
            break;
            case 21: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_bind_way, g, false);
            }
            break;
            case 31: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_info_bind_step, g, false);
            }
            break;
            case 32: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_info_wifi, g, false);
            }
            break;
            case 33: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_content_seek, g, false);
            }
            break;
            case 5: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_seek, g, false);
            }
            break;
            case 6: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_switch_radio_seek, g, false);
            }
            break;
            case 7: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_subtitle_null_string, g, false);
            }
            break;

            case 8: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_subtitle_switch, g, false);
            }
            break;
            case 9: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_subtitle, g, false);
            }
            break;
            case 10: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_select_date, g, false);
            }
            break;
            case 11: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_select_time, g, false);
            }
            break;
            case 12: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_subtitle_seek, g, false);
            }
            break;
            case 13: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_subtitle_select_time, g, false);
            }
            break;
            case 10000: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_hor_icon_title_context_arrow, g, false);
            }
            break;
            case 10001: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_hor_icon_title_switch, g, false);
            }
            break;
            case 10002: {
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_hor_icon_title_context_arrow_point, g, false);
            }
            break;
            case 10003: {
                view = layoutInflater.inflate(R.layout.layout_item_hor_img_title_context_arrow, g, false);
            }
            break;
            // These three cases have no braces, which works because they declare no locals of
            // their own.
            case 30000:
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_lampd_on, g, false);
                break;
            case 30001:
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_lampd_detect, g, false);
                break;
            case 30002:
                view = layoutInflater.inflate(R.layout.layout_item_app_setting_lampd_plan, g, false);
                break;

        }
        // The tag is set only when a layout was inflated, so an unknown code returns null without
        // touching anything.
        if (view != null) {
            // Stores the whole CellConfig on the row so code holding only the view can get its
            // model back through getTag.
            view.setTag(item);
        }
        // Null for any code not listed above; callers must tolerate it.
        return view;
    }

    /**
     * Binds data into a view produced by genView. t should carry the same code that chose v's
     * layout, because each case wraps v in the holder type for that layout. A fresh holder is
     * built on every call instead of being cached on the view.
     */
    @Override
    public void adapter(View v, Object t) {
        CellConfig cellConfig = (CellConfig) t;
        int position = cellConfig.getPosition();
        switch (position) {
            case 0: {
                VhItemAppSettingClick holder = new VhItemAppSettingClick(v);
                // An icon id of 0 means no icon and hides the view. This branch only hides; any
                // other id is loaded as given without setting the view back to VISIBLE.
                if (cellConfig.getIconRes() == 0) {
                    holder.vIcon.setVisibility(View.GONE);
                } else {
                    holder.vIcon.setImageResource(cellConfig.getIconRes());
                }
                holder.vSettingName.setText(cellConfig.getLabel());
                // The listener is looked up from the CellConfig when the click happens, not at
                // bind time, so a listener set on the config after binding still fires, and a null
                // listener makes the tap a no-op. Clicks pass through ThrottleClickListener before
                // reaching it.
                holder.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 1: {
                VhItemAppSettingString holder = new VhItemAppSettingString(v);
                if (cellConfig.getIconRes() == 0) {
                    holder.vIcon.setVisibility(View.GONE);
                } else {
                    holder.vIcon.setImageResource(cellConfig.getIconRes());
                }
                holder.vSettingName.setText(cellConfig.getLabel());
                // Same click wiring as code 0: the whole row forwards throttled clicks to whatever
                // listener the config holds at click time.
                holder.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 3: {
                // Read-only row: only the label is shown and no click handling is attached.
                VhItemAppSettingInfoString holder = new VhItemAppSettingInfoString(v);
                holder.vSettingName.setText(cellConfig.getLabel());

            }
            break;

            case 20000: {
                // The holder is created and discarded; no CellConfig data is applied to the tab
                // container row here.
                new VhItemTabContainer(v);
            }
            break;
            case 20: {
                // Unlike codes 0 and 1, the icon id is applied without a zero check.
                VhItemAppSettingImgClick holder = new VhItemAppSettingImgClick(v);
                holder.vIcon.setImageResource(cellConfig.getIconRes());
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 21: {
                VhItemAppSettingBindWay holder = new VhItemAppSettingBindWay(v);
                // The picture is loaded from the icon id without a zero check, and the whole row
                // forwards clicks like code 20.
                holder.vPic.setImageResource(cellConfig.getIconRes());
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 31: {
                VhItemAppSettingInfoBindStep holder = new VhItemAppSettingInfoBindStep(v);
                holder.vStepName.setText(cellConfig.getLabel());
                // The drawable is built from the config's selected indices together with the
                // constant 250, using the activity as context.
                Drawable drawable =
                        ResourceDrawables.loadDrawable(mFragmentActivity, cellConfig.getSelectedIndices(), 250);
                holder.vStepImage.setImageDrawable(drawable);
                // An AnimationDrawable does not play until start() is called, so animated step
                // images are started here; a static drawable is shown unchanged.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
            break;
            case 32: {
                VhItemAppSettingInfoWifi holder = new VhItemAppSettingInfoWifi(v);
                // The bar's layered wifi drawable is installed and its maximum set to 5, so
                // progress ranges from 0 to 5; this bind does not set the progress value itself.
                holder.vWifiRssi.setProgressDrawable(LayeredIcons.wifiIcon(mFragmentActivity));
                holder.vWifiRssi.setMax(5);
                // This row shows the config's subtitle rather than its label.
                holder.vSettingName.setText(cellConfig.getSubtitle());
            }
            break;
            case 33: {
                VhItemAppSettingContentSeek holder = new VhItemAppSettingContentSeek(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                String hint = cellConfig.getHint();
                // TextUtils.isEmpty is true for both null and "", so either hides the subtitle.
                // The explicit VISIBLE in the other branch shows a hint even if the view had been
                // hidden before.
                if (TextUtils.isEmpty(hint)) {
                    holder.vSubTitle.setVisibility(View.GONE);
                } else {
                    holder.vSubTitle.setVisibility(View.VISIBLE);
                    holder.vSubTitle.setText(hint);
                }
            }
            break;
            case 5: {
                VhItemAppSettingSeek holder = new VhItemAppSettingSeek(v);
                int iconRes = cellConfig.getIconRes();
                // Any id of 0 or below hides the icon; a positive id is made visible and loaded.
                // For example, -1 and 0 both hide it.
                if (iconRes <= 0) {
                    holder.vIcon.setVisibility(View.GONE);
                } else {
                    holder.vIcon.setVisibility(View.VISIBLE);
                    holder.vIcon.setImageResource(iconRes);
                }
                holder.vSettingName.setText(cellConfig.getLabel());
                // isChecked selects coloring only. When true, both icon tint and label use the
                // white color resource; otherwise both use the theme's primary content color.
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    holder.vSettingName.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    holder.vSettingName.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                // Only onStopTrackingTouch reports, so the callback receives one value per drag,
                // the final progress, rather than one per step. The int is boxed into the
                // ObjectCallback result.
                holder.vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The callback is re-read when the touch ends, so a config updated after
                        // binding reports to its current callback, and a null callback drops the
                        // value.
                        ObjectCallback callback = cellConfig.getCallback();
                        if (callback != null) {
                            callback.onResult(seekBar.getProgress());
                        }
                    }
                });
            }
            break;
            case 6: {
                // Only the label is bound; the row's other controls get no data or listeners here.
                VhItemAppSettingSwitchRadioSeek holder = new VhItemAppSettingSwitchRadioSeek(v);
                holder.vSettingName.setText(cellConfig.getLabel());
            }
            break;


            case 7: {
                // Label plus a throttled whole-row click, with no icon and no subtitle handling.
                VhItemAppSettingSubtitleNullString holder = new VhItemAppSettingSubtitleNullString(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;

            case 8: {
                // The hint is set directly with no empty check, so a null or empty hint leaves the
                // subtitle blank but still visible.
                VhItemAppSettingSubtitleSwitch holder = new VhItemAppSettingSubtitleSwitch(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vSubTitle.setText(cellConfig.getHint());
                // The switch reports through a plain click listener, not a checked-change
                // listener. The config's OnClickListener receives the switch itself as v and must
                // read its state from there.
                holder.vSwitch.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;

            case 9: {
                VhItemAppSettingSubtitle holder = new VhItemAppSettingSubtitle(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                // Same empty-hint rule as code 33: a null or empty hint hides the subtitle, and
                // anything else shows it.
                String hint = cellConfig.getHint();
                if (TextUtils.isEmpty(hint)) {
                    holder.vSubTitle.setVisibility(View.GONE);
                } else {
                    holder.vSubTitle.setVisibility(View.VISIBLE);
                    holder.vSubTitle.setText(hint);
                }
                holder.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 10: {
                VhItemAppSettingSelectDate holder = new VhItemAppSettingSelectDate(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                // Only the date selector is clickable; the rest of the row takes no taps.
                holder.vSelectDate.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 11: {
                VhItemAppSettingSelectTime holder = new VhItemAppSettingSelectTime(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                // Start and end selectors forward to the same config listener. The listener tells
                // them apart by the view passed in; for example, tapping the end selector calls
                // onClick with vSelectEndTime.
                holder.vSelectStartTime.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
                // Second target sharing the same listener lookup at click time as the start
                // selector.
                holder.vSelectEndTime.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 12: {
                VhItemAppSettingSubtitleSeek holder = new VhItemAppSettingSubtitleSeek(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                // The hint is applied without an empty check, and only the title view is wired for
                // clicks.
                holder.vSubTitle.setText(cellConfig.getHint());
                holder.vTitle.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;
            case 13: {
                VhItemAppSettingSubtitleSelectTime holder = new VhItemAppSettingSubtitleSelectTime(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vSubTitle.setText(cellConfig.getHint());
                // Three targets share one listener: the whole row, the start time and the end
                // time. Each passes its own view as v, so the listener must branch on v to know
                // which was tapped.
                holder.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
                holder.vStartTime.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
                holder.vEndTime.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        View.OnClickListener clickListener = cellConfig.getClickListener();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            break;

            case 10000: {
                VhItemAppSettingHorIconTitleContextArrow holder = new VhItemAppSettingHorIconTitleContextArrow(v);
                // Same coloring rule as code 5, applied to the icon and title: white when checked,
                // the theme's primary content color otherwise.
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    holder.vTitle.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    holder.vTitle.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                int iconRes = cellConfig.getIconRes();
                if (iconRes <= 0) {
                    holder.vIcon.setVisibility(View.GONE);
                } else {
                    holder.vIcon.setVisibility(View.VISIBLE);
                    holder.vIcon.setImageResource(iconRes);
                }
                // Title comes from the subtitle and content from the text field, not from the
                // label.
                holder.vTitle.setText(cellConfig.getSubtitle());
                holder.vContent.setText(cellConfig.getText());
                // The listener is read once at bind time and attached directly, without
                // throttling, unlike the other clickable rows. With no listener, the arrow is
                // hidden and the row made non-clickable. With a listener, isVisible only decides
                // the arrow, so a listener with isVisible false gives a clickable row with no
                // arrow.
                View.OnClickListener clickListener = cellConfig.getClickListener();
                if (clickListener == null) {
                    holder.vArrow.setVisibility(View.GONE);
                    holder.vAll.setClickable(false);
                } else {
                    if (cellConfig.isVisible()) {
                        holder.vArrow.setVisibility(View.VISIBLE);
                    } else {
                        holder.vArrow.setVisibility(View.GONE);
                    }
                    // setOnClickListener also makes the row clickable again if an earlier bind had
                    // turned that off.
                    holder.vAll.setOnClickListener(clickListener);
                }
            }
            break;
            case 10001: {
                VhItemAppSettingHorIconTitleSwitch holder = new VhItemAppSettingHorIconTitleSwitch(v);
                // Coloring follows isChecked exactly as in code 10000.
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    holder.vTitle.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    holder.vTitle.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                int iconRes = cellConfig.getIconRes();
                if (iconRes <= 0) {
                    holder.vIcon.setVisibility(View.GONE);
                } else {
                    holder.vIcon.setVisibility(View.VISIBLE);
                    holder.vIcon.setImageResource(iconRes);
                }
                holder.vTitle.setText(cellConfig.getSubtitle());
                // A switch listener is installed only when a callback exists at bind time;
                // otherwise null is passed so no earlier listener stays attached. Inside, the
                // callback is read again and receives the new checked state boxed as a Boolean.
                if (cellConfig.getCallback() != null) {
                    holder.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ObjectCallback callback = cellConfig.getCallback();
                            if (callback != null) {
                                callback.onResult(isChecked);
                            }
                        }
                    });
                } else {
                    holder.vSwitch.setOnCheckedChangeListenerNoWatch(null);
                }
            }
            break;
            case 10002: {
                VhItemAppSettingHorIconTitleContextArrowPoint holder = new VhItemAppSettingHorIconTitleContextArrowPoint(v);
                // Same tinting, icon, text and click rules as code 10000, applied to the layout
                // variant for this code.
                if (cellConfig.isChecked()) {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white)));
                    holder.vTitle.setTextColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
                } else {
                    ImageViewCompat.setImageTintList(holder.vIcon, ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                    holder.vTitle.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary));
                }
                int iconRes = cellConfig.getIconRes();
                if (iconRes <= 0) {
                    holder.vIcon.setVisibility(View.GONE);
                } else {
                    holder.vIcon.setVisibility(View.VISIBLE);
                    holder.vIcon.setImageResource(iconRes);
                }
                holder.vTitle.setText(cellConfig.getSubtitle());
                holder.vContent.setText(cellConfig.getText());
                // Same rule as code 10000: no listener hides the arrow and disables clicks,
                // otherwise isVisible controls only the arrow.
                View.OnClickListener clickListener = cellConfig.getClickListener();
                if (clickListener == null) {
                    holder.vArrow.setVisibility(View.GONE);
                    holder.vAll.setClickable(false);
                } else {
                    if (cellConfig.isVisible()) {
                        holder.vArrow.setVisibility(View.VISIBLE);
                    } else {
                        holder.vArrow.setVisibility(View.GONE);
                    }
                    holder.vAll.setOnClickListener(clickListener);
                }
            }
            break;
            case 10003: {
                // No isChecked tinting here; icon visibility follows the same rule as other rows:
                // 0 or below hides it.
                VhItemHorImgTitleContextArrow holder = new VhItemHorImgTitleContextArrow(v);
                int iconRes = cellConfig.getIconRes();
                if (iconRes <= 0) {
                    holder.vIcon.setVisibility(View.GONE);
                } else {
                    holder.vIcon.setVisibility(View.VISIBLE);
                    holder.vIcon.setImageResource(iconRes);
                }
                holder.vTitle.setText(cellConfig.getSubtitle());
                holder.vContent.setText(cellConfig.getText());
                // Same listener, arrow and clickability rules as code 10000, with the listener
                // attached unthrottled.
                View.OnClickListener clickListener = cellConfig.getClickListener();
                if (clickListener == null) {
                    holder.vArrow.setVisibility(View.GONE);
                    holder.vAll.setClickable(false);
                } else {
                    if (cellConfig.isVisible()) {
                        holder.vArrow.setVisibility(View.VISIBLE);
                    } else {
                        holder.vArrow.setVisibility(View.GONE);
                    }
                    holder.vAll.setOnClickListener(clickListener);
                }
            }
            break;
            case 30000: {
                // Label and hint only; no listeners are attached to this row.
                VhItemAppSettingLampdOn holder = new VhItemAppSettingLampdOn(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vSubTitle.setText(cellConfig.getHint());
            }
            break;
            case 30001: {
                // Same binding as code 30000: label and unchecked hint, no listeners.
                VhItemAppSettingLampdDetect holder = new VhItemAppSettingLampdDetect(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vSubTitle.setText(cellConfig.getHint());
            }
            break;
            case 30002: {
                // Same binding as the other lampd rows: label and hint, nothing else.
                VhItemAppSettingLampdPlan holder = new VhItemAppSettingLampdPlan(v);
                holder.vSettingName.setText(cellConfig.getLabel());
                holder.vSubTitle.setText(cellConfig.getHint());
            }
            break;
        }

    }

    /**
     * Builds one group frame from the card template and returns it as a two-element array, card
     * first and inner container second. The container gets the theme's small corner radius. Each
     * call inflates a new frame that is not attached to parent.
     */
    @Override
    public ViewGroup[] genGroup(ViewGroup parent) {
        View inflate = LayoutInflater.from(mFragmentActivity).inflate(R.layout.layout_template_card, parent, false);
        VhTemplateCard holder = new VhTemplateCard(inflate);
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(holder.vContainer, radius);
        // Dark mode puts a half-transparent theme color on the card and makes the container
        // transparent. Light mode uses the theme's main background on the card and white on the
        // container.
        if (isDark) {
            int backgroundColor = ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_half_transparent);
            holder.vCard.setCardBackgroundColor(backgroundColor);
            holder.vContainer.setBackgroundColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.transparent));
        } else {
            int backgroundColor = ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_main_background);
            holder.vCard.setCardBackgroundColor(backgroundColor);
            holder.vContainer.setBackgroundColor(ResourceUtils.getColorValue(mFragmentActivity, R.color.color_white));
        }
        // The order of the array is the contract with the caller: index 0 is the card and index 1
        // is the container.
        return new ViewGroup[]{holder.vCard, holder.vContainer};
    }

    /**
     * Each call inflates a new separator view that is not attached to parent and carries no tag or
     * data.
     */
    @Override
    public View genSep(ViewGroup parent) {
        return LayoutInflater.from(mFragmentActivity).inflate(R.layout.layout_item_sep, parent, false);
    }
}
