/*
 * Runs the home screen through Robolectric's create, start, resume and visible steps, as a launch
 * would. It then prints the title and the caption of each button in the ll_tab1 container to
 * standard output. It asserts nothing, so it passes whatever it prints.
 */
package com.ixleto.latest_sms;

import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does and prints the home screen: `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class)
                .create().start().resume().visible().get();
        System.out.println("Title: " + home.getTitle());
        ViewGroup buttons = home.findViewById(R.id.ll_tab1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("Button: " + ((Button) buttons.getChildAt(i)).getText());
        }
    }
}
