/*
 * Loads the client entry class by name and calls its public static no-argument init reflectively,
 * so that class appears here only as a string.
 */
package com.evtenor.cfuiadditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ClientBridge {
	private static final String CLIENT_ENTRYPOINT = "com.evtenor.cfuiadditions.client.UiAdditionsClient";

	private ClientBridge() {
	}

	public static void init() {
		try {
			Class<?> clientClass = Class.forName(CLIENT_ENTRYPOINT);
			Method init = clientClass.getMethod("init");
			init.invoke(null);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
			throw new IllegalStateException("Failed to load CF UI Additions client code", e);
		} catch (InvocationTargetException e) {
			// The reflective wrapper is stripped: a RuntimeException or Error thrown by init
			// propagates unchanged, and only a checked cause is wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException runtimeException) {
				throw runtimeException;
			}

			if (cause instanceof Error error) {
				throw error;
			}

			throw new IllegalStateException("CF UI Additions client code failed", cause);
		}
	}
}
