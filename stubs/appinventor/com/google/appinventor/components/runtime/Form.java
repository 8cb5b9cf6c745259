// Stand-in for App Inventor, which loads this extension: only what the component uses.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.content.Context;

/**
 * An App Inventor screen. Components raise their events on it, and a screen's event handlers (its
 * blocks) receive them in dispatchEvent.
 */
public class Form extends Activity implements ComponentContainer {
    @Override
    public Form $form() {
        return this;
    }

    @Override
    public Context $context() {
        return this;
    }

    /** Runs the screen's handler for the event; returns whether it has one. This screen has none. */
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return false;
    }
}
