/*
 * Lets the user pick a delivery time span from the list passed in "delivertimespans", with the
 * span whose type matches the incoming "sdtype" pre-checked. An optional "alertmessage" is shown
 * in a dialog on open. Only spans whose status is "1" are drawn enabled and accepted. Tapping one
 * returns its type under "sdtype" with RESULT_OK and closes the screen. The inner adapter holds a
 * raw array copy of the list and the checked position, which the activity writes directly.
 */
package com.cydalia.shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.Validator;

import java.util.List;

public class SelectDeliveryTimeActivity extends WccActivity {
	private final String TAG = "SelectDeliveryTimeActivity";

	ListView mListView;
	TextView tv_appointment;
	private SelectDeliveryTimeListAdapter mListAdapter;
	Button btn_back;
	private String alertmessage = "";
	/**
	 * Type the caller wants pre-selected, or -1 when the extra is missing.
	 */
	private int sdtype = -1;

	private List<TimeSpanInfo> mlistdata;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_delivery_time);
		intent = getIntent();
		sdtype = intent.getIntExtra("sdtype", -1);
		alertmessage = intent.getStringExtra("alertmessage");
		mlistdata = intent
				.getParcelableArrayListExtra("delivertimespans");
		
		findViews();
		setListeners();
		updateView();

		if (Validator.isEffective(alertmessage)) {
			showAlertDialog(alertmessage);
		}
	}

	/**
	 * Dialog with an empty title whose only button just closes it.
	 */
	private void showAlertDialog(String msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("");
		b.setMessage(msg);
		b.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		b.setCancelable(true);
		b.show();
	}

	private void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose status is not "1" are ignored here, so tapping an unavailable span
				// leaves the screen open.
				if (position >= 0) {
					TimeSpanInfo span = (TimeSpanInfo) mListAdapter.data[position];
					if ("1".equals(span.getStatus())) {
						mListAdapter.selectPosition = position;
						mListAdapter.notifyDataSetChanged();
						Intent i = new Intent();
						// The returned value is the span's type exactly as getType gives it.
						i.putExtra("sdtype", span.getType());
						setResult(RESULT_OK, i);
						finish();
					}
				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_appointment = (TextView) findViewById(R.id.tv_appointment);
		mListView = (ListView) findViewById(R.id.listview_content);
	}
	
	/**
	 * Returns the index of the first span whose type equals sdtype as text. For example, sdtype 2
	 * with types "1","2" gives 1. It returns -1 for a null list or no match.
	 */
	private int getDefaultPostion() {
		if (mlistdata != null) {
			int index = 0;
			for (TimeSpanInfo timespan : mlistdata) {
				if (("" + sdtype).equals(timespan.getType()))
					return index;
				index++;
			}
		}

		return -1;
	}
	
	private void updateView() {
		if (mListAdapter == null) {
			mListAdapter = new SelectDeliveryTimeListAdapter(this);
		}
		mListView.setAdapter(mListAdapter);
		
		// With no spans, both the header and the list are hidden and the adapter keeps a null
		// array, so its count is 0.
		if (mlistdata == null || mlistdata.size() <= 0) {
			tv_appointment.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		} else {
			tv_appointment.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			
			// The adapter works on this array copy, not the list. Later changes to mlistdata are
			// not seen until updateView runs again.
			mListAdapter.data = mlistdata.toArray();
			
			mListAdapter.selectPosition = getDefaultPostion();
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


    public class SelectDeliveryTimeListAdapter extends BaseAdapter {
    	private Object[] data;
        private LayoutInflater mInflater;
        private DeliveryTimeViewHolder viewHolder;

        /**
         * -1 means no row shows the check mark.
         */
        private int selectPosition = -1;

        public SelectDeliveryTimeListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data == null ? 0: data.length;
        }

        public Object[] getData() {
            return data;
        }

        /**
         * getItem always returns null and getItemId always returns 0, so callers read rows through
         * data directly, as the click listener does.
         */
        @Override
        public Object getItem(int position) {
        	
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
    		View view = null;
        	
    		// Returns null when data is unset, the position is out of range or the span is null.
    		if (data == null) return null;
    		if (position < 0 || position >= data.length) return null;
    		
    		TimeSpanInfo ts = (TimeSpanInfo)data[position];
    		if (ts == null) return null;
    		
    		String timeSpanStr = ts.getDescription();
    		
            // Recycled rows reuse the holder stored in the tag, so views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.select_delivery_time_item, null);
                viewHolder = new DeliveryTimeViewHolder();
                
                viewHolder.imageView = (ImageView)view.findViewById(R.id.img_select);
                viewHolder.tvTime = (TextView)view.findViewById(R.id.mainName);
                
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (DeliveryTimeViewHolder)view.getTag();
            }
            
            
            if (position == selectPosition) {
            	viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
            	viewHolder.imageView.setVisibility(View.INVISIBLE);
            }
            
            viewHolder.tvTime.setText(timeSpanStr);
            
            // Available spans are black and enabled. Any other status is grey and disabled,
            // matching the click check.
            if ("1".equals(ts.getStatus())) {
            	viewHolder.tvTime.setTextColor(Color.BLACK);
            	view.setEnabled(true);
            } else {
            	viewHolder.tvTime.setTextColor(Color.GRAY);
            	view.setEnabled(false);
            }
            
    		return view;
        }
    }

    public final class DeliveryTimeViewHolder {
    	private ImageView imageView;
        private TextView tvTime;
    }
}
