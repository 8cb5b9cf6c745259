package com.calsanix.chiccovision.GDictionary;

import android.os.Bundle;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Form;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The example screen: it builds the component as an App Inventor screen does, calls its blocks by
 * name, and prints each block's return value and each event that reaches the screen.
 */
public class ExampleScreen extends Form {
    GDictionary dictionary;

    /** Each event that reached the screen, as its name and arguments. */
    final List<String> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dictionary = new GDictionary(this);
    }

    @Override
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        String event = eventName + " " + Arrays.toString(args);
        events.add(event);
        System.out.println("event " + event);
        return true;
    }

    /** Runs one block, written as its name followed by its arguments, such as "GetPersistentData cat none". */
    void run(String block) throws Exception {
        String[] words = block.trim().split("\\s+");
        for (Method method : GDictionary.class.getMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                Object result = method.invoke(dictionary, (Object[]) Arrays.copyOfRange(words, 1, words.length));
                String call = String.join(" ", words);
                System.out.println(method.getReturnType() == void.class ? "called " + call : call + " returned " + result);
                return;
            }
        }
        throw new IllegalArgumentException("No block " + block);
    }
}
