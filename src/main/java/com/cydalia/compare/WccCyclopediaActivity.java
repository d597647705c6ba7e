/*
 * Displays one dictionary entry chosen by the intent. The intent supplies the entry's pkid, a
 * DataProvider key and a commodity name, and onCreate then hands the activity's own handler a
 * SearchFinished message with arg1 41. The handler fetches the WccDictionaryAgent for that key and
 * passes its current WccDictionaryItem to showInfo, which stores the title, note and explains;
 * setInfo then inflates one detail row per explain. The share button opens a chooser whose options
 * each record a report tagged with the pkid. onDestroy frees the agent for the same key.
 */
package com.cydalia.compare;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.WccDictionaryAgent;
import com.cydalia.datacenter.WccDictionaryItem;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;

import java.util.List;

public class WccCyclopediaActivity extends WccActivity {
 
	private final String TAG = "WccCyclopediaActivity";
	
	private Intent intent;	
	private ProgressDialog pDialog;
	private Handler handler;
	
	private WccDictionaryItem dictionaryItem;
	private List<BaseItemInfo> list_info;
	
	private Button btn_back,btn_share;	
	private TextView tv_name;
	private LinearLayout lL_CyclopediaInfo;
	/**
	 * str_name and str_share are filled from the loaded item. str_share is also the share text,
	 * and is replaced by the formatted fallback only when it is still ineffective at click time.
	 */
	private String str_pkid,str_name = "",str_share = "";
	
	/**
	 * One player is shared by every row's read button, and btn_last remembers the button that last
	 * drove it so that its label can be reset when another source starts.
	 */
	private MediaPlayer mp = null;
	private String str_path = "";
	WccAlertDialogBuilder bulider;
	private Button btn_last;
	
