package net.quaralio.android.framework.rest.utils;

import java.lang.reflect.Field;

public class ReflectionUtil {

	/**
	 * Finds a field declared on the class or on any of its superclasses, whatever its visibility.
	 */
	public static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		Class<?> current = clazz;
		while (current != null) {
			try {
				return current.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				current = current.getSuperclass();
			}
		}
		throw new NoSuchFieldException(fieldName + " in " + clazz.getName());
	}

	public static void makeAccessible(Field field) {
		if (!field.isAccessible()) {
			field.setAccessible(true);
		}
	}
}
