// Stand-in for App Inventor, which loads this extension: only what the component uses.
package com.google.appinventor.components.runtime;

/** A component that shows nothing on its screen. */
public abstract class AndroidNonvisibleComponent {
    protected final Form form;

    protected AndroidNonvisibleComponent(Form form) {
        this.form = form;
    }
}
