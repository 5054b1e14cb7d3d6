package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Entry used by [ViewModelFactory] to get a factory function to create the given [viewModelClass].
 */
public final class InitializerEntry<T extends ViewModel> {

    /**
     * Stored with the narrowed type so getInitializer can hand it back without wildcards.
     */
    private final Function1<CreationExtras, T> initializer;
    private final Class<T> viewModelClass;

    /**
     *
     * @param clazz ViewModel class for which to provide an factory function.
     * @param initializer takes [CreationExtras] and returns an instance of ViewModel.
     */
    public InitializerEntry(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
        // Both arguments are required; a null class or initializer throws before anything is
        // stored.
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.viewModelClass = clazz;
        // This unchecked cast is sound because the function only ever receives CreationExtras and
        // returns a T.
        this.initializer = (Function1<CreationExtras, T>) initializer;
    }

    /**
     * Class to create ViewModel for.
     */
    public final Class<T> getViewModelClass() {
            // ViewModelFactory compares this value for equality with the requested class, so
            // subclasses do not match.
            return viewModelClass;
    }

    /**
     * Creates and returns an instance of ViewModel.
     */
    public final Function1<CreationExtras, T> getInitializer() {
            return initializer;
    }
}
