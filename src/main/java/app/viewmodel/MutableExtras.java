package app.viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mutable set of initial data used by [ViewModelFactory] to initialize a ViewModel.
 */
public final class MutableExtras extends CreationExtras {
    /**
     * Initialize extras from other extras.
     *
     * @param initialExtras extras used to populate this object.
     */
    public MutableExtras(CreationExtras initialExtras) {
        // Starts empty, then copies every key and value, so later puts do not change the source
        // extras.
        super();
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
    }

    /**
     * Create an empty extras object.
     */
    public MutableExtras() {
        this(CreationExtras.Empty.INSTANCE);
    }

    /**
     * Replaces any value already stored under the same key; a null value is stored as given.
     */
    final public <T> void put(CreationExtras.Key<T> key, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        getMap$lifecycle_viewmodel_release().put(key, value);
    }

    /**
     * Gives the value stored under the key, or null when there is none.
     */
    @Override
    public <T> T get(CreationExtras.Key<T> key) {
        return (T) getMap$lifecycle_viewmodel_release().get(key);
    }
}
