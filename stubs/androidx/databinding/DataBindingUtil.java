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
        int added = parent.getChildCount() - childrenBefore;
        if (added == 1) {
            return bind(bindingComponent, parent.getChildAt(childrenBefore), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(childrenBefore + i);
        }
        @SuppressWarnings("unchecked")
        T binding = (T) AppMapper.INSTANCE.getDataBinder(bindingComponent, roots, layoutId);
        return binding;
    }

    /** Sets layoutId as the activity's content and binds it. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int count = content.getChildCount();
        if (count == 1) {
            return bind(null, content.getChildAt(0), layoutId);
        }
        View[] roots = new View[count];
        for (int i = 0; i < count; i++) {
            roots[i] = content.getChildAt(i);
        }
        @SuppressWarnings("unchecked")
        T binding = (T) AppMapper.INSTANCE.getDataBinder(null, roots, layoutId);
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
