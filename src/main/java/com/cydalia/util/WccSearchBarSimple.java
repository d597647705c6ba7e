/*
 * Provides a search bar built from a keyword box with suggestions and a search button. Each
 * constructor runs initData, findViews and setListeners in that order; the listeners need the
 * inflated views, and closeSoftkb needs the input manager. A text watcher rejects single quotes by
 * restoring the last quote-free text and caps input with a toast. setKeywords supplies local and
 * server history, and the two are merged into the suggestions when an edit starts from an empty
 * box. Subclasses of SearchClickListener supply storeKeywords and startSearch.
 */
package com.cydalia.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.R;

import java.util.ArrayList;
import java.util.List;

public class WccSearchBarSimple extends LinearLayout
{
	 
	/**
	 * Passed unchanged to startSearch; it is protected, so subclasses can set it.
	 */
	protected int keywordType = 0;
	protected Context mcontext;
	protected AutoCompleteTextView mkeywordInput;
	protected Button msearchButton;
	private List<String> localList;
	private List<String> serverList;
	private InputMethodManager inputManager;
	// last keyword without a single quote
	private String tmpKeyword  = "";

	public WccSearchBarSimple(Context context)
	{
		super(context);

		initData(context);
		findViews(context);
		setListeners();
	}

	public WccSearchBarSimple(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initData(context);
		findViews(context);
		setListeners();
	}

	public void setHint(String hint)
	{
		mkeywordInput.setHint(hint);
	}

	protected void setListeners()
	{
		mkeywordInput.setOnKeyListener(new OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Enter only hides the keyboard; returning false leaves the key to the view's
				// normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					closeSoftkb();
				}
				return false;
			}
		});

		mkeywordInput.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Every touch opens the suggestion list; returning false keeps normal focus and
				// cursor handling.
				mkeywordInput.showDropDown();
				return false;
			}
		});
 
		mkeywordInput.addTextChangedListener(new TextWatcher()
		{
			CharSequence previousText = "";
			int start = 0;
			int  end = 0;
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{
				String keyword = mkeywordInput.getText().toString();
				// With tmpKeyword "abc", typing a quote gives "abc'", which is replaced by "abc"
				// with the cursor at 3, where the change began; the setText call re-enters this
				// method with the quote-free text.
				if(keyword.contains("'"))
				{
					mkeywordInput.setText(tmpKeyword);
					mkeywordInput.setSelection(arg1);
				}
				else
				{
					tmpKeyword =  keyword; 
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3)
			{
				// This runs before previousText is replaced, so it sees the text as it was before
				// the edit.
				wccBeforeTextChanged(s, arg1, arg2, arg3);
				previousText = s;
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				start = mkeywordInput.getSelectionStart();
				end = mkeywordInput.getSelectionEnd();
				try
				{
					// At 21 or more characters a toast reports the 20-character limit and
					// delete(start - 1, end) removes the character before the cursor along with
					// any selection. Any exception here is swallowed.
					if (previousText.length() >= 21)
					{
						Toast.makeText(mcontext, "您的输入不能大于20个字符！", Toast.LENGTH_SHORT)
								.show();
						((Editable) previousText).delete(start - 1, end);
						int tempSelection = start;
						mkeywordInput.setText(previousText);
						mkeywordInput.setSelection(tempSelection);
					}
				}
				catch (Exception e)
				{

				}
			}
		});

	}

	protected void initData(Context context)
	{
		mcontext = context;
		inputManager = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	protected void findViews(Context context)
	{
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.wccsearchbar_simple, this, true);

		mkeywordInput = (AutoCompleteTextView) view.findViewById(R.id.input_keyword);
		msearchButton = (Button) view.findViewById(R.id.btn_search);
	}

	protected void wccBeforeTextChanged(CharSequence s, int start, int before, int count)
	{
		// The lists merge only when the text before the edit is empty and both lists are set;
		// local [a, b] and server [c] give [a, b, c].
		if (s.length() < 1 && localList != null && serverList != null)
		{
			List<String> list = new ArrayList<String>(localList);
			if (serverList.size() > 0)
				list.addAll(localList.size(), serverList);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mcontext,
					R.layout.historyitem, list);
			mkeywordInput.setAdapter(adapter);
		}
	}

	/**
	 * Both lists are kept by reference, and the first adapter shows only the local entries.
	 */
	public void setKeywords(List<String> local, List<String> server)
	{
		localList = local;
		serverList = server;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mcontext,
				R.layout.historyitem, localList);
		mkeywordInput.setAdapter(adapter);
	}
	
	public void clear()
	{
		mkeywordInput.clearFocus();
		mkeywordInput.setText("");
	}

	public CharSequence getText()
	{
		return mkeywordInput.getText();
	}

	public void setSearchClickListener(OnClickListener listener)
	{
		msearchButton.setOnClickListener(listener);
	}

	/**
	 * After this call, closeSoftkb's exception is swallowed and wccBeforeTextChanged no longer
	 * merges lists.
	 */
	public void Release()
	{
		inputManager = null;
		localList = null;
		serverList = null;
	}
	
	public abstract class SearchClickListener implements OnClickListener
	{
		protected SearchClickListener()
		{
		}

		@Override
		public final void onClick(View v)
		{
			String keyWords;
			closeSoftkb();
			keyWords = getText().toString().trim();
			storeKeywords(keyWords);
			startSearch(keyWords, keywordType);
		}

		public abstract void storeKeywords(String key);

		public abstract void startSearch(String key, int keywordType);
	}

	public void closeSoftkb()
	{
		try
		{
			// Any failure, including a null manager after Release, is ignored.
			inputManager.hideSoftInputFromWindow(mkeywordInput.getWindowToken(),
					0);
		}
		catch (Exception e)
		{

		}
	}
}
