/*
 * Abstract base for media list entries holding a title, size, type, Uri, modification time and
 * path, and able to travel in a Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package app.model.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MediaItem extends BaseItem implements Parcelable {
    /**
     * title has no accessor here; in this class it is set only from a Parcel and written back out.
     */
    private String title;
    private long size;
    private int type;
    private Uri uri;
    // 文件最后修改时间
    private long modified;
    private String path;

    /**
     * Reads title, size, type, uri, modified and path in the exact order writeToParcel writes
     * them; moving one field shifts every later read.
     */
    protected MediaItem(Parcel in) {
        this.title = in.readString();
        this.size = in.readLong();
        this.type = in.readInt();
        // A null loader makes readParcelable use the default class loader.
        this.uri = in.readParcelable(null);
        this.modified = in.readLong();
        this.path = in.readString();
    }

    @Override
    public boolean isSelected() {
        return super.isSelected();
    }

    public long getModified() {
        return modified;
    }
    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeParcelable(uri, 0x00);
        dest.writeLong(modified);
        dest.writeString(path);
    }

    public MediaItem() {
    }

}
