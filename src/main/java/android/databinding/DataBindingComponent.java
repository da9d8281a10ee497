package android.databinding;

/**
 * The component the binding classes are built with. Their binding adapters are all static, so it
 * hands out no adapter instances.
 */
public interface DataBindingComponent {
}
