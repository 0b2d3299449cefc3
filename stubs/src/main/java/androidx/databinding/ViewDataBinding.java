// Stand-in for androidx.databinding.ViewDataBinding (the data binding runtime, which is not served).
// The hand-written binding classes in com.soltania.dev.metanote.databinding extend it; it holds the
// bound root view and the lifecycle owner, and runs a binding's executeBindings() on request.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {

    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /**
     * Applies the binding's expressions now.
     */
    public void executePendingBindings() {
        executeBindings();
    }

    /**
     * Hook for a binding that applies expressions; the default has none to apply.
     */
    protected void executeBindings() {
    }
}
