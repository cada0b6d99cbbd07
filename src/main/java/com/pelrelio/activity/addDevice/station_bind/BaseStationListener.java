/*
 * Callbacks from the base-station pages to their hosting screen, which decides where each choice
 * leads.
 */
package com.pelrelio.activity.addDevice.station_bind;

import com.pelrelio.model.DeviceItem;

/**
 * What the base-station pages tell their screen: a base station was picked to add a device to, or
 * the user wants to add a new base station.
 */
public interface BaseStationListener {
    void onStationSelected(DeviceItem baseStation);

    void onAddBaseClicked();
}
