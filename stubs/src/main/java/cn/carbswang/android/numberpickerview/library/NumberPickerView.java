// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview, not served by any Maven
// registry): a scrolling number picker with displayed values, here the platform's NumberPicker,
// which has the members its callers use (setDisplayedValues, setMinValue, setMaxValue, setValue,
// getValue, setWrapSelectorWheel).
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    /**
     * The library's NumberPickerView extends View and draws its own wheel, so it offers none of
     * NumberPicker's other members that this one inherits.
     */
    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
