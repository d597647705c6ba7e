/*
 * Modal dialog for editing one article's name, price and count and handing the result to a
 * listener. The constructors size the window, inflate the layout, look up its views and attach
 * handlers, in that order: the lookups need the content view and the handlers need the views. A
 * caller then passes the article to setArticleInfo, which fills the fields, and may add
 * recommendation chips with setRecommendList. A DialogListener must be set before Save is tapped.
 * MaxNum, 99 by default, bounds both the name-length warning and the count.
 */
package com.cydalia.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.CommodityItem;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.mart.ArticleInfo;
import com.cydalia.mart.BillTextWatcher;

import java.util.List;

public class MyDialog4EditInfo extends Dialog{
	private String TAG="MyDialog4EditInfo";
	
	private Context context;
	
	private TextView tvTitle;
	private EditText etName;
	private EditText etPrice;
	private Button btnAdd;
	private Button btnCut;
	private TextView tvSave;
	private TextView tvCancel;
	private EditText etCount;
	
	private LinearLayout lL_recommend;
	
	private DialogListener dialogListener;
	
	private ArticleInfo articleInfo;
	
	private ArticleInfo removeInfo;
	
	/**
	 * Shared limit: the count must stay within 1 to MaxNum, and a name of MaxNum+1 or more
	 * characters draws a warning. Handlers read it when they run, so setMaxNum takes effect even
	 * after construction.
	 */
	private int MaxNum=99;
	private int curCount;
	
	public MyDialog4EditInfo(Context context) {
		super(context,R.style.Dialog_Fullscreen);
		init(context);
		findViews();
		setListeners();
	}
	
	public MyDialog4EditInfo(Context context,int theme) {
		super(context, theme);
		init(context);
		findViews();
		setListeners();
	}
	
	public void setMaxNum(int Num){
		MaxNum=Num;
	}
	
	private void init(Context context){
		this.context=context;
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
		// The window takes three quarters of the screen height and 29/30 of its width; on a
		// 1080×1920 screen that is 1440 by 1044 pixels.
		lp.height=HardWare.getScreenHeight(context)*3/4;
	    lp.width=HardWare.getScreenWidth(context)*29/30;
	    dialogWindow.setAttributes(lp);
	    setCanceledOnTouchOutside(false);
		setContentView(R.layout.mydialog4editinfo);
		// The keyboard shows when the dialog opens, and the window pans to keep the focused field
		// visible rather than resizing.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	private void findViews(){
		tvTitle=(TextView)findViewById(R.id.tv_title);
		etName=(EditText)findViewById(R.id.et_name);
		etPrice=(EditText)findViewById(R.id.et_price);
		etCount=(EditText)findViewById(R.id.et_count);
		btnAdd=(Button)findViewById(R.id.btn_add);
		btnCut=(Button)findViewById(R.id.btn_cut);
		tvSave=(TextView)findViewById(R.id.tv_save);
		tvCancel=(TextView)findViewById(R.id.tv_negative);
		lL_recommend=(LinearLayout)findViewById(R.id.lL_recommend);
	}
	
