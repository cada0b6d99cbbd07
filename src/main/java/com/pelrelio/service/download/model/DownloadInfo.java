/*
 * An immutable description of one download that can cross a Binder as a Parcelable. writeToParcel
 * writes the four strings, the Parcel constructor reads them back in the same order, and CREATOR
 * is the hook Android uses to rebuild the object.
 */
package com.pelrelio.service.download.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A file to download (the app's new version): its name, address and where to save it. */
public class DownloadInfo implements Parcelable {
    private final String name;
    private final String url;
    private final String saveDir;
    private final String saveName;

    public DownloadInfo(String name, String url, String saveDir, String saveName) {
        this.name = name;
        this.url = url;
        this.saveDir = saveDir;
        this.saveName = saveName;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them (name, url, saveDir,
     * saveName); swapping either side silently mixes up the values.
     */
    protected DownloadInfo(Parcel in) {
        name = in.readString();
        url = in.readString();
        saveDir = in.readString();
        saveName = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getSaveName() {
        return saveName;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(saveDir);
        dest.writeString(saveName);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
