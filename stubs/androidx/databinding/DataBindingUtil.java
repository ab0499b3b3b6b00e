// Stand-in for AndroidX data binding's DataBindingUtil: sets the layout as the activity's content and
// builds the project's binding class for it (activity_pin -> databinding.ActivityPinBinding) through
// that class's static bind(View).
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        String className = bindingClassName(activity.getResources().getResourceEntryName(layoutId));
        Class<?> bindingClass = findClass(activity, activity.getPackageName() + ".databinding." + className);
        if (bindingClass == null)
            throw new IllegalStateException("No binding class " + className + " for layout " + layoutId);
        try {
            Method bind = bindingClass.getMethod("bind", View.class);
            return (T) bind.invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot bind " + bindingClass.getName(), e);
        }
    }

    // activity_pin -> ActivityPinBinding
    private static String bindingClassName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.isEmpty()) continue;
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.append("Binding").toString();
    }

    private static Class<?> findClass(Activity activity, String name) {
        try {
            return Class.forName(name, true, activity.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
