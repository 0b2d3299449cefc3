// Stand-in for androidx.databinding.ObservableInt (the data binding runtime, which is not served).
// An int that tells its property-changed callbacks when set() changes it; Observable comes from
// the served databinding-common jar.
package androidx.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableInt implements Observable {

    private final List<OnPropertyChangedCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private int mValue;

    public int get() {
        return mValue;
    }

    /**
     * Setting the value it already holds notifies nobody.
     */
    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            for (OnPropertyChangedCallback callback : mCallbacks) {
                // 0 is the id data binding gives a change of the whole object.
                callback.onPropertyChanged(this, 0);
            }
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }
}
