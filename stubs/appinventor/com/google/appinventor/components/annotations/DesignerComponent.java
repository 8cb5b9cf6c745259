// Stand-in for App Inventor, which loads this extension: only what the component uses.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Describes the component to App Inventor's designer. */
@Retention(RetentionPolicy.RUNTIME)
public @interface DesignerComponent {
    int version();

    String description() default "";

    ComponentCategory category();

    boolean nonVisible() default false;

    String iconName() default "";
}
