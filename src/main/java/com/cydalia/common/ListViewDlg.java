/*
 * Shows the visible contacts, sorted by name, as check boxes in a dialog with buttons to check
 * all, invert, and close. The constructor runs the query, so the cursor, row count and checks
 * exist before onCreate attaches the adapter. A row's state lives either in the CheckBox last
 * bound for its position in checkBoxs or, for positions never bound, in checks. Both list buttons
 * update whichever store holds each row.
 */
package com.cydalia.common;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.cydalia.R;

import java.util.HashMap;
import java.util.Map;

public class ListViewDlg extends Dialog{
	
	private Context mContext;
	private int dataCount;
	/**
	 * Indexed by cursor position and read only for positions with no entry in checkBoxs.
	 */
	private boolean[] checks;
	private final LayoutInflater mInflater;
	private ContactAdapter mContactAdapter;
	private Cursor mCursor;
	
	/**
	 * Maps a position to the CheckBox most recently bound for it; once a position is present, that
	 * box, not checks, holds the row's state.
	 */
	private final Map<Integer, CheckBox> checkBoxs = new HashMap<Integer, CheckBox>();
		
	public ListViewDlg(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mInflater.inflate(R.layout.listviewdlg, null);
		ListView mListView = (ListView) view.findViewById(R.id.mListView);
		mListView.setAdapter(mContactAdapter);
		
		Button allButton = (Button) view.findViewById(R.id.all_button);
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions with a bound check box use it. The rest use
				// checks and read the name straight from the cursor.
				int size = checkBoxs.size();
				StringBuilder sb = new StringBuilder();
				// Example: with 3 rows and boxes bound at 0 and 1, both boxes get checked and
				// checks[2] becomes true.
				for (int i = 0; i < dataCount; i++) {
					CheckBox checkBox = checkBoxs.get(i);
					if (checkBox != null) {
						checkBox.setChecked(true);
						sb.append(checkBox.getText()).append(", ");
					}
					if (checkBox == null) {
						checks[i] = true;
						// This moves the cursor shared with the adapter; getView repositions it
						// before each bind.
						mCursor.moveToPosition(i);
						sb.append(mCursor.getString(mCursor.getColumnIndex(Contacts.DISPLAY_NAME))).append(", ");
					}
				}
			}	
		});
		
		Button invertButton = (Button) view.findViewById(R.id.invert_button);
		invertButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int size = checkBoxs.size();
				StringBuilder sb = new StringBuilder();
				// Each row flips in its own store: a bound checked box at 0 is unchecked, and
				// unbound row 2 with checks[2] false becomes true.
				for (int i = 0; i < dataCount; i++) {
					if (checkBoxs.containsKey(i)) {
						CheckBox checkBox = checkBoxs.get(i);
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
						} else {
							checkBox.setChecked(true);
							sb.append(checkBox.getText()).append(", ");
						}
					}
					if (!checkBoxs.containsKey(i)) {
						if (!checks[i]) {
							checks[i] = true;
							mCursor.moveToPosition(i);
							sb.append(mCursor.getString(mCursor.getColumnIndex(Contacts.DISPLAY_NAME))).append(", ");
						} else {
							checks[i] = false;
						}
					}
				}
				String name = sb.toString();
			}	
		});
		
		Button closeButton = (Button) view.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}	
		});
		
		setContentView(view);
	}

	private class ContactAdapter extends CursorAdapter {

		public ContactAdapter(Context context, Cursor c) {
			super(context, c);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			CheckBox mCheckBox = (CheckBox)view.findViewById(R.id.checkBox);
			int position = cursor.getPosition();
			
			// The first bind of this position takes the name from the cursor and the state from
			// checks.
			if (!checkBoxs.containsKey(position)) {
				mCheckBox.setText(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
				mCheckBox.setChecked(checks[position]);
			} else {
				// carry the state of the previously bound check box over to the new view
				mCheckBox.setText(checkBoxs.get(position).getText());
				mCheckBox.setChecked(checkBoxs.get(position).isChecked());
				checkBoxs.remove(position);	
			}
			checkBoxs.put(position, mCheckBox);	
		 }
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.contact_entry, parent, false);
			return view;
		}

		/**
		 * Ignores convertView and inflates a new row each time, so every bind makes a new CheckBox
		 * that must copy the previous box's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;		
			v = newView(mContext, mCursor, parent);
			mCursor.moveToPosition(position);
			bindView(v, mContext, mCursor);
			return v;
		}	
	}
	
	/**
	 * Fetches the id and display name of contacts in visible groups, ordered by name with
	 * localized collation.
	 */
	private void getContacts() {
		Uri uri = Contacts.CONTENT_URI; 
		String[] projection = new String[] {Contacts._ID,Contacts.DISPLAY_NAME}; 
		String selection = "in_visible_group = '1'";  
		String[] selectionArgs = null;  
		String sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC"; 
		mCursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}
	
	@Override
	public void dismiss() {
		// The cursor is queried only in the constructor, so it stays closed if the dialog is shown
		// again.
		mCursor.close();
		super.dismiss();
	}
	
	private void init() {
		getContacts();
		dataCount = mCursor.getCount();
		mContactAdapter = new ContactAdapter(mContext, mCursor);
		
		checks = new boolean[dataCount];
		for (int i = 0; i < checks.length; i++) {
			checks[i] = false;
		}
	}
	
}
