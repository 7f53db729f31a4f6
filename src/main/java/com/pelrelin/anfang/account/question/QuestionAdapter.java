/*
 * List adapter for security questions. Each row shows an AccountInfo's message as the question and
 * its token as the answer. The constructor registers the adapter as the list's item-click
 * listener. A tap then becomes handler message 4 with the row position in obj, so the screen
 * owning the handler decides what follows.
 */
package com.pelrelin.anfang.account.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelin.anfang.R;
import com.pelrelin.anfang.account.AccountInfo;

import java.util.ArrayList;

public final class QuestionAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private Context context;
	private Handler handler;
	private LayoutInflater inflater = null;
	private ArrayList questions = null;

	public QuestionAdapter(Context context, ArrayList questions,
			ListView listView, Handler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.questions = questions;
		this.listView = listView;
		// The adapter receives clicks only through this registration.
		this.listView.setOnItemClickListener(this);
		this.handler = handler;
	}

	@Override
	public final int getCount() {
		return questions.size();
	}

	@Override
	public final Object getItem(int position) {
		// Rows are read straight from questions in getView, not through getItem or getItemId.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder viewHolder = null;

		// Recycled rows reuse the holder stored as their tag, so findViewById runs only for newly
		// inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.account_questionslist_item, null);

			viewHolder = new QuestionViewHolder(this);
			viewHolder.questionText = (TextView) convertView
					.findViewById(R.id.question_content);
			viewHolder.answerText = (TextView) convertView
					.findViewById(R.id.question_answer);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (QuestionViewHolder) convertView.getTag();
		}
		// The list holds raw objects, and each is cast to AccountInfo when a row is drawn.
		viewHolder.questionText
				.setText(((AccountInfo) questions.get(position)).message);
		viewHolder.answerText
				.setText(((AccountInfo) questions.get(position)).token);

		return convertView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The int position is boxed into msg.obj as an Integer.
		Message msg = handler.obtainMessage(4);
		msg.obj = position;
		handler.sendMessage(msg);
	}
}
