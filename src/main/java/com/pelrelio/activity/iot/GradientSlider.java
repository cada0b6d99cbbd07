/*
 * Maps a horizontal drag over the gradient image to a value from 0 to 1 and moves the picker image
 * to match. init stores the views and listener and hands the container to DragControl's watch.
 * dragTo turns a touch x into a value through setValue, which clamps it and calls placePicker, and
 * then reports it to the listener. init must run before any other call, because every other method
 * uses the stored views.
 */
package com.pelrelio.activity.iot;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A slider over a colour gradient: the image shows the gradient, the picker sits at the value (0
 * at the left end, 1 at the right). Dragging moves the picker and tells the listener at each step;
 * the step that ends the drag is told as coming from the user. Setting the value only moves the
 * picker.
 */
public class GradientSlider extends DragControl {

    public interface GradientSliderValueListener {
        void onValueChanged(float value, boolean fromUser);
    }

    private ImageView image;
    private ImageView picker;
    private GradientSliderValueListener listener;
    private float value;

    public void init(LinearLayout container, ImageView image, ImageView picker, GradientSliderValueListener listener) {
        this.image = image;
        this.picker = picker;
        this.listener = listener;
        watch(container);
    }

    public void setColors(int[] colors) {
        image.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
    }

    public void setValue(float value) {
        this.value = Math.max(0, Math.min(1, value));
        placePicker();
    }

    @Override
    boolean dragTo(float x, float y, boolean fromUser) {
        // The picker can travel the image width less the picker width. A zero or negative span, as
        // with views not yet laid out, returns false and leaves both the value and the listener
        // untouched.
        int span = image.getWidth() - picker.getWidth();
        if (span <= 0) {
            return false;
        }
        // The image's left edge in the container: the image sits in a frame inside the container.
        float imageLeft = ((View) image.getParent()).getLeft() + image.getLeft();
        // Example: an image 300 wide at left 10 with a picker 20 wide gives a span of 280, so a
        // touch at x 150 gives (150 - 10 - 10) / 280 ≈ 0.46. Touches past either end clamp to 0 or
        // 1.
        setValue((x - imageLeft - picker.getWidth() / 2f) / span);
        listener.onValueChanged(value, fromUser);
        return true;
    }

    @Override
    void placePicker() {
        // Uses the same span as dragTo: value 0 puts the picker at the image's left edge, and
        // value 1 puts it at the right edge less the picker width.
        picker.setTranslationX(image.getLeft() + value * (image.getWidth() - picker.getWidth()));
    }
}
