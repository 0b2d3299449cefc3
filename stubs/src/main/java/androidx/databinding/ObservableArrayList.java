// Stand-in for androidx.databinding.ObservableArrayList (the data binding runtime, which is not
// served). An ArrayList whose add and clear tell its list-changed callbacks what changed;
// ObservableList comes from the served databinding-common jar.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    private final transient List<OnListChangedCallback> mCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        for (OnListChangedCallback callback : mCallbacks) {
            callback.onItemRangeInserted(this, size() - 1, 1);
        }
        return true;
    }

    /**
     * Clearing an empty list notifies nobody.
     */
    @Override
    public void clear() {
        int oldSize = size();
        super.clear();
        if (oldSize != 0) {
            for (OnListChangedCallback callback : mCallbacks) {
                callback.onItemRangeRemoved(this, 0, oldSize);
            }
        }
    }
}
