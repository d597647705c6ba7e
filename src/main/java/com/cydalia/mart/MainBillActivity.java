/*
 * Keeps one open shopping list on screen: goods with counts, a bought flag and an optional price,
 * a reminder time, and the receipt photos, amount and store that complete it. onCreate takes the
 * not-completed bill from DataBaseHelper, merges any goods passed in the intent's "goodslist"
 * extra, and shows them through GoodsListAdapter with unbought goods first. The shared goodsList
 * is changed by the complete button, by scan results arriving on mHandler, by the edit dialog and
 * by the long-click menu, and each of these ends in updateGoodsList, which re-sorts, redraws and,
 * through updateClock, passes billInfo to updateBill. Completing runs BillPhotoDialog, then camera
 * or album results in onActivityResult, then BillStep2Dialog, which marks the bill completed and
 * opens BillResultActivity. The static mHandler is set in onCreate and cleared in onDestroy.
 */
package com.cydalia.mart;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cydalia.PopMessageView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CommodityItem;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.RecommendGoodsInfo;
import com.cydalia.datacenter.SearchKeyAgent;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.AutoMatchListener;
import com.cydalia.photoalbum.WccPhotoDirectoryActivity;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.upload.UploadManager;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.KeyboardListenRelativeLayout;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.MyDialog4EditInfo;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSearchBar;
import com.cydalia.util.WccTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainBillActivity extends WccActivity implements AutoMatchListener 
{
	private String 				TAG = "MainBillActivity";
	/**
	 * The activity itself, captured as the Context by the inner dialogs, adapters and listeners.
	 */
	private Context 			context = this;

	private WccTitleBar 		titlebar;
	private ImageTextView 		itv_history;
	private ImageTextView 		itv_gotobill;
	private TextView			tv_set_time;
	private WccImageView	    img_switch;
	private FrameLayout 		fL_scan;
	private WccSearchBar 		mSearchBar;
	private ListView 			lv_history;
	private Button 				btn_complete;
	private LinearLayout 		lL_history;
	private ListView 			lv_goods;
	private Button 				btn_addcount;
	private Button				btn_reducecount;
	private TextView 			tv_count;
	private LinearLayout 		lL_recommend;
	private KeyboardListenRelativeLayout rL_mainbill;
	private LinearLayout 	 	lL_bottombar;
	private LinearLayout 	    lL_clock;
	/**
	 * The single not-completed bill loaded in onCreate; goodsList is set into it, and every
	 * updateClock call ends by passing it to updateBill.
	 */
	private BillInfo 			billInfo;
	/**
	 * Working list shown by lv_goods; updateGoodsList reorders this same object in place, so list
	 * positions from lv_goods index it directly.
	 */
	private List<ArticleInfo> 	goodsList;
	/**
	 * Cleared and refilled on each updateGoodsList call, only as scratch space for the reorder.
	 */
	private List<ArticleInfo> 	goodsBuyedList; //已购买商品列表
	private List<ArticleInfo> 	goodsUnBuyedList; //未购买商品列表
	
	private HistoryListAdapter 	adapterHistory;
	private GoodsListAdapter 	adapterGoods;
	/**
	 * Latest suggestions from the search bar's auto-match, or the stored keywords of type 16 when
	 * the bar gains focus while empty; null until one arrives, and updateHistoryContent skips the
	 * adapter while it is null.
	 */
	private List<String> 		autoMatchList;
	
	private ProgressDialog 		mProDialog;
	/**
	 * Static so getHandler can return it; each onCreate replaces it and onDestroy sets it to null,
	 * so getHandler may return null.
	 */
	private static Handler 		mHandler;
	/**
	 * Sent as "MapKey" with the data request in startGetData.
	 */
	private String 				mKey;
	
	/**
	 * True while the search bar is focused; updateState hides the goods list, clock, bottom bar,
	 * scanner and title bar while it is set, and the back key and left title action leave this
	 * mode before doing anything else.
	 */
	private boolean 			isSearchStatus = false;
	/**
	 * Stops a second clear-confirm dialog from opening; each of the dialog's three exits resets
	 * it.
	 */
	private boolean 			isClearClicked = false;
	/**
	 * Static, so the check for bills not backed up, and the upload start, run only for the first
	 * instance created in the process.
	 */
	private static boolean 		firstUpload = true;

	/**
	 * Count cap handed to the edit dialog; the search bar's length limit is MaxNum + 2 = 101. The
	 * other count checks in this class use the literal 99.
	 */
	private static final int 	MaxNum = 99;
	/**
	 * Width limit passed to ImagesManager.CompressBitmap for each receipt image.
	 */
	private final int 			MaxImgWidth = 640;
	
	private MyDialog4EditInfo 	myDialog;
	/**
	 * Paths of the compressed receipt images for the bill in progress; saved in
	 * onSaveInstanceState and restored in onCreate, so a recreated activity keeps shots taken
	 * earlier.
	 */
	private ArrayList<String>   imagePathList;
	/**
	 * Recommended goods from the last SearchFinished reply; used to price entries typed by name
	 * and passed to the edit dialog.
	 */
	private List<CommodityItem> listcommodity = new ArrayList<CommodityItem>();
	/**
	 * Price of the last tapped recommendation, or 0 when it had none; the complete button applies
	 * it only to a good whose name matches a recommended item.
	 */
	private double              recomendprice = 0.0;

    /**
     * Set from rL_mainbill's state callbacks; onKeyDown leaves search mode on back only while this
     * is false.
     */
    private boolean issoftkeyboardDisplay = false;
    /**
     * Shopping date chosen in BillStep2Dialog; it starts at the activity's creation time and
     * supplies the bill's update time and name.
     */
    private Calendar billTime = Calendar.getInstance();

	/**
	 * Restores the image paths, builds the handler, wires the views, loads the open bill, merges
	 * incoming goods, draws the screen, asks for recommendations and registers mHandler. The bill
	 * must be loaded before showContent, since updateClock reads and writes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// A bundle without the key leaves the list null, and the next check replaces it with an
		// empty list.
		if(savedInstanceState != null)
		{
			imagePathList = savedInstanceState.getStringArrayList("imagePathList");
		}
		
		if(imagePathList == null)
		{
			imagePathList = new ArrayList<String>();
		}
		
		setContentView(R.layout.mainbill);
		
		// Uses this instance's hashCode, the same value used to register and unregister mHandler
		// with HardWare.
		mKey = "" + hashCode();
		
		Intent intent = getIntent();
		
		// Created on the main thread in onCreate, so each case can touch views directly; an
		// exception in any case is printed and swallowed.
		mHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try 
				{
					switch (msg.what) 
					{
					case MessageConstant.SearchFinished:
						// Only replies whose arg1 is 322, the DataType startGetData sends, are
						// read as recommendations.
						if (322 == msg.arg1)
						{
							RecommendGoodsInfo recommendinfo = (RecommendGoodsInfo)msg.obj;
							updateRecommendGoods(recommendinfo);
						}
						break;
					case MessageConstant.NotifyDataSetChanged:
						// The reminder is switched off and the clock redrawn, which also passes
						// the bill to updateBill.
						billInfo.setIsReminderOn(false);
						updateClock(billInfo.getReminderTime());
						break;
					case MessageConstant.SHOW_DIALOG:
						if (mProDialog != null)
						{
							mProDialog.show();
						}					
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null)
						{
							mProDialog.dismiss();
						}	
						break;
					case MessageConstant.ACTIVITY_CLOSE:
					    finish();
					    break;
					case MessageConstant.GotArticleData:
						MapArgs Args = (MapArgs) msg.obj;
						int scantype = (Integer) Args.get("scanType");
						// Only scan type 11, the ScanType this screen passes to
						// BarcodeScanActivity, adds goods here.
						if (11 == scantype)
						{
							ArticleInfo article = (ArticleInfo) Args.get("articleInfo");
							if (null != article && Validator.isEffective(article.getName()))
							{
								Intent intent = new Intent(context, PopMessageView.class);
								intent.putExtra("PopType", "1");
								intent.putExtra("Message", "成功加入商品!");	
								
								int count = 1;
								int oldcount = 0;
								// A name already in the list reuses that entry, so a scan raises
								// its count instead of adding a duplicate row.
								for (ArticleInfo temp : goodsList)
								{
									if (article.getName().equals(temp.getName()))
									{
										article = temp;
										oldcount = temp.getCount();
										break;
									}
								}
								
								// Example: an entry at 99 plus this scan's 1 gives 100, so the
								// count stays 99 and the popup text changes to the limit notice;
								// the popup is shown in both cases.
								if((oldcount + count) > 99)
								{
									intent.putExtra("Message", "该商品数量已达到99个");
								}
								else
								{
									article.setCount(count + oldcount);
								}

								startActivity(intent);	
								
								// Only a new entry is inserted, at index 0; an existing entry was
								// already updated in place.
								if (oldcount == 0)
								    goodsList.add(0,article);
								updateGoodsList();
								
								// Stored as keyword type 16, the type the search bar is set to and
								// OnFocusChange reads back.
								DataBaseHelper.getInstance(context).addKeywords(article.getName(), 16);
							}
						}
					    break;
					default:
						break;
					}
				} 
				catch (Exception e) 
				{
				    e.printStackTrace();
				}
			}
		};
		findViews();
		setListeners();
		
		isSearchStatus = false;
		mSearchBar.clear();
		// Type 16 matches the keyword type written by addKeywords and read by getKeywordsData in
		// this class; matches come back through onAutoMatch.
		mSearchBar.setSearchType(16);
		mSearchBar.setAutoMatchListener(this);
		mSearchBar.setImageSearch(false);
		mSearchBar.hideButtonSearch();
		mSearchBar.setHint("请输入商品名称");
		mSearchBar.setMaxlenth(MaxNum + 2);
		// The code after this dereferences billInfo without a null check.
		billInfo = DataBaseHelper.getInstance(context).getNoCompletedBill();

		// Goods passed by the caller are merged into the bill's goods; onNewIntent repeats the
		// same merge.
		List<ArticleInfo> templist = intent.getParcelableArrayListExtra("goodslist");
		goodsList = billInfo.getGoodsList();
		
		if (null == goodsList)
		{
			goodsList = new ArrayList<ArticleInfo>();
		}
		
		if (null != templist)
		{
			if (goodsList.size() > 0)
			{
				for (int i = 0; i < templist.size(); i ++)
				{
					ArticleInfo tmpInfo = templist.get(i);
					boolean isEqual = false;
					
					for (int j = 0; j < goodsList.size(); j ++)
					{
						ArticleInfo hisInfo = goodsList.get(j);
						
						// Names are compared exactly, so entries differing only in case or spacing
						// stay separate rows.
						if (hisInfo.getName().equals(tmpInfo.getName()))
						{
							// Counts are summed and capped at 99. Example: 60 + 50 = 110 is not
							// below 99, so the entry becomes 99; 30 + 20 = 50 is kept; an entry
							// already at 99 stays 99.
							int num = hisInfo.getCount() + tmpInfo.getCount();
							
							if (hisInfo.getCount() != 99 && num < 99)
							{
								goodsList.get(j).setCount(num);
							}
							else
							{
								goodsList.get(j).setCount(99);
							}	
							
							isEqual = true;
							break;
						}
					}
					
					// A name not found in the bill is appended at the end.
					if (!isEqual)
					{
						goodsList.add(tmpInfo);
					}			
				}
			}
			else
			{
				// Into an empty bill the passed goods are copied as they are, with no merging
				// between them.
				goodsList.addAll(templist);
			}
		}
		billInfo.setGoodsList(goodsList);
		// The loaded bill is marked not completed again before anything is drawn.
		billInfo.setIsCompleted(false);
		
		goodsBuyedList = new ArrayList<ArticleInfo>();
		goodsUnBuyedList = new ArrayList<ArticleInfo>();
		
		// Must run after the scratch lists above exist, because updateGoodsList fills them.
		showContent();
		
		startGetData();
		// Registered under this instance's hashCode; onDestroy unregisters with the same key.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(mHandler, hashCode());
		
		UploadManager.getInstance(12).setInvoker(mHandler);		
		// Starts the upload for the current user only when the count of bills not backed up is
		// above zero.
		if (firstUpload)
		{
			firstUpload = false;
			int num = DataBaseHelper.getInstance(context).getUnBackupedBillsNum();
			if (num > 0)
			{
			    UploadManager.getInstance(12).start(context, 
			    WccConfigure.getUserId(context), 12);
			}
		}	
	}

	@Override
	protected void onResume() 
	{
	    super.onResume();
	}
	
	/**
	 * Looks up each view in R.layout.mainbill; it must run after setContentView and before
	 * setListeners, which dereferences these fields.
	 */
	private void findViews() 
	{
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		tv_set_time = (TextView) findViewById(R.id.tv_set_time);
		itv_history = (ImageTextView) findViewById(R.id.itv_history);
		itv_gotobill = (ImageTextView) findViewById(R.id.itv_gotobill);
		fL_scan = (FrameLayout) findViewById(R.id.fL_scan);
		mSearchBar = (WccSearchBar) findViewById(R.id.searchbar);
		lv_history = (ListView) findViewById(R.id.lv_history);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		lL_history = (LinearLayout) findViewById(R.id.lL_history);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		btn_addcount = (Button) findViewById(R.id.btn_addcount);
		btn_reducecount = (Button) findViewById(R.id.btn_reducecount);
		tv_count = (TextView) findViewById(R.id.tv_count);
		lL_recommend = (LinearLayout) findViewById(R.id.lL_recommend);
		rL_mainbill = (KeyboardListenRelativeLayout) findViewById(R.id.rL_mainbill);
		lL_clock = (LinearLayout) findViewById(R.id.lL_clock);
		lL_bottombar = (LinearLayout) findViewById(R.id.lL_bottombar);
		img_switch = (WccImageView) findViewById(R.id.img_switch);
	}

	/**
	 * Attaches the click, list, keyboard and switch handlers; they share goodsList, billInfo,
	 * isSearchStatus and the count field tv_count.
	 */
	private void setListeners() 
	{
		titlebar.setTitle("购物清单");
		titlebar.setLeftOperation("返回", new View.OnClickListener() 
		{
			// 退出
			@Override
			public void onClick(View v) 
			{
				// In search mode the left action only leaves search mode; otherwise it passes the
				// bill to updateBill and finishes.
				if(isSearchStatus)
				{
					isSearchStatus = false;
					updateState();
					mSearchBar.clear();
				}
				else
				{
					DataBaseHelper.getInstance(context).updateBill(billInfo);
					finish();		
				}
			}
		});
		
		titlebar.setRightOperation("清空", new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(isClearClicked == false)
				{
					// Set before the dialog opens, so a second tap while it is showing does
					// nothing.
					isClearClicked = true;
					
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					final View.OnClickListener positiveListener = new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							isClearClicked = false;
							// Empties the shared list in place, so billInfo and the adapter hold
							// the empty list; updateGoodsList then hides the clear action.
							goodsList.clear();
							updateGoodsList();
							
							dialog.dismiss();
							WccReportManager.getInstance(context).addReport(
									context, "clear",
									"Supermarketlist", "1");
						}
					};
					final View.OnClickListener negativeListener = new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							isClearClicked = false;
							dialog.dismiss();
							WccReportManager.getInstance(context).addReport(
									context, "clear",
									"Supermarketlist", "2");
						}
					};
					// Back or an outside touch cancels without pressing a button, so this path
					// must also reset the flag or the clear action would stay blocked.
					final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
					{
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							isClearClicked = false;
							dialog.dismiss();
						}
					};
					dialog.setOnCancelListener(cancelListener);
					String message = "是否清空所有商品?";
					String msgPositive = context.getResources().getString(R.string.confirm);
					String msgNegative = context.getResources().getString(R.string.cancel);
					HardWare.showDialog(dialog, null, message, 
						msgPositive, msgNegative,positiveListener, negativeListener);
				}				
			}
		});
		
		tv_set_time.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A reminder can only be set when the list has at least one good.
				if(null == goodsList || goodsList.size() == 0)
				{
					HardWare.ToastShort(context, "请先添加商品!");
				}
				else
				{
					// The picker opens at the saved reminder time if it is still ahead of now,
					// otherwise at now.
					String strtime = billInfo.getReminderTime();
					Date date = new Date();
					
					if(Validator.isEffective(strtime))
					{
						Date Reminderdate = VeDate.StrToDateTime(strtime);
						if(Reminderdate.compareTo(date) > 0)
						{
							date = Reminderdate;
						}
					}
					DateTimePickerDialog dialog = new DateTimePickerDialog(MainBillActivity.this.context, date);
					dialog.show();
				}
			}
		});
		
		itv_history.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, BillHistoryActivity.class);
				startActivity(intent);
				WccReportManager.getInstance(context).addReport(
					context, "history.List",
					"Supermarketlist", "1");
			}
		});
		
		itv_gotobill.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			    // Starts the receipt flow: BillPhotoDialog leads to the camera, the album, or
			    // straight to BillStep2Dialog.
			    BillPhotoDialog dlg = new BillPhotoDialog(context);
			    dlg.show();
			}
		});

		fL_scan.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try 
				{
					Intent intent = new Intent(context,BarcodeScanActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// This ScanType is the value mHandler's GotArticleData case checks, so scans
					// started here add goods to this list.
					intent.putExtra("ScanType", 11);
					startActivity(intent);
					
					WccReportManager.getInstance(context).addReport(
							context, "add.liststyle",
							"Supermarket", "2");		
				} 
				catch (OutOfMemoryError oom)
				{
					// Opening the scanner can throw OutOfMemoryError; it is caught and a toast
					// shown in place of a crash.
					oom.printStackTrace();
					HardWare.ToastShort(context, "警告！当前系统可用内存不足...无法打开摄像头!");
				}
			}
		});
		
		
		btn_addcount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				String strcount = tv_count.getText().toString();
				// A count that does not parse counts as 1; the result is then kept in 1..99.
				// Example: 99 + 1 gives 100, set back to 99 with a toast.
				int count = DataConverter.parseInt(strcount, 1);

				if (++count < 1)
				{
					count = 1;
				}
				
				
				if(count > 99)
				{
					count = 99; 
					HardWare.ToastShort(context, "商品数量不能大于99!");
				}
					
				tv_count.setText(count + "");
			}
		});
		
		btn_reducecount.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String strcount = tv_count.getText().toString();
				// Same clamp going down: 1 - 1 gives 0, held at 1 with a toast.
				int count = DataConverter.parseInt(strcount, 1);

				if (--count < 1)
				{
					count = 1;
					HardWare.ToastShort(context, "商品数量不能小于 1!");
				}

				if(count > 99)
				{
					count = 99;
				}

				tv_count.setText(count + "");
			}
		});

		btn_complete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// 完成
				String content = mSearchBar.getText().toString();
				// Adds the typed name with the count from tv_count, merging with an existing entry
				// of the same name.
				if (Validator.isEffective(content)) 
				{
					ArticleInfo info = new ArticleInfo();
					info.setName(content);
					
					int count = 1;
					int oldcount = 0;

					String strcount = tv_count.getText().toString();

					// An empty count field leaves the count at 1.
					if (Validator.isEffective(strcount)) {
						count = DataConverter.parseInt(strcount, 1);
					}
					
					// For an existing name, info becomes that entry, so setCount below updates the
					// row in place.
					for (ArticleInfo temp : goodsList)
					{
						if (content.equals(temp.getName()))
						{
							info = temp;
							oldcount = info.getCount();
							break;
						}
					}
					
					// The whole add is refused when the sum passes 99, e.g. 95 existing + 5 = 100;
					// nothing changes and the typed text stays in the bar.
					if((oldcount + count) > 99)
					{
						HardWare.ToastShort(context, "商品数量不能大于99!");
						return ;
					}

					info.setCount(count + oldcount);
					
					// A remembered price applies only when one was picked (above a small epsilon)
					// and the name still equals a recommended item's name; editing the name after
					// tapping a chip adds the good without that price.
					if (recomendprice > 0.00001) {
						for (CommodityItem temp : listcommodity) {
							if (null != temp && Validator.isEffective(temp.getName()) && temp.getName().equals(info.getName())) {
								info.setPrice(recomendprice);
							}
						}
					}

					// New entries go to index 0; merged entries are already in the list.
					if (oldcount == 0)
					    goodsList.add(0, info);
					
					// Resets the count and leaves search mode before the keyword is stored and the
					// list redrawn.
					tv_count.setText("1");
					isSearchStatus = false;
					updateState();
					mSearchBar.clear();
					
					

					DataBaseHelper.getInstance(context).addKeywords(content, 16);
					updateGoodsList();
					
					// Hides the soft keyboard that the search bar opened.
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
				} 
				else 
				{
					HardWare.ToastShort(context, "请输入商品名称！");	
				}
				
			}
		});
		
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Tapping a suggestion only fills the search bar; the good is added by the
				// complete button.
				String content = (String) adapterHistory.getItem(position);
				if (Validator.isEffective(content)) 
				{
					mSearchBar.setText(content);
				}
			}
		});
		
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{	
				// A short tap opens the edit dialog on that entry.
				if (position < goodsList.size()) 
				{
					ArticleInfo artInfo = goodsList.get(position);
					alterDialogCreate(artInfo);
				}
			}
		});
		
		lv_goods.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if (position <= goodsList.size()) 
				{
					final ArticleInfo artInfo = goodsList.get(position);
					
					AlertDialog.Builder alertdlg = new AlertDialog.Builder(context);
				
					String items1 = "设为未买";
					String items2 = "设为已买";
					String items3 = "删除";
					
					// The menu has two rows: row 0 toggles the bought flag, labelled by the
					// current state, and row 1 deletes.
					List<String> list = new ArrayList<String>();
					
					if (artInfo.isBuyed())
					{
						list.add(items1);
					}
					else
					{
						list.add(items2);
					}
					
					list.add(items3);
					
					final AlertDialog dialog = alertdlg.create();
					final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
						{
							if (position <= goodsList.size()) 
							{
								if (position == 0)
								{
									// Flipping the flag moves the entry between the unbought and
									// bought groups on the next updateGoodsList.
									artInfo.setBuyed(artInfo.isBuyed() ? false : true);
								}
								else if (position == 1)
								{
									// Removes by object, so only this entry goes even when another
									// has the same name.
									goodsList.remove(artInfo);
								}
								
								updateGoodsList();
								dialog.dismiss();		
							}
						}
					};
	
					HardWare.showListDialog(dialog, "请选择", list, listener);	
				}
				return true;
			}
		});

        rL_mainbill.setOnKeyboardStateChangedListener(
            new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
	                
			@Override
			public void onKeyboardStateChanged(int state) {
			    // State -3 sets the flag and -2 clears it; any other state leaves it as it was.
			    switch (state) 
			    {
			    	case -2:
					    
					    issoftkeyboardDisplay = false;
					    break;
			    case -3:
					    
					    issoftkeyboardDisplay = true;
					    break;
			    default:
					    break;
	            }
            }    
        });   				
		
		img_switch.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The switch does nothing but toast when the list has no goods.
				if (null == goodsList || goodsList.size() == 0)
				{
					HardWare.ToastShort(context, "请先添加商品!");
				}
				else
				{
					Date reminderdate = VeDate.StrToDateTime(billInfo.getReminderTime());
					Date currentdate = new Date();
					// A reminder time that is unset or at or before now cannot be switched on, so the
					// picker opens instead of toggling.
					if(reminderdate == null || currentdate.compareTo(reminderdate) >= 0)
					{
						tv_set_time.performClick();
					}
					else
					{
						// Flips the reminder flag; updateClock then draws the switch and passes
						// the bill to updateBill.
						billInfo.setIsReminderOn(!billInfo.isReminderOn());
						updateClock(billInfo.getReminderTime());
					}
				}
			}
		});
	}
	
	/**
	 * Asks the application handler for data type 322, tagged with mKey and carrying mHandler as
	 * the callback; mHandler accepts recommendations only from SearchFinished messages whose arg1
	 * is 322.
	 */
	private void startGetData() 
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType",322);
		
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent()
	{
		// First draw of the screen: suggestions and mode, goods, reminder clock and clear action.
		updateHistoryContent();
		updateGoodsList();
		updateClock(billInfo.getReminderTime());
		updateClearButtonState();
	}
	
	private void updateClearButtonState()
	{
		// The clear action is shown only while the list has goods.
		if(null != goodsList && goodsList.size() > 0)
		{
			titlebar.setRightOperationVisible(true);
		}
		else
		{
			titlebar.setRightOperationVisible(false);
		}
	}

	/**
	 * Rebuilds the recommendation chips. With a null result, or an error type other than "0", no
	 * chips are added, but listcommodity still takes the result's list, which later price matching
	 * and the edit dialog use.
	 */
	private void updateRecommendGoods(RecommendGoodsInfo recommendinfo) 
	{
		lL_recommend.removeAllViews();
		listcommodity.clear();
		
		if (null != recommendinfo)
		{
			String errno = recommendinfo.getErrorType();
			listcommodity = recommendinfo.getGoodsList();
			
			if ("0".equals(errno) && listcommodity != null && listcommodity.size() > 0)
			{
				lL_recommend.setVisibility(View.VISIBLE);
				for (CommodityItem info : listcommodity)
				{
					if (null != info && Validator.isEffective(info.getName()))
					{
						// Each chip is a TextView carrying its CommodityItem as the view tag,
						// which the click handler reads back.
						TextView textview = new TextView(context);
						textview.setPadding(5, 5, 5, 5);
						textview.setText(info.getName());
						textview.setTextSize(15.0f);
						textview.setTextColor(getResources().getColorStateList(R.color.wcccolor4towhite));
						textview.setBackgroundResource(R.drawable.btn_blue30_hollowtosolid);
						textview.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 10, 10, 10);
						textview.setLayoutParams(lp);
						textview.setTag(info);
						textview.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// Tapping fills the search bar and remembers the item's price for
								// the complete button; an empty price string resets it to 0.
								CommodityItem info = (CommodityItem) v.getTag();
								mSearchBar.setText(info.getName());
								if (Validator.isEffective(info.getPrice())) {
									recomendprice = DataConverter.parseDouble(info.getPrice());
								} else {
									recomendprice = 0.00;
								}
								
								WccReportManager.getInstance(context).addReport(
										context, "add.Commodity",
										"Supermarketlist", info.getName());
							}
						});
						lL_recommend.addView(textview);
					}	
				}
			}
		}
	}

	private void updateHistoryContent() 
	{
		// The adapter is made once; setData copies the list into an array, so later changes to
		// autoMatchList show only after the next call. updateState runs even when no list is set.
		if (null != autoMatchList)
		{
			if(null == adapterHistory)
			{
				adapterHistory = new HistoryListAdapter(context);
			}
			
			lv_history.setAdapter(adapterHistory);
			adapterHistory.setData(autoMatchList);
			adapterHistory.notifyDataSetChanged();
		}
		updateState();
	}
	
	/**
	 * Splits goodsList by the bought flag and refills it in place with unbought goods first,
	 * keeping each group's order. Example: [A bought, B, C bought, D] becomes [B, D, A, C]. It
	 * ends by redrawing the clock, which passes the bill to updateBill.
	 */
	private void updateGoodsList()
	{
		if (null == adapterGoods) 
		{
			adapterGoods = new GoodsListAdapter(context);
			lv_goods.setAdapter(adapterGoods);
		}
		
		if (null != goodsList)
		{
			goodsBuyedList.clear();
			goodsUnBuyedList.clear();
			
			for (ArticleInfo info : goodsList)
			{
				if (info.isBuyed())
				{
					goodsBuyedList.add(info);
				}
				else
				{
					goodsUnBuyedList.add(info);
				}
			}
			
			goodsList.clear();
			goodsList.addAll(goodsUnBuyedList);
			goodsList.addAll(goodsBuyedList);
			
			adapterGoods.setData(goodsList);
			adapterGoods.notifyDataSetChanged();
		}	
		updateClearButtonState();
		updateClock(billInfo.getReminderTime());
	}
    
	/**
	 * Search mode shows the history list and hides the goods list, clock, bottom bar, scanner and
	 * title bar; leaving it restores them and resets the count field to 1.
	 */
	private void updateState()
	{
		if(isSearchStatus)
		{
			lL_history.setVisibility(View.VISIBLE);
			lL_clock.setVisibility(View.GONE);
			lL_bottombar.setVisibility(View.GONE);
			fL_scan.setVisibility(View.GONE);
			lv_goods.setVisibility(View.GONE);
			titlebar.setVisibility(View.GONE);
		}
		else
		{
			lL_history.setVisibility(View.GONE);
			lL_clock.setVisibility(View.VISIBLE);
			lL_bottombar.setVisibility(View.VISIBLE);
			fL_scan.setVisibility(View.VISIBLE);
			lv_goods.setVisibility(View.VISIBLE);
			titlebar.setVisibility(View.VISIBLE);
			tv_count.setText("1");
		}
	}

	/**
	 * Three cases: an empty time shows the unset text, a future time shows the time and turns the
	 * switch on only if the flag is set and goods exist, and a past time shows the expired text.
	 * Every case except future-and-on clears the flag, and every call ends by passing the bill to
	 * updateBill.
	 */
	private void updateClock(String reminderTime) 
	{
		if(!Validator.isEffective(reminderTime))
		{
			tv_set_time.setText("未设置");
			tv_set_time.setTextColor(getResources().getColor(R.color.wcc_color_11));
			billInfo.setIsReminderOn(false);
			img_switch.setImageResource(R.drawable.bill_switch_off);
		}
		else
		{
			Date reminderdate = VeDate.StrToDateTime(reminderTime);
			Date currentdate = new Date();
			
			// A negative compareTo means now is still before the reminder time.
			if(currentdate.compareTo(reminderdate) < 0)
			{
				tv_set_time.setTextColor(getResources().getColor(R.color.wcc_color_4));
				tv_set_time.setText(reminderTime);
				
				if(billInfo.isReminderOn() && goodsList != null && goodsList.size() > 0)
				{
					img_switch.setImageResource(R.drawable.bill_switch_on);
				}
				else
				{
					img_switch.setImageResource(R.drawable.bill_switch_off);
					billInfo.setIsReminderOn(false);
				}
			}
			else
			{
				tv_set_time.setText("已过期");
				billInfo.setIsReminderOn(false);
				tv_set_time.setTextColor(getResources().getColor(R.color.wcc_color_11));
				img_switch.setImageResource(R.drawable.bill_switch_off);
			}
		}
		DataBaseHelper.getInstance(context).updateBill(billInfo);
	}
	
	/**
	 * Called back by the edit dialog; both arguments go unused, and the list is only re-sorted and
	 * redrawn.
	 */
	private MyDialog4EditInfo.DialogListener dialogListener = new MyDialog4EditInfo.DialogListener() 
	{
		@Override
		public void updateByArticleInfo(ArticleInfo updateInfo, ArticleInfo removeInfo) 
		{
			updateGoodsList();
		}
	};

	/**
	 * Opens MyDialog4EditInfo on the tapped entry, capped at MaxNum and given the recommendations;
	 * a null entry is replaced by a new empty ArticleInfo.
	 */
	private void alterDialogCreate(ArticleInfo artInfo) 
	{
		ArticleInfo info = artInfo;
		
		if(null == info)
		{
			info = new ArticleInfo();
		}
		
		myDialog = new MyDialog4EditInfo(context);

		myDialog.setTitle("请输入");
		myDialog.setMaxNum(MaxNum);
		myDialog.setArticleInfo(info);
		myDialog.setRecommendList(listcommodity);
		myDialog.setDialogListener(dialogListener);
		myDialog.show();
	}
	
	/**
	 * Search bar callback: shows the matches in the history list.
	 */
	@Override
	public void onAutoMatch(SearchKeyAgent agent, List<String> list, int type, boolean specialControl) 
	{
		autoMatchList = list;
		updateHistoryContent();
	}

	/**
	 * Gaining focus enters search mode; with an empty bar, the list shows the stored keywords of
	 * type 16. Losing focus changes nothing here.
	 */
	@Override
	public void OnFocusChange(boolean hasFocus)
	{
		if(hasFocus == true)
		{
			isSearchStatus = true;
			updateState();
			String content = mSearchBar.getText().toString();
			if(!Validator.isEffective(content))
			{
				List<String> list = DataBaseHelper.getInstance(context).getKeywordsData(16);
				autoMatchList = list;
				updateHistoryContent();
			}
		}
	}
	
	/**
	 * Receipt image results, keyed by request code: 42061 for a camera shot, 42062 for album picks
	 * and 42066 for the one-more screen. Each image is decoded, compressed to MaxImgWidth into the
	 * upload folder under a date-time name ending ".wcc", and its path added to imagePathList.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    switch (requestCode) 
	    {
	    case 42061:
	    	if(Activity.RESULT_OK == resultCode)
			{
				try 
				{
					// 获取路径
					String tempPath = "";
					
					// On model X10i the shot's path is read through MediaStore from the returned
					// Uri; other devices read the temp path that was passed as EXTRA_OUTPUT.
					if(Build.MODEL.equals("X10i") && data != null)
					{
						Uri uri1 = data.getData();
						if(uri1 != null)
						{
							String[] proj = {MediaStore.Images.Media.DATA};
							Cursor actualimagecursor = managedQuery(uri1, proj, null, null,null);
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							tempPath = actualimagecursor.getString(actual_image_column_index);
						}
					}
					else
					{
						tempPath = FileManager.getExTempImgPath();
					}
					
					File saveFile = new File(tempPath);
					// A missing or empty file leaves the switch without adding an image.
					if(!saveFile.exists() || (saveFile.length() == 0))
					{
					    break;
					}
					// 读取待比例缩放的图片
					Bitmap tmpBmp = ImagesManager.decodeFile(tempPath, ImagesManager.getSample(tempPath));

					if (null != tmpBmp)
					{
						File myTipoffImageFile = new File(FileManager.getExUploadPath()+	VeDate.getCurDateTime() +".wcc");
						ImagesManager.CompressBitmap(tmpBmp,myTipoffImageFile,MaxImgWidth);
						String filePath = myTipoffImageFile.getPath();
						imagePathList.add(filePath);
						
						ImageAble img = new ImageAble();
						img.setLocalImagePath(filePath, 0, true);
						img.LoadBitmap();
						
						Intent intent = new Intent(context, OneMorePictrueActivity.class);
						intent.putExtra("image", img);
						// onemore is true while fewer than 4 images exist: after the 3rd shot 3 <
						// 4 allows another, after the 4th it does not.
						intent.putExtra("onemore", imagePathList.size() < 4);
					    startActivityForResult(intent, 42066);
					}
				} 
				catch(Exception e) 
				{
				    e.printStackTrace();
				}			
			}
			else if(resultCode == Activity.RESULT_CANCELED)
			{
			    // Cancelling the camera drops every image collected so far.
			    imagePathList.clear();
            }
	    	break;
			
		case 42062:
			if(Activity.RESULT_OK == resultCode && data != null)
			{
			    // Album picks are loaded one by one and compressed like camera shots; if any image
			    // exists afterwards, the bill gets the list and the amount dialog opens.
			    List<String> tempList = data.getStringArrayListExtra("selectedData");
			    if(null != tempList)
			    {
				    for(int i = 0; i < tempList.size(); i++)
				    {
						Bitmap tmpBmp = ImagesManager.getInstance().ForceLoadBitmap(tempList.get(i),0);
						
	
						if (null != tmpBmp)
						{
							File myTipoffImageFile = new File(FileManager.getExUploadPath()+	VeDate.getCurDateTime() +".wcc");
							ImagesManager.CompressBitmap(tmpBmp,myTipoffImageFile,MaxImgWidth);
	
							String filePath = myTipoffImageFile.getPath();
							imagePathList.add(filePath);
	
							ImageAble img = new ImageAble();
							img.setLocalImagePath(filePath, 0, true);
							img.LoadBitmap();
						}
				    }	
			    }
			    if(imagePathList != null && imagePathList.size() > 0)
			    {
				    setBillImagePath();
					
				    new BillStep2Dialog(context).show();
			    }
			}
			break;
			
		case 42066:
			// Complete attaches the images and opens the amount dialog, More deletes the old temp
			// file and starts another camera shot under 42061, and Cancel drops the images.
			if(resultCode == OneMorePictrueActivity.ResultCodeComplete)
			{
			    setBillImagePath();
				BillStep2Dialog dlg = new BillStep2Dialog(context);
				dlg.show();
			}
			else if(resultCode == OneMorePictrueActivity.ResultCodeMore)
			{
				FileManager.deleteFile(FileManager.getExTempImgPath());
				try 
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
					startActivityForResult(intent, 42061);
				} 
				catch (Exception e) 
				{
				    e.printStackTrace();
				}
			}
			else if(resultCode == OneMorePictrueActivity.ResultCodeCancel)
			{
			    imagePathList.clear();
			}
			
			// Started after every 42066 result, whatever its code; a failure to start it is
			// ignored.
			try 
			{
			    Intent intent = new Intent(context, FixPhotoBugActivity.class);
			    startActivity(intent);		    
			} 
			catch(Exception e) 
			{
			}
			
			break;
			
		default:
			break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * Wraps each stored path in a new ImageAble and replaces the bill's invoice list with them; a
     * null path list leaves the bill as it was.
     */
    private void setBillImagePath()
    {
	    if(imagePathList != null)
	    {
		    List<ImageAble> listImgAble = new ArrayList<ImageAble>();
		    for(int i = 0; i < imagePathList.size(); i++)
		    {
			    ImageAble img = new ImageAble();
			    img.setLocalImagePath(imagePathList.get(i), 0, true);
			    listImgAble.add(img);
		    }
		    billInfo.setInvoiceList(listImgAble);
	    }
    }

	/**
	 * Same merge as onCreate for goods sent to a running instance, followed by a re-sort and
	 * redraw that also passes the bill to updateBill.
	 */
	@Override
	protected void onNewIntent(Intent intent) 
	{
		List<ArticleInfo> templist = intent.getParcelableArrayListExtra("goodslist");
		goodsList = billInfo.getGoodsList();

		if (null == goodsList)
		{
			goodsList = new ArrayList<ArticleInfo>();
		}
		
		if (null != templist)
		{
			if (goodsList.size() > 0)
			{
				for (int i = 0; i < templist.size(); i ++)
				{
					ArticleInfo tmpInfo = templist.get(i);
					boolean isEqual = false;
					
					for (int j = 0; j < goodsList.size(); j ++)
					{
						ArticleInfo hisInfo = goodsList.get(j);
						
						if (hisInfo.getName().equals(tmpInfo.getName()))
						{
							int num = hisInfo.getCount() + tmpInfo.getCount();
							if (hisInfo.getCount() != 99 && num < 99)
							{
								goodsList.get(j).setCount(num);
							}
							else
							{
								goodsList.get(j).setCount(99);
							}

							isEqual = true;
							break;
						}
					}
					
					if (!isEqual)
					{
						goodsList.add(tmpInfo);
					}
				}
			}
			else
			{
				goodsList.addAll(templist);
			}
		}
		
		billInfo.setGoodsList(goodsList);
		updateGoodsList();
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	/**
	 * Returns the handler of the latest instance, or null after onDestroy.
	 */
	public static Handler getHandler() 
	{
		return mHandler;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back outside search mode passes the bill to updateBill and then lets the default back
		// handling run.
		if (KeyEvent.KEYCODE_BACK == keyCode && !isSearchStatus)
		{
				DataBaseHelper.getInstance(context).updateBill(billInfo);
		}
		
		// Back in search mode with the keyboard hidden only leaves search mode and consumes the
		// key; with the keyboard shown it falls through to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && isSearchStatus && !issoftkeyboardDisplay)
		{
			isSearchStatus = false;
			updateState();
			mSearchBar.clear();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Undoes the registrations made in onCreate under the same hashCode key and invoker.
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
		UploadManager.getInstance(12).setInvoker(null);
		mHandler = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, under the same "imagePathList" key.
		outState.putStringArrayList("imagePathList", imagePathList);	
	}
	
	/**
	 * Draws each ArticleInfo as name, count and optional price; bought entries are greyed and show
	 * the middleline view.
	 */
	private class GoodsListAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater;
		private List<ArticleInfo> data;
		private BillItemHolder viewHolder;

		GoodsListAdapter(Context context) 
		{
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<ArticleInfo> list) 
		{
			this.data = list;
		}

		@Override
		public int getCount() 
		{
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Positions past the end give null instead of throwing.
			return data != null && position < data.size() ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (data == null) 
			{
				return null;
			}

			if (position >= 0 && position < data.size()) 
			{
				viewHolder = null;
				// New rows are inflated once and their views cached in a BillItemHolder stored as
				// the row's tag; recycled rows reuse that holder.
				if (convertView == null) 
				{
					convertView = inflater.inflate(R.layout.bill_item, null);
					viewHolder = new BillItemHolder();
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
					viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					viewHolder.middleline = (LinearLayout) convertView.findViewById(R.id.middleline);
					convertView.setTag(viewHolder);
				} 
				else 
				{
					viewHolder = (BillItemHolder) convertView.getTag();
				}

				ArticleInfo info = data.get(position);
				if (Validator.isEffective(info.getName()))
				{
					viewHolder.tv_name.setText(info.getName());
				}
				else
				{
					viewHolder.tv_name.setText("");
				}
				
				// The count reads "×" then the number, e.g. "×3".
				viewHolder.tv_count.setText("×"+info.getCount());
				
				// Prices at or below 0.00001 count as none and the price view is hidden but keeps
				// its space; otherwise it shows the symbol from getCurrencySymbolById(null)
				// followed by RemoveZeroAndDot of the price string.
				if (info.getPrice() > 0.00001) {
					viewHolder.tv_price.setText(DataConverter.getCurrencySymbolById(null)
							+ DataConverter.RemoveZeroAndDot(info.getPrice() + ""));
					viewHolder.tv_price.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_price.setVisibility(View.INVISIBLE);
				}

				if (info.isBuyed())
				{
					viewHolder.tv_name.setTextColor(getResources().getColor(R.color.wcc_color_11));
					viewHolder.tv_count.setTextColor(getResources().getColor(R.color.wcc_color_11));
					viewHolder.tv_price.setTextColor(getResources().getColor(R.color.wcc_color_11));
					viewHolder.middleline.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.tv_name.setTextColor(getResources().getColor(R.color.wcc_color_9));
					viewHolder.tv_count.setTextColor(getResources().getColor(R.color.wcc_color_9));
					viewHolder.tv_price.setTextColor(getResources().getColor(R.color.wcc_color_7));
					viewHolder.middleline.setVisibility(View.GONE);
				}
				return convertView;
			}
			return null;
		}
	}
	
	/**
	 * Views of one goods row, cached in the row's tag by GoodsListAdapter.
	 */
	public class BillItemHolder 
	{
		private TextView tv_name;
		private TextView tv_count;
		private TextView tv_price;
		private LinearLayout middleline;
	}
	
	/**
	 * Shows suggestion strings with a history icon; the right arrow is hidden when a row is first
	 * inflated.
	 */
	private class HistoryListAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater;
		private Object[] data;
		private HistoryViewHolder viewHolder;

		HistoryListAdapter(Context context) 
		{
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<String> list) 
		{
			// Callers must pass a non-null list; updateHistoryContent checks this before calling.
			this.data = list.toArray();
		}

		@Override
		public int getCount() 
		{
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) 
		{
			return data != null && position < data.length ? data[position] : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (data == null) 
			{
				return null;
			}

			if (position >= 0 && position < data.length) 
			{
				viewHolder = null;
				if (convertView == null) 
				{
					convertView = inflater.inflate(R.layout.list_history_item, null);
					viewHolder = new HistoryViewHolder();
					viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
					viewHolder.img_history = (WccImageView) convertView.findViewById(R.id.img_history);
					viewHolder.img_arrow_right = (WccImageView) convertView.findViewById(R.id.img_arrow_right);
					viewHolder.img_arrow_right.setVisibility(View.GONE);
					convertView.setTag(viewHolder);
				} 
				else 
				{
					viewHolder = (HistoryViewHolder) convertView.getTag();
				}

				viewHolder.img_history.setImageResource(R.drawable.icon_bm_home_history_nor);

				String content = (String) data[position];
				if (Validator.isEffective(content)) 
				{
					viewHolder.tv_content.setText(content);
				} 
				else 
				{
					viewHolder.tv_content.setText("");
				}

				return convertView;
			}
			return null;
		}
	}
	
	/**
	 * Views of one suggestion row, cached in the row's tag by HistoryListAdapter.
	 */
	public class HistoryViewHolder 
	{
		public TextView tv_content;
		public WccImageView img_history;
		public WccImageView img_arrow_right;
	}
	
	/**
	 * Full-screen dialog that picks the reminder date and time, starting at the given date; Set
	 * stores the time in the bill, redraws the clock and schedules a wake-up broadcast.
	 */
	public class DateTimePickerDialog extends Dialog
	{
		private DatePicker datePicker;
		private TimePicker timePicker;
		private Button btn_set;
		private Button btn_cancel;
		private Calendar calendar;
		private AlarmManager am;
		private Date date = new Date();
		
		/**
		 * A date change keeps the hour and minute already held in calendar.
		 */
		DatePicker.OnDateChangedListener datechangelistener = new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				calendar.set(year, monthOfYear, dayOfMonth);
			}
		};
		
		public DateTimePickerDialog(Context context,Date initdate)
		{
		    super(context, R.style.Dialog_Fullscreen);
		    date = initdate;
		    // init must run before findViews, which reads calendar and the content view that init
		    // sets.
		    init();
		    findViews();
		    setListeners();
		}
		
		private void init()
		{
			am = (AlarmManager)MainBillActivity.this.getSystemService(Context.ALARM_SERVICE);
		    calendar = Calendar.getInstance();
		    calendar.setTime(date);
		    
		    Window window = getWindow();
		    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Sized to 3/4 of the screen height and 29/30 of its width, e.g. a 1280 by 720 screen
			// gives 960 by 696.
			params.height = HardWare.getScreenHeight(MainBillActivity.this.context)*3/4;
			params.width = HardWare.getScreenWidth(MainBillActivity.this.context)*29/30;
			window.setAttributes(params);
			setContentView(R.layout.date_time_picker);
		}
		
		private void findViews()
		{
		    datePicker = (DatePicker) findViewById(R.id.datepicker);
		    timePicker = (TimePicker) findViewById(R.id.timepicker);
		    btn_set = (Button) findViewById(R.id.btn_set);
		    btn_cancel = (Button) findViewById(R.id.btn_cancel);
		    timePicker.setIs24HourView(true);
		    // Seconds and milliseconds are zeroed only when the time is changed; left untouched,
		    // they keep the start date's values.
		    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		    timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		    															calendar.get(Calendar.DATE), datechangelistener);
		    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() 
		    {
		        @Override
		        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) 
		        {
		        	calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		        	calendar.set(Calendar.MINUTE, minute);
		        	calendar.set(Calendar.SECOND, 0);
		        	calendar.set(Calendar.MILLISECOND, 0);
		        }
		    });
		}
		
	    private void setListeners()
		{
		    btn_set.setOnClickListener(new View.OnClickListener ()
		    {
		        @Override
		        public void onClick(View v)
		        {
		        	Date date = calendar.getTime();
		        	String strtime = VeDate.getCommonDateTime(date);
		        	Date currentdate = new Date();
		        	
		        	// A time before now is refused with a toast; a time equal to now is accepted.
		        	if(currentdate.compareTo(date) > 0)
		        	{
		        		HardWare.ToastShort(MainBillActivity.this.context, "您设置的时间已过期!");
		        	}
		        	else
		        	{
		        		billInfo.setReminderTime(strtime);
		        		billInfo.setIsReminderOn(true);
		        		updateClock(strtime);
		        		DataBaseHelper.getInstance(MainBillActivity.this.context).updateBill(billInfo);
		        		
		        		Intent intent = new Intent();
		        		Bundle bundle = new Bundle();
		        		// The bill's sheet id as an int, or -2 when it does not parse.
		        		bundle.putInt("sheetid", DataConverter.parseInt(billInfo.getSheetId(),-2));
		        		bundle.putString("info","我查查提示您：该购物啦 !");
		        		bundle.putInt("id",101);
		        		intent.putExtras(bundle);
		        		intent.setAction("com.cydalia.mart.MY_BROADCAST");
		        		// Request code 0 and this action are fixed, so each new alarm uses an
		        		// equal PendingIntent and AlarmManager.set replaces the earlier alarm;
		        		// FLAG_UPDATE_CURRENT gives it this bill's extras.
		        		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainBillActivity.this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        	    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		        	    dismiss();
		        	}      	 
		        }
		    });
		    
		    btn_cancel.setOnClickListener(new View.OnClickListener ()
		    {
		        @Override
			    public void onClick(View v)
			    {
		            dismiss();
			    }
		    });
		}
	}
	
	/**
	 * Asks for the receipt amount, shopping date and store; Complete fills billInfo, marks it
	 * completed, passes it to updateBill, saves the store and opens BillResultActivity. Cancelling
	 * drops the collected images.
	 */
	public class BillStep2Dialog extends Dialog
	{
		private EditText et_account;
		private TextView tv_time;
		private EditText et_store;
		private TextView tv_complete;
		private TextWatcher watcher;
		/**
		 * Limits the length-limit toast to one until the text falls below 15 characters again.
		 */
		private boolean warn_flag = true;
		
		public BillStep2Dialog(Context context)
		{
		    super(context, R.style.Dialog_Fullscreen);
		    init();
		    findViews();
		    setListeners();
		    showDialogContent();
		}
		
		private void init()
		{
		    Window window = getWindow();
		    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.height = HardWare.getScreenHeight(MainBillActivity.this.context)*3/4;
			params.width = HardWare.getScreenWidth(MainBillActivity.this.context)*29/30;
			window.setAttributes(params);
			// Outside touches do not cancel it; cancelling by back reaches the listener that
			// clears the images.
			setCanceledOnTouchOutside(false);
			setContentView(R.layout.bill_step2_dialog);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	
		private void findViews()
		{
		    et_account = (EditText) findViewById(R.id.et_account);
		    tv_time = (TextView) findViewById(R.id.tv_time);
		    et_store = (EditText) findViewById(R.id.et_store);
		    tv_complete = (TextView) findViewById(R.id.tv_complete);
		    
		    // 限制店名长度，超出时删除新输入的字符
		    watcher = new TextWatcher() 
		    {
		    	// Holds the text passed to the callbacks, which afterTextChanged casts back to
		    	// Editable to trim.
		    	CharSequence str_text = "";
		        int start = 0;
		        int end = 0;
		        
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) 
		        {
	        		this.str_text = s;
		        }
		
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		        {
		        	this.str_text = s;
		        }
		
		        @Override
		        public void afterTextChanged(Editable s) 
		        {
		           // Caps the store name at 15 characters by deleting the characters over it just
		           // before the cursor. Example: typing a 16th character at the end leaves the cursor at
		           // 16, so delete(15, 16) removes it and the cursor goes back to 15.
		           start = et_store.getSelectionStart();
		           end = et_store.getSelectionEnd();

		           int maxlen = 15;
		           // The watcher is removed while trimming so the setText below does not re-enter
		           // afterTextChanged; it is added back at the end.
		           et_store.removeTextChangedListener(watcher);
		          
		           try
		           {
			           if(this.str_text.length() > maxlen) 
			           {
			        	   if(warn_flag == true)
			        	   {
			        	   	Toast.makeText(context, "您输入的字数已达到最大限制!", Toast.LENGTH_SHORT).show();
			        	   	warn_flag = false;
			        	   }
			        	   int excess = str_text.length() - maxlen;
			        	   ((Editable) str_text).delete(start - excess, end);
		                	int tempSelection = start-excess;
		                	et_store.setText(str_text);
		                	et_store.setSelection(tempSelection);
				   	   }
		           	   else if(this.str_text.length() < maxlen)
		           	   {
		           			// The toast is re-armed only below 15 characters, so at exactly 15 the
		           			// flag stays as it was.
		           			warn_flag = true;
		           	   }
		           }catch(Exception e)
		           {
		        	   e.printStackTrace();
		           }
		          
		           et_store.addTextChangedListener(watcher);
		        }
		    };
		    
		    et_store.addTextChangedListener(watcher);
		}
		
		private void showDialogContent()
		{
		    // Pre-fills the store saved by the last completed bill.
		    String store = WccConfigure.getBillAddress(context);
		    if(Validator.isEffective(store))
		    {
		    	et_store.setText(store);
		    }
		    tv_time.setText(VeDate.getCurDay());
		}
		
		private void setListeners()
		{
		    et_account.addTextChangedListener(new BillTextWatcher(et_account));
		    
		    tv_time.setOnClickListener(new View.OnClickListener()
		    {
		        @Override
		        public void onClick(View v)
		        {
		            // Keeps the date chosen earlier, so reopening the picker starts from it.
		            if (billTime == null) 
		            {
		                billTime = Calendar.getInstance();
		            }
		            DatePickerDialog datepicker = new DatePickerDialog(
		            	context, 
		            	new DatePickerDialog.OnDateSetListener() 
		            	{
							
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
							{
								billTime.set(Calendar.YEAR, year);
							    billTime.set(Calendar.MONTH, monthOfYear);
							    billTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								tv_time.setText(VeDate.getDay(billTime.getTime()));
							}
						},             
						billTime.get(Calendar.YEAR),             
						billTime.get(Calendar.MONTH),             
						billTime.get(Calendar.DAY_OF_MONTH));            
		            datepicker.setTitle("设置购物时间");
		            
		            // The positive button is labelled here and handled by the date dialog itself.
		            datepicker.setButton("设置", datepicker);
		            datepicker.show();
		        }
		    });
		    
		    tv_complete.setOnClickListener(new View.OnClickListener()
		    {
			    @Override
			    public void onClick(View v)
			    {
					String amountprice = et_account.getText().toString();
					
					// Only an empty amount is refused here.
					if (null == amountprice || amountprice.length() == 0)
					{
						HardWare.ToastShort(context, "请输入小票金额!");
					}
					else
					{
						BillStep2Dialog.this.dismiss();
						billInfo.setAmountPrice(amountprice);
						// billTime supplies both the update time and the name, so the bill is
						// named by its shopping day.
						billInfo.setUpdateTime(VeDate.getYYMMDDHHMMSS(billTime.getTime()));
						billInfo.setName(VeDate.getDay(billTime.getTime()));
						billInfo.setAddress(et_store.getText().toString());
						billInfo.setIsCompleted(true);
	
						DataBaseHelper.getInstance(context).updateBill(billInfo);
						// Saved so the next BillStep2Dialog pre-fills this store.
						WccConfigure.setBillAddress(context, et_store.getText().toString());
								
						Intent intent = new Intent(context, BillResultActivity.class);
						intent.putExtra("billinfo", billInfo);
						startActivity(intent);
					}
			    }
		    });
		    
		    DialogInterface.OnCancelListener cancellistener = new DialogInterface.OnCancelListener()
		    {
		        @Override
		        public void onCancel(DialogInterface dialog)
		        {
					imagePathList.clear();
		        }
		    };
		    setOnCancelListener(cancellistener);
		}
	}
	
	/**
	 * Choice screen for receipt photos: camera, album of up to 4, skip to the amount dialog, or
	 * cancel; each choice sends a report with its own index.
	 */
	public class BillPhotoDialog extends Dialog
	{
		private TextView tv_camera;
	    private TextView tv_photo;
	    private TextView tv_skip;
	    private TextView tv_cancel;
		
	    public BillPhotoDialog(Context context) 
	    {
		    // 使用自定义样式
		    super(context, R.style.Dialog_Fullscreen);
		    init();
		    findViews();
		    setListeners();
	    }
	    
	    public BillPhotoDialog(Context context,int style)
	    {
		    super(context,style);
		    init();
		    findViews();
		    setListeners();
	    }
	    
	    private void init()
	    {
		    Window window = getWindow();
		    WindowManager.LayoutParams lp = window.getAttributes();
		    // Sized to the full screen width and height.
		    lp.width = HardWare.getScreenWidth(MainBillActivity.this.context);
		    lp.height = HardWare.getScreenHeight(MainBillActivity.this.context);
		    window.setAttributes(lp);
		    setCanceledOnTouchOutside(true);
		    setContentView(R.layout.billphotodialog);
	    }
	    
	    private void findViews()
	    {
		    tv_camera = (TextView) findViewById(R.id.tv_camera);
		    tv_photo = (TextView) findViewById(R.id.tv_photo);
		    tv_skip = (TextView) findViewById(R.id.tv_skip);
		    tv_cancel = (TextView) findViewById(R.id.tv_cancel);
	    } 
	    
	    private void setListeners()
	    {
		    tv_camera.setOnClickListener(new View.OnClickListener() 
		    {
			    @Override
			    public void onClick(View v) 
			    {
				    BillPhotoDialog.this.dismiss();
	
				    // The old temp image is deleted first, so onActivityResult's existence and
				    // size check sees only the new shot.
				    FileManager.deleteFile(FileManager.getExTempImgPath());
				    try 
				    {
					    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
					    startActivityForResult(intent, 42061);
				    }
				    catch(Exception e) 
				    {
				    e.printStackTrace();
				    }
				    
				    WccReportManager.getInstance(context).addReport(context, "receipt", "Supermarketlist", "1");
			    }
		    });
	
		    tv_photo.setOnClickListener(new View.OnClickListener() 
		    {
			    @Override
			    public void onClick(View v) 
			    {
				    BillPhotoDialog.this.dismiss();
		
					// The album needs mounted external storage; otherwise an alert is shown and no
					// picker opens.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
					{
						try 
				        {
						    Intent intent = new Intent(context,WccPhotoDirectoryActivity.class);
						    // The album limit of 4 matches the 4-image limit on the camera's
						    // one-more screen.
						    intent.putExtra("maxSize", 4);
				            startActivityForResult(intent, 42062);
				        } 
				        catch (Exception e) 
				        {
	
				        }
					}
					else
					{
						AlertDialog.Builder dialog_fail = new AlertDialog.Builder(context);
						dialog_fail.setTitle("请插入SD卡！");
						dialog_fail.setPositiveButton("确定", new DialogInterface.OnClickListener()  
						{
							@Override
							public void onClick(DialogInterface dialog,  int which)
							{
				
							}
						}); 
						dialog_fail.show();
					}			
				    
				    WccReportManager.getInstance(context).addReport(context, "receipt", "Supermarketlist", "2");
			    }
		    });
		    
		    tv_skip.setOnClickListener(new View.OnClickListener()
		    {
			    @Override
			    public void onClick(View v)
			    {
					BillPhotoDialog.this.dismiss();
					// Skipping photos goes straight to the amount dialog with whatever images
					// imagePathList already holds.
					BillStep2Dialog dlg = new BillStep2Dialog(context);
					dlg.show();
				   	WccReportManager.getInstance(context).addReport(context, "receipt", "Supermarketlist", "3");
			    }
		    });
		    
		    tv_cancel.setOnClickListener(new View.OnClickListener() 
		    {
			    @Override
			    public void onClick(View v) 
			    {
				    BillPhotoDialog.this.dismiss();
				    WccReportManager.getInstance(context).addReport(context, "receipt", "Supermarketlist", "4");
			    }
		    });
	    }
	}
}
