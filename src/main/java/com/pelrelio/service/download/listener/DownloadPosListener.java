/*
 * The listener set through DownloadServiceStub.setOnDownloadPosListener gets onDownloadPos with a
 * DownloadAckInfo as the download advances, and the four numbered calls match those on
 * DownloadServiceStub.
 */
package com.pelrelio.service.download.listener;

import android.os.RemoteException;

import com.pelrelio.service.download.model.DownloadAckInfo;

/**
 * Told by the download service how far its download has come; callFunc1 to callFunc4 are the
 * calls the service passes on from its client.
 */
public interface DownloadPosListener {
    void onDownloadPos(DownloadAckInfo info) throws RemoteException;

    void callFunc1() throws RemoteException;

    void callFunc2() throws RemoteException;

    void callFunc3() throws RemoteException;

    void callFunc4() throws RemoteException;
}
