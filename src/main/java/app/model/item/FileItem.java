/*
 * A MediaItem list entry of item type 2 that adds no fields. It parcels exactly MediaItem's six
 * values, and CREATOR rebuilds it through the protected Parcel constructor.
 */
package app.model.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件项数据信息
 */
public class FileItem extends MediaItem implements Parcelable {

    public FileItem() { }

    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {

        @Override
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * Sets only the Uri; title, size, path and the other fields keep their defaults.
     */
    public FileItem(Uri uri) {
        setUri(uri);
    }

    protected FileItem(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
