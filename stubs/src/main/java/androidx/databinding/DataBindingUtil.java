// Stand-in for androidx.databinding.DataBindingUtil (the data binding runtime, which is not served).
// A layout is resolved to its binding class by name, as the data binding compiler names them:
// layout item_note_cell -> <package>.databinding.ItemNoteCellBinding, built through its public
// (View root) constructor. bind(View) reads the layout name from the root's tag
// "layout/<layout name>_0", which every bound layout carries.
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

public class DataBindingUtil {

    private static final String TAG_PREFIX = "layout/";

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        return createBinding(activity, activity.getResources().getResourceEntryName(layoutId), root);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached to a parent, inflate returns the parent; the layout's root is its last child.
        View root = (parent != null && attachToParent)
                ? parent.getChildAt(parent.getChildCount() - 1) : view;
        Context context = inflater.getContext();
        return createBinding(context, context.getResources().getResourceEntryName(layoutId), root);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith(TAG_PREFIX)
                || ((String) tag).lastIndexOf('_') <= TAG_PREFIX.length()) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        String tagText = (String) tag;
        String layoutName = tagText.substring(TAG_PREFIX.length(), tagText.lastIndexOf('_'));
        return createBinding(root.getContext(), layoutName, root);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T createBinding(Context context, String layoutName,
                                                               View root) {
        String className = context.getPackageName() + ".databinding." + bindingName(layoutName);
        try {
            Class<?> bindingClass = Class.forName(className, true,
                    DataBindingUtil.class.getClassLoader());
            return (T) bindingClass.getConstructor(View.class).newInstance(root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Cannot bind layout " + layoutName, cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + className
                    + " for layout " + layoutName, e);
        }
    }

    /**
     * item_note_cell -> ItemNoteCellBinding.
     */
    private static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }
}
