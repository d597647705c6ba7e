/*
 * Editable input row that inflates commonfield_edit_cell into itself and exposes its text field,
 * label and clear button. The constructor starts it in search mode with list and edit modes off.
 * It attaches an InputTextWatcher to the input and a ClearButtonClickListener to the button, both
 * given this bar. setText and the three mode flags together decide whether the clear button shows
 * and which image it uses.
 */
package com.cydalia.qrcode.util;

import android.content.Context;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.callback.CallbackListener;
import com.cydalia.qrcode.datacenter.CommonFieldInfo;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;

public class CommonFieldEditBar extends LinearLayout {

	AutoCompleteTextView inputView;
	TextView labelView;
	WccImageView clearButton;
	View backgroundView;

	CommonFieldInfo fieldInfo;
	Context context;
	CallbackListener callbackListener;

	int inputType = 0;
	boolean isSearchMode = false;//处于搜索状态
	boolean isListMode = true;
	int groupType;

	boolean isEditable = false;//处于可编辑模式
	String pendingText;

	public CommonFieldEditBar(Context pContext, AttributeSet attrs) {
		super(pContext, attrs);
		context = pContext;

		View commonFieldEditBar = LayoutInflater.from(context)
				.inflate(R.layout.commonfield_edit_cell, this, true);

		isSearchMode = true;
		isListMode = false;
		isEditable = false;

		inputView = (AutoCompleteTextView) commonFieldEditBar
				.findViewById(R.id.value_tv);
		labelView = (TextView) commonFieldEditBar.findViewById(R.id.label_tv);
		clearButton = (WccImageView) commonFieldEditBar
				.findViewById(R.id.clear_img_btn);

		backgroundView = commonFieldEditBar.findViewById(R.id.mainlayout);
		inputView.setSingleLine(true);
		inputView.addTextChangedListener(new InputTextWatcher(this));
		clearButton.setOnClickListener(new ClearButtonClickListener(this));
	}

	/**
	 * Acts only while isEditable is true. Types 1 and 2 then switch the field to a phone keyboard;
	 * any other type leaves the input type unchanged.
	 */
	public void setInput(int type) {
		if (isEditable) {
			if (type == 2
					|| type == 1) {
				inputView.setInputType(InputType.TYPE_CLASS_PHONE);//前端帮其限制输入
			}
		}
	}

	public void setCallbackListener(CallbackListener pCallBackLi) {
		callbackListener = pCallBackLi;
	}
	
	public void setSingleLine(boolean singleLine) {
		inputView.setSingleLine(singleLine);
	}

	public void setFieldBackgroundRes(int res) {
		backgroundView.setBackgroundResource(res);
	}

	/**
	 * Writes straight to the input, bypassing setText, so neither the clear button nor the cursor
	 * is updated. A null field or an empty value leaves the existing text in place.
	 */
	public void setCommonFieldInfo(CommonFieldInfo pCommonFieldInfo) {
		fieldInfo = pCommonFieldInfo;
		if (pCommonFieldInfo != null) {
			String value = pCommonFieldInfo.getValue();
			if (StringUtils.isNotEmpty(value)) {
				inputView.setText(value);
			}
		}
	}

	/**
	 * Returns the text untrimmed; getText returns the same text with surrounding whitespace
	 * removed.
	 */
	public String getFieldValue() {
		return inputView.getText().toString();
	}

	public String getText() {
		return inputView.getText().toString().trim();
	}

	/**
	 * @return the groupType
	 */
	public int getGroupType() {
		return groupType;
	}

	/**
	 * text must not be null, since its string form is checked. The cursor is moved to the end
	 * first. For non-empty text the icon follows the first mode that is set, search before list.
	 * If only edit mode is set, the button is hidden; with no mode set, it stays visible with its
	 * current image. Empty text always hides it.
	 */
	public void setText(CharSequence text) {
		inputView.setText(text);
		Selection.setSelection(inputView.getText(), inputView.getText()
				.length());///光标定位到文字的最后

		if (StringUtils.isNotEmpty(text.toString())) {
			clearButton.setVisibility(View.VISIBLE);

			if (this.isSearchMode) {
				clearButton.setImageResource(R.drawable.flow_serach_clean_selector);
			} else if (this.isListMode) {
				clearButton.setImageResource(R.drawable.qrmaker_ic_revise_delete_selector);
			} else if (this.isEditable) {
				clearButton.setVisibility(View.GONE);
			}
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	public void setHint(CharSequence hint) {
		inputView.setHint(hint);
	}

	public void setClearImgRes(int aRes) {
		clearButton.setImageResource(aRes);
	}

}
