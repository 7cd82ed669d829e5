/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The key names a nested JSON object, stored as a row of clazz linked to the parent by the parent's foreign key. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface dbEntity {
    Class<?> clazz();
}
