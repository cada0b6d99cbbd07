/*
 * A proportionally sized modal progress dialog with rounded corners, handed out as one shared
 * instance.
 */
package app.ui.dialog;

import android.os.Bundle;

import app.dialog.ProportionalDialog;
import com.melmero.R;

public class ProgressDialog extends ProportionalDialog {
    /**
     * Created when the class loads. getInstance returns this same object on every call, so all
     * callers show and hide the one dialog.
     */
    private static ProgressDialog instance =  new ProgressDialog();

    public static ProgressDialog getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_progress_modal;
    }
}
