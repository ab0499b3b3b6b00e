// Stand-in for AndroidX data binding's ViewDataBinding: the base of a layout's binding class.
package androidx.databinding;

public abstract class ViewDataBinding {
}
