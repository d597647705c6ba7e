/*
 * Search box built by inflating the search_input layout into this LinearLayout. The constructor
 * finds the input, search button, progress bar and clear icon, and hands the bar itself to the
 * key, touch, text and clear-click listeners. Callers read and set the query text and attach the
 * search button action through the public methods.
 */
package com.cydalia.qrcode.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cydalia.R;
import com.cydalia.util.WccImageView;

public class WccSearchBar extends LinearLayout {

	AutoCompleteTextView searchInput;

	WccImageView clearIcon;

	String query = "";
	
	InputMethodManager inputMethodManager;

	private Button searchButton;

	private ProgressBar progressBar;

	public WccSearchBar(Context context,AttributeSet attrs) {
		super(context, attrs);

		// Kept for hideSoftInput, which closes the keyboard for the input field's window.
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		LayoutInflater lInflater = LayoutInflater.from(context);
		View view = lInflater.inflate(R.layout.search_input, this, true);

		searchInput = (AutoCompleteTextView) view.findViewById(R.id.searchInput);
		searchButton = (Button) view.findViewById(R.id.search);
		progressBar = (ProgressBar) view.findViewById(R.id.search_progress);
		clearIcon = (WccImageView) view.findViewById(R.id.searchClear);

		searchInput.setOnKeyListener(new SearchKeyListener(this));
		searchInput.setOnTouchListener(new SearchTouchListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		clearIcon.setOnClickListener(new SearchClickListener(this));
	}
	
	public CharSequence getText(){
		return searchInput.getText();
	}

	public void setText(String text){
		// The text watcher on the input fires on this call too, not just on typing.
		searchInput.setText(text);
	}
	
	public void setHint(CharSequence text){
		searchInput.setHint(text);
	}

	public void setSearchClickListener(View.OnClickListener listener) {
		searchButton.setOnClickListener(listener);
	}

	/**
	 * Any exception from hiding the keyboard is caught and ignored, so callers never see a
	 * failure.
	 */
	static void hideSoftInput(WccSearchBar bar) {
		try {
			bar.inputMethodManager.hideSoftInputFromWindow(bar.searchInput.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

}
