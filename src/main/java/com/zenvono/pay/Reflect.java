package com.zenvono.pay;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Null-safe reflection helpers for HookUtil. Nothing here throws: a missing class, method or field,
 * or a null target, gives null (or does nothing). Fields and methods are looked up in the class and
 * then its superclasses, and are made accessible.
 */
public class Reflect {

	public static Class<?> classFrom(String className) {
		try {
			return Class.forName(className);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object invokeStaticMethod(Class<?> clazz, String name, Class[] types, Object[] args) {
		if (clazz == null) {
			return null;
		}
		try {
			Method method = findMethod(clazz, name, types);
			return method == null ? null : method.invoke(null, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object invokeMethod(Object target, String name, Class[] types, Object[] args) {
		if (target == null) {
			return null;
		}
		try {
			Method method = findMethod(target.getClass(), name, types);
			return method == null ? null : method.invoke(target, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object getFieldValue(Object target, String fieldName) {
		if (target == null) {
			return null;
		}
		try {
			Field field = findField(target.getClass(), fieldName);
			return field == null ? null : field.get(target);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setFieldValue(Object target, String fieldName, Object value) {
		if (target == null) {
			return;
		}
		try {
			Field field = findField(target.getClass(), fieldName);
			if (field != null) {
				field.set(target, value);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static Method findMethod(Class<?> clazz, String name, Class[] types) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Field findField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
