package app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that starts other activities for a result and hands each result to the callback
 * registered for its request code. It is an activity itself, so callers use it as the Context of
 * the Intent they start.
 */
public abstract class ActivityResultHost extends AppCompatActivity {

    /**
     * Registers the callback for the next result with this request code, replacing any callback
     * still waiting under the same code. Call it before startActivityForResult.
     */
    public abstract void addActivityResult(int requestCode, ActivityResultCallback callback);
}
