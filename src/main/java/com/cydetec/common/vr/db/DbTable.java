package com.cydetec.common.vr.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite table an entity class is stored in; its fields carry {@link Column}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {

    String name();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Column {
        String name();

        String type() default "TEXT";

        boolean isNull() default true;

        boolean isPrimaryKey() default false;

        boolean isUnique() default false;
    }
}
