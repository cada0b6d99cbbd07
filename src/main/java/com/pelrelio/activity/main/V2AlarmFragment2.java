/*
 * Alarm list screen that hosts two child pages in a tab bar: CloudAlarmFragment titled "云存储" and
 * V2AlarmFragment titled "本地TF卡". onCreateView only inflates the layout. onViewCreated then
 * injects the tab layout and pager through xUtils and builds the pages, so the adapter is set only
 * after injection. The tab bar takes its tabs from the pager, which reads each title from the
 * adapter. The hosting context must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.pelrelio.activity.main;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.alarm.CloudAlarmFragment;
import com.pelrelio.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警列表
 */
public class V2AlarmFragment2 extends BaseFragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Read from the arguments in onCreate when they are present; otherwise both stay null.
	 */
	private String firstParam;
	private String secondParam;

	private OnFragmentInteractionListener listener;

	@ViewInject(R.id.home_tab)
	private TabLayout tabLayout;
	@ViewInject(R.id.home_viewpage)
	private ViewPager viewPager;


	/**
	 * Parallel lists: index i of fragments is the page whose tab title sits at index i of
	 * tabTitles.
	 */
	private List<Fragment> fragments;
	private List<String> tabTitles;
	private TabPagerAdapter pagerAdapter;


	public V2AlarmFragment2() {
		super();
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			firstParam = getArguments().getString(ARG_PARAM1);
			secondParam = getArguments().getString(ARG_PARAM2);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_v2_alarm_fragment2, container, false);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);

		initTabs();

	}

	private void initTabs() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new CloudAlarmFragment());
		fragments.add(new V2AlarmFragment());
		tabTitles = new ArrayList<String>();
		tabTitles.add("云存储");
		tabTitles.add("本地TF卡");

		// Fixed mode shows both tabs at once without scrolling.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),fragments,tabTitles);
		viewPager.setAdapter(pagerAdapter);
		// Called after setAdapter, because setupWithViewPager builds the tabs from the adapter's
		// page titles.
		tabLayout.setupWithViewPager(viewPager);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener)context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the context it was detached from.
		listener = null;
	}
	public interface OnFragmentInteractionListener{

	}

	private class TabPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments;
		private List<String> tabTitles;
		/**
		 * Keeps the caller's lists as they are. getCount uses the size of fragments while
		 * getPageTitle indexes tabTitles, so tabTitles must be at least as long as fragments.
		 */
		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabTitles) {
			super(fm);
			this.fragments = fragments;
			this.tabTitles = tabTitles;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}
	}
}
