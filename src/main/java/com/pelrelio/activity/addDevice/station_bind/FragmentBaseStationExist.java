/*
 * Shows the base-station devices passed in through the fragment's arguments as a list, with one
 * extra "add base" row at the end, and passes row taps on to the hosting activity. The device list
 * goes in a Bundle: newInstance writes it with BaseStationArgs.toBundle, and onCreate reads it
 * back with fromBundle. onViewCreated finds the RecyclerView and builds one BaseStationItem per
 * device plus a trailing AddBaseItem. Item types 0 and 1 pick the matching holder and bind method.
 * A tap goes from the adapter to the fragment's adapterListener, then to the activity's
 * BaseStationListener.
 */
package com.pelrelio.activity.addDevice.station_bind;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrelio.R;
import com.pelrelio.activity.launch.BundleProvider;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.widget.click.OnViewClickListener;
import com.pw.rv.decoration.DividerItemDecoration;
import com.pelrelio.widget.recycler.RecyclerHelper;
import com.pelrelio.widget.recycler.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentBaseStationExist extends BaseFragment
{
    BaseStationArgs args;
    BaseStationListener listener;
    ListHolder listHolder;

    /**
     * The devices travel as fragment arguments rather than a field, so onCreate can rebuild args
     * from getArguments() whenever the fragment instance is created.
     */
    public static FragmentBaseStationExist newInstance(BaseStationArgs args) {
        FragmentBaseStationExist pageSelectBaseStationExist = new FragmentBaseStationExist();
        pageSelectBaseStationExist.setArguments(args.toBundle());
        return pageSelectBaseStationExist;
    }

    /**
     * If the hosting activity does not implement BaseStationListener, the ClassCastException is
     * caught and listener stays null; the adapterListener checks then make every tap a no-op.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            listener = (BaseStationListener) context;
        } catch (Exception e) {}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // args is never null after this point; args.devices stays null when no arguments were set,
        // and loadItems handles that case.
        args = new BaseStationArgs();
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            args.fromBundle(bundle);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_page_select_base_station_exist, container, false);
        return rootView;
    }

    /**
     * ListHolder must be built first because setupList reads listHolder.list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        listHolder = new ListHolder(view);
        setupList();
        setupListeners();
    }

    private void setupList()
    {
        List<MultiItemEntity> dataItems = loadItems();
        BaseStationAdapter adapter = new BaseStationAdapter(dataItems, adapterListener);
        RecyclerHelper.setup(activity, listHolder.list, adapter);
        listHolder.list.addItemDecoration(new DividerItemDecoration(activity, 1));
    }



    /**
     * A null or empty device list gives an empty list with no "add base" row either; otherwise the
     * add row is always last, e.g. 2 devices give 3 rows with the add row at position 2.
     */
    private List<MultiItemEntity> loadItems()
    {
        List<MultiItemEntity> dataItems = new ArrayList<>();
        if (args.devices == null || args.devices.isEmpty())
            return dataItems;
        for (DeviceItem deviceItem : args.devices)
        {
            dataItems.add(new BaseStationAdapter.BaseStationItem(deviceItem));
        }
        dataItems.add(new BaseStationAdapter.AddBaseItem());
        return dataItems;
    }

    private void setupListeners()
    {

    }







    private static class ListHolder
    {
        private RecyclerView list;

        public ListHolder(View rootView) {
            list = (RecyclerView) rootView.findViewById(R.id.vList);
        }
    }

    /**
     * Set in a field initializer, so it already exists when setupList hands it to the adapter. It
     * checks listener for null on each call because onAttach may have left it unset.
     */
    BaseStationAdapter.StationListener adapterListener = new BaseStationAdapter.StationListener() {
        @Override
        public void onStationSelected(final DeviceItem device)
        {
            if (listener != null)
                listener.onStationSelected(device);
        }

        @Override
        public void onAddBaseClicked() {
            if (listener != null)
                listener.onAddBaseClicked();
        }
    };



    private static class BaseStationAdapter extends SimpleListAdapter<MultiItemEntity, BaseViewHolder>
    {
        public interface StationListener
        {
            void onStationSelected(DeviceItem device);
            void onAddBaseClicked();
        }

        StationListener listener;

        public BaseStationAdapter(List<MultiItemEntity> data, StationListener listener)
        {
            super(data);
            this.listener = listener;
        }

        /**
         * The view type comes from each item's getItemType (BaseStationItem 0, AddBaseItem 1).
         * onCreateDefViewHolder builds the matching holder for the same number, so both casts
         * agree; any other type is ignored.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity dataItem) {
            int viewType = baseViewHolder.getItemViewType();
            switch (viewType)
            {
                case 0:
                {
                    bindBaseStation((BaseStationHolder) baseViewHolder, (BaseStationItem) dataItem);
                }break;
                case 1:
                {
                    bindAddBase((AddBaseHolder) baseViewHolder, (AddBaseItem) dataItem);
                }break;
            }
        }

        /**
         * The click listener captures this row's device, so each bind replaces the listener on a
         * recycled view with one for the new device.
         */
        private void bindBaseStation(BaseStationHolder vh, final BaseStationItem item)
        {
            final DeviceItem device = item.device;
            vh.name.setText(device.getDevice().getmName());
            vh.container.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view)
                {
                    // This calls the adapter's own listener, which is the fragment's
                    // adapterListener passed in by setupList.
                    listener.onStationSelected(device);
                }
            });
        }

        private void bindAddBase(AddBaseHolder vh, final AddBaseItem item)
        {
            vh.addButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v)
                {
                    listener.onAddBaseClicked();
                }
            });
        }

        /**
         * Types other than 0 and 1 return null. Only items that report 0 or 1 may be put in the
         * data list.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = null;
            switch (viewType)
            {
                case 0:
                {
                    View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_base_station, parent, false);
                    // The root view is tagged with its view type.
                    convertView.setTag(viewType);
                    baseViewHolder = new BaseStationHolder(convertView);
                }
                break;
                case 1:
                {
                    View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_add_base_content, parent, false);
                    convertView.setTag(viewType);
                    baseViewHolder = new AddBaseHolder(convertView);
                }
                break;
            }
            return baseViewHolder;
        }

        public static class BaseStationItem implements MultiItemEntity {
            DeviceItem device;
            public BaseStationItem(DeviceItem device)
            {
                this.device = device;
            }
            @Override
            public int getItemType() {
                return 0;
            }
        }

        public static class AddBaseItem implements MultiItemEntity {
            @Override
            public int getItemType() {
                return 1;
            }
        }

        public static class BaseStationHolder extends BaseViewHolder
        {
            private LinearLayout container;
            private ImageView icon;
            private TextView name;

            public BaseStationHolder(View view)
            {
                super(view);
                container = (LinearLayout) view.findViewById(R.id.vAll);
                icon = (ImageView) view.findViewById(R.id.vIcon);
                name = (TextView) view.findViewById(R.id.vName);
            }
        }

        public static class AddBaseHolder extends BaseViewHolder
        {
            private TextView addButton;

            /**
             * UNDERLINE_TEXT_FLAG makes the "add base" text draw underlined like a link.
             */
            public AddBaseHolder(View view)
            {
                super(view);
                addButton = (TextView) view.findViewById(R.id.vAddBase);
                addButton.getPaint().setAntiAlias(true);//抗锯齿
                addButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }

    /**
     * toBundle and fromBundle must use the same key, "deviceBaseStation". The list is stored as
     * Serializable, so DeviceItem has to be serializable for this round trip.
     */
    public static class BaseStationArgs implements BundleProvider
    {
        ArrayList<DeviceItem> devices;

        public BaseStationArgs(){}
        public BaseStationArgs(ArrayList<DeviceItem> devices)
        {
            this.devices = devices;
        }

        @Override
        public Bundle toBundle()
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("deviceBaseStation", devices);
            return bundle;
        }

        public void fromBundle(Bundle bundle)
        {
            // Unchecked cast; devices becomes null when the key is missing, and loadItems treats
            // that like an empty list.
            devices = (ArrayList<DeviceItem>) bundle.getSerializable("deviceBaseStation");
        }
    }
}
