// Stand-in for App Inventor, which loads this extension: only what the component uses.
package com.google.appinventor.components.common;

/** The designer palette group that a component is listed under. */
public enum ComponentCategory {
    EXTENSION
}
