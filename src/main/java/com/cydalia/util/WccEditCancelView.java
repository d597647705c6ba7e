/*
 * A text field with a clear icon beside it, inflated from wcceditcancelview. Normally a
 * TextWatcher shows the icon only while the field is enabled and holds non-blank text.
 * setShowCancelAllTime keeps the icon visible instead and passes its taps to an
 * EditCallbackListener. Once a CommonFieldInfo is attached, every text change is written into its
 * value. Most setters go straight to the inner EditText, including setBackgroundResource, which
 * styles the field and not this layout.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydalia.R;
import com.cydalia.callback.EditCallbackListener;
import com.cydalia.qrcode.datacenter.CommonFieldInfo;

public class WccEditCancelView extends LinearLayout {
	private String TAG = "WccEditCancelView";

	private EditText editText;
	private WccImageView imgCancel;
	/** The field the text is kept in, if any. */
	private CommonFieldInfo fieldInfo;
	/**
	 * When this is true, the icon stays visible whatever the text, and its taps reach
	 * callbackListener.
	 */
	private boolean showCancelAllTime;
	private EditCallbackListener callbackListener;

	public WccEditCancelView(Context context) {
		super(context);
		findViews(context, null);
		setListeners(context);
	}

	public WccEditCancelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		findViews(context, attrs);
		setListeners(context);
	}

	/** A field of several lines (the text starts at the top) or of one. */
	public WccEditCancelView(Context context, boolean multiLine) {
		// The delegated constructor has already inflated the layout and set the listeners, so
		// editText exists here.
		this(context);
		editText.setSingleLine(!multiLine);
		if (multiLine)
			editText.setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
	}

	private void findViews(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.wcceditcancelview, this, true);
		editText = (EditText) view.findViewById(R.id.et_content);
		imgCancel = (WccImageView) view.findViewById(R.id.img_cancel);

		// attrs is null from the one-argument constructor, and then no attributes are read.
		if (null != attrs) {
			TypedArray typeArray = context.obtainStyledAttributes(attrs,
					R.styleable.CommonFieldEditBar);
			int count = typeArray.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attr = typeArray.getIndex(i);
				// Each case matches a literal index of the CommonFieldEditBar styleable and reads
				// the value at that same index.
				switch (attr) {
				case 1:// 编辑域内文本颜色
					editText.setTextColor(typeArray.getColor(
							1,
							Color.BLACK));
					break;
				case 2:// 背景
					int backgroundId = typeArray
							.getResourceId(
									2,
									0);
					editText.setBackgroundResource(backgroundId);
					break;
				case 3:
					editText.setHint(typeArray
							.getString(3));
					break;
				case 4:
					editText.setSingleLine(typeArray
							.getBoolean(
									4,
									false));
					break;
				case 5:
					// The length cap replaces every filter the field had before.
					int maxWords = typeArray
							.getInt(5,
									32);
					InputFilter[] filterArray = new InputFilter[] {
							new InputFilter.LengthFilter(maxWords), };
					editText.setFilters(filterArray);
					break;
				case 6:
					editText.setInputType(typeArray
							.getInt(6,
									InputType.TYPE_NULL));
					break;
				}
			}

			// The TypedArray has to be recycled once its values have been read.
			typeArray.recycle();
		}
	}

	private void setListeners(Context context) {
		imgCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also runs afterTextChanged, which hides the icon too unless it
				// shows all the time.
				editText.setText("");
				// setText("") has already run afterTextChanged by this point, so this hide is a
				// second one for the same case.
				if (!showCancelAllTime)
					imgCancel.setVisibility(View.GONE);
				// The listener is told about the clear only when the icon is set to show all the
				// time.
				if (showCancelAllTime && callbackListener != null)
					callbackListener.onCancel(WccEditCancelView.this);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The value is written before the early return below, so the field stays in step
				// even when the icon is always shown.
				if (fieldInfo != null)
					fieldInfo.setValue(s.toString());
				if (showCancelAllTime)
					return;
				// The text is trimmed before the check, so text made only of spaces hides the
				// icon.
				if (Validator.isEffective(s.toString().trim())
						&& editText.isEnabled()) {
					imgCancel.setVisibility(View.VISIBLE);
				} else {
					imgCancel.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 设置可编辑
	 * 
	 * @param enabled
	 */
	public void setEditEnabled(boolean enabled) {
		editText.setEnabled(enabled);

		String content = editText.getText().toString();
		// Unlike the watcher, this checks the untrimmed text and does not look at
		// showCancelAllTime. Disabling the field therefore hides the icon in either mode.
		if (enabled && Validator.isEffective(content)) {
			imgCancel.setVisibility(View.VISIBLE);
		} else {
			imgCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置文本颜色
	 */
	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	/**
	 * 设置提示文本
	 */
	public void setHintText(String hintText) {
		editText.setHint(hintText);
	}

	public void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}
	
	/**
	 * 设置文本
	 * @param text
	 */
	public void setText(String text) {
		editText.setText(text);
	}
	
	/**
	 * 获取文本
	 * @return
	 */
	public Editable getText() {
		return editText.getText();
	}
	
	/**
	 * 设置文本字号
	 * @param size
	 */
	public void setTextSize(float size) {
		editText.setTextSize(size);
	}
	
	/**
	 * 设置光标位置
	 * @param start
	 * @param stop
	 */
	public void setSelection(int start, int stop) {
		editText.setSelection(start, stop);
	}

	/**
	 * 设置光标位置
	 * @param index
	 */
	public void setSelection(int index) {
		editText.setSelection(index);
	}
	
	/**
	 * 设置背景资源
	 * @param resid
	 */
	@Override
	public void setBackgroundResource(int resid) {
		editText.setBackgroundResource(resid);
	}
	
	public void setTextGravity(int gravity) {
		editText.setGravity(gravity);
	}

	public void setContentBackgroundColor(int color) {
		editText.setBackgroundColor(color);
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		editText.setPadding(left, top, right, bottom);
	}

	public void setContentHeight(int height) {
		editText.setHeight(height);
	}

	/** At most size characters. */
	public void setMaxSize(int size) {
		// This replaces any filter set before, including a length taken from the layout
		// attributes.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(size) });
	}

	public void setSingleLine(boolean singleLine) {
		editText.setSingleLine(singleLine);
	}

	/** The clear icon shows whatever the text, and tapping it tells the callback listener. */
	public void setShowCancelAllTime(boolean show) {
		showCancelAllTime = show;
		imgCancel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setCallbackListener(EditCallbackListener listener) {
		callbackListener = listener;
	}

	public void setViewLineTopVisibility(int visibility) {
		findViewById(R.id.view_line_top).setVisibility(visibility);
	}

	public void setViewLineBottomVisibility(int visibility) {
		findViewById(R.id.view_line_bottom).setVisibility(visibility);
	}

	/** A row of a field of that type: its hint is the type's label. */
	public void initField(int type, String name) {
		// This CommonFieldInfo is built only to get its label and is not attached as fieldInfo. A
		// label ending in ':' loses that one colon before it becomes the hint.
		CommonFieldInfo info = new CommonFieldInfo();
		info.setType(type);
		info.setCustomName(name);
		String label = info.getTypePrefix();
		editText.setHint(label.endsWith(":") ? label.substring(0, label.length() - 1) : label);
	}

	/** The text is kept in info from now on, starting from its value. */
	public void setCommonFieldInfo(CommonFieldInfo info) {
		// Detaching first means the setText below cannot write the new text into the field that
		// was attached before. If info or its value is null, the text is left unchanged.
		fieldInfo = null;
		if (info != null && info.getValue() != null)
			editText.setText(info.getValue());
		fieldInfo = info;
	}

	public void requestEditFocus() {
		editText.requestFocus();
	}
}
