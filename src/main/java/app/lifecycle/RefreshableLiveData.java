package app.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class RefreshableLiveData<T> extends MutableLiveData<T> {
    public void refresh() {
        setValue(getValue());
    }

    public void postRefresh() {
        postValue(getValue());
    }
}
