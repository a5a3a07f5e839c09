/*
 * Fills annotated view fields by reflection. inject walks the target's class and its superclasses,
 * stopping at Object or at any class whose name starts with android. For each @InjectView field of
 * the requested group, it asks findView to look the id up in the source.
 */
package com.selvavik.hotel.utility.inject;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @InjectView fields of a target, of the given group, with the views found in source (a
 * View, an Activity or a Dialog).
 */
public final class ViewInjector {

	public static void inject(Object target, Object source, int group) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class
				&& !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null || inject.group() != group) {
					continue;
				}
				// id is used when it is nonzero and value otherwise, so @InjectView(R.id.x) and
				// @InjectView(id = R.id.x) find the same view.
				View view = findView(source, inject.id() != 0 ? inject.id() : inject.value());
				// A view that is not found, or a source that is not a View, Activity or Dialog,
				// leaves the field as it was.
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(target, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	private static View findView(Object source, int id) {
		if (source instanceof View) {
			return ((View) source).findViewById(id);
		} else if (source instanceof Activity) {
			return ((Activity) source).findViewById(id);
		} else if (source instanceof Dialog) {
			return ((Dialog) source).findViewById(id);
		}
		return null;
	}
}
