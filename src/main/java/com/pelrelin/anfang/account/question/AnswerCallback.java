package com.pelrelin.anfang.account.question;

/**
 * Receives a trimmed answer together with the index the dialog was created with.
 */
public abstract interface AnswerCallback {
	public abstract void onAnswer(final String answer, final int position);
}
