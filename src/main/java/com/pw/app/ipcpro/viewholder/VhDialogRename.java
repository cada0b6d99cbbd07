/*
 * Binds the rename dialog's widgets: a prompt, the new-name input, an error line, a
 * recommended-name text, a height-capped RecycleViewMaxHeight list, and cancel and confirm
 * buttons. The constructor looks each one up by id from the root inflated from LAYOUT_RES, so
 * every field is ready as soon as it returns.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.rv.RecycleViewMaxHeight;
import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhDialogRename {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_rename;

    public AppCompatTextView vPrompt;
    public EditTextNoWatch vNewName;
    public AppCompatTextView vPromptError;
    public AppCompatTextView vRecommendName;
    public RecycleViewMaxHeight vRecyclerView;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogRename(View layout) {
        vPrompt = (AppCompatTextView) layout.findViewById(R.id.vPrompt);
        // The cast throws ClassCastException if this id is bound to a different view type in the
        // layout.
        vNewName = (EditTextNoWatch) layout.findViewById(R.id.vNewName);
        vPromptError = (AppCompatTextView) layout.findViewById(R.id.vPromptError);
        vRecommendName = (AppCompatTextView) layout.findViewById(R.id.vRecommendName);
        vRecyclerView = (RecycleViewMaxHeight) layout.findViewById(R.id.vRecyclerView);
        vCancel = (AppCompatTextView) layout.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) layout.findViewById(R.id.vConfirm);
    }
}
