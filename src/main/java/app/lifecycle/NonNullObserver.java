/*
 * Observer that drops null values and passes every non-null value to onChangeWithCheck, so
 * subclasses never receive null.
 */
package app.lifecycle;

import androidx.lifecycle.Observer;

public abstract class NonNullObserver<T> implements Observer<T> {
    @Override
    public void onChanged(T t) {
        if (t == null)
            return;
        onChangeWithCheck(t);
    }
    public abstract void onChangeWithCheck(T t);

}
