/*
 * Configures the parent divider decoration with the argument 1 and the shape_separator drawable,
 * resolved against the context's theme.
 */
package com.pw.app.ipcpro.widget;

import android.content.Context;

import com.pw.rv.decoration.DividerItemDecoration;
import com.melmero.R;

public class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context) {
        super(context, 1);
        setDivider(context.getResources().getDrawable(R.drawable.shape_separator, context.getTheme()));
    }
}
