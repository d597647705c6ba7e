/*
 * Lists the user's cards of one type, or all when the type is "0", and lets the user open, add or
 * delete a card. Data is asked for by posting a request to the application handler with a key
 * built from this instance's hash code; results come back to this screen's handler as
 * SearchFinished, with arg1 216 for the list and 218 for a delete or other operation. onResume
 * first loads the local copy, and a pull to refresh or retry loads from the server. isLocal and
 * isSynchronized decide whether an empty or first local result keeps the header refreshing or
 * shows the empty view. The static handler lets other screens post here, and onDestroy unregisters
 * from HardWare.
 */
package com.cydalia.card;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UserCardSheetAgent;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class CardListActivity extends WccActivity {
	private final String TAG="CardListActivity";
	private String cardType;
	private Context context=this;
	private String mKey;
	/**
	 * Static so other screens can post through getHandler. Each instance's onCreate and onResume
	 * set it to its own handler, and its onDestroy sets it to null only while it is still its own.
	 */
	private static Handler handler;
	private Handler ownHandler;
	private WccListAdapter adapter;
	private ImagesNotifyer imagesNotifyer;
	private ProgressDialog pDialog;
	private WccTitleBar titleBar;
	private PullRefreshListView listView;
	private UserCardSheet userCardSheet;
	private TextView tvAddCard;
	private String titleName;
	private ImageTextView failView;
	private View rL_card_bottom;
	private final static int USERCARD=100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardlist);
		// Prefixes every request key, so results for this instance are kept apart from other
		// instances.
		mKey=hashCode()+"";
		imagesNotifyer=new ImagesNotifyer();
		Intent intent=getIntent();
		cardType=intent.getStringExtra("CardType");
		titleName=intent.getStringExtra("TitleName");
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息,请稍后...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog leaves the screen rather than waiting on a blank list.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CardListActivity.this.finish();
			}
		});
		
		handler=ownHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
				switch(msg.what){ 
				// an image has been loaded
				case MessageConstant.ImageChanged:{
					// The adapter is also refreshed here, unlike the category grid.
					imagesNotifyer.UpdateView((String)msg.obj);
					adapter.notifyDataSetChanged();
					break;
				}
				case 16720684:{		
					finish();
					break;
				}
				case MessageConstant.SearchFinished:{
					// 216: card list loaded, 218: result of a card operation
					if(216==msg.arg1){
						// msg.obj is the request key, used to look up the agent holding the loaded
						// sheet.
						UserCardSheetAgent cardSheetAgent=DataProvider.getInstance(context).getUserCardSheetAgent((String)msg.obj);
						userCardSheet=(UserCardSheet)cardSheetAgent.getCurData();
						showCardListView(userCardSheet, cardSheetAgent.hasError());
					}else if(218==msg.arg1){					
						String str[]=(String[])msg.obj;
						if(str!=null){
							// "100" is a login failure and "0" success; on success the list is
							// reloaded from the server and the optional message in str[1] is
							// shown.
							if("100".equals(str[0])){
								MainActivity.loginException(context);
							}else if("0".equals(str[0])){
								startGetData(cardType,false);					
								if(str.length>1){			
									HardWare.ToastShort(context, str[1]);
								}
							}else if("255".equals(str[0])){
								if(str.length>1){
									HardWare.ToastShort(context, str[1]);
								}
								else{
									HardWare.ToastShort(context, "操作失败!");
								}
							}else if("254".equals(str[0])){
								HardWare.ToastShort(context, "网络服务异常,操作失败!");
							}
													
						}else{
							HardWare.ToastShort(context, "网络服务异常,操作失败!");
						}
					}
				}
				
				default:break;
				}
				}catch(Exception e){
					e.printStackTrace();
				}	
				
			}
	    };
	    HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		// Requests and images post back through the static handler, which is this instance's own
		// at this point.
		adapter=new WccListAdapter(LayoutInflater.from(context), handler, imagesNotifyer, WccViewHolder.HolderType.UserCard, true,context);
		findViews();
		setListeners();
	}
	public static Handler getHandler(){
		return handler;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Another list screen may have replaced the static handler, so it is taken back before
		// loading.
		handler=ownHandler;
		// A local load first; showCardListView then decides whether to go on to a server refresh.
		startGetData(cardType,true);
	}
	
	private void findViews(){
		titleBar=(WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(titleName);
		failView=(ImageTextView)findViewById(R.id.failview);
		ViewGroup container=(ViewGroup)findViewById(R.id.fL_contents);
		listView=new PullRefreshListView(context, 30,true,false);	
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(1);
		listView.setFootMode(2);
		container.addView(listView);
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
			
			@Override
			public void onRefresh() {
				startGetData(cardType,false);
			}
			
			@Override
			public void onMore(int nextPageNum) {
				
			}

			@Override
			public void onGetPageData() {
				
			}
		});
		listView.setAdapter(adapter);
		tvAddCard=(TextView)findViewById(R.id.tv_addcard);
		// The add button shows the screen's title, e.g. "添加" followed by the category name.
		tvAddCard.setText("添加"+titleName);
		
		rL_card_bottom=findViewById(R.id.card_bottom);
		// The all-cards view has no single type to add to, so the add bar is hidden.
		if(cardType.equals("0")){
			rL_card_bottom.setVisibility(View.GONE);
		}else{
			rL_card_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	private void setListeners(){
		tvAddCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WccConfigure.getIsUserLogin(context)){
					Intent intent=new Intent(context, CardContentActivity.class);
					intent.putExtra("title", titleName);
					intent.putExtra("bEditState", true);
					intent.putExtra("showCardType", false);
					intent.putExtra("isAdd", true);
					// The result code is USERCARD; onResume reloads the list after the editor
					// returns.
					startActivityForResult(intent, USERCARD);
				}else{
					Intent intent=new Intent(context, WccLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		setFailView(failView, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData(cardType,false);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull-refresh header, so rows are offset by one: position 3
				// opens sheet item 2.
				if(position==0){
					return;
				}
				try{
					CardInfo item=userCardSheet.getItem(position-1);
					if(item!=null){
						Intent intent=new Intent(context, CardContentActivity.class);
						intent.putExtra("title", 
								DataBaseHelper.getInstance(context).getCardCategoryName(item.getCardType())
								);
						intent.putExtra("cardId", item.getId());
						intent.putExtra("bEditState", false);
						intent.putExtra("showCardType", true);
						startActivityForResult(intent, USERCARD);
					}	
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same one-row header offset as the click handler.
				final CardInfo item=userCardSheet.getItem(position-1);
				if(item!=null){
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					View.OnClickListener listener=new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							commitDeleteCard(item);
							dialog.dismiss();
						}
					};
					String title="温馨提醒";
					String message="确定要删除吗?";
					String msgPositive=context.getResources().getString(R.string.confirm);
					String msgNegative=context.getResources().getString(R.string.cancel);
					HardWare.showDialog(dialog, title, message,msgPositive,msgNegative, listener, null);
					}
				// A long press that opened the dialog is consumed, so the row's click does not follow.
				return item!=null;
			}
		});	
	}
	/**
	 * isLocal records the source of the last request; isSynchronized becomes true once a result is
	 * shown without waiting for a server refresh.
	 */
	boolean isLocal=true;
	boolean isSynchronized=false;
	/**
	 * Without "Source" set the request reads local data; with it the server is asked. The result
	 * arrives on the static handler as SearchFinished with arg1 216.
	 */
	private void startGetData(String cardType,boolean isLocal){
		this.isLocal=isLocal;
		MapArgs mapArgs=new MapArgs();
		mapArgs.put("MapKey", mKey+"@"+"UserCardSheet");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 216);
		mapArgs.put("CardType", cardType);
		if(!isLocal){
			mapArgs.put("Source", "1");
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void commitDeleteCard(CardInfo item){
		// The card count notice goes out before the delete request is sent.
		HardWare.getInstance(context).sendMessage(MessageConstant.UseLocalCardsNum);		
		MapArgs mapArgs=new MapArgs();
		mapArgs.put("MapKey", mKey+"@DeleteUserCard");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 218);
		mapArgs.put("Card", item);
		// Operation "3" with DataType 218 asks for a delete; the outcome comes back as arg1 218
		// and, on success, triggers a server reload.
		mapArgs.put("Operation", "3");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void showCardListView(UserCardSheet cardSheetInfo,boolean hasError){
		// An error type of "100" means the login is no longer valid, and nothing is shown.
		if(cardSheetInfo!=null&&"100".equals(cardSheetInfo.getErrorType())){
			MainActivity.loginException(context);
		}else {
			if(cardSheetInfo!=null&&cardSheetInfo.getSize()>0){
				hideFailView();
				listView.setVisibility(View.VISIBLE);
				listView.setData(cardSheetInfo);
				listView.onComplete(hasError);
				// A first local result is shown and the header still switches to refreshing; once
				// synchronized, later local loads such as on resume do not do this.
				if(isLocal&&!isSynchronized){
					listView.changeHeaderViewToRefresh();
				}else{
					isSynchronized=true;
				}
			}else if(isLocal&&!isSynchronized){
				listView.changeHeaderViewToRefresh();
			}else{
				isSynchronized=true;
				// Reached for an empty result after a server load or once synchronized, and also
				// for a null sheet.
				showFailViewNoToast(hasError,"您还没有添加任何内容!");
				listView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same hashCode key as the registration in onCreate.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		// From here, getHandler returns null unless another list screen has set its own.
		if(handler==ownHandler) handler=null;
	}
}
