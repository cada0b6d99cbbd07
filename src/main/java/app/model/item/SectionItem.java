/*
 * A list entry of item type 1 that heads a group of MediaItems, holding its title, position, item
 * list and a count.
 */
package app.model.item;

import java.util.List;

/**
 * Item with section title
 */
public class SectionItem extends BaseItem {

    public SectionItem() {
        super();
    }

    /**
     * count is not derived from items: a section built with three items still reports 0 until
     * setCount is called. The list is kept by reference.
     */
    public SectionItem(int position, String title, List<MediaItem> items) {
        this.position = position;
        this.title = title;
        this.items = items;
    }

    private String title;
    private List<MediaItem> items;
    private int position;
    private int count;

    public String getTitle() {
        return title;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
