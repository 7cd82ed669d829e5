/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A column whose type, JSON key and converter are given by its Config (the first one counts). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface db {
    Config[] value();
}
