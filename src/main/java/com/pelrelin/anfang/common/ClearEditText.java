/*
 * Extends EditText with a clear button: a right-side icon shown only while the field has focus and
 * holds text, and a tap on that icon empties the field. The constructor prepares the icon, hides
 * it and registers the view as its own focus and text listener. onFocusChange and onTextChanged
 * both toggle the icon through updateClearIcon and share the hasFocus flag, so text set while
 * unfocused leaves the icon hidden.
 */
package com.pelrelin.anfang.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelrelin.anfang.R;

public class ClearEditText extends EditText implements
		View.OnFocusChangeListener, TextWatcher{

	/**
	 * 删除按钮的引用
	 */
	private Drawable clearDrawable;
	/**
	 * 控件是否有焦点
	 */
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);

	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);

	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取EditText右侧图片资源 判断是否为空
		clearDrawable = getCompoundDrawables()[2];
		// Index 2 of the compound drawables is the right one, so a drawableRight given in XML is
		// used when present; otherwise the bundled delete icon is loaded.
		if (clearDrawable == null) {
			// 直接通过xml中图片资源ID 获取获取资源
			clearDrawable = getResources().getDrawable(R.drawable.delete_selector);

		}
		// 设置图片展示，因为默认给的按钮太大了
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		// 默认设置成不可见
		updateClearIcon( false);
		// 设置焦点改变的监听
		this.setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的坚挺
		this.addTextChangedListener(this);
	}
	
	/**
	 * 更新删除动态按钮的显示与隐藏
	 * @param visible
	 */
	private void updateClearIcon(boolean visible){
		
		Drawable right = visible ? clearDrawable : null;
		// setCompoundDrawables draws each drawable with its existing bounds, which is why the
		// constructor sets the icon's bounds first. The other three drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 判断是否是抬起动作 判断 控件右侧是否有删除按钮 判断 点击位置是否在控件内

		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// A tap counts when x lies between the inner edge of the total right padding (icon
			// included) and the plain padding edge. For example, width 300, paddingRight 10 and
			// totalPaddingRight 50 give 250 < x < 290. The y position is not checked.
			boolean isInnerWidth = (event.getX() > getWidth()
					- getTotalPaddingRight() && event.getX() < (getWidth() - getPaddingRight()));
			if (isInnerWidth) {

				this.setText("");

			}

		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus=hasFocus;
		
		if(hasFocus){
			updateClearIcon(getText().length()>0);;
		}else{
			
			updateClearIcon(false);
		}

	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {//输入框中内容发生改变的时候调用
		
		// Programmatic text changes while the field is unfocused do not show the icon.
		if(hasFocus){
			updateClearIcon(s.length()>0);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
