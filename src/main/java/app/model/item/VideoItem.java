/*
 * Video entry of the media list. MediaItem holds the data and the parceling, and this subclass
 * adds only its row type and a Parcelable creator, so video items can be passed through Intents
 * and Bundles.
 */
package app.model.item;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频项数据信息
 */
public class VideoItem extends MediaItem implements Parcelable {

    /**
     * Empty item, for callers that fill the fields through setters.
     */
    public VideoItem() { }

    /**
     * Recreates items from a parcel through the MediaItem constructor, so the field order is the
     * one MediaItem defines.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {

        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int getItemType() {
        // Type 3 marks video rows, next to sections (1) and image files (2).
        return 3;
    }

    /**
     * Builds an item from its Uri alone; this constructor sets no other field.
     */
    public VideoItem(Uri uri) {
        setUri(uri);
    }

    protected VideoItem(Parcel in) {
        super(in);
    }
}
