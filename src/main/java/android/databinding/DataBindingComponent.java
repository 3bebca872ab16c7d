package android.databinding;

/**
 * The app's binding component, which a data binding build normally generates. The app declares no
 * instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
