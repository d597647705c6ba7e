/*
 * Displays a dictionary item's explanation entries as HTML-formatted text in a single TextView.
 * The item comes from CommodityDetailFragment.getDictionaryItem() when the fragment attaches.
 * onCreateView inflates the layout and calls showInfo with that item. showInfo loads the
 * explanation list, then setInfo renders it.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.WccDictionaryItem;
import com.cydalia.util.DataConverter;
import com.cydalia.util.WccSpanUtil;

import java.util.List;

public class WccCyclopediaFragment extends BaseFragment {
	
	private final String TAG = WccCyclopediaFragment.class.getSimpleName();
	private WccDictionaryItem dictionaryItem;
	private List<BaseItemInfo> list_info;
	
	private TextView tv_CyclopediaInfo;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getActivity();
		// Read at attach time, so the item must already be set in CommodityDetailFragment before
		// this fragment attaches; onCreateView relies on it.
		dictionaryItem = CommodityDetailFragment.getDictionaryItem();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.wcccyclopediafragment, container, false);

		tv_CyclopediaInfo = (TextView) root.findViewById(R.id.tv_cyclopedia_content);
		
		showInfo(dictionaryItem);
		
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void showInfo(WccDictionaryItem info){
		// If the item or its explanation list is null, setInfo is skipped and the text view stays
		// empty.
		if(info != null){
			list_info = info.getExplains();
		}
		if(info != null && list_info != null){
			setInfo();
		}
	}
	
	private void setInfo(){
		int size = list_info.size();
		if(size>0){
			// Each non-null entry's description is appended on a line of its own, so every one
			// shows.
			for(int i=0;i<size;i++){
				String str_content = "";
				BaseItemInfo info = list_info.get(i);
				if(info != null){
					str_content = info.getDescription();
					// A newline is added only when text is already present, so the first
					// description has no leading blank line.
					if(tv_CyclopediaInfo.length() > 0) tv_CyclopediaInfo.append("\n");
					// Each description is filtered by DataConverter.StringFilter and then parsed
					// as HTML before it is appended.
					tv_CyclopediaInfo.append(WccSpanUtil.fromHtml(DataConverter.StringFilter(str_content)));
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
