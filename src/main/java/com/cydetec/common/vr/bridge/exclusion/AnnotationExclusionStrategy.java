/*
 * Gson exclusion rule: a field is skipped when it carries ExcludeFromParse with ignoreParse true,
 * which is the default. Classes are never skipped.
 */
package com.cydetec.common.vr.bridge.exclusion;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;

/**
 * 用于解析时，过滤不需要解析的字段
 */
public class AnnotationExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> cls) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes fields) {
		for (Annotation a : fields.getAnnotations()) {
			if (a.annotationType() == ExcludeFromParse.class) {
				// The first ExcludeFromParse annotation found decides, so a field marked with
				// ignoreParse false is kept.
				return ((ExcludeFromParse)a).ignoreParse();
			}
		}
		return false;
	}



}
