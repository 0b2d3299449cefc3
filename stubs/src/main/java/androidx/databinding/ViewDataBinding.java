// Stand-in for androidx.databinding.ViewDataBinding (the data binding runtime, which is not served).
// The hand-written binding classes in com.soltania.dev.metanote.databinding extend it and hold the
// bound root view. Their variable setters apply the layout's expressions at once: no expression
// observes LiveData and nothing is left pending.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /**
     * No expression observes LiveData, so there is nothing to tie to the owner's lifecycle.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    }

    /**
     * The setters have applied every variable already.
     */
    public void executePendingBindings() {
    }
}
