/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.annotations;

import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes a column filled by a converter: its SQL type, the JSON key it is read from (the column
 * name when empty; a key with ':' walks into nested objects) and the transformer that supplies the
 * converter writing the value into the row.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Config {

    enum DBType {
        STRING("TEXT"), LONG("INTEGER"), INTEGER("INTEGER"), BOOL("INTEGER"), DOUBLE("REAL");

        private final String sqlType;

        DBType(String sqlType) {
            this.sqlType = sqlType;
        }

        public String getSqlType() {
            return sqlType;
        }
    }

    DBType dbType();

    String key() default "";

    @SuppressWarnings("rawtypes")
    Class<? extends AbstractTransformer> transformer();

    /** Supplies the converter of a column; subclasses need a no-argument constructor. */
    abstract class AbstractTransformer<T extends GsonConverter.Meta> {
        public abstract IConverter<T> converter();
    }
}
