/*
 * Shows the details of a franchiser's head organization, which arrive as a Parcelable intent
 * extra: text paragraphs, an introduction, a "more" link, a phone button, a map button, and a
 * flipper of licence images three per page. onCreate runs findViews, setListeners, init and
 * showContent in that order, because each step uses views or data set by the one before. Images
 * load asynchronously; their listeners post ImageChanged to mHandler, which refreshes the matching
 * view through imagesnotifyer. A one-shot Timer posts MSG_ShowNext to advance the flipper, and
 * every page change re-arms it, so pages rotate every few seconds.
 */
package com.cydalia.franchiser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FranchiserHeadOrganationDetailActivity extends WccActivity implements WccViewFlipper.OnViewFlipperListener{

	private ScrollView scrollview_franchiser_info;
	private LinearLayout lL_organaztion_detail;
	private WccViewFlipper myViewFlipper;
	private IndicatorBar selector;
	private Handler mHandler;
	private Context mContext=this;
	private OrganizationInfo head_organization;
	/**
	 * Image list and descriptions list are parallel: same length and order, so an index into one
	 * matches the other.
	 */
	private List<ImageAble> listpictrues;
	private List<String> listCertifications;
	private String franchiserId;
	private WccTitleBar titleBar;
	private TextView tv_summary_info;
	private Button btn_more;
	private Button btn_telephone;
	private TextView tv_permit;
	private View viewLineDown;
	private View viewLineUp;
	/**
	 * Target URL for the "more" button; the button is hidden when it is not valid.
	 */
	private String more;
	
	private ImagesNotifyer imagesnotifyer;
	int screenWidth, screenHeight;
	
	private String TAG="FranchiserHeadOrganationDetail";
	
	/**
	 * Number of licence images, pages of three, and the zero-based page shown now, used by the
	 * flipper callbacks to wrap around.
	 */
	private int totalNumber=0;
	private int certificationPages=0;
	private int currentcertificationPage=0;
	public static final int MSG_ShowNext=11;
	private Timer timer;
	/**
	 * Delay before auto-advancing, in seconds; multiplied by 1000 when scheduling.
	 */
	private int timers=4;
	private String email,telephone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_organization_detail);

		// Runs on the main thread, so messages posted from the Timer thread or image loaders touch
		// views safely; exceptions are caught so a stale message cannot crash the activity.
		mHandler=new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				try{
				switch (msg.what) {
			
				// an image finished loading
				case MessageConstant.ImageChanged:
					// msg.obj is the image's toString() key, the same key registered with putTag
					// in SetImageShowAttribute.
					imagesnotifyer.UpdateView((String)msg.obj);	
					break;
				case MSG_ShowNext:
					myViewFlipper.flingToNext();
					break;				
				default:
					
					break;
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		findViews();
		setListeners();
		init();
		showContent();
	}
	@Override
	protected void onResume() {
		super.onResume();	
		// setTimerToShowNext does nothing while a timer exists, so on the first resume the timer
		// armed in showContent is not duplicated.
		if(certificationPages>1){
			setTimerToShowNext();
		}

	}
	 private void findViews() { 
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		scrollview_franchiser_info=(ScrollView)findViewById(R.id.scrollview_franchiser_info);
		lL_organaztion_detail=(LinearLayout)findViewById(R.id.lL_organaztion_detail);
		myViewFlipper = (WccViewFlipper) findViewById(R.id.certificate_viewflispper);
		selector= (IndicatorBar) findViewById(R.id.indicator_image);
		myViewFlipper.setOnViewFlipperListener(this);
		tv_summary_info=(TextView)findViewById(R.id.tv_summary_info);
		btn_more=(Button)findViewById(R.id.btn_more);
		btn_telephone=(Button)findViewById(R.id.btn_telephone);
		tv_permit=(TextView)findViewById(R.id.tv_permit);
		viewLineDown=findViewById(R.id.line_permit_down);	
		viewLineUp=findViewById(R.id.line_permit_up);
	}
	 private void setListeners() {
		 // Logs a report first, then opens the map only when both coordinates are valid; an
		 // OutOfMemoryError while starting it is caught and shown as a toast.
		 titleBar.setRightOperation("地图",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						WccReportManager.getInstance(mContext).addReport(mContext, "Click.Address", "BrandName", head_organization.getId());
						if(Validator.isEffective(head_organization.getLat()) && 
						   Validator.isEffective(head_organization.getLng())) {
							Intent intent = new Intent(mContext, StoreMapActivity.class);
							intent.putExtra("brand_store", head_organization);
							intent.putExtra("checkDetail", false);
							startActivity(intent);
						}
					}catch(OutOfMemoryError oom){
						oom.printStackTrace();
						Toast.makeText(mContext,"警告！当前系统可用内存不足...无法打开地图！" , Toast.LENGTH_SHORT).show();
					}
				}
			});
		 btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				   // A malformed link or no app to handle ACTION_VIEW lands in the catch and shows
				   // a toast instead of crashing.
				   Uri url = Uri.parse(more);
			       Intent intent = new Intent(Intent.ACTION_VIEW,url);
			       startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "无法打开链接!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		 btn_telephone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Validator.isEffective(telephone)) {
						try {
							// ACTION_DIAL only opens the dialer with the number filled in; it does
							// not place the call.
							Intent intent = new Intent(
									Intent.ACTION_DIAL,Uri
											.parse("tel:" + telephone));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						
						Toast.makeText(mContext, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}
	 
	private void init() {
		Intent intent=getIntent();
		screenHeight = HardWare.getScreenHeight(this);
		screenWidth = HardWare.getScreenWidth(this);
		 // Must run before showContent, which reads head_organization; the map button is shown
		 // only when both coordinates are valid.
		 head_organization=(OrganizationInfo) intent.getParcelableExtra("organization");	
		 if(Validator.isEffective(head_organization.getLat()) && 
		   Validator.isEffective(head_organization.getLng())) {
		 	 titleBar.setRightOperationVisible(true);
		 } else {
			 titleBar.setRightOperationVisible(false);
		 }
		 franchiserId=intent.getStringExtra("franchiserid");
		 String title=intent.getStringExtra("Title");
		 if(Validator.isEffective(title)){
			 titleBar.setTitle(title);
		 }else{
			 // Fallback title when the intent carries none.
			 titleBar.setTitle("公司详情");
		 }
		 imagesnotifyer=new ImagesNotifyer();
	}
	
	private void showContent(){
		if(head_organization!=null){
			List<String> details=head_organization.getOrganizeDetails();
			if(details!=null&&details.size()>0){
				// Each detail string becomes its own TextView appended to the detail layout.
				for(String detailinfo:details){
					lL_organaztion_detail.addView(makeTextView(detailinfo));		
				}
			}
			List<MediaInfo> listMediainfos=head_organization.getLicenseInfos();
			setCertificationsInfo(listMediainfos);
			showCertificationPics();
			if(Validator.isEffective(head_organization.getIntroduction())){
				tv_summary_info.setText(head_organization.getIntroduction());
			}
			more=head_organization.getMore();
			if(!Validator.isEffective(more)){
				btn_more.setVisibility(View.GONE);
			}
			email=head_organization.getEmail();
			telephone=head_organization.getPhone();
			if(Validator.isEffective(telephone)){
				btn_telephone.setText("联系电话："+telephone);
			}else{
				btn_telephone.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * A null list leaves both lists null, so showCertificationPics hides the flipper. An empty
	 * list still shows the permit label and lines, but the flipper is hidden. Missing descriptions
	 * are stored as "" so the indices stay aligned with the images.
	 */
	private void setCertificationsInfo(List<MediaInfo> listMediainfos) {
		if(listMediainfos!=null){
			listpictrues=new ArrayList<ImageAble>();
			listCertifications=new ArrayList<String>();
			tv_permit.setVisibility(View.VISIBLE);
			viewLineDown.setVisibility(View.VISIBLE);
			viewLineUp.setVisibility(View.VISIBLE);
			
			for(MediaInfo info:listMediainfos){
				listpictrues.add(info);
				if(Validator.isEffective(info.getDescription())){
					listCertifications.add(info.getDescription());
				}else{
					listCertifications.add("");
				}
			}
		}
	}
	private void showCertificationPics(){
		if(listpictrues!=null&&listpictrues.size()>0){
			totalNumber=listpictrues.size();
			// three images per flipper page
			certificationPages=(totalNumber+2)/3;
			 for (int i=0;i<certificationPages;i++) {
				 myViewFlipper.addView(formFlipperView(i));
			 }
			 selector.setSize(certificationPages);
		     selector.updateViews(currentcertificationPage);
		     // One page needs no indicator and no auto-advance; several pages start the timer.
		     if (certificationPages==1) {
		    	 	 selector.setVisibility(View.GONE);
		      }else if(certificationPages>1){
		    	  	setTimerToShowNext();
			}
		}else{
			myViewFlipper.setVisibility(View.GONE);
			selector.setVisibility(View.GONE);

		}
	}
	/**
	 * Schedules one run, not a repeating one; getNextView and getPreviousView cancel and re-create
	 * the timer, so each page change restarts the countdown. The task only posts a message,
	 * because views must not be touched from the Timer thread.
	 */
	private void setTimerToShowNext() {
		if(timer==null){
			 timer = new Timer(); 
			 timer.schedule(new TimerTask() { 
		            public void run() {  
		            	try{
		            	  if(mHandler!=null){			           
				             	mHandler.sendEmptyMessage(MSG_ShowNext);			
						   }
		            	}catch(Exception e){
		            		
		            	}
		            }  
		        }, timers*1000);   
		}
	}
	
	/**
	 * Picks how many of the three slots to fill from how many images remain. With 7 images, page 0
	 * has 7 > 2, so it uses images 0, 1 and 2; page 2 fails 7 > 8 and 7 > 7, so only image 6 fills
	 * the first slot and the rest are null.
	 */
	public View formFlipperView(int page) {
		View view;
		if (totalNumber > page * 3 + 2) {
			view=creatView(listpictrues.get(page * 3),
					page * 3, listpictrues.get(page * 3 + 1), page * 3 + 1,
					listpictrues.get(page * 3 + 2), page * 3 + 2);
		} else if (totalNumber > page * 3 + 1) {
			view=creatView(listpictrues.get(page * 3),
					page * 3, listpictrues.get(page * 3 + 1), page * 3 + 1,
					null, page * 3 + 2);	
		} else {
			// a single image is shown in the middle slot
			if(totalNumber == 1) {
		     	view=creatView(null, 0, listpictrues.get(0), 0,
						null, 0);
			} else {
				view=creatView(listpictrues.get(page * 3),
						page * 3, null, page * 3 + 1,
						null, page * 3 + 2);
			}
		}
		return view;
	}
	/**
	 * Inflates a fresh three-slot page each call; the pos values become click tags that index into
	 * listpictrues.
	 */
	private View creatView(ImageAble com1,int pos1, ImageAble com2,int pos2, ImageAble com3, int pos3) {
		
		View resultView = LayoutInflater.from(this).inflate(
				R.layout.common_wccflipper_image_items, null);
		
		WccImageView img_display1 = (WccImageView) resultView.findViewById(R.id.img_display1);
		SetImageShowAttribute(com1,pos1,img_display1);				
		
		WccImageView img_display2 = (WccImageView) resultView.findViewById(R.id.img_display2);
		SetImageShowAttribute(com2,pos2,img_display2);			
		
		WccImageView img_display3 = (WccImageView) resultView.findViewById(R.id.img_display3);
		SetImageShowAttribute(com3,pos3,img_display3);
		
		return resultView;	
	}
	

	/**
	 * The view is registered with the notifier before LoadBitmap, so an asynchronous completion
	 * can find it. A returned bitmap is shown at once; otherwise the default drawable shows until
	 * the listener fires. A null source makes the slot INVISIBLE, which keeps its space so the
	 * other slots stay in place.
	 */
	private void SetImageShowAttribute(ImageAble img_source,int index ,WccImageView img_display) {
		HardWare.setViewLayoutParams(img_display, 0.2875, 1);
		if(img_source!=null){
			img_display.setOnClickListener(imageOnClickListener);
			img_display.setTag(index);
			imagesnotifyer.putTag(img_source.toString(), img_source, img_display);
			final Bitmap bmp = img_source.LoadBitmap(new ImageListener(img_source));
			if(bmp != null){
				img_display.setImageBitmap(bmp);
			} else {
				img_display.setImageResource(R.drawable.img_wccdefault);
			}
		}else{
			img_display.setVisibility(View.INVISIBLE);
		}
	}
	 /**
	  * Called by the image loader when a bitmap becomes available; it forwards the image key to
	  * the handler instead of touching views directly.
	  */
	 class ImageListener implements OnImageUpdateListener {
	        ImageAble info = null;
	        ImageListener(ImageAble Image){
	               info = Image;
	        }
	        public void OnImageUpdate() {
	               if(info != null){
	            	   HardWare.sendMessage(mHandler,MessageConstant.ImageChanged,info.toString());    
	               }
	        }
		}
	 View.OnClickListener imageOnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The tag is the absolute image index set in SetImageShowAttribute, passed as
				// cur_pos so the large-image screen opens at the tapped image. The casts hold
				// because setCertificationsInfo creates both lists as ArrayList.
				int position=(Integer)(v.getTag());
				Intent it = new Intent(mContext,ShowBigImageActivity.class);
				it.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) listpictrues);		
				it.putStringArrayListExtra("descriptions", (ArrayList<String>)listCertifications);
				it.putExtra("needshowdescription", true);
				it.putExtra("cur_pos", position);
				startActivity(it);					
			}
		};
	private TextView makeTextView(String str) {
		// Text size is in sp; line spacing adds 8 pixels with a multiplier of 1.
		TextView remark = new TextView(this);
		remark.setText(DataConverter.StringFilterNoSpace(str));
		remark.setTextSize(15);
		remark.setLineSpacing(8, 1);
		remark.setTextColor(getResources().getColor(R.color.wcc_color_9));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		remark.setLayoutParams(lp);
		return remark;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears notifier registrations and stops the timer so no further MSG_ShowNext or image
		// updates arrive after destruction.
		if(imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		if(timer!=null){
			timer.cancel(); 
            timer=null; 
		}
	}
	@Override
	public View getNextView() {
		// Cancelling before re-arming restarts the full delay after a manual or automatic flip.
		// The page index wraps from the last page to 0; with 3 pages, 2 becomes 0.
		if(timer!=null){
			timer.cancel(); 
            timer=null; 
		}
		setTimerToShowNext();
		currentcertificationPage = currentcertificationPage == (certificationPages-1)? 0 : currentcertificationPage+1;
		selector.updateViews(currentcertificationPage);
		return formFlipperView(currentcertificationPage);
	}

	@Override
	public View getPreviousView() {
		if(timer!=null){
			timer.cancel(); 
            timer=null; 
		}
		setTimerToShowNext();
		// Wraps backwards from page 0 to the last page; with 3 pages, 0 becomes 2.
		currentcertificationPage =(currentcertificationPage ==0)?certificationPages-1:currentcertificationPage-1;
		selector.updateViews(currentcertificationPage);
		return formFlipperView(currentcertificationPage);
		
	}
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
         // Every touch goes to the flipper's gesture detector before normal dispatch, so swipes
         // flip pages even over child views; false is returned whatever the outcome.
         myViewFlipper.getGestureDetector().onTouchEvent(ev);
         super.dispatchTouchEvent(ev);
         return false;
    }
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Forwards touches that no child consumed to the scroll view.
		scrollview_franchiser_info.onTouchEvent(event);
		return false;
	}
}
