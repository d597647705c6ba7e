/*
 * Lists the payment options from the fragment arguments as a single-choice checkbox list and
 * reports each choice to the host activity. An option whose type parses to 1 is treated as pay on
 * receive. Depending on two argument flags, it is moved into a separate default row, dropped, or
 * left in the list. initViews trims mSupportPayTypes and hands it to the adapter as an array. The
 * adapter keeps checked state in an index-to-boolean map. Clicks on the default row and clicks on
 * list rows each uncheck the other side before invoking the callback.
 */
package com.cydalia.fruit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.listener.OnPayInfoSelectedListener;
import com.cydalia.pay.PaymentInfo;
import com.cydalia.shopping.OptionInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;

import java.util.HashMap;
import java.util.List;

public class PayTypeOptionFragment extends BaseFragment {
	private final String TAG = "PayTypeOptionFragment";
	private List<OptionInfo> mSupportPayTypes; //所有可供选择的
    private WccListView lv_paytype;
    private CheckBox checkbox;
    private LinearLayout lL_default_type;
    /**
     * Set by the scan in initViews when any option has type 1.
     */
    private boolean hasPayOnReceive = false;
    /**
     * Index of the last type-1 option found by that scan; only this one entry is ever removed.
     */
    private int removePos = 0;
    
    /**
     * Type to preselect in the list; -1 means none.
     */
    private int defaultPayType = -1;
    private boolean needShowPayOnReceive = false;
    private boolean needRemoveOnReceive = false;
    private WccImageView line_onreceive;
    private WccImageView line_online;
    private TextView tv_online_type;

    private OnPayInfoSelectedListener mCallback;
    private Context context;
    private ChooseWithCheckboxAdapter adapterCheckBoxTextView;
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            // A host that is not a listener fails at attach time, with a message naming the
            // activity, instead of failing later at the first click.
            mCallback = (OnPayInfoSelectedListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPayInfoSelectedListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list may stay null if the key is absent. initViews and the click handler both
            // check for that.
            mSupportPayTypes = getArguments().getParcelableArrayList("supportPayType");
            defaultPayType = getArguments().getInt("defaultPayType", -1);
            needShowPayOnReceive = getArguments().getBoolean("needShowPayOnReceive", false); //default is no show
            needRemoveOnReceive = getArguments().getBoolean("needRemoveOnReceive", false); //default is no remove
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View view = null;

        // With no container, no views are looked up and neither listeners nor initViews run.
        if (container == null) {
            return view;
        }
        view = inflater.inflate(R.layout.paytypeoptionfragment, container, false);

        findViews(view);
        setListeners();
        initViews();
        return view;
    }

    private void findViews(final View view) {
    	lL_default_type = (LinearLayout) view.findViewById(R.id.lL_default_type);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
    	tv_online_type = (TextView)view.findViewById(R.id.tv_online_type);
    	line_onreceive = (WccImageView)view.findViewById(R.id.line_onreceive);
    	line_online = (WccImageView)view.findViewById(R.id.line_online);
    	lv_paytype = (WccListView)view.findViewById(R.id.lv_paytype);
    }

