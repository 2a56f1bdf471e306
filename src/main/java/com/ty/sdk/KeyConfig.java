/*
 * Holds the single global debug switch that other SDK classes read.
 */
package com.ty.sdk;

public class KeyConfig {
	/**
	 * In debug mode the login and welcome toasts are skipped and DebugLog always writes.
	 */
	public static boolean isDebugMode = false;
}
