package androidx.databinding;

/**
 * The app's binding component. The layouts use no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
