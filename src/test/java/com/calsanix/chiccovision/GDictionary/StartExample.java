package com.calsanix.chiccovision.GDictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example screen and runs the blocks given in the blocks property, separated by ';':
 * mvn test -Dtest=StartExample -Dblocks="AvailableLanguage; GetPersistentData cat none"
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ExampleScreen screen = Robolectric.buildActivity(ExampleScreen.class).setup().get();
        for (String block : System.getProperty("blocks", "AvailableLanguage").split(";")) {
            screen.run(block);
        }
    }
}