	private String key,str_commodity_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcccyclopedia);	
		
		// initialize must come first because it builds the handler that the load message needs.
		// findViews must also run before that load, since showInfo and setInfo write to btn_share,
		// tv_name and the container.
		initialize();
		findViews();
		setListeners();
		
		HardWare.sendMessage(handler, MessageConstant.SearchFinished, 41, 0, null);//加载百科信息
	}
		
	private void initialize() {
		intent = getIntent();
		str_pkid = intent.getStringExtra("pkid_result");
		key = intent.getStringExtra("key");	
		str_commodity_name = intent.getStringExtra("commodity_name");
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取百科信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog, for example with the back key, closes the whole activity
		// rather than leaving an empty page.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				WccCyclopediaActivity.this.finish();
			}
		});		
		
		handler = new Handler() {
			
			// The provider is read once from WccApplication when the handler is built, so every
			// later message uses that same instance.
			DataProvider dataprovider = ((WccApplication)getApplication()).getDataProvider();
			
			public void handleMessage(Message msg) {
				// An exception in any case is swallowed, leaving the page as it is, and
				// super.handleMessage still runs afterwards.
				try {
					// TabChanged only shows the progress dialog; after PageChanged dismisses it,
					// the SearchFinished case still loads nothing unless arg1 is 41.
					switch (msg.what) {
					case MessageConstant.TabChanged :
						if(pDialog != null){
							pDialog.show();
						}
						break;
					case MessageConstant.PageChanged :	
						if(pDialog != null){
							pDialog.dismiss();
						}
						// falls through to load the result
					case MessageConstant.SearchFinished :
						if (msg.arg1 == 41) {	
							WccDictionaryAgent agent = dataprovider.getWccDictionaryAgent(key);								
							dictionaryItem = agent.getCurData();
							showInfo(dictionaryItem);
						}
						break;
					default :
						break;
					}// end of switch
				}catch (Exception e) {
				}
				super.handleMessage(msg);
			}

		};
	}	
	
	private void findViews() {
		btn_back = (Button)findViewById(R.id.btn_wcccyclopedia_back);
		btn_share = (Button)findViewById(R.id.btn_wcccyclopedia_share);
		tv_name = (TextView)findViewById(R.id.tv_wcccyclopedia_name);
		lL_CyclopediaInfo = (LinearLayout)findViewById(R.id.lL_wcccyclopedia_detailinfo);
	}
	
	@SuppressWarnings("static-access")
	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The fallback formats R.string.str_share_4 with the commodity name from the
				// intent and is stored in str_share, so later clicks reuse it.
				if(!Validator.isEffective(str_share))str_share = String.format(getResources().getString(R.string.str_share_4), str_commodity_name);
				
				WccAlertDialogBuilder bulider  = new WccAlertDialogBuilder(WccCyclopediaActivity.this, null,"请选择分享方式", str_share,null);
				bulider.setHandler(new WccAlertDialogBuilder.ItemHandler() {
					
					public void itemOnClick(WccAlertDialogBuilder bulider, int i) {
						// Index 0 to 3 each call one share method on the builder and then record a
						// report with category "Baike" and the entry's pkid; any other index does
						// nothing.
						switch (i) {
						case 0:
							bulider.sinaWeiboShare();
							WccReportManager.getInstance(WccCyclopediaActivity.this).addReport(WccCyclopediaActivity.this,"Share.Sina", "Baike", str_pkid);
							break;
						case 1:
							bulider.qqWeiboShare();
							WccReportManager.getInstance(WccCyclopediaActivity.this).addReport(WccCyclopediaActivity.this,"Share.QQ", "Baike", str_pkid);
							break;
						case 2:
							bulider.smsShare();
							WccReportManager.getInstance(WccCyclopediaActivity.this).addReport(WccCyclopediaActivity.this,"Share.Sms", "Baike", str_pkid);
							break;
						case 3:
							bulider.mailShare();
							WccReportManager.getInstance(WccCyclopediaActivity.this).addReport(WccCyclopediaActivity.this,"Share.Mail", "Baike", str_pkid);
							break;
						default:
							break;
						}						
					}
				});
				bulider.show();
			}
		});
	}		
	
	/**
	 * A null item, or an item whose explains list is null, shows a toast and hides the share
	 * button. An empty but non-null list still reaches setInfo, which then adds no rows.
	 */
	private void showInfo(WccDictionaryItem item) {
		if(item != null){						
			str_name  = item.getTitle();			
			str_share = item.getNote();
			list_info = item.getExplains();
		}
		
		if(item == null || list_info == null){
			Toast.makeText(this, "暂时无法获取相关的百科信息!", Toast.LENGTH_SHORT).show();
			btn_share.setVisibility(View.GONE);
			return;
		}
		
		setInfo();		
	}	
	
	/**
	 * The title is set only when Validator accepts it. Each non-null entry inflates its own row
	 * and appends it in list order. An exception partway through stops the loop, but rows already
	 * added stay visible.
	 */
	private void setInfo(){
		if(Validator.isEffective(str_name)){
			tv_name.setText(str_name);
		}			
				
		int size = list_info.size();
		if(size>0){
			try {
				for(int i = 0;i<size;i++){
					BaseItemInfo info = list_info.get(i);
					if(info != null){
						String name = info.getName();
						String description = info.getDescription();
						// str_path is the activity field and is overwritten by each entry; only an
						// entry whose media URL passes Validator gets its read button wired.
						str_path = info.getMediaUrl();
						
						LinearLayout linearlayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.wcccyclopedia_detail_item,null);
						TextView tV_title = (TextView)linearlayout.findViewById(R.id.tv_wcccyclopedia_item_title);
						TextView tV_content = (TextView)linearlayout.findViewById(R.id.tv_wcccyclopedia_item_content);
						
						if(Validator.isEffective(str_path)){
							final Button btn_read = (Button)linearlayout.findViewById(R.id.btn_wcccyclopedia_item_read);
							btn_read.setVisibility(View.GONE);//去掉发音
							// Three flags per button track its state, starting as stopped: a
							// stopped click prepares and starts, a reading click pauses, and a
							// paused click resumes. A stopped click while a player exists releases
							// it and resets btn_last's label before setting the new source.
							btn_read.setOnClickListener(new View.OnClickListener() {													
	                            boolean isReading = false;
	                            boolean isPausing = false;
	                            boolean isStoping = true;
								
								public void onClick(View v) {
									if (mp == null) {	//如果没有	
										btn_last = btn_read;
										mp = new MediaPlayer();  
										try {
											mp.setDataSource(str_path);  //第一次设置播放源
										} catch (Exception e) {}
									} else {	//如果有										
										if(isStoping && (!isReading) && (!isPausing)){ //如果没有正在读且没有暂定读
											mp.release();//准备播放新的源
											btn_last.setText("语音朗读");//上一个按钮变为语音朗读
											
											mp = new MediaPlayer(); 
											try {
												mp.setDataSource(str_path);  //设置新的播放源
											} catch (Exception e) {}
										}
										btn_last = btn_read;
									}
									//如果没有正在读且没有暂定的读,就说明要播放新的源
									if (isStoping) {
										try {
											mp.prepare();
											mp.start();											
											isReading = true;
											isPausing = false;
											isStoping = false;							
											btn_read.setText("停止播放");
										}catch (Exception e) {
											e.printStackTrace();
											btn_read.setText("语音朗读");
											mp.release();
										}
									} else if(mp != null) {
										if (isReading) {//如果在读									
											try {
												mp.pause();
												isReading = false;
												isPausing = true;
												isStoping = false;
												btn_read.setText("语音朗读");
											} catch (Exception e) {
												e.printStackTrace();
												btn_read.setText("语音朗读");
												mp.release();
											}
										 } else if (isPausing) {									
											try 
											{
												mp.start();
												isReading = true;
												isPausing = false;
												isStoping = false;
												btn_read.setText("停止播放");
											} catch (Exception e) {
												e.printStackTrace();
												btn_read.setText("语音朗读");
												mp.release();
											}
										}
									}
											
									// The listener is set again on every click; when playback ends
									// it resets this button's label and releases the player it
									// receives.
									mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										public void onCompletion(MediaPlayer mp) {
											btn_read.setText("语音朗读");
											mp.release();
										}
									});
								}
							});
						}
						
						if(Validator.isEffective(name)){
							tV_title.setText(DataConverter.StringFilter(name));
						}
						
						if(Validator.isEffective(description)){
							// Descriptions go through DataConverter.StringFilter and are then
							// rendered as HTML by HardWare.fromHtml, while titles are only
							// filtered.
							tV_content.setText(HardWare.fromHtml(DataConverter.StringFilter(description)));
						}
						lL_CyclopediaInfo.addView(linearlayout);	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Views are removed before the container reference is dropped. Any exception here is
		// ignored, so the agent is still freed below.
		try {			
			lL_CyclopediaInfo.removeAllViews();
			lL_CyclopediaInfo = null;
		} catch (Exception e) {}
		DataProvider.getInstance(this).freeAgent(key);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases any player and finishes at once, returning false instead of passing the
        // key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mp != null){
            	mp.release();
            }        	
            finish();
            return false;
        }		
		return super.onKeyDown(keyCode, event);
	}
}
