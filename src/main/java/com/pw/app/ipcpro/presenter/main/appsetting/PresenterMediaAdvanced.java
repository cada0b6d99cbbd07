/*
 * Builds a codec settings list with a hardware-decode row and a software-decode row, and keeps a
 * check mark on the row that matches vm.liveDataDecode. Clicking a row writes 0 for hardware or 1
 * for software to both the LiveData and AppPrefs. The observer then finds the two rows by the tags
 * the builder assigned and toggles their icons. onInitView must fill items before the first value
 * is handled, because the observer reads the row tags from it.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.model.item.CellConfig;
import app.prefs.AppPrefs;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitle;
import com.pw.app.ipcpro.viewholder.VhMediaAdvanced;
import com.pw.app.ipcpro.viewmodel.main.appsetting.VmMediaAdvanced;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Map;

public class PresenterMediaAdvanced extends PresenterAndroidBase {
    VhMediaAdvanced vh;
    /**
     * Maps each row id, id_hard or id_soft, to the tag set on that row's view; it is taken from
     * the builder after both rows are added.
     */
    Map<String, Object> items;
    VmMediaAdvanced vm;

    @Override
    public void initDataEvent(@NonNull LifecycleOwner owner) {
        vm.liveDataDecode.observe( owner, new NonNullObserver< Integer >() {
            @Override
            public void onChangeWithCheck(Integer integer) {
                // Each change wraps the current row views again and sets both icons to the check
                // mark, so only visibility decides which one shows.
                VhItemAppSettingSubtitle vh1 = new VhItemAppSettingSubtitle( vh.vSettings.findViewWithTag(items.get( "id_soft" ) ) );
                VhItemAppSettingSubtitle vh2 = new VhItemAppSettingSubtitle( vh.vSettings.findViewWithTag(items.get( "id_hard" ) ) );
                vh2.vIcon.setImageResource(R.drawable.vector_check_mark);
                vh1.vIcon.setImageResource(R.drawable.vector_check_mark);
                // 0 checks the hardware row and any other value checks the software row. Example:
                // 1 makes id_soft's icon visible and id_hard's INVISIBLE, which keeps the icon's
                // space in the row.
                if (integer == 0) {
                    vh2.vIcon.setVisibility( View.VISIBLE );
                    vh1.vIcon.setVisibility( View.INVISIBLE );
                }
                else {
                    vh2.vIcon.setVisibility( View.INVISIBLE );
                    vh1.vIcon.setVisibility( View.VISIBLE );
                }
            }
        } );
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener( new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick( View v )
            {
                mFragmentActivity.finish();
            }
        } );
    }

    @Override
    public void onInitView() {
        super.onInitView();
        int hostId = LedStateCache.getInstance().getChannel();
        DeviceManager.getInstance().getDeviceById( hostId );

        SettingListView.Builder builder = new SettingListView.Builder();
        builder.setAdapter( new AdapterSetting( mFragmentActivity ) );

        CellConfig item = new CellConfig( );
        item.setGroup( "codec" );
        item.setLabel( mFragmentActivity.getString( R.string.str_hard_decode ) );
        item.setSummary( mFragmentActivity.getString( R.string.str_hard_decode_content ) );
        item.setPosition( 9 );
        item.setClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v )
            {
                // The LiveData update refreshes the check marks at once, and the saved preference
                // keeps the choice; both use 0 for hardware.
                vm.liveDataDecode.setValue( 0 );
                AppPrefs.saveVideoDecodeType( mFragmentActivity, 0 );
            }
        } );
        // The ids id_hard and id_soft are the keys the observer uses to look these rows up through
        // items.
        builder.addItem( "codec", "id_hard", item );

        item = new CellConfig();
        item.setGroup( "codec" );
        item.setLabel( mFragmentActivity.getString( R.string.str_soft_decode ) );
        item.setSummary( mFragmentActivity.getString( R.string.str_soft_decode_content ) );
        item.setPosition( 9 );
        item.setClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v )
            {
                vm.liveDataDecode.setValue( 1 );
                AppPrefs.saveVideoDecodeType( mFragmentActivity, 1 );
            }
        } );
        builder.addItem( "codec", "id_soft", item );

        // Read after both addItem calls so that the map holds both tags.
        items = builder.getTagMap();
        vh.vSettings.addView( builder.build( mFragmentActivity ), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
    }
}
