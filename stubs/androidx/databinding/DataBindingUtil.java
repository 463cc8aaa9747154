// Stand-in for the data-binding runtime's DataBindingUtil (not served): inflates a layout and hands its root to the app's mappers for the binding class.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @Nullable
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The app declares no binding adapters, so no component is handed on.
        DataBindingComponent bindingComponent = null;
        boolean intoParent = parent != null && attachToParent;
        int childrenBefore = intoParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!intoParent) {
            return bind(bindingComponent, view, layoutId);
        }
        // Attached: the layout's own roots are the children it added to parent.
        return bindToAddedChildren(bindingComponent, parent, childrenBefore, layoutId);
    }

    /** Sets layoutId as the activity's content and binds it. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedChildren(null, content, 0, layoutId);
    }

    /** Binds the children of parent from index start on: one root alone, several together. */
    private static <T extends ViewDataBinding> T bindToAddedChildren(DataBindingComponent bindingComponent, ViewGroup parent,
            int start, int layoutId) {
        int added = parent.getChildCount() - start;
        if (added == 1) {
            return bind(bindingComponent, parent.getChildAt(start), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(start + i);
        }
        @SuppressWarnings("unchecked")
        T binding = (T) AppMapper.INSTANCE.getDataBinder(bindingComponent, roots, layoutId);
        return binding;
    }

    /** The binding class of layoutId built on an inflated root; null for a layout no mapper knows. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) AppMapper.INSTANCE.getDataBinder(bindingComponent, root, layoutId);
    }

    /** The app's root mapper, a class its build provides under a fixed name; loaded on first bind. */
    private static final class AppMapper {
        static final DataBinderMapper INSTANCE = load();

        private static DataBinderMapper load() {
            try {
                return (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The app has no data-binding mapper", e);
            }
        }
    }

    /** The binding of an already bound root, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }
}
