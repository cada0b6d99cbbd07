/*
 * Defines the calls a bound client makes on the download service: start a download described by
 * DownloadInfo, set a DownloadPosListener for progress, and four numbered calls. Because the
 * client gets the Binder object itself, these are plain Java calls in the same process rather than
 * parcelled transactions.
 */
package com.pelrelio.service.download.binder;

import android.os.Binder;
import android.os.RemoteException;

import com.pelrelio.service.download.listener.DownloadPosListener;
import com.pelrelio.service.download.model.DownloadInfo;

/**
 * What a client bound to the download service may call; the service's binder implements it and a
 * client in the app's process gets that binder itself from bindService.
 */
public abstract class DownloadServiceStub extends Binder {

    public abstract boolean startDownloadApk(DownloadInfo info) throws RemoteException;

    public abstract void setOnDownloadPosListener(DownloadPosListener listener) throws RemoteException;

    public abstract void callFunc1() throws RemoteException;

    public abstract void callFunc2() throws RemoteException;

    public abstract void callFunc3() throws RemoteException;

    public abstract void callFunc4() throws RemoteException;
}
