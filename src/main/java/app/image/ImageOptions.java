/*
 * Two fixed fit modes for ImageLoader; the private constructor limits the choice to THUMBNAIL and
 * PICTURE.
 */
package app.image;

/**
 * How {@link ImageLoader} fits a picture into its view.
 */
public final class ImageOptions {
    /**
     * Pictures that fill their view (device, alarm, album and stitch-tile previews, the panorama
     * strip of the live view): cropped to cover the whole view.
     */
    public static final ImageOptions THUMBNAIL = new ImageOptions(true);

    /**
     * A picture looked at on its own (album pager, stitched panorama screens): shown whole,
     * scaled to fit.
     */
    public static final ImageOptions PICTURE = new ImageOptions(false);

    /**
     * Read by ImageLoader in the same package: true selects center-crop and false selects
     * fit-center.
     */
    final boolean crop;

    private ImageOptions(boolean crop) {
        this.crop = crop;
    }
}
