/*
 * Checks that ViewModelFactory builds a registered ViewModel class through its initializer, which
 * reads its argument from the creation extras. For a class with no registered entry, it must throw
 * IllegalArgumentException.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import org.junit.Test;

public class ViewModelFactoryTest {
    /**
     * An anonymous subclass gives a typed key under which the test puts and reads the name in the
     * extras.
     */
    static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() { };

    public static class Named extends ViewModel {
        final String name;

        Named(String name) {
            this.name = name;
        }
    }

    public static class Other extends ViewModel {
    }

    @Test
    public void buildsTheRegisteredClassFromTheExtrasAndRefusesAnOther() {
        ViewModelFactory factory = new ViewModelFactory(
                new InitializerEntry<>(Named.class, extras -> new Named(extras.get(NAME))));
        MutableExtras extras = new MutableExtras();
        extras.put(NAME, "greetings");
        assertEquals("greetings", factory.create(Named.class, extras).name);
        assertThrows(IllegalArgumentException.class, () -> factory.create(Other.class, extras));
    }
}