	private void setListeners(){
		etName.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a toast: the text is not cut. With the default limit, the warning repeats
				// on every change once the name reaches 100 characters.
				if(s.length()>=MaxNum+1){
					String str="商品名称不能超过 "+(MaxNum+1)+"个字!";
					HardWare.ToastShort(context,(str));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		btnAdd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The count is re-read from the field on each tap, so typed edits count: 98
				// becomes 99, while 99 only shows a toast.
				curCount=DataConverter.parseInt(etCount.getText().toString());
				if(curCount>=MaxNum){
					String string="商品数量不能大于 "+MaxNum+"!";
					HardWare.ToastShort(context,string);
				}else{
					curCount++;
					etCount.setText(""+curCount);
				}
			}});
		btnCut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				curCount=DataConverter.parseInt(etCount.getText().toString());
				// The lower bound is 1: 2 becomes 1, and 1 or less only shows a toast.
				if(curCount<=1){
					String string="商品数量不能小于 1!";
					HardWare.ToastShort(context,string);
				}else{
					curCount--;
					etCount.setText(""+curCount);
				}
			}});
		tvSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String name=etName.getText().toString().trim();
				String oldname=null;
				// articleInfo must have been set, because it is read before any check.
				oldname = articleInfo.getName();
				double oldcost = articleInfo.getPrice();
				if(Validator.isEffective(name)){
					articleInfo.setName(name);;
					// A changed name clears barcode and pkid, so the edited article no longer
					// carries the identifiers of the earlier one.
					if(name.equals(oldname) == false){
						//此处设置修改后的名字，无barcode
						articleInfo.setBarcode(null);
						articleInfo.setPkid(null);
					}
					String newPrice=etPrice.getText().toString().trim();
					// Name and price are written to articleInfo before the count is checked, so a
					// rejected count leaves them changed while the dialog stays open.
					double dPrice=DataConverter.parseDouble(newPrice);
					articleInfo.setPrice(dPrice);
					curCount=DataConverter.parseInt(etCount.getText().toString());
					if(curCount<1 || curCount>MaxNum){
						String string="数量在1~"+MaxNum+"! 请重新输入";
						HardWare.ToastShort(context,string);
					}else{
						articleInfo.setCount(curCount);
						// A report is added only when the parsed price differs from the one held
						// before.
						if(oldcost != articleInfo.getPrice()){// 修改了价格
							WccReportManager.getInstance(context).addReport(context,  "emend.price", "Supermarketlist", articleInfo.getName());
						}
						// When setArticleInfo got a non-null article, articleInfo and removeInfo
						// are the same object, so the listener receives the edited article in both
						// arguments.
						dialogListener.updateByArticleInfo(articleInfo,removeInfo);
						dismiss();
					}
				}else{
					String string="请输入商品名称!";
					HardWare.ToastShort(context,string);
				}
			}});
		tvCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}});
		etPrice.addTextChangedListener(new BillTextWatcher(etPrice));
	}

	public void setTitle(String Title){
		tvTitle.setText(Title);
	}
	
	public void setArticleInfo(ArticleInfo ArticleInfo){
		articleInfo=ArticleInfo;
		updataArticleInfo(articleInfo);
	}
	
	public void setRecommendList(List<CommodityItem> recommendlist){
		// Old chips are always removed; a null or empty list leaves the container's visibility as
		// it was.
		lL_recommend.removeAllViews();
		if(recommendlist!=null&&recommendlist.size()>0){
			lL_recommend.setVisibility(View.VISIBLE);
			for(final CommodityItem recommend:recommendlist){
				if(recommend!=null&&Validator.isEffective(recommend.getName())){
					TextView textview=new TextView(context);
					textview.setPadding(5, 5, 5, 5);
					textview.setText(recommend.getName());
					textview.setTextSize(15f);
					textview.setTextColor(context.getResources().getColorStateList(R.color.wcccolor4towhite));
					textview.setBackgroundResource(R.drawable.btn_blue30_hollowtosolid);
					textview.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 10, 10, 10);
					textview.setLayoutParams(lp);
					// The item rides on the view's tag, so the click handler reads it back from v.
					textview.setTag(recommend);
					final String productName = recommend.getName();
					textview.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							CommodityItem item=(CommodityItem)v.getTag();
							if(Validator.isEffective(item.getName())){
								etName.setText(item.getName());
								// Picking a chip fills the name, and fills the price only when the
								// item has an effective one; the count is left alone.
								if(Validator.isEffective(item.getPrice())){
									etPrice.setText(DataConverter.RemoveZeroAndDot(item.getPrice()));
								}
							}
							WccReportManager.getInstance(context).addReport(context,  "emend.Commodity", "Supermarketlist", productName);
						}});
					lL_recommend.addView(textview);
				}
			}
		}
	}
	
	private void updataArticleInfo(ArticleInfo ArticleInfo){
		removeInfo=ArticleInfo;
		// A null article is replaced by an empty ArticleInfo only for filling the fields;
		// articleInfo itself stays null.
		if(removeInfo==null){ 
			removeInfo=new ArticleInfo();
		}
		String name=removeInfo.getName();
		if(Validator.isEffective(name)){
			etName.setText(name);
		}
		// The count is always written, but the name only when effective and the price only when
		// above 0.0, so a zero price leaves the price field as it was.
		etCount.setText(""+removeInfo.getCount());
		double price=removeInfo.getPrice();
		if(price>0.0){
			etPrice.setText(DataConverter.RemoveZeroAndDot(""+price));
		}
	}
	
	public void setDialogListener(DialogListener listener){
		dialogListener=listener;
	}
	
	public interface DialogListener{
		public void updateByArticleInfo(ArticleInfo addInfo,ArticleInfo removeInfo);
	}
	
}
