/*
 * Creates ViewModels for ViewModelProvider by finding the InitializerEntry whose class equals the
 * requested class exactly and invoking its initializer with the creation extras.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory implements ViewModelProvider.Factory {

    private final InitializerEntry<?>[] initializers;

    public ViewModelFactory(InitializerEntry<?>... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    /**
     * Delegates to the Factory interface's default one-argument create.
     */
    @Override
    public ViewModel create(Class modelClass) {
        return ViewModelProvider.Factory.super.create(modelClass);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        T instance = null;
        // the last matching initializer wins
        for (InitializerEntry<?> entry: this.initializers) {
            if (Intrinsics.areEqual(entry.getViewModelClass(), modelClass)) {
                // Every matching entry's initializer runs, even when a later match replaces its
                // result; a subclass of modelClass never matches.
                Object created = entry.getInitializer().invoke(extras);
                if (created instanceof ViewModel) {
                        instance = (T) created;
                } else {
                    // A later match that returns a non-ViewModel, or null, discards an earlier
                    // good instance and leads to the exception below.
                    instance = null;
                }
            }

        }
        if (instance == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
        return instance;
    }
}
