/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelrelin.anfang.account;

public final class AccountSupport {
}
