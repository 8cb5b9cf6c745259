// Stand-in for App Inventor, which loads this extension: only what the component uses.
package com.google.appinventor.components.runtime;

/** Hands a component's events to the screen that holds it. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return component.form.dispatchEvent(component, eventName, args);
    }
}
