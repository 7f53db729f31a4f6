/*
 * A plain holder for an account reply: message, status code and a token that starts empty.
 */
package com.pelrelin.anfang.account;

public final class AccountInfo {
	public String message;
	public int status;
	public String token = "";
}
