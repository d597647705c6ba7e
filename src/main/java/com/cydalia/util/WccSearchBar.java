/*
 * A search bar view with an autocomplete keyword field, a search/cancel button, a clear icon and a
 * search icon, all inflated from the wccsearchbar layout. Each constructor runs initData,
 * findViews and setListeners in that order, because the listeners and the handler use the fields
 * the first two fill in. On every text change a TextWatcher rejects single quotes, trims text to
 * the length limit, switches the button label and feeds suggestions to the AutoMatchListener. For
 * search type 14 with a keyword, it posts a data request to the application handler, and the reply
 * comes back through this bar's own Handler; otherwise it filters keywords from DataBaseHelper
 * locally. A button tap goes through SearchClickListener, which either finishes the activity on an
 * empty keyword or stores the keyword and starts the search.
 */
package com.cydalia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.SearchKeyAgent;
import com.cydalia.listener.AutoMatchListener;

import java.util.ArrayList;
import java.util.List;

public class WccSearchBar extends LinearLayout {
	private final String TAG = "WccSearchBar";
	protected Context mcontext;

	protected AutoCompleteTextView mkeywordInput;
	protected Button btnSearch;
	protected WccImageView imgCancel;
	protected WccImageView imgSearch;
	private LinearLayout lLContent;
	
	private InputMethodManager inputManager;

	private Handler handler;

	/**
	 * Set from hashCode in initData; sent as MapKey with each remote request and used to fetch
	 * this bar's SearchKeyAgent when the reply arrives.
	 */
	private String key;

	private AutoMatchListener autoMatchListener;

	/**
	 * Kept in a field so afterTextChanged can remove and re-add this same watcher while it
	 * rewrites the text.
	 */
	private TextWatcher watcher;

	protected int searchType = 0;

	/**
	 * Passed as ResultCache with each remote keyword request.
	 */
	private MapArgs resultCache;
	
	/**
	 * The last text accepted without a single quote; restored when a quote is typed.
	 */
	private String tmpKeyword = "";

	private boolean isShowImgCancel = true;
	
	private boolean isMatchAnywhere = true;
	
	private boolean hideButtonSearch = false;
	
	/**
	 * The watcher keeps at most maxLenth - 1 characters, so the default 21 allows 20.
	 */
	private int maxLenth = 21;

	/** Whether a search without a keyword closes the screen. */
	private boolean cancel4FinishActivity = true;

	public void setSearchType(int type) {
		searchType = type;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setHint(String text) {
		mkeywordInput.setHint(text);
	}

	/**
	 * The handler here receives replies to the requests built in afterTextChanged for search type
	 * 14.
	 */
	void initData(Context context) {
		key = "" + this.hashCode();
		mcontext = context;
		inputManager = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (12 == msg.arg1) {
							SearchKeyAgent agent = DataProvider.getInstance(
									mcontext).getSearchKeyAgent(key);
							// A reply for text the user has since changed is dropped, so an older
							// result cannot replace suggestions for newer text.
							if (mkeywordInput.getText().toString().equals(
									(String) msg.obj)) {
								if (autoMatchListener != null) {
									autoMatchListener.onAutoMatch(agent,
											agent.getResultAsStrings(),
											2,
											false);
								}
							}
						}

						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void findViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.wccsearchbar,this,true);
		mkeywordInput = (AutoCompleteTextView) view.findViewById(R.id.input_keyword);
		btnSearch = (Button) view.findViewById(R.id.btn_search);
		imgCancel = (WccImageView) view.findViewById(R.id.img_cancel);
		imgSearch = (WccImageView) view.findViewById(R.id.img_search);
		lLContent = (LinearLayout) view.findViewById(R.id.lL_content);
	}

