/*
 * Checked exception declared by TokenManager's token fetch and refresh; adds no fields.
 */
package com.pelrelin.anfang.util;

public final class AuthException extends Exception {

}
