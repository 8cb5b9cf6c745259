// Stand-in for App Inventor, which loads this extension: only what the component uses.
package com.google.appinventor.components.runtime;

import android.content.Context;

/** What a component is built with: the screen that holds it. */
public interface ComponentContainer {
    Form $form();

    Context $context();
}
