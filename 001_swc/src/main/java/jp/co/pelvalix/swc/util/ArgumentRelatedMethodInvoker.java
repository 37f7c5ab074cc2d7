/*
 * Registers reflected methods, each bound to a target instance or to null when static, and later
 * calls whichever registered method accepts a given argument array. addMethod and addStaticMethod
 * resolve a method from its name and parameter class names and store it in mMethodMap.
 * invokeMethod then asks searchMethod, which applies isSameParameterType, for a match and invokes
 * it on the stored target.
 */
package jp.co.pelvalix.swc.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ArgumentRelatedMethodInvoker {

	/**
	 * Maps each Method to its target; registering the same method again replaces the target.
	 */
	private Map mMethodMap = new HashMap();

	public boolean addMethod(Object inInstance, String inMethodName, String[] inParameterTypes) {

		if (null == inInstance) {
			throw new IllegalArgumentException("inInstance is null.");
		}

		// getDeclaredMethod searches only the runtime class of the instance, so a method inherited
		// from a superclass is not found.
		return addMethod(inInstance.getClass(), inInstance, inMethodName, inParameterTypes);
	}

	public boolean addStaticMethod(String inClassName, String inMethodName, String[] inParameterTypes) {

		if (null == inClassName) {
			throw new IllegalArgumentException("inClassName is null.");
		}

		Class classObject = null;

		try {
			classObject = Class.forName(inClassName);
		} catch (ClassNotFoundException cnfe) {
			return false;
		}

		return addMethod(classObject, null, inMethodName, inParameterTypes);
	}

	public Object invokeMethod(Object[] inArguments)
		throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		if (null == inArguments) {
			throw new IllegalArgumentException("inArguments is null.");
		}

		Method invokedMethod = null;
		Object returnValue = null;

		invokedMethod = searchMethod(inArguments);

		if (null == invokedMethod) {
			throw new NoSuchMethodException("invokedMethod is null.");
		}

		// An exception thrown by the called method arrives wrapped in InvocationTargetException.
		returnValue = invokedMethod.invoke(mMethodMap.get(invokedMethod), inArguments);

		return returnValue;
	}

	private boolean addMethod(Class classObject, Object inInstance, String inMethodName, String[] inParameterTypes) {

		if (null == inMethodName) {
			throw new IllegalArgumentException("inMethodName is null.");
		}
		if (null == inParameterTypes) {
			throw new IllegalArgumentException("inParameterTypes is null.");
		}

		Method method = null;
		Class[] parameterTypes = null;
		int numberOfArguments = 0;

		numberOfArguments = inParameterTypes.length;
		parameterTypes = new Class[numberOfArguments];

		for (int i = 0; i < numberOfArguments; i++) {
			try {
				// Each name must be a loadable class such as java.lang.String; a primitive name
				// like int fails here, and the registration returns false.
				parameterTypes[i] = Class.forName(inParameterTypes[i]);
			} catch (ClassNotFoundException cnfe) {
				return false;
			}
		}

		try {
			method = classObject.getDeclaredMethod(inMethodName, parameterTypes);
		} catch (NoSuchMethodException nsme) {
			return false;
		}

		method.setAccessible(true);

		mMethodMap.put(method, inInstance);

		return true;
	}

	private Method searchMethod(Object[] inArguments) {

		Iterator iterator = mMethodMap.keySet().iterator();
		Method invokedMethod;

		while (iterator.hasNext()) {
			invokedMethod = (Method) iterator.next();
			// The first match in HashMap iteration order wins, and that order need not be
			// registration order.
			if (isSameParameterType(invokedMethod, inArguments)) {
				return invokedMethod;
			}
		}

		return null;
	}

	private boolean isSameParameterType(Method inMethod, Object[] inArguments) {

		Class[] parameterTypes = null;
		int numberOfArguments = 0;

		parameterTypes = inMethod.getParameterTypes();
		numberOfArguments = inArguments.length;

		if (numberOfArguments != parameterTypes.length) {
			return false;
		}

		for (int i = 0; i < numberOfArguments; i++) {
			// A null argument matches any parameter type, so ("x", null) fits both (String,
			// Integer) and (String, Object).
			if (null != inArguments[i]) {
				if (!parameterTypes[i].isInstance(inArguments[i])) {
					return false;
				}
			}
		}

		return true;
	}
}
