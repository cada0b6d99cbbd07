package app.lifecycle;

import androidx.lifecycle.p;

public class RefreshableLiveData<T> extends p<T> {
    public void refresh() {
        super.h(super.d());
    }

    public void postRefresh() {
        super.k(super.d());
    }
}
