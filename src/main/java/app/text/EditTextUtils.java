/*
 * Input helpers for an EditText that switch password masking and place the cursor.
 */
package app.text;

import android.text.InputType;
import android.widget.EditText;

public class EditTextUtils {
    public static void setPasswordVisible(EditText editText, boolean visible) {
        if (visible) {
            // Both branches set the whole input type, so any other input type flags set earlier
            // are replaced.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    public static void moveCursorToEnd(EditText editText){
        // A collapsed selection at the text length puts the cursor after the last character.
        editText.setSelection(editText.getText().toString().length());
    }
}
