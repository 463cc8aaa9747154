// Stand-in for the data-binding runtime's DataBindingComponent (not served): the holder of binding-adapter instances; this app declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
