// Stand-in for App Inventor, which loads this extension: only what the component uses.
package com.google.appinventor.components.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names the Android permissions that App Inventor adds to the app's manifest for the component. */
@Retention(RetentionPolicy.RUNTIME)
public @interface UsesPermissions {
    String[] permissionNames() default {};
}
