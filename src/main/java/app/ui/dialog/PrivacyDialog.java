/*
 * A themed dialog showing the privacy layout that cannot be cancelled. Neither the back key nor a
 * touch outside dismisses it, so it closes only through an explicit dismiss.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.melmero.R;

public class PrivacyDialog extends Dialog {


    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        this.setContentView(R.layout.layout_dialog_privacy);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

    }
}
