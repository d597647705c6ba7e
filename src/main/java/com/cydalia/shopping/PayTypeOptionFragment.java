/*
 * Shows the payment types passed in its arguments as a checkable list, with an optional
 * pay-on-receive checkbox row. The option whose pay type parses to 1 is the preset: depending on
 * the flags it moves out of the list into the checkbox row, or is dropped. The host activity must
 * implement OnPayInfoSelectedListener. Click listeners call back into the static selection
 * helpers, which rewrite the adapter's checked states.
 */
package com.cydalia.shopping;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.listener.OnPayInfoSelectedListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.StringUtil;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;

import java.util.List;

public class PayTypeOptionFragment extends BaseFragment {

	private Context context;

	private LinearLayout layout;
	private WccImageView iconLeft;
	private WccImageView iconRight;
	private TextView hintText;
	private WccListView optionList;
	CheckBox checkBox;

	OnPayInfoSelectedListener listener;
	OptionAdapter optionAdapter;

	private final String TAG = "PayTypeOptionFragment";

	List<OptionInfo> options;
	/**
	 * Index of the preset option in options; with several type-1 entries the last one wins.
	 */
	private boolean hasPresetOption = false;
	/**
	 * options outlives the view, so this keeps a recreated view from removing a second entry at
	 * the same index.
	 */
	private boolean presetRemoved = false;
	private int presetIndex = 0;
	/**
	 * -1 means no pay type is checked at start.
	 */
	private int defaultPayType = -1;
	private boolean needShowPayOnReceive = false;
	private boolean needRemoveOnReceive = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			listener = (OnPayInfoSelectedListener) activity;
		} catch (ClassCastException e) {
			// Rethrows with a message naming the activity, so a missing interface shows at attach
			// time.
			throw new ClassCastException(activity.toString()
					+ " must implement OnPayInfoSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			options = getArguments().getParcelableArrayList("supportPayType");
			defaultPayType = getArguments().getInt("defaultPayType", -1);
			needShowPayOnReceive = getArguments().getBoolean("needShowPayOnReceive",false);
			needRemoveOnReceive = getArguments().getBoolean("needRemoveOnReceive",false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Without a container there is nowhere to show the view, so no layout is inflated and null
		// is returned.
		if (container == null) {
			return view;
		}

		view = inflater.inflate(R.layout.fragment_pay_option, container, false);

		layout =  (LinearLayout) view.findViewById(R.id.pay_interaction_layout);
		checkBox = (CheckBox)view.findViewById(R.id.pay_option_checkbox);		
		hintText = (TextView)view.findViewById(R.id.pay_option_hint);		
		iconLeft = (WccImageView)view.findViewById(R.id.pay_interaction_icon_left);		
		iconRight = (WccImageView)view.findViewById(R.id.pay_interaction_icon_right);		
		optionList = (WccListView) view.findViewById(R.id.pay_option_list);
		
		layout.setOnClickListener(new OptionLayoutClickListener(this));
		optionList.setOnItemClickListener(new OptionItemClickListener(this));

		if(options != null) {
			for(int i = 0, size = options.size(); i < size; i++) {
				if(DataConverter.parseInt(options.get(i).getPayType()) == 1) {
					hasPresetOption = true;
					presetIndex = i;
				}
			}
		}
		
		// Example: types [2, 1] with needShowPayOnReceive give presetIndex 1; that entry is
		// removed, the list shows only type 2, and the checked checkbox stands for type 1.
		if(needShowPayOnReceive){
			hintText.setVisibility(View.VISIBLE);	
			if(hasPresetOption) {
				layout.setVisibility(View.VISIBLE);	
				if(options != null && !presetRemoved) {
					options.remove(presetIndex);
					presetRemoved = true;
				}
				checkBox.setChecked(true);
			}else {
				layout.setVisibility(View.GONE);	
			}
		}else{
			layout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			// hasPresetOption is only set when options is non-null, so no null check is needed
			// here.
			if(hasPresetOption && needRemoveOnReceive && !presetRemoved) {
				options.remove(presetIndex);
				presetRemoved = true;
			}
		}
		
		if (options != null && options.size() > 0) {
			iconLeft.setVisibility(View.VISIBLE);
			iconRight.setVisibility(View.VISIBLE);
			optionList.setVisibility(View.VISIBLE);

			optionAdapter = new OptionAdapter(this,context);
			optionList.setAdapter(optionAdapter);
			// The adapter gets a snapshot array taken after the preset removal; later edits to
			// options do not reach it.
			optionAdapter.items = options.toArray();
			optionAdapter.init();
			
			if (defaultPayType == -1) {
				optionAdapter.notifyDataSetChanged();
			} else {
				selectOption(defaultPayType + "");
			}
			
		} else {
			// With no options left the hint is hidden too, overriding the visibility set above.
			hintText.setVisibility(View.GONE);
			iconLeft.setVisibility(View.GONE);
			iconRight.setVisibility(View.GONE);
			optionList.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * 手动选中按钮
	 * @param type
	 */
	private void selectOption(String type) {
		// Checks every entry whose pay type string equals type and unchecks the rest;
		// defaultPayType 3 becomes "3" and must match the string exactly.
		if (StringUtil.isNotEmpty(type)) {
			for (int i = 0; i < optionAdapter.getCount(); i++) {
				OptionInfo info = (OptionInfo) optionAdapter.items[i];
				if (info != null && type.equals(info.getPayType())) {
					optionAdapter.getCheckedStates().put(i, true);
				} else {
					optionAdapter.getCheckedStates().put(i, false);
				}
			}
			optionAdapter.notifyDataSetChanged();
		}
	}

	// checks only the option at the given position
	static void selectPosition(PayTypeOptionFragment fragment, int position) {
		for (int i = 0; i < fragment.optionAdapter.getCount(); i++) {
			if (position == i) {
				fragment.optionAdapter.getCheckedStates().put(i, true);
			} else {
				fragment.optionAdapter.getCheckedStates().put(i, false);
			}
		}
		fragment.optionAdapter.notifyDataSetChanged();
	}

	// unchecks every option
	static void clearSelection(PayTypeOptionFragment fragment) {
		for (int i = 0; i < fragment.optionAdapter.getCount(); i++) {
			fragment.optionAdapter.getCheckedStates().put(i, false);
		}
		fragment.optionAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		optionList = null;
		optionAdapter = null;
		super.onDestroy();
	}

}//end of class
