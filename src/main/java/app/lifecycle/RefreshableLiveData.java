package app.lifecycle;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class RefreshableLiveData<T> extends MutableLiveData<T> {
    public void refresh() {
        setValue(getValue());
    }

    public void postRefresh() {
        postValue(getValue());
    }

    /**
     * The SDK's callbacks and the presenters' worker threads set values too: a value set off the
     * main thread is handed to it, as MutableLiveData only takes setValue there.
     */
    @Override
    public void setValue(T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postValue(value);
            return;
        }
        super.setValue(value);
    }
}
