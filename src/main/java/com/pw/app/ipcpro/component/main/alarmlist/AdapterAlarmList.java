package com.pw.app.ipcpro.component.main.alarmlist;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.alarm.cache.AlarmCacheManager;
import app.alarm.list.AlarmTimeGrouper;
import app.cache.client.ClientInfoCache;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.file.StoragePaths;
import app.mapping.AlarmTypeMapper;
import app.navigation.ActivityNavigator;
import app.resources2.ResourceUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import lib.adapter.recycler.quick.base.entity.AlarmListItem;
import app.session.AlarmSession;
import app.image.ImageLoader;
import app.image.ImageOptions;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.viewholder.VhItemAlarmContent;
import com.pw.app.ipcpro.viewholder.VhItemAlarmTime;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Expandable alarm list adapter whose items are either time groups or alarm rows; expansion state
 * is keyed by each group's startIndex.
 */
public class AdapterAlarmList extends BaseMultiItemQuickAdapter<AlarmListItem, BaseViewHolder> {

    public static final int TYPE_TIME = 0;
    public static final int TYPE_ALARM = 1;

    private FragmentActivity mFragmentActivity;

    /**
     * Start indexes of groups the user expanded; this set survives rebinds and drives re-expansion
     * in convert.
     */
    private Set<Integer> expandTime = new HashSet<>();
    /**
     * Start indexes already re-expanded since the last play click, so a remembered group is
     * expanded only once and not on every bind.
     */
    private Set<Integer> expandedTime = new HashSet<>();
    /**
     * Set by any group tap, which stops automatic re-expansion; reset to false when a play button
     * opens playback.
     */
    private boolean isCurPageClick = false;

    /**
     * Created lazily; the no-argument Handler constructor binds it to the Looper of the thread
     * running the first bind that needs it.
     */
    private Handler expandHandle;

    public AdapterAlarmList(FragmentActivity fragmentActivity, List<AlarmListItem> data) {
        super(data);
        mFragmentActivity = fragmentActivity;
    }

    public void recoverExpand() {
    }

