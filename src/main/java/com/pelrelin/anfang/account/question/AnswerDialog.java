/*
 * Dialog with one text field and a confirm button. Confirming trims the text and hands it, with
 * the index given at construction, to an AnswerCallback before closing.
 */
package com.pelrelin.anfang.account.question;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelrelin.anfang.R;

public final class AnswerDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Button confirmButton;
	private Context context;
	private int requestId;
	private EditText answerEdit;
	private AnswerCallback callback;

	public AnswerDialog(Context context, int initial, AnswerCallback callback, int index) {
		super(context, R.style.QuestionAnsweringDialog);

		this.context = context;
		this.callback = callback;
		this.requestId = index;
	}

	public final void setAnswer(String answer) {
		// answerEdit exists only after onCreate, so a call made before the dialog is shown changes
		// nothing.
		if (null != answer && null != answerEdit) {
			answerEdit.setText(answer);
			answerEdit.selectAll();
		}
	}

	@Override
	public final void onClick(View v) {
		// The callback runs before dismiss, with an answer of "  x " passed as "x".
		callback.onAnswer(answerEdit.getText().toString().trim(), requestId);
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_question_answering_dialog);

		confirmButton = (Button) findViewById(R.id.ensure);
		confirmButton.setOnClickListener(this);
		answerEdit = (EditText) findViewById(R.id.answer_edit);
	}
}