    private void setListeners() {
    	lL_default_type.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checks the default row, unchecks every list row, then reports type 1 with the
				// matching entry of strPayTypeCN.
				checkbox.setChecked(true);
				
				clearAdapterCheckBox();
				
				//hardcode
				mCallback.onPayInfoSelected(1, PaymentInfo.PayType.strPayTypeCN[1]);
			}
    		
    	});
    	
    	lv_paytype.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			   if (mSupportPayTypes != null) {
			        // The list position matches mSupportPayTypes, because the adapter's array was
			        // copied from that list after initViews removed any entry.
			        final OptionInfo opInfo = mSupportPayTypes.get(position);
		        	final int type = DataConverter.parseInt(opInfo.getType());
		        	final String description = opInfo.getDescription();
		        	
		        	// Only the tapped row stays checked, and the default row is unchecked, so
		        	// exactly one choice appears selected.
		        	updateAdapterCheckBoxByIndex(position);
		        	checkbox.setChecked(false);
		        	
		            mCallback.onPayInfoSelected(type, description);
		        }
			}
    	});
    	
    }

    private void initViews() {
    	if(mSupportPayTypes!=null)
        {
        	int count = mSupportPayTypes.size();
	        // Example: types [2,1,3] give hasPayOnReceive true and removePos 1. With two type-1
	        // entries, only the later index is kept.
	        for (int i = 0; i < count; i++) {
	        	OptionInfo opInfo = mSupportPayTypes.get(i);
	        	int type = DataConverter.parseInt(opInfo.getType());
	        	
	        	if(type == 1){
	        		hasPayOnReceive = true;
	        		removePos=i;
	        	}
	        }
        }
    	if(needShowPayOnReceive){
    		tv_online_type.setVisibility(View.VISIBLE); //large
        	// For [2,1,3], the list becomes [2,3], and the default row is shown and pre-checked.
        	if(hasPayOnReceive){
        		lL_default_type.setVisibility(View.VISIBLE);
        		if(mSupportPayTypes!=null)
        			mSupportPayTypes.remove(removePos);//如果add了,需要移除,因为该内容已作为默认,其实limit类型为1
        		checkbox.setChecked(true);
        	}else{
        		lL_default_type.setVisibility(View.GONE);
        	}
        }else{
        	lL_default_type.setVisibility(View.GONE);
        	tv_online_type.setVisibility(View.GONE);//small
        	
        	// When the default row is hidden, the type-1 entry is removed only if
        	// needRemoveOnReceive is also set; otherwise it stays as an ordinary row.
        	if(hasPayOnReceive&&needRemoveOnReceive)
        		mSupportPayTypes.remove(removePos);//如果add了,需要移除,但是由于tag不显示,所以也会移除掉
        }
    	
    	if(mSupportPayTypes!=null&&mSupportPayTypes.size()>0){
            line_onreceive.setVisibility(View.VISIBLE);
            line_online.setVisibility(View.VISIBLE);
    		lv_paytype.setVisibility(View.VISIBLE);
	    	adapterCheckBoxTextView=new ChooseWithCheckboxAdapter(context);
	    	lv_paytype.setAdapter(adapterCheckBoxTextView);
	    	// data is assigned before initHashMap, which reads its length to fill false for every
	    	// index.
	    	adapterCheckBoxTextView.data = mSupportPayTypes.toArray();
	    	adapterCheckBoxTextView.initHashMap();
	    	// The type is matched as text, for example defaultPayType 3 against "3". If no entry
	    	// matches, every row stays unchecked.
	    	if(defaultPayType!=-1)
	    		updateAdapterCheckBoxByPayType(defaultPayType+"");
	    	else
	    		adapterCheckBoxTextView.notifyDataSetChanged();
    	}else{
    		tv_online_type.setVisibility(View.GONE); //hide clear
    		line_onreceive.setVisibility(View.GONE);
            line_online.setVisibility(View.GONE);
    		lv_paytype.setVisibility(View.GONE);
    	}
    }


    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    //按类型匹配更新
    private void updateAdapterCheckBoxByPayType(String paytype){
    	if(Validator.isEffective(paytype))
        {
        	for(int i=0;i<adapterCheckBoxTextView.getCount();i++){
        		OptionInfo opInfo = (OptionInfo)adapterCheckBoxTextView.data[i];
        		// Rows whose OptionInfo is null, or whose type differs, are set unchecked, so at
        		// most the matching rows remain checked.
        		if(opInfo!=null&&(paytype.equals(opInfo.getType()))){
        			adapterCheckBoxTextView.getHashMap().put(i, true);
        		}else{
        			adapterCheckBoxTextView.getHashMap().put(i, false);
        		}
        	}
        	adapterCheckBoxTextView.notifyDataSetChanged();
        }
    }
    private void updateAdapterCheckBoxByIndex(int index){
    	for(int i=0;i<adapterCheckBoxTextView.getCount();i++){
    		if(index==i)
    			adapterCheckBoxTextView.getHashMap().put(i, true);
    		else
    			adapterCheckBoxTextView.getHashMap().put(i, false);
    	}
    	adapterCheckBoxTextView.notifyDataSetChanged();
    }
    /**
     * Unlike the other two update methods, this one tolerates a missing adapter; the default-row
     * click can call it when the list was never built.
     */
    private void clearAdapterCheckBox(){
    	// no list is shown when pay on receive is the only option
    	if(adapterCheckBoxTextView==null)
    		return;
    	for(int i=0;i<adapterCheckBoxTextView.getCount();i++){
			adapterCheckBoxTextView.getHashMap().put(i, false);
    	}
    	adapterCheckBoxTextView.notifyDataSetChanged();
    }
    @Override
    public void onDestroy(){
    	lv_paytype = null;
    	adapterCheckBoxTextView = null;
    	super.onDestroy();
    }
    private class ChooseWithCheckboxAdapter extends BaseAdapter{
		/**
		 * Snapshot of the option list, assigned directly by initViews.
		 */
		public Object[] data;
		private LayoutInflater inflater;
		/**
		 * Row index to checked state. getView applies it only once it holds entries.
		 */
		private HashMap<Integer, Boolean> hashMap;
		private ViewHolder viewHolder;
		ChooseWithCheckboxAdapter(Context context){
			inflater = LayoutInflater.from(context);
			hashMap = new HashMap<Integer, Boolean>();
		}
		@Override
		public int getCount(){
			return data == null ? 0 : data.length;
		}
		@Override
		public Object getItem(int position){
			// These return placeholders; callers read data and mSupportPayTypes directly instead.
			return null;
		}
		@Override
		public long getItemId(int position){
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view = null;	
			if(data != null){
				if(position >= 0 && position < data.length){
					viewHolder =null;
					// Recycled rows reuse the ViewHolder stored in the view's tag, which skips the
					// view lookups.
					if(convertView == null){
						view = inflater.inflate(R.layout.choosewithcheckbox_item, null);
						 viewHolder = new ViewHolder();
						 viewHolder.lL_divide_line = (LinearLayout) view.findViewById(R.id.lL_divide_line);
						 viewHolder.text = (TextView)view.findViewById(R.id.tv_content_item);
						 viewHolder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
		                 view.setTag(viewHolder);
					}else{
						view = convertView;
						viewHolder = (ViewHolder) view.getTag();
					}
					// Cleared first, so a recycled row does not keep the previous description when
					// this option's is null or rejected.
					viewHolder.text.setText("");
					OptionInfo opInfo = (OptionInfo)data[position];
					if(opInfo!=null){
						String description = opInfo.getDescription();
		                    if(Validator.isEffective(description)){
		                    viewHolder.text .setText(description);
					  }
					  }
					if(hashMap.size()>0)
						viewHolder.checkBox.setChecked(getHashMap().get(position));
					}
					return view;
				}
				return null;
			}
		
		public HashMap<Integer, Boolean> getHashMap(){
			return hashMap;
		}
		public void initHashMap(){
			// Must be called after data is assigned, since it reads data.length.
			for (int i = 0; i < data.length; i++) {
				hashMap.put(i, false);
			}
		}
	}
	
	class ViewHolder {
        public TextView text;
        public CheckBox  checkBox;
        public LinearLayout lL_divide_line;
    }
}
