/*
 * A WccViewPager that shows a list of ViewPagerInfo items, each as a page with an optional title
 * and subtitle, a divider line and a WebView loading the item's HTML URI. Its adapter builds four
 * item views up front and reuses them by page position modulo four. initViewPager sends a report
 * through WccReportManager only when initReportData has set an action before it, so that call must
 * come first.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.ViewPagerInfo;
import com.cydalia.datacenter.WccReportManager;

import java.util.ArrayList;
import java.util.List;

public class WccWebViewInViewPager extends WccViewPager {
    private String TAG = WccWebViewInViewPager.class.getSimpleName();
    WebViewAdapter adapter;
    List<ViewPagerInfo> listInfos;
    Context mcontext;
	String reportAction=null;
	String reportDirectObject=null;
	String reportIndirectObject=null;

    public WccWebViewInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
	public void initViewPager(
			List<ViewPagerInfo> list,
			int currentpage,
			boolean showtitle, 
			boolean showsubtitle,
			Context context) {
		listInfos=list;
		mcontext=context;
		// A fresh adapter, and so four fresh item views, is built on each call.
		adapter = new WebViewAdapter(context,showtitle,showsubtitle);
		adapter.setData(list);
		this.setAdapter(adapter);
		this.setCurrentItem(currentpage);
		this.setOnPageChangeListener(new WebViewPageChangeListener()); 
		adapter.notifyDataSetChanged();
		
		
		// One report per initViewPager call, using the context given last to either method.
		if (reportAction!=null)
			WccReportManager.getInstance(mcontext).addReport(mcontext, reportAction, reportDirectObject, reportIndirectObject);
	}
	
	/**
	 * Only stores the report fields; nothing is sent until initViewPager runs.
	 */
	public void initReportData(Context context,String act,String dobj,String iobj)
	{
		mcontext=context;
		reportAction=act;
		reportDirectObject=dobj;
		reportIndirectObject=iobj;
	}
	
	public class WebViewAdapter extends PagerAdapter {
		/**
		 * Size of the view pool; page positions map onto it by remainder.
		 */
		final int viewConut=4;
		private Context mContext;
		private List<ViewPagerInfo> data;
		List<ViewPagerItemView> Views;
		boolean showtitle;
		boolean showsubtitle;
		
		public WebViewAdapter(Context context,boolean isshowtitle, boolean isshowsubtitle)
		{
			mContext=context;
			showtitle=isshowtitle;
			showsubtitle=isshowsubtitle;
			Views=new ArrayList<WccWebViewInViewPager.ViewPagerItemView>();
			for (int i=0;i<viewConut;i++)
			{
				ViewPagerItemView item=new ViewPagerItemView(mContext,showtitle,showsubtitle);
				Views.add(item);
			}
		}
		
		public void setData(List<ViewPagerInfo> list)
		{
			data=list;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPagerItemView itemView = (ViewPagerItemView) object;
			// recycle does nothing, so the view keeps its loaded page and stays in the pool after
			// removal from the pager.
			itemView.recycle();
			((ViewPager) container).removeView(itemView);
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			// Reads data directly, so setData must run before the adapter is attached, as
			// initViewPager does.
			return data.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Example: positions 1 and 5 both get pool view 1.
			ViewPagerItemView itemView = Views.get(position % viewConut);
			ViewPagerInfo info;
			// If the lookup or binding throws, the error is printed and the view is still added,
			// showing whatever it held before.
			try{
				info = data.get(position);			
				itemView.setData(info, position);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
				
			((ViewPager) container).addView(itemView);
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself.
			return view==object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
	
	}

	private class WebViewPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			
		}
		
	}
	public class ViewPagerItemView extends LinearLayout{
		//展示网页的WebView
		WebView webView;
		ViewPagerInfo info;
		TextView tvtitle;
		TextView tvsubtitle;
		Context context;
		boolean showtitle;
		boolean showsubtitle;
		
		/**
		 * The XML constructor always shows the title and subtitle.
		 */
		public ViewPagerItemView(Context con,AttributeSet attrs)
		{
			super(con,attrs);
			showtitle=true;
			showsubtitle=true;
			context=con;
			setupViews();
		}
		
		public ViewPagerItemView(Context con,boolean showt,boolean showsubt) {
			super(con);
			context=con;
			showtitle=showt;
			showsubtitle=showsubt;
			setupViews();
		}
		
		private void setupViews(){
			this.setOrientation(LinearLayout.VERTICAL);
			LayoutParams layoutparam=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.setLayoutParams(layoutparam);
			layoutparam.gravity=Gravity.CENTER;
			this.setBackgroundResource(R.color.white);
			LayoutParams webviewparam=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			webviewparam.gravity=Gravity.CENTER;
			
			webView=new WebView(context);
			webView.setLayoutParams(webviewparam);
			
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.getSettings().setJavaScriptEnabled(true);			
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setSupportZoom(true);   
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setHorizontalScrollBarEnabled(true); 
			webView.setVerticalScrollBarEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			float scale = webView.getScale();
			// The initial scale is inverse to the current scale: a scale of 2.0 gives 50 percent.
			webView.setInitialScale((int)(100 / scale ));
			
			tvtitle=new TextView(context);
			LayoutParams textviewparam=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textviewparam.gravity=Gravity.CENTER;
			tvtitle.setLayoutParams(textviewparam);
			
			tvtitle.setTextSize(20);
			tvtitle.setTextColor(Color.BLACK);
			
			tvsubtitle=new TextView(context);
			tvsubtitle.setLayoutParams(textviewparam);
			tvsubtitle.setTextSize(15);
			tvsubtitle.setTextColor(Color.BLACK);
			
			LinearLayout layoutTop = new LinearLayout(context);
			layoutTop.setOrientation(LinearLayout.VERTICAL);
			layoutTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The header gets 15 dp of side padding and 10 dp top and bottom, converted to pixels
			// for this device.
			int dp10=HardWare.dip2px(context, 10);
			int dp15=HardWare.dip2px(context, 15);
			layoutTop.setPadding(dp15, dp10, dp15,dp10);
			layoutTop.addView(tvtitle);
			layoutTop.addView(tvsubtitle);
			
			View divideLine = LayoutInflater.from(context).inflate(R.layout.common_divide_line_horizontal, null);
			// The divider spans the full width and is one pixel high.
			LinearLayout.LayoutParams divideLineParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			
			this.addView(layoutTop);
			this.addView(divideLine, divideLineParam);
			// Children stack vertically in this order: header, divider, WebView.
			this.addView(webView);
		}
		
		public void setData(ViewPagerInfo data,int position){
			info=data;
			// Clears the previous page's rendering from this reused view before loading the new
			// URL.
			webView.clearView();
			try{
				// getHtmlUri gets true for even positions and false for odd ones; position 3
				// passes false.
				webView.loadUrl(data.getHtmlUri(position%2==0));
				// A title is shown only when it is effective and titles are enabled; otherwise
				// GONE removes its space.
				if (Validator.isEffective(data.getTitle()) && showtitle){
					tvtitle.setVisibility(View.VISIBLE);
					tvtitle.setText(data.getTitle());
				}else
				{
					tvtitle.setVisibility(View.GONE);
				}
				if (Validator.isEffective(data.getSubTitle()) && showsubtitle){
					tvsubtitle.setVisibility(View.VISIBLE);
					tvsubtitle.setText(data.getSubTitle());
				}else
				{
					tvsubtitle.setVisibility(View.GONE);
				}
			}catch(Exception e)
			{
				// A failure while loading or binding is printed and leaves the view partly
				// updated.
				e.printStackTrace();
			}

		}
		
		public void recycle(){
		}
	}

}
