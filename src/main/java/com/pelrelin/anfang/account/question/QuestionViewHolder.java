package com.pelrelin.anfang.account.question;

import android.widget.TextView;

/**
 * Caches the question and answer TextViews of one list row, kept as its tag.
 */
final class QuestionViewHolder {
	public TextView questionText;
	public TextView answerText;
	final QuestionAdapter adapter;
	
	QuestionViewHolder(QuestionAdapter adapter) {
		this.adapter = adapter;
	}
}
