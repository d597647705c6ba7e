/*
 * Shows stored bills as one swipeable page per year, with each page an expandable list of month
 * groups whose children are single bills. onCreate either asks the application handler for a bill
 * download (data type 323) or builds pages straight from DataBaseHelper. Replies come back to the
 * static handler, which stores downloaded bills, rebuilds allData and redraws. Deletions go to the
 * server as type 325 requests when a bill has an upload id and the network is up. Each 325 reply
 * updates the matching database row and, when it answers the head of the pending queue, sends the
 * next queued deletion. allData and currentItem are shared by the page adapter, the list click
 * handlers and the subtitle, so every rebuild or removal of bills ends in showContent.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.BillSheetAgent;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler, the pager adapter and the list listeners all run on the main thread and read and
 * change allData and currentItem directly.
 */
public class BillHistoryActivity extends WccActivity{

	private String TAG = "BillHistoryActivity";
	private Context mContext = this;
	/**
	 * Static so getHandler can hand it out. Each onCreate replaces it and onDestroy sets it to
	 * null, and ImageListener posts to whatever it holds at that moment.
	 */
	private static Handler handler;
	/**
	 * Links an image key to the row view showing it: getChildView registers keys with putTag, and
	 * the ImageChanged case refreshes them with UpdateView.
	 */
	private ImagesNotifyer  imagesnotifyer;
	private WccTitleBar titlebar;
	private ViewPager viewpager;
	private WccImageView img_previous,img_next;
	private TextView tv_subtitle;
	private LinearLayout lL_info;
	private BillPagerAdapter viewPagerAdapter;
	/**
	 * One BillPager per year, each holding its month groups. New years are inserted at index 0, so
	 * page order is the reverse of the order in which years first appear in getBills.
	 */
	private List<BillPager> allData;
	/**
	 * currentItem is the index in allData of the shown page and changes only in onPageSelected,
	 * initData or a deletion. pagerindex and groupindex locate the bill whose update time matches
	 * the launching intent, and stay -1 and 0 when none does.
	 */
	private int currentItem = 0,pagerindex=-1,groupindex=0;
	private String updatetime;
	private ProgressDialog pDialog;
	String mKey;
	/**
	 * Queue of upload ids read from getBillLocaldeletedUploadIds. Its head is the one queued
	 * delete request in flight, and the 325 reply for it pops it.
	 */
	List<String> listlocaldeleteupload;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_history);
		// Per-instance key prefix. startDownload and deleteBillFromServer append different
		// suffixes, so the two kinds of request get different MapKey values.
		mKey = ""+hashCode();
		updatetime = getIntent().getStringExtra("updatetime");
		imagesnotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取历史账单...");
		// Pressing back while the download dialog shows cancels it and finishes the activity;
		// touches outside the dialog are ignored.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BillHistoryActivity.this.finish();
			}
		});
		
		// Handles replies to the 323 download and 325 delete requests, plus image and dialog
		// messages. The try around the switch swallows any exception, so a failing case just ends
		// handling of that message.
		handler = new Handler() {
            @Override
			public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                        {
                        	// Download reply: msg.obj names the BillSheetAgent holding the result.
                        	// Marking the download state true keeps onCreate from downloading
                        	// again, and only bills whose status is "1" are written with
                        	// updateBill.
                        	if (msg.arg1 == 323){
                        		BillSheetAgent billagent = DataProvider.getInstance(mContext).getBillSheetAgent((String) msg.obj);
                        		BillSheet billsheet  = (BillSheet) billagent.getCurData();
                        		if (billsheet!=null)
                        		{
                        			WccConfigure.setBillDownlaodState(mContext, true);
                        			List<BillInfo> list = billsheet.getDatas();
                        			if (list != null && list.size() > 0)
                        			{
                        				for (BillInfo inf:list)
                        				{
                        					if ("1".equals(inf.getStatus()))
                        					{
                            					DataBaseHelper.getInstance(mContext).updateBill(inf);       					
                        					}
                        				}
                        				
                        			}
                        		}
                            	// Runs even when no sheet came back, so the page reflects whatever
                            	// the database holds after the download attempt.
                            	initData();
            					showContent();
                        	}else if (msg.arg1 == 325){
                        		// Delete reply: params[2] carries the upload id, which is mapped
                        		// back to a sheet id. A params[0] of "0" calls deleteBill, and any
                        		// other value calls deleteBillLocal.
                        		String[] params = (String[])msg.obj;
                        		
                        		if (params != null && params.length == 3)
                        		{
                        			if ("0".equals(params[0]))
                        			{
                        				String sheetid = DataBaseHelper.getInstance(mContext).getSheetIdByUploadId(params[2]);
                						DataBaseHelper.getInstance(mContext).deleteBill(sheetid);
                        			}
                        			else
                        			{
                        				String sheetid = DataBaseHelper.getInstance(mContext).getSheetIdByUploadId(params[2]);
                						DataBaseHelper.getInstance(mContext).deleteBillLocal(sheetid);
                        			}
                        			
                        			// Pending deletions are sent one at a time. Only a reply for
                        			// the queue's head pops it and sends the next; a reply for any
                        			// other id leaves the queue as it is.
                        			if(listlocaldeleteupload != null && listlocaldeleteupload.size() > 0 )
                        			{
                        				if(params[2].equals(listlocaldeleteupload.get(0)))
                        				{
                        					listlocaldeleteupload.remove(0);
                        					if(listlocaldeleteupload.size() > 0)
                        					{
                        						deleteBillFromServer(listlocaldeleteupload.get(0));
                        					}
                        				}
                        			}
                        			
                        		}
                        	}
                        	
                            break;
                        }
                        case MessageConstant.ImageChanged:
                        {
                        	// msg.obj is the image key that ImageListener sent. Redrawing the
                        	// pages lets the registered view pick up the loaded bitmap.
                        	imagesnotifyer.UpdateView((String) msg.obj);
                        	viewPagerAdapter.notifyDataSetChanged();
                            break;
                        }
                        case MessageConstant.SHOW_DIALOG:
                        {
                        	// Only the download (323) shows or closes the progress dialog; delete
                        	// requests run without it.
                        	if (pDialog!=null && 323 == msg.arg1){
                        		pDialog.show();
                        	}
                        	break;
                        }
                        case MessageConstant.CLOSE_DIALOG:
                        {
                        	if (pDialog!=null && 323 == msg.arg1){
                        		pDialog.dismiss();
                        	}
                        	break;
                        }
                        case MessageConstant.ACTIVITY_CLOSE:
                        {
                        	BillHistoryActivity.this.finish();                           
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {

                }
                super.handleMessage(msg);
            }
        };
		
        findViews();
        setListeners();
        
        // Downloads only when no download has completed before and the database has no history.
        // Otherwise pages come straight from local data.
        if(!WccConfigure.getBillDownlaodState(mContext) && DataBaseHelper.getInstance(mContext).getBillHistoryNum() == 0)
        {
        	startDownload();
        }else{
        	initData();
			showContent();
        }
        
        // Resends deletions that are still pending, starting with the first; the 325 branch of
        // handler chains the rest.
        listlocaldeleteupload = DataBaseHelper.getInstance(mContext).getBillLocaldeletedUploadIds();
        if(listlocaldeleteupload != null && listlocaldeleteupload.size() > 0)
        {
        	deleteBillFromServer(listlocaldeleteupload.get(0));
        }
        
	}
	/**
	 * Requests page 1 of type 323 from the application handler, with this activity's handler as
	 * Callback. The SHOW_DIALOG, CLOSE_DIALOG and SearchFinished cases keyed on 323 handle what
	 * comes back.
	 */
	private void startDownload(){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey + "download");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 323);
		mapArgs.put("PageNum", "1");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Asks for the bill with this upload id to be deleted on the server (type 325). The database
	 * row is changed only when the reply reaches the 325 branch of handler.
	 */
	private void deleteBillFromServer(String uploadId){
		
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey + "delete");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 325);
		mapArgs.put("BillId",uploadId);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	
	/**
	 * Rebuilds allData from getBills, placing each bill in the page for its year and the group for
	 * its month and creating either when absent. Months are appended in the order first met, while
	 * years go to the front. It then picks currentItem, which defaults to the last page: the year
	 * of the first bill in the list.
	 */
	private void initData()
	{
		allData = new ArrayList<BillPager>();
		List<BillInfo> billinfos = DataBaseHelper.getInstance(mContext).getBills();
		if (billinfos != null && billinfos.size() != 0)
		{
			BillPager pager = null;
			BillGroup group = null;
			
			for (BillInfo info : billinfos)
			{
				boolean newpager = true;
				boolean newgroup = true;
				
				// Finds this bill's year page, then its month group inside it. The outer break
				// stops once the year is found even when no month matches, which leaves newgroup
				// true so that a group is added to that page.
				for(BillPager temppager : allData)
				{
					// These offsets must match the ones used when pages and groups are created
					// below, or a bill would never find its existing page.
					if ((info.getUpdateTimeDate().getYear()+1900) == temppager.getYear())
					{
						newpager = false;
						pager = temppager;

						List<BillGroup> listgroup = pager.getDatas();
						
						for(BillGroup tempgroup : listgroup)
						{
							if ((info.getUpdateTimeDate().getMonth()+1) == tempgroup.getMonth())
							{
								newgroup = false;
								group = tempgroup;
								break;
							}
						}
						break;
					}
				}
				
				if (newpager == true)
				{
					pager = new BillPager();
					pager.setYear(info.getUpdateTimeDate().getYear()+1900);
					
					List<BillGroup> listgroup = new ArrayList<BillGroup>();
					
					pager.setName(pager.getYear()+"年");
					pager.setDatas(listgroup);
					// Inserting at the front reverses year order relative to first appearance, and
					// the index arithmetic after the loop depends on this.
					allData.add(0,pager);	
				}
				
				if (newgroup)
				{
					group=new BillGroup();                     
					group.setMonth(info.getUpdateTimeDate().getMonth()+1);
					
					List<BillInfo> listinfo = new ArrayList<BillInfo>();
					
					group.setDatas(listinfo);
					group.setName(pager.getYear()+"年"+group.getMonth()+"月");
					pager.getDatas().add(group);
				}		
				
				// pager and group are set on every pass before this point, either found above or
				// newly created.
				group.getDatas().add(info);	
				
				// Records only the first bill matching updatetime. pagerindex becomes the page
				// count at that moment less one, and groupindex the index of the last group on the
				// bill's page, which is the bill's own group when that group was just created.
				if (pagerindex<0 && Validator.isEffective(updatetime) && updatetime.equals(info.getUpdateTime()))
				{
					pagerindex = allData.size() - 1;
					groupindex = pager.getDatas().size() - 1;
				}
			}
			
			if(allData != null && allData.size()>0)
			{
				if (pagerindex<0){
					currentItem = allData.size() - 1;
				}
				else
				{
					// Converts the recorded count to a final index, because each year added later
					// pushes a front page one step right. For example, a match whose page was just
					// created when 2 pages existed gives pagerindex 1; with 3 pages at the end,
					// currentItem is 3 - 1 - 1 = 1.
					currentItem = allData.size() - pagerindex - 1;
				}
				
			}
							
		}
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();	
		
	}
	
	
	private void findViews()
	{
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		img_previous = (WccImageView) findViewById(R.id.img_previous);
		img_next = (WccImageView) findViewById(R.id.img_next);
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		lL_info = (LinearLayout) findViewById(R.id.lL_info);
	
	}
	
	
	/**
	 * Wires the title bar, the arrow buttons and page changes. The arrows only request a page
	 * change; currentItem is updated when onPageSelected fires.
	 */
	private void setListeners()
	{
		titlebar.setTitle("历史账单");
		titlebar.setLeftOperation("返回", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				BillHistoryActivity.this.finish();
			}});
		
		img_previous.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Bounded by 0 and allData.size()-1, so the arrows never ask for a page outside
				// the data.
				if (currentItem>0)
				{
					viewpager.setCurrentItem(currentItem-1);
				}
			}});
		
		img_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (currentItem < allData.size()-1)
				{
					viewpager.setCurrentItem(currentItem+1);
	
				}
			}});
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int arg0) {
				// This is where swiping updates currentItem, and the subtitle and arrow images
				// follow it.
				currentItem = arg0;
				updateSubtitle();
				WccReportManager.getInstance(mContext).addReport(mContext, "switch.history", "Supermarketlist", null);
			}});
	}
	
	
	/**
	 * Shows the empty text when no year page exists, and otherwise binds allData to the pager. The
	 * adapter is created once and reused, so the four page views survive redraws after a deletion.
	 * setData, setAdapter, notifyDataSetChanged and refreshAllListview all run so that the reused
	 * views show the new allData before currentItem is selected and groupindex expanded.
	 */
	private void showContent()
	{
		if (allData == null || allData.size() == 0)
		{          
			TextView nobill=(TextView) findViewById(R.id.nobill);
			viewpager.setVisibility(View.GONE);
			nobill.setVisibility(View.VISIBLE);	
			updateSubtitle();
		}
		else
		{	
			lL_info.setVisibility(View.VISIBLE);
			if (viewPagerAdapter == null)
			{			
				viewPagerAdapter = new BillPagerAdapter(mContext);
			}
			
			viewPagerAdapter.setData(allData);  
			viewpager.setAdapter(viewPagerAdapter);
			viewPagerAdapter.notifyDataSetChanged();
			viewPagerAdapter.refreshAllListview();
			viewpager.setCurrentItem(currentItem);
			// expandGroup picks the page view by currentItem modulo four, the same slot that
			// instantiateItem uses for that position.
			viewPagerAdapter.expandGroup(currentItem, groupindex);
            updateSubtitle();			
		}
	}
	
	
	/**
	 * Writes the shown year's name and total into the subtitle and greys each arrow at its end of
	 * the range, so with one page both arrows are grey. Empty data hides the info bar instead.
	 */
	private void updateSubtitle()
	{
		if (allData == null || allData.size() == 0)
		{
			lL_info.setVisibility(View.GONE);
			return;
		}
		
		if (allData != null && allData.size()>currentItem)
		{
			BillPager pager = allData.get(currentItem);
			if (pager != null)
			{
				String text = pager.getName() + " 支出: " + DataConverter.getCurrencySymbolById(null) + DataConverter.RemoveZeroAndDot(pager.getAmount());
				SpannableStringBuilder style = new SpannableStringBuilder(text);				
				// The label " 支出: " is five characters long, so the coloured span starts at the
				// currency symbol and runs to the end. For example, a name of 5 characters puts
				// the span start at index 10.
				int start = pager.getName().length()+5;
				int end = text.length(); 
				style.setSpan(new ForegroundColorSpan(0xffff9501),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_subtitle.setText(style);
			}
		}
 
		
		if (currentItem == 0)
		{
			img_previous.setImageResource(R.drawable.icon_arrow_gray_left);
		}
		else
		{
			img_previous.setImageResource(R.drawable.icon_arrow_blue_left);
		}
		
		if (currentItem == allData.size()-1)
		{
			img_next.setImageResource(R.drawable.icon_arrow_gray_right);
		}
		else
		{
			img_next.setImageResource(R.drawable.icon_arrow_blue_right);
		}
		
	}
	
	
	/**
	 * Recycles four BillPagerItem views by position modulo viewCount, so positions four apart
	 * share one view. With ViewPager's default limit of one offscreen page on each side, the
	 * current page and its neighbours use distinct slots.
	 */
	public class BillPagerAdapter extends PagerAdapter
	{	
		final int viewCount = 4;
		Context context;
		List<BillPagerItem>  Views;	
		private List<BillPager> pagerdata;
        
		public  BillPagerAdapter(Context con)
		{
			context = con;
			Views = new ArrayList<BillPagerItem>();
			for(int i=0;i<viewCount;++i)
			{
				BillPagerItem item = new BillPagerItem(con);
				Views.add(item);
			}
		}
        
        public void setData(List<BillPager> data)
        {
        	pagerdata = data;
        }
		
		public void refreshAllListview()
		{
			if(Views != null)
			{
				for(BillPagerItem item : Views)
				{
					item.refreshListview();
				}
			}
		}
        
        public void expandGroup(int pageposition,int groupposition)
        {
        	// Uses the same slot rule as instantiateItem, so it reaches the view that shows
        	// pageposition.
        	BillPagerItem itemView = Views.get(pageposition % viewCount);
        	if(itemView != null)
        	{
        		itemView.expandGroup(groupposition);
        	}
        }
		
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// Only detaches the view. It stays in Views and is rebound by setData when its slot is
			// instantiated again.
			BillPagerItem itemView = (BillPagerItem)object;
			((ViewPager)container).removeView(itemView);
		}
		@Override
		public void finishUpdate(View view)
		{
			
		}
		@Override
		public int getCount()
		{
			return pagerdata == null ? 0 : pagerdata.size();
		}
		@Override
		public Object instantiateItem(View container, int position)
		{
			// The view is rebound to this position's year before it is attached. If binding fails,
			// the error is printed and the view is still added, showing whatever it held before.
			BillPagerItem itemView = Views.get(position % viewCount);
			try
			{
				BillPager info = pagerdata.get(position);
				itemView.setData(info,position);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			((ViewPager)container).addView(itemView);
			return itemView;
		}
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the view itself as the key object, so an identity check is
			// enough.
			return view == (View)object; 
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			
		}
		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}
		@Override
		public void startUpdate(View view)
		{
			
		}
		
	}
	
	/**
	 * One page: an ExpandableListView of month groups between two 1-pixel divider lines. Its click
	 * handlers look bills up through allData and currentItem, the page the user is on, rather than
	 * through pagerdata.
	 */
	public class BillPagerItem extends LinearLayout
	{
		ExpandableListView mListView;
		BillExpandableAdapter mAdapter;
		BillPager pagerdata;
        
		public BillPagerItem(Context con)
		{
			super(con);
			setupViews();
		}
		
		public BillPagerItem(Context con, AttributeSet attrs)
		{
			super(con, attrs);
			setupViews();
		}
		
		private void setupViews() 
		{
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			setLayoutParams(layoutparam);

			mListView = new ExpandableListView(mContext);
			mAdapter = new BillExpandableAdapter(mContext);
			mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
			mListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
			mListView.setDividerHeight(1);
			mListView.setCacheColorHint(0);
			mListView.setAdapter(mAdapter);
			mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition,
						long id) {
					// Each index is checked, so a stale position returns true and consumes the
					// click instead of opening a wrong or missing bill.
					if (allData == null || allData.size() <= currentItem)
						return true;
					
					BillPager billpager = allData.get(currentItem);
					if (billpager == null)
						return true;
					
					List<BillGroup> listgroup = billpager.getDatas();
					if (listgroup == null || listgroup.size() <= groupPosition)
						return true;
					
					BillGroup billgroup = listgroup.get(groupPosition);
					if (billgroup == null)
						return true;

					List<BillInfo> listinfo = billgroup.getDatas();
					if (listinfo == null || listinfo.size() <= childPosition)
						return true;
					
					BillInfo billInfo = listinfo.get(childPosition);
					if (billInfo == null)
						return true;
					
					// Opens the bill's detail screen with the BillInfo and a flag marking that it
					// came from history. Returning false reports the click as not consumed.
					Intent intent=new Intent(mContext, BillResultActivity.class);
					intent.putExtra("billinfo", billInfo);
					intent.putExtra("fromhistory", true);
					startActivity(intent);
					WccReportManager.getInstance(mContext).addReport(mContext, "click.list", "Supermarketlist", null);
					return false;
				}});
			
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Row positions come from the view tags set in getGroupView and getChildView.
					// Group rows carry child -1, so they get no dialog, and every long press
					// returns true.
					int groupPosition = (Integer)view.getTag(GROUPTAG);
					int childPosition = (Integer)view.getTag(CHILDTAG);
					if(childPosition != -1)
					{
						AlertDialog.Builder dialog_del = new AlertDialog.Builder(mContext);
						final AlertDialog dialog = dialog_del.create();
						HardWare.showDialog(dialog, null, "是否删除该账单?", "确定", "取消", new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
								dialog.dismiss();
								// The bill is looked up again through allData when the user
								// confirms, because a rebuild may have replaced the data while the
								// dialog was open.
								if (allData == null || allData.size() <= currentItem)
									return ;
								
								BillPager billpager = allData.get(currentItem);
								if (billpager == null)
									return ;
								
								List<BillGroup> listgroup = billpager.getDatas();
								if (listgroup == null || listgroup.size() <= groupPosition)
									return ;
								
								BillGroup billgroup = listgroup.get(groupPosition);
								if (billgroup == null)
									return;

								List<BillInfo> listinfo = billgroup.getDatas();
								if (listinfo == null || listinfo.size() <= childPosition)
									return ;
								
								BillInfo billInfo = listinfo.get(childPosition);
								if (billInfo == null)
									return;		
								
								// A bill with an upload id is deleted on the server when the
								// network is up, and the database is then updated by the 325
								// reply; offline, it goes through deleteBillLocal. A bill without
								// an upload id is removed with deleteBill at once.
								if(Validator.isEffective(billInfo.getUploadId()))
								{
									if(HardWare.isNetworkAvailable(mContext))
									{
										deleteBillFromServer(billInfo.getUploadId());
									}else
									{
										DataBaseHelper.getInstance(mContext).deleteBillLocal(billInfo.getSheetId());
									}
								}else{
									DataBaseHelper.getInstance(mContext).deleteBill(billInfo.getSheetId());
								}
								
								// childPosition is an int, so this calls the index overload of
								// remove.
								listinfo.remove(childPosition);
								
								// Empty groups and then empty pages are pruned, and currentItem
								// steps back when its page goes. For example, removing the last
								// bill of the page at index 2 of 3 drops that page and leaves
								// currentItem at 1; at index 0 it stays 0.
								if (listinfo.size() == 0)
								{
									listgroup.remove(groupPosition);
								}	
								
								if (listgroup.size() == 0)
								{
									allData.remove(currentItem);
									if (currentItem > 0)
									{
										currentItem--;
									}
								}
								// Rebinds the pager to the trimmed allData, or shows the empty
								// text when nothing is left.
								showContent();
								
							}
						}, null);

					}
					return true;
				}
			});

			// Full-width dividers, 1 pixel high, above and below the list.
			LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1);
			View line1 = LayoutInflater.from(getContext()).inflate(R.layout.common_divide_line_horizontal, null);
			View line2 = LayoutInflater.from(getContext()).inflate(R.layout.common_divide_line_horizontal, null);
			line1.setLayoutParams(lineParam);
			line2.setLayoutParams(lineParam);
			
			addView(line1);
			addView(mListView);
			addView(line2);
		}
		
		public void refreshListview()
		{
			if(null != mAdapter)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
		public void expandGroup(int groupposition)
		{
			// The page's own adapter gets its groups later, in instantiateItem, so the count is
			// the shown year's.
			if (groupposition<allData.get(currentItem).getDatas().size())
			{
				mListView.expandGroup(groupposition);
			}
		}
		
		/**
		 * Binds this page's year groups, and the list used to draw the group arrows. It then
		 * refreshes the subtitle for currentItem, which may be a different page when a neighbour
		 * is being prepared.
		 */
		public void setData(BillPager data,int position)
		{
			pagerdata = data;
			try
			{
				mAdapter.setData(data.getDatas(),mListView);
				mAdapter.notifyDataSetChanged();
				updateSubtitle();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		public void recycle()
		{
			if(null != mAdapter)
			{
				mAdapter.clearData();
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	

	// View tag keys holding a row's group and child position (child is -1 for group rows)
	private static final int GROUPTAG = 0xffff0001;
	/**
	 * View.setTag(int, Object) rejects keys whose top byte is below 2; both of these keys clear
	 * that check with a top byte of 0xff.
	 */
	private static final int CHILDTAG = 0xffff0002;
	/**
	 * Feeds one page's list, where groups are months and children are bills. setData keeps the
	 * list it is given rather than copying it, so changes made to that list appear after
	 * notifyDataSetChanged. Out-of-range positions give a count of 0 or a null item.
	 */
	class BillExpandableAdapter extends BaseExpandableListAdapter
    {    	
		LayoutInflater inflater;		
		/**
		 * Reassigned on every getGroupView call before use, so it carries nothing between calls.
		 */
		BillGroupHolder   holdergroup;
		List<BillGroup> groupdata;
		ExpandableListView currentListView;
		
		public void setData(List<BillGroup> data,ExpandableListView listview)
		{
			groupdata = data;
			currentListView = listview;
		}
		
		public BillExpandableAdapter(Context con)
		{
			inflater = LayoutInflater.from(con);
		}
		
		public void clearData()
		{
			if(groupdata != null)
			{
				groupdata.clear();
			}
		}

		@Override
		public int getGroupCount()
		{
			return groupdata == null || groupdata.size() == 0 ? 0:groupdata.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			if(groupdata == null || groupdata.size() == 0 || groupPosition < 0 || groupPosition >= groupdata.size())
			{
				return 0;
			}
			
			List<BillInfo> list = groupdata.get(groupPosition).getDatas();
			return list == null || list.size() == 0 ? 0:list.size();			
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groupdata == null || groupdata.size() == 0 ? null:(groupPosition < 0 || groupPosition >= groupdata.size() ? null:groupdata.get(groupPosition));
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			if(groupdata == null || groupdata.size() == 0 || groupPosition >= groupdata.size() || groupPosition < 0)
			{
				return null;
			}
			
			List<BillInfo> list = groupdata.get(groupPosition).getDatas();
			return list == null || list.size() == 0 ? null:(childPosition < 0 || childPosition >= list.size() ? null:list.get(childPosition));
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition,boolean isExpanded,View convertView,ViewGroup parent)
		{
			BillGroup info = (BillGroup) getGroup(groupPosition);
			if(info == null)
			{
				return null;
			}
			
			if(convertView == null)
            {
				convertView=inflater.inflate(R.layout.common_expandable_group_item, null); 				
				holdergroup = new BillGroupHolder();
				holdergroup.tv_name = (TextView) convertView.findViewById(R.id.tv_name);	
				holdergroup.tv_name.setTextSize(13);
				holdergroup.tv_name.setPadding(0,3,0,3);
				holdergroup.img_indicator = (WccImageView) convertView.findViewById(R.id.img_indicator);
				convertView.setTag(holdergroup);
            }
			else
			{
				holdergroup = (BillGroupHolder) convertView.getTag();
			}  
			
			// Hides the list's built-in indicator and draws the arrow in the row instead, pointing
			// down when the group is expanded and right when it is collapsed.
			if (currentListView != null && holdergroup.img_indicator != null)
			{			
				currentListView.setGroupIndicator(null);
				holdergroup.img_indicator.setVisibility(View.VISIBLE);
				if (currentListView.isGroupExpanded(groupPosition)){
					
					holdergroup.img_indicator.setImageResource(R.drawable.icon_arrow_gray_down);
				}else{
					holdergroup.img_indicator.setImageResource(R.drawable.icon_arrow_gray_right);
				}
			}
			holdergroup.tv_name.setVisibility(View.VISIBLE);
			String strinfo = info.getName();
			
			String text = info.getName()+" 支出: "+ DataConverter.getCurrencySymbolById(null) + DataConverter.RemoveZeroAndDot(info.getAmount());
	        SpannableStringBuilder style = new SpannableStringBuilder(text);				
			// Uses the same five-character offset as the subtitle, so only the currency symbol and
			// amount are coloured.
			int start = strinfo.length()+5;
		    int end = text.length(); 
		    style.setSpan(new ForegroundColorSpan(0xffff9501),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    holdergroup.tv_name.setText(style);

			// Stored on every bind because the view may be recycled for another row; the
			// long-press handler reads these tags.
			convertView.setTag(GROUPTAG,groupPosition);
			convertView.setTag(CHILDTAG,-1);
			return convertView; 				
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent)
		{
			BillInfo info = (BillInfo) getChild(groupPosition, childPosition);
			
			if(null == info)
			{
				return null;
			}
			
			BillChildHolder holder;		
			
			if(convertView == null)
            {
				convertView=inflater.inflate(R.layout.commonlist_item, null); 
				holder = new BillChildHolder();
				holder.imageView = (WccImageView) convertView.findViewById(R.id.imageview);	
				HardWare.setViewLayoutParams(holder.imageView,0.203125,1);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_maintitle);
				holder.tv_store = (TextView) convertView.findViewById(R.id.tv_right);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_sub7content);
				
				holder.tv_store.setVisibility(View.VISIBLE);
				holder.tv_amount.setVisibility(View.VISIBLE);
				holder.tv_store.setTextSize(16);

				convertView.setTag(holder);
            }
			else{

				holder = (BillChildHolder) convertView.getTag();
			}
			
			// Looks up the bill's invoice images in the database on every bind and shows only the
			// first one.
			List<ImageAble> invoicelist = DataBaseHelper.getInstance(mContext).getBillInvoices(info.getSheetId(), "@", info.getUploadId());
			ImageAble imginfo = null;
			if (invoicelist != null && invoicelist.size() > 0)
			{
				imginfo = invoicelist.get(0);
				// Registers the key against this row view before loading, so a later ImageChanged
				// for that key refreshes it. When LoadBitmap returns null, the default image shows
				// until then.
				imagesnotifyer.putTag(imginfo.toString(), imginfo, holder.imageView);
				Bitmap bmp = imginfo.LoadBitmap(new ImageListener(imginfo));
				if (bmp != null)
				{
					holder.imageView.setImageBitmap(bmp);
				}
				else
					holder.imageView.setImageResource(R.drawable.img_wccdefault);
			}
			else
			{
				// Clears any key the recycled view held, so an old image update no longer targets
				// it.
				imagesnotifyer.putTag(null, null, holder.imageView);
				holder.imageView.setImageResource(R.drawable.img_wccdefault);
			}
			
			holder.tv_time.setText(info.getName());
			holder.tv_store.setText(info.getAddress());
			holder.tv_amount.setText(DataConverter.getCurrencySymbolById(null) + DataConverter.RemoveZeroAndDot(info.getAmountPrice()));
			
			// Child rows tag their real child index; this is what lets the long press offer
			// deletion.
			convertView.setTag(GROUPTAG,groupPosition);
			convertView.setTag(CHILDTAG,childPosition);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
    	
    }

	
	
	
	  static class BillGroupHolder
	  {
		    public TextView tv_name;
		    public WccImageView img_indicator;
	 }
	  
	  static class BillChildHolder
	  {
		    public TextView tv_time;
		    public TextView tv_store;
		    public TextView tv_amount;
		    public WccImageView imageView;
	 }	

	  
	 /**
	  * Passed to LoadBitmap. When the image updates, it posts ImageChanged with the image key to
	  * the activity's current static handler.
	  */
	 class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;
		ImageListener(ImageAble Image)
		{
			info = Image;
		}
		
		@Override
		public void OnImageUpdate() 
		{
			{
				if (info != null)
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	};
	
    
	
	
    /**
     * Returns null once onDestroy has run, until another onCreate sets it.
     */
    public static Handler getHandler()
	{
		return handler;
	}

    @Override
    protected void onDestroy() 
	{
    	super.onDestroy();
    	// Clearing the static field stops getHandler from handing out this finished activity's
    	// handler.
    	handler = null;
	}
}
