/*
 * Builds a labelled text-entry row with a clear button, an optional add button and an optional
 * type selector, bound to a CommonFieldInfo record. The constructor inflates the layout and
 * applies XML attributes. From then on each edit passes through a text watcher that caps the
 * trimmed length at mMaxSize, adjusts the clear and add buttons, writes the trimmed text into the
 * bound record and tells the OnFieldChangeListener. The clear button asks that listener to remove
 * the field, identified by GroupType and Index, before emptying the text. For IM fields, tapping
 * the type label opens a single-choice dialog whose choice is written back to the record.
 */
package com.cydalia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.datacenter.CommonFieldInfo;
import com.cydalia.listener.OnFieldChangeListener;

public class CommonFieldEditBar extends LinearLayout{
	/** 输入框 */
	private AutoCompleteTextView fieldValue;
	/** 清除按钮 */
	private ImageView clear;
	/** 标题 */
	TextView fieldTitle;
	/** 添加按钮 */
	ImageView plus;
	/** 标识码 */
	String Index;
	/**
	 * Index in CommonFieldInfo.IMsTypes of the current type; -1 when the record's type is not in
	 * that list, which opens the dialog with nothing checked.
	 */
	int curTypePos = 0;
	/** 编辑框类型 */
	int GroupType;
	/** 按钮点击监听者 */
	OnFieldChangeListener Listener ;
	/** CommonFieldEditBar的特征数据 */
	CommonFieldInfo fieldInfo;
	/** field的TextView图标*/ 
	private TextView fieldType;
	/** clear button是否老是显示 */
	boolean alwaysShowClear = true; 
	/** clear button是否可以"+"， */
	boolean hasPlus = false; 
	/** 添加背景时的layout */
	View laybg;
	String oldChars = "";
	/**
	 * Largest allowed trimmed length; replaced by the styleable value when attribute index 5 is
	 * present.
	 */
	int mMaxSize = 200;
	/**
	 * Start offset of the latest change, kept by onTextChanged so afterTextChanged can remove the
	 * inserted character.
	 */
	int mStart;
	Context mcontext;
	
	/**
	 * Must run once, before any setter, since every setter uses the views looked up here.
	 */
	public void InitViews(Context context,boolean isBigEdit, boolean isNoPadding,AttributeSet attrs){
		this.mcontext = context;
		int layoutId=R.layout.commonfieldeditbar;
		
		LayoutInflater li = LayoutInflater.from(context);
		View v = li.inflate(layoutId, this, true);
		fieldTitle = (TextView) v.findViewById(R.id.common_field_title);
		fieldType=(TextView)v.findViewById(R.id.select_field_type);
		fieldValue = (AutoCompleteTextView) v.findViewById(R.id.edit_field_value);
		clear = (ImageView) v.findViewById(R.id.field_minus);
		plus = (ImageView) v.findViewById(R.id.field_plus);
		laybg = v.findViewById(R.id.field_layout);
	
		//处理xml配置中引入的styleable
		if (attrs != null) {
			TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonFieldEditBar);
			int indexCount = typeArray.getIndexCount();
			for (int i = 0; i < indexCount; i++) {
				int index = typeArray.getIndex(i);
				// Styleable indices are matched as raw numbers; each case reads the attribute at
				// the same index it matched.
				switch (index) {
				case 6:
					fieldValue.setInputType(typeArray.getInt(6, 0));
					break;
				case 3:
					fieldValue.setHint(typeArray.getString(3));
					break;
				case 1:
					fieldValue.setTextColor(typeArray.getColor(1, Color.BLACK));
					break;
				case 0:
					// The size comes back in pixels and is converted to dip before setTextSize,
					// which takes scaled pixels by default.
					int tmp_text_size =typeArray.getDimensionPixelSize(0, 14);
					fieldValue.setTextSize(HardWare.px2dip(context, tmp_text_size));
					break;
				case 4:
					boolean singleLine = typeArray.getBoolean(4, false);
					fieldValue.setSingleLine(singleLine);
					break;
				case 5:
					mMaxSize = typeArray.getInt(5, mMaxSize);
					break;
				default:
					break;
				}
			}
			// Read outside the loop, so a layout background is applied whenever attribute 2 holds
			// a nonzero resource id.
			int layoutBg=typeArray.getResourceId(2, 0);
			if(layoutBg!=0){
				laybg.setBackgroundResource(layoutBg);
			}
			typeArray.recycle();
		}
		
		if(isBigEdit){
			// Relies on the edit view already having layout params from inflation; its height
			// becomes a third of the screen height.
			fieldValue.getLayoutParams().height=HardWare.getScreenHeight(mcontext)/3;
			fieldValue.setSingleLine(false);
		}

