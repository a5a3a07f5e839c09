package com.selvavik.hotel.utility.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that ViewInjector fills by id. The id is given as id or as the plain value;
 * group picks the fields that one inject call fills.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int id() default 0;

	int value() default 0;

	int group() default 0;
}
