package com.calsanix.chiccovision.GDictionary;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDictionaryTest {
    private ExampleScreen screen;

    @Before
    public void startScreen() {
        screen = Robolectric.buildActivity(ExampleScreen.class).setup().get();
    }

    @Test
    public void availableLanguageListsTheTwelveCodesInOrder() {
        assertEquals(Arrays.asList("en", "hi", "es", "fr", "ja", "ru", "de", "it", "ko", "pt", "ar", "tr"),
                screen.dictionary.AvailableLanguage());
    }
}
