// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime, not served by the
// registry): the component handed to bindings for instance binding adapters. None is generated
// here, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
