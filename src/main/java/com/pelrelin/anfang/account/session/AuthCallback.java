/*
 * Interface passed to AccountHelper.getAuthToken; it declares no methods.
 */
package com.pelrelin.anfang.account.session;

public interface AuthCallback {
}
