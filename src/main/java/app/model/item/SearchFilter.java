/*
 * Holds an id, name, count and limit, set only by a constructor and passable through a Parcel. The
 * no-argument constructor leaves name null and the numbers at 0.
 */
package app.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchFilter implements Parcelable {

    public SearchFilter() { }

    /**
     * Required by Parcelable: newArray sizes typed arrays, and createFromParcel defers to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SearchFilter> CREATOR = new Parcelable.Creator<SearchFilter>() {

        @Override
        public SearchFilter createFromParcel(Parcel source) {
            return new SearchFilter(source);
        }

        @Override
        public SearchFilter[] newArray(int size) {
            return new SearchFilter[size];
        }
    };

    private int id;
    private String name;
    private int count;
    private int limit;

    public SearchFilter(int id, String name, int count, int limit) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.limit = limit;
    }

    /**
     * Reads id, name, count and limit in the order writeToParcel writes them, so the two must
     * change together.
     */
    protected SearchFilter(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.count = in.readInt();
        this.limit = in.readInt();
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.limit);
    }
}