    /**
     * Finds the item's current position by equality in mData; returns -1 for a null item, null or
     * empty data, or an item no longer in the list, and callers then skip expand or collapse.
     */
    private int getPosition(AlarmListItem item) {
        if (item == null || mData == null || mData.isEmpty()) {
            return -1;
        }

        return mData.indexOf(item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The view type comes from each item's getItemType: 0 for time groups, 1 for alarm rows;
        // any other type leaves the holder null.
        switch (viewType) {
            case TYPE_TIME:
                view = inflater.inflate(R.layout.layout_item_alarm_time, parent, false);
                viewHolder = new VhItemAlarmTime(view);
                break;

            case TYPE_ALARM:
                view = inflater.inflate(R.layout.layout_item_alarm_content, parent, false);
                VhItemAlarmContent vh = new VhItemAlarmContent(view);
                viewHolder = vh;

                // Rounds the thumbnail clip view's corners using the theme's small radius
                // dimension.
                ViewCornerUtils.setRadius(vh.vClipImg,
                        ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmListItem item) {
        // The holder's view type, not the item's class, picks the branch, so the casts below rely
        // on the two matching.
        int type = helper.getItemViewType();

        switch (type) {
            case TYPE_TIME: {
                VhItemAlarmTime vh = (VhItemAlarmTime) helper;
                ItemAlarmTime data = (ItemAlarmTime) item;
                vh.vStartTime.setText(AlarmTimeGrouper.formatOffsetTime(data.startIndex));
                vh.vEndTime.setText(AlarmTimeGrouper.formatOffsetTime(data.endIndex));
                // The group's alarm count, taken from the size of its sub-item list.
                vh.vAlarmCount.setText(data.getSubItems().size() + "");

                // A down arrow marks an expanded group and a right arrow a collapsed one.
                if (data.isExpanded()) {
                    vh.vArrow.setImageResource(R.drawable.vector_arrow_down_solid);
                } else {
                    vh.vArrow.setImageResource(R.drawable.vector_arrow_right_solid);
                }

                // Re-expand a group the user opened earlier, once per group
                if (expandTime.contains(data.startIndex) && !isCurPageClick) {
                    // expandedTime prevents reposting: once a group has been reopened, later binds
                    // skip it until a play click clears the set.
                    if (!expandedTime.contains(data.startIndex)) {
                        if (expandHandle == null) {
                            expandHandle = new Handler();
                        }
                        // Posting defers the expand until this bind returns, and the position is
                        // looked up again at run time because rows may have shifted by then.
                        expandHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                int pos = getPosition(data);
                                // If the group is no longer present, nothing is expanded or
                                // recorded, so a later bind can try again.
                                if (pos >= 0) {
                                    expand(pos);
                                    expandedTime.add(data.startIndex);
                                }
                            }
                        });
                    }
                }

                vh.vAll.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        // Any tap on a group stops automatic re-expansion for later binds until a
                        // play button resets the flag.
                        isCurPageClick = true;
                        int pos = getPosition(data);
                        if (pos >= 0) {
                            // The toggle keeps expandTime in step: collapsing removes the group's
                            // startIndex and expanding adds it.
                            if (data.isExpanded()) {
                                collapse(pos);
                                expandTime.remove(data.startIndex);
                            } else {
                                expand(pos);
                                expandTime.add(data.startIndex);
                            }
                        }
                    }
                });
                break;
            }

            case TYPE_ALARM: {
                VhItemAlarmContent vh = (VhItemAlarmContent) helper;
                ItemAlarmContent data = (ItemAlarmContent) item;

                // The alarm type selects both the icon and the label through AlarmTypeMapper.
                int alarmType = data.data.getAlarmType();
                vh.vIconAlarmType.setImageResource(AlarmTypeMapper.getAlarmIcon(alarmType));
                vh.vAlarmType.setText(AlarmTypeMapper.getAlarmLabel(alarmType));
                // The displayed time is the alarm's offset index formatted by AlarmTimeGrouper.
                vh.vTime.setText(AlarmTimeGrouper.formatOffsetTime(data.getData().getIndex()));

                // 3: TF card and cloud, 0: TF card only, 1: cloud only
                int storeLocation = data.data.getStoreLocation();
                if (storeLocation == 3) {
                    vh.vPlayTf.setVisibility(View.VISIBLE);
                    vh.vPlayCloud.setVisibility(View.VISIBLE);
                } else if (storeLocation == 0) {
                    vh.vPlayTf.setVisibility(View.VISIBLE);
                    vh.vPlayCloud.setVisibility(View.GONE);
                } else if (storeLocation == 1) {
                    vh.vPlayTf.setVisibility(View.GONE);
                    vh.vPlayCloud.setVisibility(View.VISIBLE);
                } else {
                    vh.vPlayTf.setVisibility(View.GONE);
                    vh.vPlayCloud.setVisibility(View.GONE);
                }

                // Both the client info and the alarm session are expected to be non-null here,
                // because getTime, getAccount and getSlot are called on them directly.
                final PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                final AlarmSession session = AlarmCacheManager.getInstance().sessionObservable.getValue();
                long temp = session.getTime();
                // Absolute alarm time computed from the session time and the alarm's offset index;
                // it is captured as final for both play listeners.
                final long indexDate = AlarmTimeGrouper.offsetTimeMillis(temp, data.data.getIndex());
                // The thumbnail path is built from the account, the session slot and that time;
                // the thumbnail_device drawable is passed to ImageLoader as the default image.
                String thumbPath = StoragePaths.alarmThumbnailPath(mFragmentActivity,
                        clientInfo.getAccount(), session.getSlot(), indexDate);

                ImageLoader.load(mFragmentActivity, vh.vImg, ImageOptions.THUMBNAIL, thumbPath, R.drawable.thumbnail_device);

                vh.vPlayTf.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        // The channel is the alarm cache's current slot at click time, not the
                        // slot captured at bind; a value of 0 or less ignores the click.
                        int channel = AlarmCacheManager.getInstance().getCurrentSlot();
                        if (channel <= 0) {
                            return;
                        }
                        // Resets the re-expansion state so that groups remembered in expandTime
                        // reopen once on the next bind.
                        isCurPageClick = false;
                        expandedTime.clear();
                        // The channel and time are written into LedStateCache, PlaybackManager and
                        // AlarmCacheManager, with the time set as TF-card playback time, and
                        // playback is cleared before ActivityPlay starts.
                        LedStateCache.getInstance().setChannel(channel);
                        PlaybackManager.getInstance().setPlaybackChannel(channel);
                        PlaybackManager.getInstance().setTfPlaybackTime(indexDate);
                        AlarmCacheManager.getInstance().setCurrentTime(indexDate);
                        PlaybackManager.getInstance().clearPlayback();
                        ActivityNavigator.startActivity(mFragmentActivity, ActivityPlay.class);
                    }
                });

                vh.vPlayCloud.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        int channel = AlarmCacheManager.getInstance().getCurrentSlot();
                        if (channel <= 0) {
                            return;
                        }
                        isCurPageClick = false;
                        expandedTime.clear();
                        LedStateCache.getInstance().setChannel(channel);
                        PlaybackManager.getInstance().setPlaybackChannel(channel);
                        // The same sequence as the TF button, except that the time is set as the
                        // cloud playback time.
                        PlaybackManager.getInstance().setCloudPlaybackTime(indexDate);
                        AlarmCacheManager.getInstance().setCurrentTime(indexDate);
                        PlaybackManager.getInstance().clearPlayback();
                        ActivityNavigator.startActivity(mFragmentActivity, ActivityPlay.class);
                    }
                });

                break;
            }

            default:
                break;
        }
    }
}
