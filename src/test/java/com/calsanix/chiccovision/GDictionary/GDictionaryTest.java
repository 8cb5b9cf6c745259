/*
 * Tests the dictionary component end to end against a stub dictionary served over HTTP on the
 * loopback address. One server is shared by every test in the class, while each test builds a
 * fresh screen. Each test calls the component's blocks directly and then checks the events the
 * screen recorded, formatted as the event name followed by Arrays.toString of its arguments.
 * takeEvents drains that record, so each assertion sees only what the preceding calls raised.
 */
package com.calsanix.chiccovision.GDictionary;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.DictionaryServer;

@RunWith(RobolectricTestRunner.class)
public class GDictionaryTest {
    /**
     * The one-argument event expected for "cat" in English: part of speech, definition and
     * example, each followed by "<br>".
     */
    private static final String CAT = "GotPersistentData [noun<br>A small furry animal kept as a pet.<br>"
            + "The cat slept on the chair.<br>]";

    private static HttpServer dictionary;

    private ExampleScreen screen;

    @BeforeClass
    public static void startDictionary() throws Exception {
        // Port 0 takes a free port, so the tests don't clash with a server started by hand on
        // 8080.
        dictionary = DictionaryServer.start(0);
        // The trailing "/" matters: the stub turns the path "<language>/<word>" into its file
        // name.
        System.setProperty("dictionary.api", "http://localhost:" + dictionary.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopDictionary() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        dictionary.stop(0);
    }

    @Before
    public void startScreen() {
        // setup() drives the activity through onCreate, so screen.dictionary exists and
        // screen.events starts empty in every test.
        screen = Robolectric.buildActivity(ExampleScreen.class).setup().get();
    }

    private List<String> takeEvents() {
        // The copy is a snapshot, so clearing the live list on the next line leaves the returned
        // events intact.
        List<String> events = List.copyOf(screen.events);
        screen.events.clear();
        return events;
    }

    @Test
    public void availableLanguageListsTheTwelveCodesInOrder() {
        assertEquals(Arrays.asList("en", "hi", "es", "fr", "ja", "ru", "de", "it", "ko", "pt", "ar", "tr"),
                screen.dictionary.AvailableLanguage());
    }

    @Test
    public void setPersistentDataStoresTheMeaningsThatGetPersistentDataReturns() {
        screen.dictionary.SetPersistentData("cat", "en");
        screen.dictionary.GetPersistentData("cat", "none");
        // Only one event arrives, so storing a word raises none here.
        assertEquals(List.of(CAT), takeEvents());
    }

    @Test
    public void getPersistentDataGivesTheFallbackAsWrittenForAWordNotStored() {
        screen.dictionary.GetPersistentData("cat", "it's <none>");
        assertEquals(List.of("GotPersistentData [it's <none>]"), takeEvents());
    }

    @Test
    public void persistentDataListNamesEachStoredWord() {
        screen.dictionary.GetPersistentDataList();
        assertEquals(List.of("PersistentDataList []"), takeEvents());
        screen.dictionary.SetPersistentData("run", "en");
        screen.dictionary.SetPersistentData("cat", "en");
        screen.dictionary.GetPersistentDataList();
        // "run" was stored first yet comes second, and every name is followed by a comma.
        assertEquals(List.of("PersistentDataList [cat,run,]"), takeEvents());
    }

    @Test
    public void removeDataRemovesThatWordAloneAndRemoveAllDataAll() {
        screen.dictionary.SetPersistentData("cat", "en");
        screen.dictionary.SetPersistentData("run", "en");
        screen.dictionary.RemoveData("run");
        screen.dictionary.GetPersistentDataList();
        screen.dictionary.GetPersistentData("cat", "none");
        assertEquals(List.of("PersistentDataList [cat,]", CAT), takeEvents());
        screen.dictionary.RemoveAllData();
        screen.dictionary.GetPersistentDataList();
        assertEquals(List.of("PersistentDataList []"), takeEvents());
    }

    @Test
    public void getMeaningsRaisesTheRunningTotalOverEveryEntry() {
        screen.dictionary.GetMeanings("run", "en");
        List<String> events = takeEvents();
        // One event per partial text: the first holds only "verb<br>", and the sixth holds both
        // entries whole.
        assertEquals(6, events.size());
        assertEquals("MeaningsStripped [verb<br>]", events.get(0));
        assertEquals("MeaningsStripped [verb<br>To move fast on foot.<br>She runs every morning.<br>"
                + "noun<br>A trip on foot at speed.<br>We went for a run.<br>]", events.get(5));
    }

    @Test
    public void getOriginAndGetPhoneticEndWithTheWholeText() {
        screen.dictionary.GetOrigin("gato", "es");
        List<String> events = takeEvents();
        // One event per character: "Del latín cattus." has 17 characters, just as "/kat/" gives 5
        // events.
        assertEquals(17, events.size());
        assertEquals("OriginStripped [Del latín cattus.]", events.get(16));
        screen.dictionary.GetPhonetic("cat", "en");
        assertEquals(List.of("PhoneticStripped [/]", "PhoneticStripped [/k]", "PhoneticStripped [/ka]",
                "PhoneticStripped [/kat]", "PhoneticStripped [/kat/]"), takeEvents());
    }

    @Test
    public void getJsonRaisesTheWholeAnswerOnce() throws Exception {
        screen.dictionary.GetJson("cat", "en");
        // The path is relative, so these tests run from the project folder, as the stub server
        // does.
        assertEquals(List.of("JsonStripped [" + Files.readString(Path.of("stubs/dictionary/en/cat.json")) + "]"),
                takeEvents());
    }

    @Test
    public void aWordTheDictionaryLacksRaisesOnErrorOnceInEachLookup() {
        String error = "OnError [No Definitions Found, Sorry pal, we couldn't find definitions for the word you "
                + "were looking for., You can try the search again at later time or head to the web instead.]";
        screen.dictionary.GetMeanings("dog", "en");
        screen.dictionary.GetOrigin("dog", "en");
        screen.dictionary.GetPhonetic("dog", "en");
        screen.dictionary.GetJson("dog", "en");
        // Each of the four lookups raises exactly one OnError and no stripped events.
        assertEquals(List.of(error, error, error, error), takeEvents());
    }
}
