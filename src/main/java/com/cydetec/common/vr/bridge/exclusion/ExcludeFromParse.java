/*
 * Marks fields to be left out of Gson parsing; it has runtime retention so
 * AnnotationExclusionStrategy can read it by reflection.
 */
package com.cydetec.common.vr.bridge.exclusion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不解析被此注解过的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcludeFromParse {

    /**
     * 不解析被此注解过的字段
     *
     */
    public boolean ignoreParse() default true;

    /**
     * AnnotationExclusionStrategy does not read this flag.
     */
    public boolean ignoreTransform() default true;
}
