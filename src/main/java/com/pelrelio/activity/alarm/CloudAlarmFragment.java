/*
 * Shows a grid of two alarm types, each cell an icon button and a label. onViewCreated injects the
 * annotated views through xUtils and then builds the grid, so the injection has to come first. The
 * cell size depends on the grid's measured size, so it is worked out once on the first global
 * layout and pushed into the adapter. The adapter then refreshes and resizes every visible cell.
 * Icon clicks are passed to the listener set in setupGrid, along with the type value.
 */
package com.pelrelio.activity.alarm;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;

public class CloudAlarmFragment extends Fragment {
	/**
	 * This array sets both the adapter's item count and the row count used in the cell height.
	 */
	private final int[] alarmTypes = {1, 2};
	@ViewInject(R.id.alarm_type_grid)
	private GridView alarmTypeGrid;

	/**
	 * Read from the "param1" and "param2" arguments in onCreate when arguments exist.
	 */
	private String mParam1;
	private String mParam2;

	private AlarmTypeGridAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString("param1");
			mParam2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_cloud_alarm, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills alarmTypeGrid from its @ViewInject annotation. setupGrid would hit a null grid if
		// it ran before this.
		ViewUtils.inject(this, view);
		setupGrid();
	}

	private void setupGrid() {
		adapter = new AlarmTypeGridAdapter(getActivity(), alarmTypes);
		adapter.setOnTypeSelectedListener(new AlarmTypeGridAdapter.OnTypeSelectedListener() {
			@Override
			public void onTypeSelected(int type) {
			}
		});
		alarmTypeGrid.setAdapter(adapter);
		// Width and height read 0 before the first layout, so sizing waits for this callback.
		alarmTypeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int spaceSize = getResources().getDimensionPixelOffset(R.dimen.space_size);
				int gridWidth = alarmTypeGrid.getWidth();
				int gridHeight = alarmTypeGrid.getHeight();
				// Assumes two columns with two spacings removed: a 720 px grid with spaceSize 10
				// gives (720 - 20) / 2 = 350 px per cell.
				int width = (gridWidth - 2 * spaceSize) / 2;
				// Rows are length / 2 with integer division, which is 1 for two types: a 400 px
				// grid with spaceSize 10 gives 380 px cells.
				int height = (gridHeight - 2 * spaceSize) / (alarmTypes.length / 2);
				alarmTypeGrid.setHorizontalSpacing(spaceSize);
				alarmTypeGrid.setVerticalSpacing(spaceSize);
				adapter.setItemSize(width,height);
				// Removing the listener keeps the size from being recomputed on every later
				// layout, including the one setItemSize's refresh causes.
				alarmTypeGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	private static class AlarmTypeGridAdapter extends BaseAdapter {

		private int[] types;
		private Context context;
		/**
		 * Holds only the holder from the most recent getView call, and is reassigned on each one.
		 */
		private GridItemHolder holder;
		private OnTypeSelectedListener listener;
		/**
		 * Stay 0 until setItemSize runs, so cells bound before the first layout get zero size.
		 */
		private int itemWidth;
		private int itemHeight;

		AlarmTypeGridAdapter(Context context, int[] types) {
			this.context = context;
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return types[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItemSize(int w, int h) {
			itemWidth = w;
			itemHeight = h;
			// Makes the grid call getView again for each visible cell with the new size.
			notifyDataSetChanged();
		}

		public void setOnTypeSelectedListener(OnTypeSelectedListener l) {
			listener = l;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The item size is applied on every call, so the cells laid out before the size is
			// known take it when setItemSize refreshes the grid.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.alarm_type_grid_item, parent, false);
				holder = new GridItemHolder(convertView);
			} else {
				// Recycled views carry the holder that GridItemHolder's constructor stored as
				// their tag.
				holder = (GridItemHolder) convertView.getTag();
			}
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			lp.width = itemWidth;
			lp.height = itemHeight;
			convertView.setLayoutParams(lp);
			// A fresh listener is set on each bind, so a recycled button reports the type at its
			// current position.
			holder.iconButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTypeSelected(types[position]);
					}
				}
			});
			int type = types[position];
			// Types other than 1 and 2 set nothing here, so a recycled view keeps its previous
			// icon and label.
			switch (type) {
				case 1:
					holder.iconButton.setImageResource(R.drawable.alarm_move);
					holder.label.setText("移动侦测");
					break;
				case 2:
					holder.iconButton.setImageResource(R.drawable.alarm_call);
					holder.label.setText("反向呼叫");
					break;
			}
			return convertView;
		}

		public interface OnTypeSelectedListener {
			void onTypeSelected(int type);
		}

		class GridItemHolder {

			ImageButton iconButton;
			TextView label;

			GridItemHolder(View v) {
				iconButton = (ImageButton) v.findViewById(R.id.iv_btn);
				label = (TextView) v.findViewById(R.id.tv_alarm);
				// Storing the holder as the tag lets getView reuse it without repeating
				// findViewById.
				v.setTag(this);
			}
		}
	}
}
