/*
 * Stand-in for the unpublished Volley extension's DB layer: marks a persisted field (inherited fields
 * count too). isId makes it the primary key; autoGen lets SQLite number an int/long id left at 0.
 */
package com.android.volley.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    boolean isId() default false;

    boolean autoGen() default true;
}