	private void setListeners() {
		mkeywordInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets Enter still reach the field's own key handling after the
				// keyboard is hidden.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					closeSoftkb();
				}
				return false;
			}
		});

		mkeywordInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false keeps normal touch handling, such as focus and caret placement,
				// after the dropdown opens.
				mkeywordInput.showDropDown();
				return false;
			}
		});

		mkeywordInput
				.setOnEditorActionListener(new AutoCompleteTextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean ret = false;
						switch (actionId) {
						// A non-empty keyword is routed through the button so the same
						// SearchClickListener path runs; the search action is consumed either way.
						case EditorInfo.IME_ACTION_SEARCH:
							CharSequence value = getText();
							String keyword = value.toString().trim();
							if (keyword.length() <= 0) {
								HardWare.ToastShort(mcontext, "请输入搜索关键字!");
							} else {
								btnSearch.performClick();
							}
							ret = true;
							break;
						}
						return ret;
					}
				});

		watcher = new TextWatcher() {
			CharSequence str_text = "";
			int start = 0;
			int end = 0;

			@Override
			public void onTextChanged(CharSequence s, int startParam,
					int before, int count) {
				String newword = mkeywordInput.getText().toString();
				// 不允许输入单引号，恢复为上次的内容
				if(newword.contains("'"))
				{
					// Restoring tmpKeyword runs this watcher again with quote-free text, and the
					// caret goes back to where the rejected edit began.
					mkeywordInput.setText(tmpKeyword);
					mkeywordInput.setSelection(startParam);
				}
				else 
				{
					tmpKeyword = newword;
				}
					
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				str_text = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The label reads search when there is text and cancel when empty, which matches
				// SearchClickListener treating an empty keyword as a cancel.
				if (Validator.isEffective(s.toString().trim())) {
					btnSearch.setText("搜索");
					if(isShowImgCancel)
					{
						imgCancel.setVisibility(View.VISIBLE);
					}
				} else {
					btnSearch.setText("取消");
					imgCancel.setVisibility(View.GONE);
				}

				start = mkeywordInput.getSelectionStart();
				end = mkeywordInput.getSelectionEnd();

				// Without removing the watcher, the setText below would re-enter this method; it
				// is added back at the end.
				mkeywordInput.removeTextChangedListener(watcher);
				try{
					// str_text is the sequence captured in beforeTextChanged and is edited in
					// place as an Editable. With the default maxLenth 21, text longer than 20
					// characters shows the toast and the excess characters before the caret are
					// deleted. Errors such as a caret at 0 are ignored.
					if (str_text.length() > maxLenth - 1) {
						HardWare.ToastShort(mcontext, "您的输入不能大于" + (maxLenth - 1)
		                            + "个字符!");
	                    // E.g. 23 characters with the caret at the end (start = end = 23): excess
	                    // is 3, characters 20 to 23 are deleted and the caret is set to 20.
	                    int excess = str_text.length() - (maxLenth - 1);
	                    ((Editable) str_text).delete(start - excess, end);
	                    int tempSelection = start - excess;
	                    mkeywordInput.setText(str_text);
	                    mkeywordInput
	                            .setSelection(tempSelection);
	                }
				}catch (Exception e) {
				}
				
				// Unlike the label check, this keyword is not trimmed.
				String keyword = mkeywordInput.getText().toString();

				if (autoMatchListener != null) {
					// DataType 12 matches the arg1 the handler checks, so only replies to these
					// requests reach the listener.
					if (searchType == 14) {
						if (Validator.isEffective(keyword)) {
							MapArgs mapArgs = new MapArgs();
							mapArgs.put("MapKey", key);
							mapArgs.put("Callback", handler);
							mapArgs.put("DataType",
									12);
							mapArgs.put("Keyword", keyword);
							mapArgs.put("ResultCache", resultCache);
							HardWare.sendMessage(WccApplication.getHandler(),
									MessageConstant.RequireData, mapArgs);
						} else {
							List<String> list = DataBaseHelper
									.getInstance(mcontext).getKeywordsData(
											searchType);
							autoMatchListener.onAutoMatch(null, list,
									1, false);// 本地匹配
						}
					} else {
						// For example, with keyword "ab", a stored "cab" matches only when
						// isMatchAnywhere is true, while "abc" matches in both modes.
						if (Validator.isEffective(keyword)) {
							List<String> dbList = DataBaseHelper.getInstance(
									mcontext).getKeywordsData(searchType);
							List<String> mList = new ArrayList<String>();	
							for(int i=0;i<dbList.size();i++)
							{
								// String.contains gives a case-sensitive substring match anywhere
								// in the stored keyword; otherwise the stored keyword must start with it.
								boolean isMatch = isMatchAnywhere ? dbList.get(i).contains(keyword)
										: dbList.get(i).startsWith(keyword);
								if(isMatch)
								{
									mList.add(dbList.get(i));
								}
							}
							autoMatchListener.onAutoMatch(null, mList,
									1, true);// 本地匹配
						} else {
							List<String> list = DataBaseHelper.getInstance(
									mcontext).getKeywordsData(searchType);
							autoMatchListener.onAutoMatch(null, list,
									1, false);// 本地匹配
						}
					}
				}
				mkeywordInput.addTextChangedListener(watcher);
			}
		};
		mkeywordInput.addTextChangedListener(watcher);

		imgCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text runs the watcher, which hides this icon and shows the full
				// local keyword list.
				mkeywordInput.setText("");
			}
		});

		mkeywordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Once hideButtonSearch has been called, gaining focus no longer brings the button
				// back.
				if (hasFocus && !hideButtonSearch) {
					btnSearch.setVisibility(View.VISIBLE);
				}
				if (autoMatchListener != null) {
					autoMatchListener.OnFocusChange(hasFocus);
				}
			}
		});
	}
	
	public void setBtnSearchPadding(int left,int top,int right,int bottom)
	{
		btnSearch.setPadding(left, top, right, bottom);
	}
	
	public void setBtnSearchTextSize(float size)
	{
		btnSearch.setTextSize(size);
	}
	
	public void setBackgroundByColor(int color)
	{
		lLContent.setBackgroundColor(color);
	}
	
	public void clear() {
		// Focus is cleared before the text, so the watcher's updates run on a bar that is already
		// unfocused.
		mkeywordInput.clearFocus();
		mkeywordInput.setText("");
	}
	
	public void getFocus()
	{
		mkeywordInput.requestFocus();
	}

	public CharSequence getText() {
		return mkeywordInput.getText();
	}
	public void setText(String text)
	{
		mkeywordInput.setText(text);
		// The new text passes through the watcher like typed text, and the caret is then moved to
		// its end.
		Selection.setSelection(mkeywordInput.getText(), mkeywordInput.getText().length());
	}

	/**
	 * It is an inner class so it can read this bar's text, search type and context; it takes
	 * effect once given to setSearchClickListener.
	 */
	public abstract class SearchClickListener implements
			android.view.View.OnClickListener {// 提供给实现类的代理监听器。
		protected SearchClickListener() {
		}

		public final void onClick(View v) {
			CharSequence value = getText();
			String keyword = value.toString().trim();
			if (keyword.length() <= 0) {
				if (cancel4FinishActivity) {
					// This assumes the bar was created with an Activity context; any other Context
					// would throw ClassCastException here.
					Activity activity = (Activity) mcontext;
					activity.finish();
				}
			} else {
				closeSoftkb();
				// The keyword is stored before the search starts.
				storeKeywords(keyword, searchType);
				startSearch(keyword, searchType);
			}

		}

		/** Keeps the keyword; by default as storeKeywords(keyword) does, whatever the type. */
		public void storeKeywords(String keyword, int searchType) {
			storeKeywords(keyword);
		}

		public void storeKeywords(String keyword) {
		}

		abstract public void startSearch(String keyword, int searchType);
	}
	/** The keywords offered while typing: the local ones, then the hot ones. */
	public void setKeywords(List<String> local, List<String> server) {
		// With no server list, the given local list itself becomes the adapter data; with one, a
		// new list is built, so the local list is left unchanged.
		List<String> words = local == null ? new ArrayList<String>() : local;
		if (server != null) {
			words = new ArrayList<String>(words);
			words.addAll(server);
		}
		mkeywordInput.setAdapter(new ArrayAdapter<String>(mcontext, R.layout.historyitem, words));
	}

	/** This bar has no search type spinner to hide: its type is the one setSearchType gives. */
	public void setSpinnerHide() {
	}

	public void setCancel4FinishActivity(boolean finish) {
		cancel4FinishActivity = finish;
	}

	/** Searches for what is typed, as a tap on the search button does. */
	public void performSearch() {
		btnSearch.performClick();
	}

	public void setBtnSearchBackground(int resId) {
		btnSearch.setBackgroundResource(resId);
	}

	public void setBtnSearchTextColor(android.content.res.ColorStateList colors) {
		btnSearch.setTextColor(colors);
	}

	public void setBtnSearchMargin(int margin) {
		// This assumes the button's parent is a LinearLayout; other layout params would fail the
		// cast.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnSearch.getLayoutParams();
		lp.setMargins(margin, margin, margin, margin);
		btnSearch.setLayoutParams(lp);
	}

	public void setSearchClickListener(OnClickListener listner)
	{
		btnSearch.setOnClickListener(listner);
	}
	public void Release() {
		// After this, closeSoftkb's call fails and is caught, so the keyboard is no longer hidden
		// by this bar.
		inputManager = null;
	}
	public void showDropDown()
	{
		if(mkeywordInput != null)
		{
			mkeywordInput.showDropDown();
		}
	}
	public void closeSoftkb() {
		try{
			inputManager.hideSoftInputFromWindow(mkeywordInput.getWindowToken(), 0);
		}catch (Exception e) {
		}
		
	}
	
	public void  hideButton()
	{
		// The trimmed text is written back, which runs the watcher again and refreshes the
		// suggestions.
		String content = mkeywordInput.getText().toString().trim();
		btnSearch.setVisibility(View.GONE);
		mkeywordInput.clearFocus();
		if(Validator.isEffective(content))
		{
			mkeywordInput.setText(content);
			if(isShowImgCancel)
			{
				imgCancel.setVisibility(View.VISIBLE);
			}
		}
		else 
		{
			mkeywordInput.setText("");
		}
		closeSoftkb();
	}
	
	
	public void setImageSearch(boolean show)
	{
		if(show)
		{
			imgSearch.setVisibility(View.VISIBLE);
		}
		else {
			imgSearch.setVisibility(View.GONE);
		}
	}
	
	public void setImageCancel(boolean show)
	{
		// This only takes effect at the next text change or hideButton; an icon already showing
		// stays visible.
		isShowImgCancel = show;
	}
	
	public boolean isMatchAnywhere() {
		return isMatchAnywhere;
	}

	public void setMatchAnywhere(boolean isMatchAnywhere) {
		this.isMatchAnywhere = isMatchAnywhere;
	}

	public void setInputDropDownWidth(int width)
	{
		if(mkeywordInput != null)
		{
			mkeywordInput.setDropDownWidth(width);
		}
	}
	
	public void setAutoMatchListener(AutoMatchListener listener) {
		autoMatchListener = listener;
	}
	
	public void hideButtonSearch()
	{
		hideButtonSearch = true;
		btnSearch.setVisibility(View.GONE);
	}
	public void setMaxlenth(int lenth)
	{
		 maxLenth = lenth;
		 // The filter lets at most lenth characters in and the watcher then trims to lenth - 1, so
		 // setMaxlenth(21) leaves 20.
		 mkeywordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenth)});
	}
	
	public WccSearchBar(Context context) {
		super(context);
		initData(context);
		findViews(context);
		setListeners();
	}

	public WccSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
		findViews(context);
		setListeners();
	}

}
