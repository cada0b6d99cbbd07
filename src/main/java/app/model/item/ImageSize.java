/*
 * Read-only width and height of an image, settable only within the package.
 */
package app.model.item;

// 元数据
public class ImageSize {
    int width;
    int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