        //设置文字观察器
		fieldValue.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//临时存储光标开始位置
				mStart = start;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				//设置输入最大字数 并作出响应提示
				if(getText().length()>0){

					// Example: with mMaxSize 200, typing a 201st character at offset 50 stores
					// mStart 50, and replace(50, 51) deletes it; that replace fires the watcher
					// again, which then saves and reports the shortened text.
					if(getText().length() > mMaxSize){
						Toast.makeText(mcontext, "输入内容超出最大限度"+mMaxSize+"个字符!", Toast.LENGTH_SHORT).show();
						s.replace(mStart, mStart+1, ""); 
						return;
					}
					
					if( !alwaysShowClear){

						clear.setVisibility(View.VISIBLE);
					}
					if(  plus!=null){
						plus.setVisibility(View.GONE);
					}
				}
				if(fieldInfo!=null){
					fieldInfo.setData(getText());
				}
				if(Listener!=null){
					Listener.TextChange(getText());
				}
			}

		});
		//分类型输入信息按钮监听
		fieldType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(fieldInfo == null)
					return ;
				if(fieldInfo.getFieldType()==CommonFieldInfo.FieldType.IM){
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext()); 
					AlertDialog dialog = builder.setTitle("请选择") 
							.setSingleChoiceItems(CommonFieldInfo.IMsTypes, curTypePos, 
							new DialogInterface.OnClickListener() { 
	
								public void onClick(DialogInterface dialog, 
										int which) {
									if(curTypePos != which){
										curTypePos = which;
										fieldType.setText(CommonFieldInfo.IMsTypes[which]);
										fieldInfo.setCustomType(CommonFieldInfo.IMsTypes[which]);
									}
									dialog.dismiss(); 
								} 
									
							} 
							).create(); 
					dialog.show(); 
				}
			}
		});
		//清除按钮监听
		clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (Listener != null) {
					// In plus mode the field is removed only when it is already empty; otherwise
					// the tap just empties the text.
					if (!hasPlus||(hasPlus&&fieldValue.getText().toString().length()==0))
						Listener.removeField(GroupType, "" + Index);
				}
				if(  plus!=null && !alwaysShowClear && hasPlus){
					clear.setImageResource(R.drawable.add);
				}else{
					clear.setVisibility(View.GONE);
				}
				// Runs after the listener, so the removal callback sees the old text, and the
				// resulting text change then reports an empty value.
				fieldValue.setText("");
			}
		});
	}
	public void setCallbackListener(OnFieldChangeListener callback) {
		Listener = callback;
	}
	public void setTypeAndIndex(int type, String index) {
		this.GroupType = type;
		this.Index = index;
	}
	public void setSingleLine(boolean flag) {
		fieldValue.setSingleLine(flag);
	}
	public void clear() {
		fieldValue.clearFocus();
		fieldValue.setText("");
	}
	public String getFieldType() {
		return fieldType.getText().toString();
	}
	public void setFieldBackgroundRes(int res){
		 laybg.setBackgroundResource(res);
	}
	public void setCommonFieldInfo(CommonFieldInfo info) {
		fieldInfo = info;
		if(info!=null){
			// setText also runs the text watcher, which writes the same trimmed value back into
			// info because fieldInfo is already assigned.
			if (Validator.isEffective(info.getData()))
				setText(info.getData());
			if(Validator.isEffective(info.getCustomType())){
				fieldType.setText(info.getCustomType());
				fieldType.setVisibility(View.VISIBLE);
				curTypePos = -1;
				for (int i = 0; i < CommonFieldInfo.IMsTypes.length; i++) {
					if (info.getCustomType().equals(CommonFieldInfo.IMsTypes[i])) {
						curTypePos = i;
						break;
					}
				}
			}
			
				
		} 
	}
	public String getFieldValue() {
		return fieldValue.getText().toString();
	}
	/**
	 * 获取修剪掉头与尾部空格的内容
	 */
	public String getText(){
		return fieldValue.getText().toString().trim();
	}
	/**
	 * 获取相对应的类型
	 */
	public int getGroupType(){
		return this.GroupType;
	}

	public void setText(CharSequence text){
		fieldValue.setText(text);
		// Three cases: auto-hide mode with non-empty text shows clear, always-show mode shows it
		// regardless of text, and auto-hide with empty text turns clear into an add icon in plus
		// mode or hides it otherwise.
		if( !alwaysShowClear && (text!=null && Validator.isEffective(text.toString() ))){
			clear.setVisibility(View.VISIBLE);
			if( plus!=null){
				plus.setVisibility(View.GONE);
			}
		}else if( alwaysShowClear){
				clear.setVisibility(View.VISIBLE);
				if( plus!=null){
					plus.setVisibility(View.GONE);
				}
		}else{
			if(  hasPlus  && plus!=null){
				clear.setImageResource(R.drawable.add);
			}else{
				clear.setVisibility(View.GONE);
			}
		}
	}
	public void setTitle(String title){
		fieldTitle.setText(title);
		fieldTitle.setVisibility(VISIBLE);
	}
	public void setHint(CharSequence hint) {
		fieldValue.setHint(hint);
	}
	public void setAutoHideClear() {
		alwaysShowClear = false;
		clear.setVisibility(View.GONE);
	}
	public void setHasPlus(OnClickListener listener) {
		hasPlus = true;
		// The clear icon and the add listener are changed only when the plus view was found in the
		// layout.
		if(plus != null){
			clear.setImageResource(R.drawable.add);
			clear.setVisibility(View.VISIBLE);
			if( listener!=null){
				plus.setOnClickListener(listener);
			}
		}
	}
	public void setTextSize(int size) {
		fieldValue.setTextSize(size);
	}
	public void setClearImgRes(int res){
		clear.setImageResource(res);
	}
	public void setFieldLayoutBackground(int res){
		laybg.setBackgroundResource(res);
	}
	/**
	 * Returns the character count of the untrimmed text, not a font size.
	 */
	public int getTextSize(){
		return fieldValue.getText().length();
	}
	
	public CommonFieldEditBar(Context context, AttributeSet attrs) {

		super(context, attrs);

		InitViews(context,false,false,attrs);
	}
}
