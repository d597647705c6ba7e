/*
 * Shows the districts and business areas of the current city as expandable rows and returns the
 * choice as the "selected_area" and "selected_bcname" extras. onCreate takes the current choice
 * from the intent. setInfo then builds an optional "附近" row, a top section for "热门商区" when that is
 * the first district, and a "全部商区" section for the rest. Expanding a district calls addOneArea,
 * which loads its landmarks and appends them as indented rows inside the district row. The
 * listeners share area, bcName and isSelected. Rows that match the incoming choice get the
 * selected marker, and the first match sets isSelected so no later row is marked.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.LandMarkInfo;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

public class WccLandMarkActivity extends WccActivity{

	String TAG = "WccLandMarkActivity";
	private  Button back;
	private RelativeLayout layout;
	private TextView titleView;
	private LayoutInflater inflater;
	private LinearLayout contents_layout;
	
	protected BrandDataProvider dataprovider;
	private LandMarkInfo landMark;
	private String area;
	private String bcName;
	
	private final Handler mHandler =  new Handler();
	
	ScrollView scrollview;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wcc_subject_detail);
        findViews();
        
        setListeners();
        
        Intent intent = getIntent();
        area = intent.getStringExtra("selected_area");
        bcName = intent.getStringExtra("selected_bcname");
        
        // Reset before any rows are built so that the first row matching area and bcName gets the
        // selected marker.
        isSelected = false;
        
        getInfo();
        setInfo();
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    } 
	
	private void findViews()
	{
		back = (Button)this.findViewById(R.id.subject_back);		
		contents_layout = (LinearLayout)findViewById(R.id.subject_contents_layout);
		titleView = (TextView)findViewById(R.id.subject_titlename);
		titleView.setText("商区列表");
		
		layout = (RelativeLayout)findViewById(R.id.subject_title_layout);
		layout.setVisibility(View.GONE);
		
		scrollview = (ScrollView)this.findViewById(R.id.subject_contents_scrollview);
	}
	
	private void setListeners()
	{
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Back returns RESULT_CANCELED with no data, so the caller's choice stays
				// unchanged.
				setActivityResult(RESULT_CANCELED);
			}			
		});
	}
	
	private void getInfo()
	{	
		inflater = LayoutInflater.from(WccLandMarkActivity.this);
		dataprovider = BrandDataProvider.getInstance((WccApplication)this.getApplication());

		// This result supplies the district names that setInfo reads. addOneArea later overwrites
		// landMark with one district's data.
		landMark = dataprovider.getLandMarkInfo(null);
	}
	private View addItem(LinearLayout node,String title, boolean hasChild, View.OnClickListener listener)
	{
		LinearLayout opView = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject_item, null);
		
		TextView titlename = (TextView)opView.findViewById(R.id.subject_item_title);
	    WccImageView detail = (WccImageView)opView.findViewById(R.id.subject_item_detail);
	    TextView time = (TextView)opView.findViewById(R.id.subject_item_time);
	    WccImageView topic = (WccImageView)opView.findViewById(R.id.subject_item_image);
        
        if (!hasChild) {
            detail.setImageResource(R.drawable.unselected);
        }else{
        	detail.setImageResource(R.drawable.arrow_right_nor);
        }
        
		titlename.setText(title);
		time.setVisibility(View.GONE);
		topic.setImageResource(R.drawable.empty);
		opView.setOnClickListener(listener);
		
		ViewHolder holder = new ViewHolder();
		holder.detail = detail;
		holder.text = title;
		holder.expanded = false;
		
		opView.setTag(holder);
		node.addView(opView);
		return opView;
	}
    
	/**
	 * expanded records whether a row's landmarks are currently shown, which tells the district
	 * listeners whether to collapse or expand.
	 */
	public static class ViewHolder{
    	public WccImageView detail;
    	public String text;
    	public boolean expanded;
    };
    
    /**
     * RESULT_OK attaches only the values that Validator.isEffective accepts, so a cleared area or
     * bcName is left out. Any code other than OK or CANCELED sets no result. The activity finishes
     * in every case.
     */
    private void setActivityResult(int resultCode)
    {
    	if (resultCode  == RESULT_OK){
			
			Intent data = new Intent();

			if (Validator.isEffective(area))
				data.putExtra("selected_area", area);
			if (Validator.isEffective(bcName))
				data.putExtra("selected_bcname", bcName);

			setResult(resultCode, data);
			
		}else if (resultCode == RESULT_CANCELED)
		{
			setResult(resultCode);
		}
    	
		finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setActivityResult(RESULT_CANCELED);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
    }

    /**
     * These are fields because addOneArea and addAllArea read them while building rows. setInfo
     * assigns nodeListener before any row is built, so no row gets a null listener.
     */
    private View.OnClickListener areaListener;
    private View.OnClickListener nodeListener;
    
    boolean isSelected;
    private void setInfo() 
    {
    	// Toggles the "附近" row the same way as a district but, unlike areaListener, leaves area
    	// and bcName unchanged.
    	View.OnClickListener nearbyListener = new View.OnClickListener(){
			public void onClick(final View view) {
				final LinearLayout node = (LinearLayout) view;

				// Removing the appended rows first does the collapse, and it also keeps repeated
				// expands from stacking duplicate lists.
				resetArea(node);
				
				ViewHolder holder = (ViewHolder)node.getTag();
				
				WccImageView detail = holder.detail;
				
				if (holder.expanded) {
					holder.expanded = false;
					detail.setImageResource(R.drawable.arrow_right_nor);
				} else {
					
					String tableName = holder.text;
					int count = addOneArea(node, tableName, nodeListener);
					
					if ( count>0 ) {
						detail.setImageResource(R.drawable.arrow_down);
						holder.expanded = true;
						
						contents_layout.invalidate();
					}
				}
			}
		};
		
		// A leaf-row click marks the row and returns RESULT_OK at once. The text is trimmed
		// because district rows are indented with four spaces, so "    全区" compares equal to "全区".
		nodeListener = new View.OnClickListener(){
			public void onClick(final View view) {
				ViewHolder holder = (ViewHolder)view.getTag();
				holder.detail.setImageResource(R.drawable.selected);
				
				isSelected = true;
				
				String landmark = holder.text.trim();
				
				// A row inside an expanded district takes that district as area.
				Object parentTag = ((View) view.getParent()).getTag();
				// The parent carries a ViewHolder only for rows that addOneArea appended inside a
				// district row. Rows in section layouts have parents without that tag, and the
				// "附近" row is excluded so it never becomes an area.
				if (parentTag instanceof ViewHolder && !"附近".equals(((ViewHolder) parentTag).text)) {
					area = ((ViewHolder) parentTag).text;
				}
				
				// "全市" clears both values. "全区" keeps the area of its district, with bcName
				// still null. Any other row becomes bcName.
				if ( landmark.equals("全市") ) {
					area = null;
					bcName = null;
				} else if ( landmark.equals("全区") ) {
					// whole district: keep area and bcName as they are
				} else {
					
					bcName = landmark;
				}
				
				setActivityResult(RESULT_OK);
			}
		};
		
		areaListener = new View.OnClickListener(){
			public void onClick(final View view) {
				final LinearLayout node = (LinearLayout) view;

				resetArea(node);
				
				ViewHolder holder = (ViewHolder)node.getTag();
				
				WccImageView detail = holder.detail;
				
				if (holder.expanded) {
					holder.expanded = false;
					detail.setImageResource(R.drawable.arrow_right_nor);
				} else {
					
					String tableName = holder.text;
					int count = addOneArea(node, tableName, nodeListener);
					
					if ( count>0 ) {
						detail.setImageResource(R.drawable.arrow_down);
						holder.expanded = true;
						
						contents_layout.invalidate();
					}
					
					// Expanding a district makes it the pending area with no business area.
					// Collapsing leaves both values unchanged.
					area = tableName;
					bcName = null;
				}
			}
		};
		
    	// add nearby item
    	if (BrandDataProvider.getInstance((WccApplication)this.getApplication()).isCitySyned2())
    		addItem(contents_layout, "附近", true, nearbyListener);

		String [] areaNames = landMark.getDistricts();

		if(areaNames != null)
		{
			int length = areaNames.length;

			if(length  != 0) {

				// Example: the districts ["热门商区", "A", "B"] put the hot list in its own top
				// section and then list A and B from index 1 under "全部商区". Without that first
				// entry, every district goes into "全部商区".
				if ( "热门商区".equals(areaNames[0])) {
					addOneArea(contents_layout, areaNames[0], nodeListener);
					
					if (length > 1) {
						addAllArea(areaNames, 1, areaListener);
					}
					
				} else {
					addAllArea(areaNames, 0, areaListener);
				}

			}
		}
	}

	/**
	 * Keeps only the row's first child and removes every view that addOneArea appended after it. A
	 * row with a single child is left as it is.
	 */
	private void resetArea(LinearLayout node)
	{
		int childcount = node.getChildCount();
		
		if ( childcount > 1 ) {
			node.removeViews(1, childcount-1);
		}
	}
    
	/**
	 * Returns the number of landmarks for text, not counting the "全区" row, or 0 if loading or
	 * building fails. Callers show the down arrow only for a positive count. The hot-area case
	 * builds a separate titled section and appends it to node. Any other district gets a "全区" row
	 * (skipped for "附近") and indented landmark rows placed directly in node.
	 */
	private int addOneArea(LinearLayout node, String text, View.OnClickListener listener) 
	{
		int length = 0;
		
		try {
			int listTop = contents_layout.getTop();
			int nodeTop = node.getTop();
			// The tapped row's distance below the top of the list, used to decide how far to
			// scroll as rows are added.
			int offsetTop = nodeTop - listTop;
			
			landMark = dataprovider.getLandMarkInfo(text);
	        String [] regionNames = landMark.getLandMarks();
	        length = regionNames.length;

	        if ("热门商区".equals(text)) {
				LinearLayout landmarks = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject, null);
	            
	            TextView landmktitle = (TextView)landmarks.findViewById(R.id.topic_subject_title);
	            
	            landmktitle.setText(text);

	            String landmark;
	            for (int i = 0; i < length; i++) {
	            	landmark = regionNames[i];
	            	
	            	View view = addItem(landmarks, landmark, false, listener);
          
	            	// Hot-area rows match on bcName alone. District rows further down also require
	            	// this district to equal area.
	            	if (landmark.equals(bcName) && view != null && !isSelected){
	            		
		            	ViewHolder holder =  (ViewHolder) view.getTag();
		            	if (holder != null){
		            		holder.detail.setImageResource(R.drawable.selected);
		            		isSelected = true;
		            	}
	            	}
	            }

	            node.addView(landmarks);
	        } else {
	        	if (!"附近".equals(text)) {
		        	View view = addItem(node, "    全区", false, listener);
		        	// The "全区" row counts as the stored choice when area is this district and no
		        	// business area is set.
		        	if (text.equals(area) && bcName == null && view != null && !isSelected){
		            		
		            	ViewHolder holder =  (ViewHolder) view.getTag();
		            	if (holder != null){
		            		holder.detail.setImageResource(R.drawable.selected);
		            		isSelected = true;
		            	}
		        	}
		        	
		        	// Each added row subtracts one row height, and while the offset stays positive
		        	// a scroll by that height is posted. Example: offsetTop 300 and height 100
		        	// give 200 and 100, so two scrolls are posted, and at 0 no more are posted.
		        	// getHeight still reports the last layout pass, which does not include the
		        	// rows added here.
		        	offsetTop = offsetTop - node.getHeight();  //存在置顶的状况
					if(offsetTop > 0){
						mHandler.post(new ScrollRunnable(node.getHeight()));
					}
	        	}
	            
				String landmark;
	            for (int i = 0; i < length; i++) {
	            	landmark = regionNames[i];
	            	View view = addItem(node, "    " + landmark, false, listener);

	            	if (text.equals(area) && landmark.equals(bcName) && view != null && !isSelected){
	            		ViewHolder holder =  (ViewHolder) view.getTag();
	            		if (holder != null){
		            		holder.detail.setImageResource(R.drawable.selected);
		            		isSelected = true;
	            		}
	            	}
	            	
	            	offsetTop = offsetTop - node.getHeight();  //存在置顶的状况
					if(offsetTop > 0){
						mHandler.post(new ScrollRunnable(node.getHeight()));
					}
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
			length = 0;
		}
		
		return length;
	}
	
	/**
	 * Posted through mHandler so that it runs after the click handling returns. scrollBy is
	 * relative to the current position, so several posted scrolls add up.
	 */
	class ScrollRunnable implements Runnable{
		int y = 0;
		ScrollRunnable(int y){
			this.y = y;
		}
		public void run() {
			scrollview.scrollBy(0, y); 
		}
	}
	
	/**
	 * Builds the "全部商区" section from index from onward. "全市" is a leaf row using nodeListener,
	 * which clears both values when chosen. Every other name is an expandable district.
	 */
	private void addAllArea(String [] areaNames, int from, View.OnClickListener listener)
	{
		String text;
		
		try {
            int length = areaNames.length;
            
            LinearLayout areas = (LinearLayout) inflater.inflate(R.layout.wcc_topic_subject, null);
            
            TextView title = (TextView)areas.findViewById(R.id.topic_subject_title);
            
            title.setText("全部商区");

            for (int i = from; i < length; i++) {
            	text = areaNames[i];
            	
            	if (areaNames[i].equals("全市")) {
            		addItem(areas, text, false, nodeListener);	
            	} else {
	            	View view = addItem(areas, text, true, listener);	            	
					// At startup this simulates a click on the district named by area, unless a
					// hot-area row already matched. areaListener then expands that district, which
					// marks the matching row before areaListener resets bcName to null.
					if (!isSelected && text.equals(area) && listener != null && view != null){
						listener.onClick(view);
					}
            	}
            }

            contents_layout.addView(areas);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
