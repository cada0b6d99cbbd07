/*
 * Selection-list dialog for choosing a feedback issue type. The constructor sets the title, uses
 * the ids from FeedbackTypes.getTypeIds() as the data, and installs a Transformer that turns each
 * id into its display name.
 */
package com.pw.app.ipcpro.component.common.feedback;

import app.callback.Transformer;
import app.feedback.FeedbackTypeNames;
import app.feedback.FeedbackTypes;
import app.resources2.ResourceUtils;
import app.ui.dialog.SelectListDialog;

import com.melmero.R;

/**
 * 选择反馈问题类型对话框
 */
public class DialogFeedbackType extends SelectListDialog {
    public DialogFeedbackType() {
        setTitle(R.string.str_select);
        setData(FeedbackTypes.getTypeIds());
        setAdapterData(new Transformer() {
            @Override
            public String transform(int input) {
                // getContext() is read each time transform runs, not when the constructor builds
                // the transformer.
                return ResourceUtils.getString2(getContext(), FeedbackTypeNames.getTypeNameRes(input));
            }
        });
    }

    public static DialogFeedbackType newInstance() {
        return new DialogFeedbackType();
    }
}
