/*
 * Adapts TextWatcher so a subclass implements only afterTextChanged; the two earlier callbacks are
 * empty, so nothing runs before or while an edit is applied.
 */
package shared.kit.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for callers that only care about the text after a change.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
