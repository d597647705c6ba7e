/*
 * Builds the sections of an event detail screen, one for each SubModuleType. Each section wraps
 * its own inflated frame, which holds a title bar, a content container and an optional "more" row.
 * creat gets a frame through getViewLayoutHolder, which keeps the first frame as a prototype and
 * clones it afterwards so that later sections re-inflate fresh views. The chosen SubView adds its
 * content into that frame; callers place the frame with addViewTo and fill it with bind, passing
 * the object type each subclass casts to. The flash-sale section also runs a countdown timer whose
 * callbacks are posted through the shared Handler, and the comments section needs the Context to
 * be an Activity.
 */
package com.cydalia.lyg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.compare.MyCommentActivity;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LygDetailInfo;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.OnSaleInfo;
import com.cydalia.datacenter.SeckillInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.FranchiserHomeActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LYGEventDetailSubViewFactory {
	
		
	/**
	 * Context used for inflation, view creation and starting activities from every section's click
	 * listeners.
	 */
	private Context mContext;
	/**
	 * Activity id handed to the rules section and used as topic id by the comments section.
	 */
	private String mActId;
	/**
	 * Prototype frame: null until the first creat call, which stores the new frame here and gives
	 * that same object to the first section; later calls clone it.
	 */
	private SubViewLayout viewLayoutHolder;
	/**
	 * Handler onto which flash-sale timer callbacks are posted; it is also passed to the list
	 * adapters of the buying and comments sections.
	 */
	private Handler mHandler;
	
	public LYGEventDetailSubViewFactory(Context context,String actId,Handler he){
		this.mContext = context;
		this.mActId = actId;
		mHandler = he;
	}
	
			
	/**
	 * Returns null for Unknown and when no frame could be obtained, so callers must check the
	 * result before addViewTo or bind. Each non-null result owns a separate frame.
	 */
	public SubView creat(SubModuleType type){
		
		SubView view = null;
		
		SubViewLayout svlholder = null;
		
		// A clone failure is only logged; svlholder stays null and the method falls through to
		// return null.
		try {
			svlholder = getViewLayoutHolder();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}		

		if(svlholder != null){
    		switch (type) {
			case Testimonial:
				view = new TestimonialView(svlholder);
				break;
				
			case ShortDesc:
				view = new ShortDescView(svlholder);
				break;
			
			case LotteryWiner:
				view = new LotteryWinerView(svlholder);
				break;
				
			case FlashSale:
				view =new FlashSaleView(svlholder);
				break;
				
			case PanicBuying:
				view = new PanicBuyingView(svlholder);
				break;
			
			case Rules:
				view = new RulesView(svlholder,mActId);
				break;
				
			case Comments:
				view = new CommentsView(svlholder);
				break;
				
			case Unknown:
				
				break;

			default:
				break;
			}
		}
		
		return view;		
	}
	
	public enum SubModuleType{
		Testimonial,
		ShortDesc,
		LotteryWiner,
		FlashSale,
		PanicBuying,
		Rules,
		Comments,		
		Unknown;
	}
	
	
	/**
	 * The first call creates the prototype and returns it directly. Any later call returns a clone
	 * whose init has re-inflated all views, so two sections never add into the same container.
	 */
	private SubViewLayout getViewLayoutHolder() throws CloneNotSupportedException{
		
		SubViewLayout svlholder = null;
		
		if(viewLayoutHolder == null){
			viewLayoutHolder = new SubViewLayout();
			svlholder = viewLayoutHolder;
		}else {
			svlholder = (SubViewLayout)viewLayoutHolder.clone();
		}
		
		return svlholder;
		
	}	
	
	/**
	 * Holds references into one inflated lyg_act_description layout; init reassigns all of its
	 * fields together.
	 */
	private class SubViewLayout implements Cloneable{
		private View viewLayout;
		private LinearLayout layoutContainer;
		
		private TextView more_tv;
		private LinearLayout more_ll;
		private LinearLayout title_ll;
		private TextView title_more;
		private TextView title;
		private View moreUpLine;
		
		public SubViewLayout(){
			init();
		}
		
		@Override
		protected Object clone() throws CloneNotSupportedException {
			// super.clone copies the view references shallowly, so init must run afterwards.
			// Without it the clone would point at the prototype's views, and a second section
			// would be added into the first section's container.
			SubViewLayout sl = (SubViewLayout)super.clone();
			sl.init();
			return sl;
		}
		
		private void init(){
			viewLayout = (LinearLayout)LinearLayout.inflate(mContext,R.layout.lyg_act_description,null);
			layoutContainer = (LinearLayout)viewLayout.findViewById(R.id.lyg_fl_container);
			more_tv = (TextView)viewLayout.findViewById(R.id.lyg_tv_more);
			more_ll = (LinearLayout)viewLayout.findViewById(R.id.lyg_ll_more);
			title_ll = (LinearLayout)viewLayout.findViewById(R.id.lyg_ll_title);
			title = (TextView)viewLayout.findViewById(R.id.lyg_tv_title);
			title_more = (TextView)viewLayout.findViewById(R.id.lyg_tv_titlemore);
			moreUpLine = viewLayout.findViewById(R.id.lyg_more_upline);
		}
		
	}
	
	/**
	 * Base for every section: subclasses add their content to viewLayoutHolder.layoutContainer in
	 * the constructor and fill it in bind. imageView is set only by subclasses that show an image.
	 * The list sections read imageNotifyer when bind runs, so setNotifyer must be called before
	 * bind.
	 */
	public abstract class SubView{
		protected SubViewLayout viewLayoutHolder;
		protected WccImageView imageView;
		protected ImagesNotifyer imageNotifyer;
		
		protected SubView(SubViewLayout subViewLayout){
			viewLayoutHolder = subViewLayout;
		}
			
		/**
		 * A null group is ignored.
		 */
		public void addViewTo(ViewGroup viewGroup){
			if(viewGroup != null){
				viewGroup.addView(viewLayoutHolder.viewLayout);
			}
		}
		
		public void setNotifyer(ImagesNotifyer notifyer){
			this.imageNotifyer = notifyer;
		}
		
		public abstract void bind(Object obj);
		
		/**
		 * Does nothing when no image view was set or the info is null. LoadBitmap is given a
		 * listener holding both the info and this view; when it returns no bitmap, the default
		 * placeholder drawable is shown.
		 */
		protected void loadImage(ImageAble mediaInfo){
			if(imageView != null && mediaInfo != null){
				Bitmap btmp = mediaInfo.LoadBitmap(new LYGDefaultImageListener(mediaInfo,imageView));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    			if(btmp != null){
    				imageView.setImageBitmap(btmp);
    			}else {
    				imageView.setImageResource(R.drawable.img_wccdefault);
    			}
			}
		}
	}
	
	/**
	 * Plain text section: a padded white TextView holding the short description, plus a header
	 * link to the description page.
	 */
	private class ShortDescView extends SubView{
	    
		TextView shortDesc;
		
	    protected ShortDescView(SubViewLayout subViewLayout) {
			super(subViewLayout);
			
			shortDesc = new TextView(mContext);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			shortDesc.setLayoutParams(layoutParams);
			// Both paddings come from 15dp converted to pixels, so all four sides get the same
			// padding.
			int demision = HardWare.dip2px(mContext, 15f);
			int demision2= HardWare.dip2px(mContext, 15f);
			shortDesc.setPadding(demision2, demision, demision2, demision);
			shortDesc.setBackgroundResource(R.color.white);
			shortDesc.setTextSize(15f);
			shortDesc.setTextColor(Color.BLACK);
			
			viewLayoutHolder.layoutContainer.addView(shortDesc);
		}

		/**
		 * Casts without a check, so anything other than LygDetailInfo throws ClassCastException.
		 * The description url is read when bind runs and kept in the listener, so later changes to
		 * info don't reach the click.
		 */
		public void bind(Object obj){
			final LygDetailInfo info = (LygDetailInfo)obj;
			String content = info.getShortDesc();
			this.shortDesc.setText(content);
			
			this.viewLayoutHolder.title.setText("商品介绍");
			this.viewLayoutHolder.title_more.setVisibility(View.VISIBLE);
			this.viewLayoutHolder.title_more.setText("更多");
			this.viewLayoutHolder.title_more.setOnClickListener(new View.OnClickListener() {
				
				private String url = info.getDescUrl();
				private Context context = mContext;
				
				@Override
				public void onClick(View v) {
					HardWare.startWccWebView(url,"商品详情",context);
				}
			});
			
		}
			
	}

	/**
	 * Shows the winner announcement as HTML in an HtmlTextView under its own title.
	 */
	private class LotteryWinerView extends SubView{
	
		private HtmlTextView lotteryWebView = null;
		
		public LotteryWinerView(SubViewLayout subViewLayout) {
			super(subViewLayout);
			lotteryWebView = new HtmlTextView(mContext);
			lotteryWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			viewLayoutHolder.layoutContainer.addView(lotteryWebView);			
		}
	
		/**
		 * The title is always set, but the text is loaded as HTML with a null base URL only when
		 * Validator accepts it.
		 */
		@Override
		public void bind(Object winnerObject) {
			String winner = (String)winnerObject;
			viewLayoutHolder.title.setText("得奖公布");
			if(Validator.isEffective(winner))
				lotteryWebView.loadDataWithBaseURL(null,winner, "text/html", "utf-8", null);			
		}		
		
	}
	
	/**
	 * Single testimonial section: image, text and release time, inflated from lyg_testimonials.
	 */
	private class TestimonialView extends SubView{
		
		private TextView tContent;
		
		private TextView tTime;
				
		protected TestimonialView(SubViewLayout subViewLayout) {
			super(subViewLayout);
			RelativeLayout view = (RelativeLayout)RelativeLayout.inflate(mContext, R.layout.lyg_testimonials, null);
			imageView = (WccImageView)view.findViewById(R.id.lyg_image);
			HardWare.setViewLayoutParams(imageView, 0.21875, 1.0);
			tContent = (TextView)view.findViewById(R.id.lyg_content);
			tTime = (TextView)view.findViewById(R.id.lyg_time);
			viewLayoutHolder.layoutContainer.addView(view);
		}

		/**
		 * Objects that are not MediaInfo are ignored entirely and leave the title unset.
		 * Description and time are written only when Validator accepts them, so empty values keep
		 * the layout's existing text.
		 */
		@Override
		public void bind(Object mediaInfoObject) {
			
			if(mediaInfoObject instanceof MediaInfo){
				
				final MediaInfo tInfo = (MediaInfo)mediaInfoObject;
				
				viewLayoutHolder.title.setText("大奖用户感言");
				
				if(Validator.isEffective(tInfo.getDescription()))
					tContent.setText(tInfo.getDescription());
				loadImage(tInfo);
				// Tapping the image opens ShowBigImageActivity with a one-element list holding
				// this MediaInfo under the "images" extra.
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						List<ImageAble> list = new ArrayList<ImageAble>();
						list.add(tInfo);
						Intent i=new Intent(mContext,ShowBigImageActivity.class);				
						i.putParcelableArrayListExtra("images", (ArrayList)list);				
						mContext.startActivity(i);
					}
				});
				if(Validator.isEffective(tInfo.getReleaseTime()))
					tTime.setText(tInfo.getReleaseTime());
			
			}
			
		}		
	}
	
	/**
	 * Countdown purchase section. bind derives a display state from the activity status and three
	 * timestamps and sets the button through updateView. For sales that have not started or are
	 * running, it also starts an LYGBaseTimer whose callbacks move the state on; concelTimer stops
	 * that timer.
	 */
	public class FlashSaleView extends SubView {

		/**
		 * Display states stored in currentState. getStrOnState maps each one to the button text,
		 * and bind uses them to decide whether the shader stays visible.
		 */
		private final int WillFlash = 1;
		private final int FlashSaling = 2;
		private final int FlashEnd = 3;
		private final int FlashEndException = 4;
		private final int FlashStartException = 5;
		private final int FlashSalingException = 6;
		
		private LYGBaseTimer timer;
		
		/**
		 * Activity status from LygItem. bind sets it, setActState can overwrite it, and it is read
		 * again when the timer's second wait ends.
		 */
		private int actState;
		
		private TextView fsShader;	// 在非秒杀中，且点击秒杀后的所有时间当有阴影
		
		private TextView fsName;
		private TextView fsStock;	// 库存
		private TextView fsCPrice;	// 现价
		private TextView fsOPrice;	// 原价
		private TextView fsTips;
		private TextView fsBtn;
		
		/**
		 * Stays 0 until addTimerOnStatus runs; 0 matches none of the constants, so getStrOnState
		 * returns an empty string in that state.
		 */
		private int currentState = 0;

		public FlashSaleView(SubViewLayout subViewLayout) {
			super(subViewLayout);
			View view = FrameLayout.inflate(mContext, R.layout.lyg_flash_sale, null);
			fsShader = (TextView)view.findViewById(R.id.lyg_tv_shader);
			fsName = (TextView)view.findViewById(R.id.lyg_tv_name);
			fsStock = (TextView)view.findViewById(R.id.lyg_tv_stock);
			fsCPrice = (TextView)view.findViewById(R.id.lyg_tv_cprice);
			fsOPrice = (TextView)view.findViewById(R.id.lyg_tv_oprice);
			imageView = (WccImageView)view.findViewById(R.id.lyg_im_product_image);
			HardWare.setViewLayoutParams(imageView, 0.284375, 1.0);
			fsBtn = (TextView)view.findViewById(R.id.lyg_tv_falsh);
			fsTips = (TextView)view.findViewById(R.id.lyg_tv_tip);
			viewLayoutHolder.layoutContainer.addView(view);
		}
		
		public TextView getShader(){
			return fsShader;
		}
		
		public void setActState(int state){
			actState = state;
		}

		/**
		 * Null input or a missing SeckillInfo leaves the view unbound. Each text field is written
		 * only when Validator accepts its value.
		 */
		@Override
		public void bind(Object lygDetailInfoObject) {
			if(lygDetailInfoObject != null){
				
				LygDetailInfo detailInfo = (LygDetailInfo)lygDetailInfoObject;
				
				final SeckillInfo fsInfo  = detailInfo.getSeckillInfo();
				if(fsInfo != null){
					
					viewLayoutHolder.title.setText("限量秒杀");
					
					if(fsInfo != null){
						loadImage(fsInfo);
					}
					LygItem item = detailInfo.getLygItem();
					
					if(Validator.isEffective(fsInfo.getSeckillTip())){
						fsTips.setText(fsInfo.getSeckillTip());
					}
					
					if(Validator.isEffective(fsInfo.getName())){
						fsName.setText(fsInfo.getName());
					}
					
					if(Validator.isEffective(fsInfo.getStock())){
						fsStock.setText("库存："  + fsInfo.getStock() + "件");
					}
					
					// setFlags replaces all existing paint flags on the original price rather than
					// adding to them.
					if(Validator.isEffective(fsInfo.getoPrice())){
						fsOPrice.setText(DataConverter.getCurrencySymbolById(null) + fsInfo.getoPrice());
						
						fsOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); // 设置中划线
					}
					
					if(Validator.isEffective(fsInfo.getdPrice())){
						fsCPrice.setText(DataConverter.getCurrencySymbolById(null) + fsInfo.getdPrice());
					}
					
					// Times are parsed with -1 as the fallback, so an unparseable current time
					// compares as earlier than any valid start time.
					actState = item.getStatus();
					long systemTime = DataConverter.parseLong(item.getCurTime(),-1);
					
					long appStart = DataConverter.parseLong(fsInfo.getSartTime(),-1);
					long appEnd =	DataConverter.parseLong(fsInfo.getEndTime(),-1);
					
					addTimerOnStatus(actState,systemTime,appStart,appEnd);		

					// The buy button opens PurchasableDetailActivity for the factory id captured
					// at bind, with buy type "2" and from "1"; the panic-buying list uses "1" and
					// "2" instead.
					fsBtn.setOnClickListener(new View.OnClickListener() {
						
						private Context context ;
						private String productId;
						
						{
							productId = fsInfo.getFactoryId();
							context = mContext;
						}
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,PurchasableDetailActivity.class);
							PearlBaseInfo pbIinfo = new PearlBaseInfo();
							pbIinfo.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);
							pbIinfo.setPearlId3(productId);
							pbIinfo.setBuyType("2");
							intent.putExtra("pearlbase_info", pbIinfo);
							intent.putExtra("from", "1");
							
							context.startActivity(intent);	
						}
					});
					
					// Returning true consumes every touch on the shader, so while it is visible
					// taps don't reach the button beneath it.
					fsShader.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});	
					
					// Runs after addTimerOnStatus, so currentState is already set. The shader is
					// hidden when the user has taken part or the state is running, ended or
					// FlashStartException; otherwise it keeps its layout visibility.
					if(fsInfo.isPartIn() || currentState == FlashSaling || 
					   currentState == FlashEnd ||currentState == FlashStartException){
						fsShader.setVisibility(View.INVISIBLE);
					}
				}
			}
	  }
		
		public void concelTimer(){
			if(timer != null){
				timer.cancel();
			}
		}
		
		/**
		 * Reused buffer that getStrOnState clears before each build.
		 */
		private StringBuilder flashStrBuilder = new StringBuilder();
		
		/**
		 * Combines currentState with the timer's formatted remaining time. Example: WillFlash with
		 * remaining "1时5分30秒" yields "1时5分30秒 后 即将秒杀", and FlashSaling yields "还有 1时5分30秒 立即秒杀". A
		 * state without a branch, including 0, gives "".
		 */
		private String getStrOnState(){
			
			String leftTime = "";
			
			if(timer != null){
				leftTime = timer.getStrLeftTime();
			}
			
			String resultStr = "";
			flashStrBuilder.setLength(0);
			
			if(currentState == WillFlash){
				if(leftTime != ""){
					flashStrBuilder.append(leftTime).append(" 后").append(" 即将秒杀");
				}else {
					flashStrBuilder.append(" 即将秒杀");
				}				
				resultStr = flashStrBuilder.toString();
			}else if (currentState == FlashSaling) {
				if(leftTime != ""){
					flashStrBuilder.append("还有 ").append(leftTime).append(" 立即秒杀");
				}else {
					flashStrBuilder.append("立即秒杀");
				}				
				resultStr = flashStrBuilder.toString();
			}else if(currentState == FlashEnd || currentState == FlashEndException || currentState == FlashSalingException ){
				resultStr = "秒杀结束";
			}else if(currentState == FlashStartException){
				resultStr = "即将秒杀";
			}
			return resultStr;
		}
		
		/**
		 * Chooses the starting state. Example with systemTime 100, appStart 200 and appEnd 300:
		 * status 5 or less gives WillFlash with a timer, and a higher status gives
		 * FlashEndException. With systemTime 350 the state is FlashEnd. With systemTime 250,
		 * status 6 gives FlashEndException, 3 or less gives FlashStartException, and any other
		 * status gives FlashSaling with a timer.
		 */
		private void addTimerOnStatus(int state,long systemTime,long appStart,long appEnd){
			
			if(systemTime < appStart){
				
				if(state <= 5){
					currentState = WillFlash;
					updateView(false, Color.BLACK);
					addTimer(systemTime, appStart, appEnd);
				}else {
					currentState = FlashEndException;
					updateView(false, Color.BLACK);
				}
				
			}else {
				if(systemTime > appEnd){
					currentState = FlashEnd;
					updateView(false, Color.BLACK);
				}else {
					
					if(state == 6){
						currentState = FlashEndException;
						updateView(false, Color.BLACK);
					}else {
						if(state <= 3){
							currentState = FlashStartException;
							updateView(false, Color.BLACK);
						}else {
							// This branch does not call updateView, so the button keeps its
							// previous text and enabled state until a timer callback updates it.
							currentState = FlashSaling;
							addTimer(systemTime, appStart, appEnd);
						}
					}
				}
			}
			
		}
		
		/**
		 * The button text is taken from currentState, so the state must be assigned before this is
		 * called.
		 */
		private void updateView(boolean enabled,int color){
			fsBtn.setEnabled(enabled);
			fsBtn.setTextColor(color);
			fsBtn.setText(getStrOnState());
		}
		
		/**
		 * The new timer is stored in the field that concelTimer and getStrOnState read.
		 */
		private void addTimer(final long systemtime,long appStart,long appEnd){
			timer = new LYGBaseTimer(systemtime, appStart, appEnd);
			 if(timer != null){
				 timer.setStrBuilder(new FlashSalingStrBuilder());
				 // Each callback posts its state change through mHandler, so view updates run on
				 // that handler's thread rather than the timer's.
				 timer.setListener(new LYGBaseTimer.TimeChangeListener() {
						
						private Handler handler = mHandler;
						
						@Override
						public void onWaitThirdEnd(Vector<Long> leftTime) {
							
						}
						
						@Override
						public void onWaitSecondEnd(Vector<Long> leftTime) {
							// When the second wait ends, status 4 turns the button on with white
							// text as a running sale; any other status ends the sale as
							// FlashEndException.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(actState == 4){
										currentState = FlashSaling;
										updateView(true, Color.WHITE);
									}else {
										currentState = FlashEndException;
										updateView(false, Color.BLACK);
									}
									
								}
							});
						}
						
						@Override
						public void onWaitFirstEnd(Vector<Long> leftTime) {
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									currentState = WillFlash;
									updateView(false, Color.BLACK);
								}
							});
							
						}
						
						@Override
						public void onCancel() {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									currentState = FlashEnd;
									updateView(false, Color.BLACK);
								}
							});
						}
					});
				 timer.start();
			 }	
		}
	}

	

	/**
	 * Formats the timer's remaining-time vector. Example: [2] gives "2天", [1, 5, 30] gives
	 * "1时5分30秒" and [1, 5] gives "1时5分". Elements past the third are ignored, and a null vector
	 * gives "".
	 */
	private class FlashSalingStrBuilder implements LYGBaseTimer.StrBuilder{
			
		private StringBuilder builder = new StringBuilder();
		
		@Override
		public String build(Vector<Long> leftTime) {
			String result = "";
			if(leftTime != null){
				builder.setLength(0);
				
				if(leftTime.size() == 1){
					builder.append(leftTime.get(0)).append("天");
					return builder.toString();
				}
				
				for(int i=0;i<leftTime.size();i++){
					if(i == 0){
						builder.append(leftTime.get(0)).append("时");
					}
					if(i == 1){
						builder.append(leftTime.get(1)).append("分");
					}
					if(i == 2){
						builder.append(leftTime.get(2)).append("秒");
					}
				}
				 result = builder.toString();
			}
			return result;
		}
		
	}
	/**
	 * List measured to its full content height, so it can sit inside an outer scrolling container
	 * and show all of its rows.
	 */
	private class LYGListView extends PullRefreshListView{
		
		 public LYGListView(Context context) {
			super(context, false, 3);	
		}
		 
		 // Measure with an unbounded height so every row is laid out
		 @Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			 // makeMeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is
			 // the largest size that fits. AT_MOST lets the list take the height its rows need.
			 int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                    MeasureSpec.AT_MOST);
	            super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
	/**
	 * Panic-buying list section with an optional supporter row below it.
	 */
	public class PanicBuyingView extends SubView {

		
		WccListView pbListView;
		OnSaleInfo onSaleInfo;
		Handler handler = mHandler;
		Context context = mContext;		
		WccListAdapter adapter;		
		
		public PanicBuyingView(SubViewLayout subViewLayout) {
			super(subViewLayout);
			pbListView = new WccListView(mContext);
			viewLayoutHolder.layoutContainer.addView(pbListView);
		}
		
		/**
		 * Walks indices up to the adapter count and toggles the lyg_tv_buy view in the child found
		 * at each index.
		 */
		public void setBuyingEnabled(boolean isEnabled){
			if(pbListView != null){
				for (int i=0;i<pbListView.getCount();i++) {
					TextView buyTV = (TextView)pbListView.getChildAt(i).findViewById(R.id.lyg_tv_buy);
					if(buyTV != null){
						buyTV.setEnabled(isEnabled);
					}
				}
			}else {
				return;
			}
		}

		/**
		 * Unchecked cast. The adapter and click listener are set up only when the item list is
		 * non-empty; the supporter row is handled independently of the list.
		 */
		@Override
		public void bind(Object detailInfoObject) {
			
			LygDetailInfo info = (LygDetailInfo)detailInfoObject;
			
			onSaleInfo = info.getOnSaleInfo();
			
			if(onSaleInfo != null){
				
				viewLayoutHolder.title.setText("超值抢购");
				
				List<OnSaleInfo.OnSale> itemList = onSaleInfo.getItemList();
				
				if(itemList != null && itemList.size() > 0){
					// The activity status is copied onto every item so that each row and the click
					// handler can read it from the item itself.
					int actStatus = info.getLygItem().getStatus();
					for (OnSaleInfo.OnSale onsale : itemList) {
						onsale.setActStatus(actStatus);
					}
					adapter = new WccListAdapter(LayoutInflater.from(context),handler,imageNotifyer,WccViewHolder.HolderType.LYGPanicBuyingList,true,context);
					adapter.setNeedNotify(true);
					pbListView.setAdapter(adapter);
					pbListView.setDivider(mContext.getResources().getDrawable(R.color.wcc_color_2));
					pbListView.setDividerHeight(1);
					
					adapter.setData(itemList);
					
                    adapter.notifyDataSetChanged();
					pbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						Context context = mContext;
						WccListAdapter listAdapter = adapter;
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							
							// Items with status 0 or 6 ignore clicks. Type "2" opens the item's
							// web url in the in-app web view when one is present. Type "1" opens
							// PurchasableDetailActivity for the item id with buy type "1" and from
							// "2", and any other type does nothing.
							OnSaleInfo.OnSale saleInfo = (OnSaleInfo.OnSale)listAdapter.getData().get(position);
							
							if(saleInfo.getActStatus() == 0 || saleInfo.getActStatus() == 6)
								return;
							
							String type = saleInfo.getType().trim();
							String url  = saleInfo.getWebUrl();
							
							if("2".equals(type)){
								if(url != null){
									HardWare.startWccWebView(url,"详细规则",context);
								}
							}
							if("1".equals(type)){
									
								String id3 = saleInfo.getId();
								Intent intent = new Intent(context,PurchasableDetailActivity.class);
					            PearlBaseInfo baseinfo=new PearlBaseInfo();
								baseinfo.setBrandType(WccBrandItem.BrandType.PEARL_IN_Franchiser);
								baseinfo.setPearlId3(id3);
								baseinfo.setBuyType("1");
								intent.putExtra("pearlbase_info", baseinfo);
								intent.putExtra("from", "2");
								context.startActivity(intent);
							}
						}
					});
					
				
				}
				
				// The supporter row and its top line become visible only when a support title is
				// present.
				if(Validator.isEffective(onSaleInfo.getSupportTitle())){
					
					viewLayoutHolder.moreUpLine.setVisibility(View.VISIBLE);
					viewLayoutHolder.more_tv.setText(onSaleInfo.getSupportTitle());
					viewLayoutHolder.more_ll.setVisibility(View.VISIBLE);
										
					
					viewLayoutHolder.more_ll.setOnClickListener(new View.OnClickListener() {
						
						// The support fields are captured when the listener is created, that is,
						// during bind.
						String id = onSaleInfo.getSupportId();
						
						String url = onSaleInfo.getSupportUrl();
						int type = onSaleInfo.getSupportType();
						Context context = mContext;
						
						@Override
						public void onClick(View v) {
							// Type 2 opens the support url in a web view; type 1 opens
							// FranchiserHomeActivity on its sells tab for the support id.
							if(type == 2){
								HardWare.startWccWebView(url,"我查查",mContext);
							}
							if(type == 1){
								Intent intent = new Intent(context,FranchiserHomeActivity.class);
								intent.putExtra("franchiserId", id);
								intent.putExtra("index", FranchiserHomeActivity.TAG_SELLS);
								context.startActivity(intent);
							}
						}
					});
				}
			}
		}
		
	}
	
	/**
	 * Rules text section with a header link that opens LYGRulesActivity for the activity id given
	 * to the constructor.
	 */
	private class RulesView extends SubView{

		String actId;
		TextView rulesView;
		
		public RulesView(SubViewLayout subViewLayout,String actId) {
			super(subViewLayout);
			this.actId = actId;
			rulesView = new TextView(mContext);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rulesView.setLayoutParams(layoutParams);
			int demision = HardWare.dip2px(mContext, 15f);
			int demision2= HardWare.dip2px(mContext, 15f);
			rulesView.setPadding(demision2, demision, demision2, demision);
			rulesView.setBackgroundColor(Color.WHITE);
			rulesView.setTextSize(15f);
			rulesView.setTextColor(Color.BLACK);
			viewLayoutHolder.layoutContainer.addView(rulesView);
		}

		/**
		 * Null info leaves the section untitled and empty. The header link sends the constructor's
		 * actId, not a value taken from the info.
		 */
		@Override
		public void bind(Object detailInfoObject) {
			LygDetailInfo detailInfo = (LygDetailInfo)detailInfoObject;
			if(detailInfo != null){
				viewLayoutHolder.title.setText("活动规则");
				String rules = detailInfo.getShortRule();
				
				rulesView.setText(rules);
				viewLayoutHolder.title_more.setVisibility(View.VISIBLE);
				viewLayoutHolder.title_more.setText("更多详情");
				viewLayoutHolder.title_more.setOnClickListener(new View.OnClickListener() {
					
					String id = actId;
					Context context = mContext;
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LYGRulesActivity.class);
						intent.putExtra("ActId", id);
						context.startActivity(intent);	
					}
				});
							
			}
		}		
	}
	
	/**
	 * Comments preview: shows at most PAGE_SIZE top comments in an LYGListView, an empty-state
	 * text when there are none, and a button to write a comment.
	 */
	public class CommentsView extends SubView{
		
		
		
		WccListAdapter adapter;
		PullRefreshListView  listView;
		
		Handler handler = mHandler;
		Context context = mContext;
		TextView tv_comments;
		TextView noComments;
		private final int PAGE_SIZE = 3;
		
		public CommentsView(SubViewLayout subViewLayout) {
			super(subViewLayout);	
			listView = new LYGListView(mContext);
			
			View commentsView = LinearLayout.inflate(mContext, R.layout.lyg_comments_btn, null);
			tv_comments = (TextView)commentsView.findViewById(R.id.lyg_tv_comments);
			noComments = (TextView)commentsView.findViewById(R.id.lyg_tv_nocomments);
			
			viewLayoutHolder.layoutContainer.addView(listView);
			viewLayoutHolder.layoutContainer.addView(commentsView);
		}
		
		/**
		 * Example: totalNum 0 hides the whole title bar, and 2 shows "所有评论(2)" with no more link.
		 * 5 also shows the more link, which opens CommentsActivity for this activity; the
		 * threshold for that link is the literal 3.
		 */
		private void bindTitle(int totalNum){
			if(totalNum > 0){
				viewLayoutHolder.title_ll.setVisibility(View.VISIBLE);
				viewLayoutHolder.title.setText("所有评论(" + totalNum + ")");
			}else {
				viewLayoutHolder.title_ll.setVisibility(View.GONE);
			}
			
			if(totalNum > 3){
				viewLayoutHolder.title_more.setText("更多");
				viewLayoutHolder.title_more.setVisibility(View.VISIBLE);
				viewLayoutHolder.title_more.setOnClickListener(new View.OnClickListener() {
					
					String topicId = mActId;
					Context context = mContext;
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,CommentsActivity.class);
						intent.putExtra("CommentsType",CommentsInfo.CommentsType.Lyg);
						intent.putExtra("TopicId", topicId);
						context.startActivity(intent);
					}
				});
			}
		}

		/**
		 * Copies up to num leading entries. Example: 5 comments with num 3 gives the first 3, and
		 * 2 comments give both. A null list returns null, but bind checks for null and empty
		 * before calling this.
		 */
		private List<BehaviorInfo> extractComments(List<BehaviorInfo> totalComments,int num){
			List<BehaviorInfo> list = null;
			if(totalComments != null){
				list = new ArrayList<BehaviorInfo>();
				for(int i=0;i<totalComments.size();i++){
					 if(i < num){
						 list.add(totalComments.get(i));
				 	 }else {
				 	 	 break;
				 	 }					
				}
			}
			return list;
		}
		
		/**
		 * Builds a new adapter on every bind. With no comments, the list gets no adapter and the
		 * empty-state text is shown. Otherwise the list is made visible, marked as having no more
		 * data, and given the full comment count as its data size.
		 */
		@Override
		public void bind(Object detailInfoObject) {
			
			LygDetailInfo info = (LygDetailInfo)detailInfoObject;

			if(info != null){
				int totalNum = DataConverter.parseInt(info.getCommentsNum());
				bindTitle(totalNum);
				List<BehaviorInfo> comments = info.getTopComments();					
				
				adapter = new WccListAdapter(LayoutInflater.from(context), handler,imageNotifyer,WccViewHolder.HolderType.Behavior,true);
				adapter.setNeedNotify(true);
				if(comments == null || comments.size() <= 0){
					adapter.setData(null);
					noComments.setVisibility(View.VISIBLE);
				}else {
					adapter.setData(extractComments(comments, PAGE_SIZE));
					listView.setVisibility(View.VISIBLE);
					listView.setNoMoreData(true);
					listView.setDataSize(comments.size());
					listView.setAdapter(adapter);   
				}			

				adapter.notifyDataSetChanged();
				listView.onComplete(false,false);
				
				tv_comments.setText("我要评论");
				// Starts MyCommentActivity for a result with request code 100, so the result
				// returns to the hosting activity's onActivityResult. The Context must be an
				// Activity, or the cast throws. A click report is recorded after the activity is
				// started.
				tv_comments.setOnClickListener(new View.OnClickListener() {
					
					String topicId = mActId;
					Context context = mContext;
					
					@Override
					public void onClick(final View v) {
						
						Intent intent = new Intent(mContext, MyCommentActivity.class);
						intent.putExtra("CommentsType",CommentsInfo.CommentsType.Lyg);
						intent.putExtra("TopicId", topicId);
						
						if(context instanceof LYGEventsDetailActivity){
						    ((LYGEventsDetailActivity)context).startActivityForResult(intent, 100);
						}else {    											
						    ((Activity) context).startActivityForResult(intent, 100);
						}
						
						WccReportManager.getInstance(context).addReport(context, "click.comment", "freepurchase",topicId);
						
					}
				});			
			}	
		}
		
	}

}
