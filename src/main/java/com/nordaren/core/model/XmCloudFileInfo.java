/*
 * Bundles what cloud playback needs: the camera id, the index file path, the remote files, the
 * credential and a one-file flag, all set through setters. The list and the credential are held by
 * reference, so the caller and this object see the same entries. Every field starts as null, 0 or
 * false.
 */
package com.nordaren.core.model;

import java.util.List;

/**
 * The cloud recordings to play and the credential to fetch them with.
 */
public class XmCloudFileInfo {
    private int cameraId;
    private String indexPath;
    /**
     * Null until setXmRemoteFiles is called; an empty list is stored as it is.
     */
    private List<XmRemoteFile> xmRemoteFiles;
    private XmCloudCredentialInfo mCredentialInfo;
    private boolean justPlayOneFile;

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public List<XmRemoteFile> getXmRemoteFiles() {
        return xmRemoteFiles;
    }

    public void setXmRemoteFiles(List<XmRemoteFile> xmRemoteFiles) {
        this.xmRemoteFiles = xmRemoteFiles;
    }

    public XmCloudCredentialInfo getmCredentialInfo() {
        return mCredentialInfo;
    }

    public void setmCredentialInfo(XmCloudCredentialInfo mCredentialInfo) {
        this.mCredentialInfo = mCredentialInfo;
    }

    public boolean isJustPlayOneFile() {
        return justPlayOneFile;
    }

    public void setJustPlayOneFile(boolean justPlayOneFile) {
        this.justPlayOneFile = justPlayOneFile;
    }
}
