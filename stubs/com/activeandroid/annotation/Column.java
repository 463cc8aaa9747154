// Stand-in for ActiveAndroid (not served): marks a Model field that is stored in a table column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";

    boolean unique() default false;

    /** What SQLite does when a row repeats the value of a unique column. */
    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    enum ConflictAction {
        FAIL, REPLACE
    }
}
