/*
 * Shows the intercom volume as a waveform: the view is inflated and injected, the wave is tinted
 * with the play icon color, and each volume this fragment receives as an OnXmTalkVolumListener is
 * passed to the TalkView.
 */
package com.pelrelio.activity.play;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;
import com.nordaren.core.sysInterface.OnXmTalkVolumListener;
import com.nordaren.core.view.widget.talkview.TalkView;

public class XmVolumDisplayFragment extends BaseFragment implements OnXmTalkVolumListener {
    @ViewInject(R.id.play_talkview)private TalkView talkView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volumdisplay,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        talkView.setWaveColor(activity.getResources().getColor(R.color.color_primary_play_icon));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onVolumeChange(int volume) {
        // talkView is set only by injection in onViewCreated, so volume updates must not arrive
        // before the view exists.
        talkView.setVolume(volume);
    }
}
