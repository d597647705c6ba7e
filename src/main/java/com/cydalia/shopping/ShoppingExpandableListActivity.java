/*
 * Shows a shopping cart as an expandable list of items grouped by category, on the single page of
 * a ViewPager, with a footer for select-all, the total amount and checkout. onCreate builds a
 * Handler, registers it with HardWare, and sends it as the callback of a RequireData request to
 * the application handler. The reply comes back as a SearchFinished message that carries a
 * ShoppingCart, whose category groups become the adapter's data. Nearly every path acts only when
 * currentShoppingCartType is 1. The needgetnewdata flag is set by checkout and by onNewIntent, and
 * the next onResume then asks for the cart again once. Bottom tab buttons post messages to
 * MainActivity's handler and then finish this screen.
 */
package com.cydalia.shopping;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ShoppingExpandableListActivity extends WccActivity implements OnScrollListener
{
	private final String TAG = ShoppingExpandableListActivity.class.getSimpleName();

	/**
	 * Anonymous listeners use this as their Context, so they need no qualified reference to the
	 * outer instance.
	 */
	private Context context = this;

	/**
	 * This is shared by all instances and returned by getHandler. Each onCreate and onResume
	 * replaces it, and onDestroy sets it to null while it is still this instance's handler, so
	 * callers of getHandler can get null.
	 */
	private static Handler handler;
	/**
	 * This instance's own handler, kept apart from the shared static one. onResume puts it back
	 * into the static field, onDestroy compares against it, and data requests send it as their
	 * Callback.
	 */
	private Handler mHandler;
	private ProgressDialog pDialog;
	/**
	 * Set in onCreate to this object's hash code as text, and sent as MapKey with every data
	 * request.
	 */
	private String key;
	private ImagesNotifyer imagesnotifyer;
	private LayoutInflater mLayoutInflater;
	private WccShoppingCartView wccshoppingcartview;
	private LinearLayout main_tabs;
	private FrameLayout fL_scan;
	private ViewPager mViewPager;
	private ShoppingCartViewAdapter adapterViewPager;
	/**
	 * Category groups of the shown cart. Context-menu deletes and child clicks index into this
	 * list by group position, so it must hold the same groups that were last given to the adapter.
	 */
	List<ExpandablePurchaseSheet> catePurchasAbleListFranchiser = null;
	private WccExpandableListAdapter franchiserAdapter;
	/**
	 * Loaded from DataProvider in onCreate, then replaced by the ShoppingCart carried in each
	 * SearchFinished message. A null payload leaves it null.
	 */
	ShoppingCart shoppingCartFranchiser = null;
	private ExpandableListView listviewFranchiser;
	ImageTextView shoppingCartEmptyFranchiser;
	/**
	 * Only the value 1 is acted on. For any other value, the reply, clear, checkout, select-all
	 * and delete paths leave the list untouched. The page listener writes the selected page index
	 * here.
	 */
	private int currentShoppingCartType = 1;
	/**
	 * Intent extra that defaults to 0. A nonzero value shows the bottom tabs and the scan button,
	 * hides the title back button, and makes Back return MainActivity to its home tab.
	 */
	private int fromtype = 0;
	private LinearLayout rL_shoppinglist_info;
	private Button btn_goto;
	private ImageTextView btn_history;
	private ImageTextView btn_home;
	private ImageTextView btn_usercenter;
	private ImageTextView itvShopping;
	private TextView tv_info_amount;
	private CheckBox cbox_select_all;
	private WccTitleBar titleBar;
	/**
	 * Blocks a second clear-confirmation dialog. Confirm, cancel and dialog cancellation each
	 * reset it.
	 */
	private boolean isClearClicked = false;
	/**
	 * Set when checkout starts or a new intent arrives, so the next onResume fetches the cart one
	 * time.
	 */
	private boolean needgetnewdata = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_expandable_list);
		key = hashCode() + "";
		this.fromtype = this.getIntent().getIntExtra("fromtype", 0);
		this.needgetnewdata = false;
		this.currentShoppingCartType = 1;
		mLayoutInflater = LayoutInflater.from(this);
		findViews();
		setListeners();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在更新购物车...");
		// Cancelling the progress dialog, for example with Back, finishes the whole activity
		// instead of leaving it waiting for the update.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		// Created on the main thread, so handleMessage runs on the UI thread and can change views
		// directly.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					switch (msg.what)
					{
						// shopping sheet info returned
						case MessageConstant.SearchFinished:
							// Replies are dropped unless the current type is 1.
							if (1 == currentShoppingCartType)
							{
								// The views switch to the non-empty state first. A null or empty
								// cart switches them back in the else branch.
								setShoppingCartState(currentShoppingCartType, false);
								shoppingCartFranchiser = (ShoppingCart)msg.obj;
								if (shoppingCartFranchiser != null && shoppingCartFranchiser.getSize() > 0)
								{
									catePurchasAbleListFranchiser = shoppingCartFranchiser.getCates();
									// The adapter takes ExpandableInfo items, so each
									// ExpandablePurchaseSheet group is copied into a new list of
									// that type.
									List<ExpandableInfo> expandableInfosfranchiser = new ArrayList<ExpandableInfo>();
									for (ExpandablePurchaseSheet temp : catePurchasAbleListFranchiser)
									{
										expandableInfosfranchiser.add(temp);
									}
									franchiserAdapter.setData(expandableInfosfranchiser);
									franchiserAdapter.notifyDataSetChanged();
									// Groups are expanded only after the adapter has the new data.
									// The second notify redraws the list with the expanded groups.
									expandAll(currentShoppingCartType);
									franchiserAdapter.notifyDataSetChanged();
									updateSubTitle();
								}
								else
								{
									setShoppingCartState(currentShoppingCartType, true);
								}
							}
							break;
						// image loaded
						case MessageConstant.ImageChanged:
							// msg.obj is the image key string. ImagesNotifyer updates the views
							// waiting on that key, and then the list is redrawn.
							imagesnotifyer.UpdateView((String)msg.obj);

							if (franchiserAdapter != null)
							{
								franchiserAdapter.notifyDataSetChanged();
							}

							break;
						// data set changed
						case MessageConstant.NotifyDataSetChanged:
							// An arg1 of 1 skips the list redraw, but the footer totals are still
							// recomputed.
							if (msg.arg1 != 1)
							{
								if (1 == currentShoppingCartType)
								{
									franchiserAdapter.notifyDataSetChanged();
								}
							}
							updateSubTitle();
							break;
						// show progress
						case MessageConstant.SHOW_DIALOG:
							if (pDialog != null)
								pDialog.show();
							break;
						// close progress
						case MessageConstant.CLOSE_DIALOG:
							if (pDialog != null)
								pDialog.dismiss();
							break;
						case MessageConstant.ACTIVITY_CLOSE:
							finish();
							break;
						// user center data changed
						case MessageConstant.UserDataChanged:
							// The user-center badge is refreshed from the stored flag before the
							// screen closes.
							btn_usercenter.setRenewalVisible(WccConfigure.getDataChanged(context, "UserCenter"));
							finish();
							break;
					}
				}
				catch (Exception e)
				{
				}
				// An exception in any case above is swallowed, so the message still reaches the
				// base handler.
				super.handleMessage(msg);
			}

		};
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		// Remembered so the static field can be restored after another instance has replaced it.
		mHandler = handler;
		imagesnotifyer = new ImagesNotifyer();
		mViewPager.setVisibility(View.VISIBLE);
		adapterViewPager = new ShoppingCartViewAdapter();
		mViewPager.setAdapter(adapterViewPager);
		// createPageViews builds the list adapter from handler and imagesnotifyer, so both must
		// already be set at this point.
		adapterViewPager.setData(createPageViews());
		adapterViewPager.notifyDataSetChanged();
		shoppingCartFranchiser = DataProvider.getInstance(ShoppingExpandableListActivity.this).getShoppingCart(
				currentShoppingCartType, 7);
		// An empty local cart shows the empty state without a network request. Otherwise the
		// stored cart is sent for refresh, and the list fills when SearchFinished arrives.
		if (shoppingCartFranchiser.getSize() == 0)
		{
			setShoppingCartState(currentShoppingCartType, true);
		}
		else
		{
			getShoppingSheetFromServer(currentShoppingCartType);
		}
		mViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				currentShoppingCartType = position;
			}
		});
		mViewPager.setCurrentItem(currentShoppingCartType);
	}

	private void findViews()
	{
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("购物车");
		tv_info_amount = (TextView)this.findViewById(R.id.tv_shoppinglist_amount);
		btn_goto = (Button)this.findViewById(R.id.btn_goto);
		cbox_select_all = (CheckBox)this.findViewById(R.id.cbox_select_all);
		main_tabs = (LinearLayout)this.findViewById(R.id.main_tabs);
		fL_scan = (FrameLayout)this.findViewById(R.id.fL_scan);
		mViewPager = (ViewPager)this.findViewById(R.id.viewpager);
		rL_shoppinglist_info = (LinearLayout)this.findViewById(R.id.lL_shoppinglist_info);
		btn_home = (ImageTextView)this.findViewById(R.id.main_home);
		btn_usercenter = (ImageTextView)this.findViewById(R.id.main_usercenter);
		// The badge starts from the stored user-center flag. The UserDataChanged message refreshes
		// it later.
		btn_usercenter.setRenewalVisible(WccConfigure.getDataChanged(context, "UserCenter"));
		btn_history = (ImageTextView)this.findViewById(R.id.main_history);
		itvShopping = (ImageTextView)this.findViewById(R.id.main_shopping);
		btn_home.setSingleLine();
		btn_usercenter.setSingleLine();
		btn_history.setSingleLine();
		itvShopping.setSingleLine();
		wccshoppingcartview = (WccShoppingCartView)findViewById(R.id.wccshoppingcart);
		wccshoppingcartview.setImgShoppingCartVisibility(View.GONE);
		// The cart icon here only shows a count. It has no listener and cannot be clicked.
		wccshoppingcartview.setListener(null);
		wccshoppingcartview.setClickable(false);
	}

	private void setListeners()
	{
		titleBar.setLeftOperation("返回", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the screen is opened as a tab, MainActivity is told to show home before
				// this one closes.
				if (ShoppingExpandableListActivity.this.fromtype != 0)
					HardWare.sendMessage(MainActivity.getHandler(), MainActivity.PressHome);
				ShoppingExpandableListActivity.this.finish();
			}
		});
		titleBar.setRightOperation("清空", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isClearClicked)
				{
					isClearClicked = true;
					final AlertDialog dialog = new AlertDialog.Builder(context).create();

					View.OnClickListener positiveListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							isClearClicked = false;
							if (1 == currentShoppingCartType)
							{
								// Deletes the stored rows first, then empties the in-memory groups
								// and the adapter, so a later child click or delete cannot index
								// items that no longer exist.
								DataBaseHelper.getInstance(ShoppingExpandableListActivity.this).clearShoppingCart(1, 7);
								if (catePurchasAbleListFranchiser != null)
									catePurchasAbleListFranchiser.clear();
								if (franchiserAdapter != null)
								{
									franchiserAdapter.setData(null);
									franchiserAdapter.notifyDataSetChanged();
								}
							}
							setShoppingCartState(currentShoppingCartType, true);
							// The badge count is read again from the database after clearing.
							wccshoppingcartview.setNumber(DataBaseHelper.getInstance(ShoppingExpandableListActivity.this)
									.getShoppingCartNum()
									+ "");
							dialog.dismiss();
						}
					};

					View.OnClickListener negativeListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							isClearClicked = false;
							dialog.dismiss();
						}
					};
					OnCancelListener cancelListener = new OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialogInterface)
						{
							isClearClicked = false;
							dialog.dismiss();
						}
					};
					// Cancelling with Back also resets the guard, so Clear can be tapped again.
					dialog.setOnCancelListener(cancelListener);

					String message = "是否确认清空购物车商品!";
					String msgPositive = context.getResources().getString(R.string.confirm);
					String msgNegative = context.getResources().getString(R.string.cancel);
					HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, positiveListener,
							negativeListener);
				}
			}
		});
		// Clear stays hidden until setShoppingCartState shows a non-empty cart.
		titleBar.setRightOperationVisible(false);
		btn_goto.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checkout needs type 1 and a getCanBuyCount above 0. Otherwise the tap does
				// nothing.
				if (1 == currentShoppingCartType && shoppingCartFranchiser.getCanBuyCount() > 0)
				{
					// Returning from the order screen then makes onResume fetch the cart again.
					needgetnewdata = true;
					Intent intent_order = new Intent(context, CommonShoppingOrderConfirmActivity.class);
					intent_order.putExtra("ordertype", 100);
					// The selected items are cast to a raw ArrayList so they can be put as a
					// parcelable list extra.
					intent_order.putParcelableArrayListExtra("selected_pearls", (ArrayList)shoppingCartFranchiser
							.getSelectedList());
					ShoppingExpandableListActivity.this.startActivity(intent_order);

					WccReportManager.getInstance(ShoppingExpandableListActivity.this.context).addReport(
							ShoppingExpandableListActivity.this.context, "click.checkout",
							"card", "2");
				}
			}
		});
		cbox_select_all.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (1 == currentShoppingCartType && shoppingCartFranchiser != null)
				{
					// By the time the click listener runs, the checkbox has already toggled. Its
					// new state selects or deselects every item, and the footer is recomputed.
					shoppingCartFranchiser.selectAll(cbox_select_all.isChecked());
					franchiserAdapter.notifyDataSetChanged();
					updateSubTitle();
				}
			}
		});
		btn_home.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				itvShopping.setSelected(false);
				HardWare.sendMessage(MainActivity.getHandler(), MainActivity.PressHome);
				finish();
			}

		});
		btn_usercenter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Asks for a garbage collection before leaving. An exception is only logged.
					System.gc();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				itvShopping.setSelected(false);
				HardWare.sendMessage(MainActivity.getHandler(), MainActivity.PressUserCenter);
				finish();
			}

		});
		btn_history.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					System.gc();
				}
				catch (Exception e)
				{
				}
				itvShopping.setSelected(false);
				HardWare.sendMessage(MainActivity.getHandler(), MainActivity.PressHistory);
				finish();
				WccReportManager.getInstance(ShoppingExpandableListActivity.this.context).addReport(
						ShoppingExpandableListActivity.this.context, "Access", "History", null);
			}
		});
		fL_scan.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				itvShopping.setSelected(false);
				try
				{
					Intent intent = new Intent(context, BarcodeScanActivity.class);
					// CLEAR_TOP reuses a scanner already in the task and closes any activities
					// above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ShoppingExpandableListActivity.this.startActivity(intent);
				}
				catch (OutOfMemoryError oom)
				{
					oom.printStackTrace();
					HardWare.ToastShort(context, "警告!当前系统可用内存不足...无法打开摄像头!");
				}
				WccReportManager.getInstance(ShoppingExpandableListActivity.this.context).addReport(
						ShoppingExpandableListActivity.this.context, "Access", "Scan", null);
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Only child rows get a menu item, so only child positions are handled. A group position
		// returns false.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo)item.getMenuInfo();

		boolean bactive = false;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		switch (type)
		{
			case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);

				if (1 == currentShoppingCartType)
				{
					// Group and child indices come from the packed position and address
					// catePurchasAbleListFranchiser directly.
					List<PurchasAble> list = catePurchasAbleListFranchiser.get(groupPos).getPurchasAbles();
					PurchasAble pearl = list.get(childPos);
					// The row is deleted by key from the database, then removed from the in-memory
					// cart. Groups are then read again from the cart rather than edited in place.
					DataBaseHelper.getInstance(this).deleteShoppingCartByKey(pearl.getKey());
					Toast.makeText(this, "已删除！", Toast.LENGTH_SHORT).show();
					shoppingCartFranchiser.removePeal(pearl);
					catePurchasAbleListFranchiser = shoppingCartFranchiser.getCates();
					if (catePurchasAbleListFranchiser != null && catePurchasAbleListFranchiser.size() > 0)
					{
						setShoppingCartState(currentShoppingCartType, false);
						List<ExpandableInfo> expandableInfosfranchiser = new ArrayList<ExpandableInfo>();
						for (ExpandablePurchaseSheet temp : catePurchasAbleListFranchiser)
						{
							expandableInfosfranchiser.add(temp);
						}
						franchiserAdapter.setData(expandableInfosfranchiser);
						franchiserAdapter.notifyDataSetChanged();
						updateSubTitle();
					}
					else
					{
						setShoppingCartState(currentShoppingCartType, true);
					}
				}
				// The badge is refreshed even when the type is not 1.
				wccshoppingcartview.setNumber(DataBaseHelper.getInstance(this).getShoppingCartNum() + "");
				bactive = true;
				break;
		}
		return bactive;
	}

	/**
	 * Expands group indices 0 through size minus 1 of the current groups. For example, three
	 * categories expand groups 0, 1 and 2. Any type other than 1 does nothing.
	 */
	private void expandAll(int type)
	{
		if (1 == type && catePurchasAbleListFranchiser != null)
		{
			int size = catePurchasAbleListFranchiser.size();
			for (int i = 0; i < size; i++)
			{
				listviewFranchiser.expandGroup(i);
			}
		}
	}

	/**
	 * Inflates the single cart page, finds its empty label and list, and attaches the adapter only
	 * when none exists yet. It returns a one-element list for the pager adapter.
	 */
	private List<View> createPageViews()
	{
		List<View> contentViews = new ArrayList<View>();
		View itemfranchiser = LayoutInflater.from(context).inflate(R.layout.shoppingcart_viewpager_item, null);
		shoppingCartEmptyFranchiser = (ImageTextView)itemfranchiser.findViewById(R.id.shoppingcart_empty);
		shoppingCartEmptyFranchiser.setTextSize(15);
		listviewFranchiser = (ExpandableListView)itemfranchiser.findViewById(R.id.list_shoppingcart);
		if (franchiserAdapter == null)
		{
			// The adapter receives the static handler, which onCreate has just set to this
			// instance's handler.
			franchiserAdapter = new WccExpandableListAdapter(listviewFranchiser, mLayoutInflater, handler,
					imagesnotifyer, WccExpandableGroupViewHolder.ExpandableHolderType.ShoppingCart, true,
					R.drawable.icon_arrow_gray_down, R.drawable.icon_arrow_gray_right, context);
			listviewFranchiser.setAdapter(franchiserAdapter);
		}
		listviewFranchiser.setDividerHeight(1);
		contentViews.add(itemfranchiser);
		listviewFranchiser.setOnCreateContextMenuListener(new OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
			{
				ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo)menuInfo;
				int type = ExpandableListView.getPackedPositionType(info.packedPosition);

				switch (type)
				{
					case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
						// Child rows get one item with id 0. onContextItemSelected does not check
						// the id.
						menu.add(0, 0, 0, "删除");
						break;
				}
			}
		});
		listviewFranchiser.setOnChildClickListener(new OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// Each level of group, list and item is checked for null before the detail screen
				// opens. The click counts as handled in every case.
				if (catePurchasAbleListFranchiser != null)
				{
					ExpandablePurchaseSheet ps = catePurchasAbleListFranchiser.get(groupPosition);
					if (ps != null)
					{
						List<PurchasAble> list = ps.getPurchasAbles();
						if (list != null)
						{
							PurchasAble info = list.get(childPosition);
							if (info != null)
							{
								Intent intent = new Intent(context, PurchasableDetailActivity.class);
								intent.putExtra("pearlbase_info", info);
								// CityId is added only when the brand configuration reports a mart
								// main activity.
								if (BrandConfigure.hasMartMainActivity(context))
									intent.putExtra("CityId", BrandConfigure.getSelectedCityId(context));
								ShoppingExpandableListActivity.this.startActivity(intent);
							}
						}
					}
				}
				return true;
			}
		});
		return contentViews;
	}

	/**
	 * Acts on currentShoppingCartType, not on its type argument. Empty hides the list, the footer
	 * and the Clear action and shows the empty label. Non-empty does the reverse.
	 */
	private void setShoppingCartState(int type, boolean isempty)
	{
		if (1 == currentShoppingCartType)
		{
			if (isempty)
			{
				listviewFranchiser.setVisibility(View.GONE);
				rL_shoppinglist_info.setVisibility(View.GONE);
				if (shoppingCartEmptyFranchiser != null)
				{
					shoppingCartEmptyFranchiser.setVisibility(View.VISIBLE);
				}
				titleBar.setRightOperationVisible(false);
			}
			else
			{
				listviewFranchiser.setVisibility(View.VISIBLE);
				rL_shoppinglist_info.setVisibility(View.VISIBLE);
				if (shoppingCartEmptyFranchiser != null)
				{
					shoppingCartEmptyFranchiser.setVisibility(View.GONE);
				}
				titleBar.setRightOperationVisible(true);
			}
		}
	}

	/**
	 * The request carries the key, this instance's handler as the callback, data type 202 and, for
	 * type 1, the current cart. It is posted as RequireData to the application handler, and the
	 * answer returns as SearchFinished.
	 */
	private void getShoppingSheetFromServer(int type)
	{
		MapArgs arg = new MapArgs();
		arg.put("MapKey", key);
		arg.put("Callback", mHandler);
		arg.put("DataType", 202);
		if (1 == currentShoppingCartType)
		{
			arg.put("shoppingCart", this.shoppingCartFranchiser);
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, arg);
	}

	/**
	 * The checkbox mirrors isSelectedAll, and the checkout label ends with the buyable count in
	 * parentheses; for example, a count of 3 ends it with "(3)". The amount is prefixed with the
	 * currency symbol of the first item, or with the symbol for a null id when there are no items
	 * or the first is null.
	 */
	private void updateSubTitle()
	{
		if (1 == currentShoppingCartType && shoppingCartFranchiser != null)
		{
			cbox_select_all.setChecked(shoppingCartFranchiser.isSelectedAll());
			btn_goto.setText("结算(" + shoppingCartFranchiser.getCanBuyCount() + ")");
			List<PurchasAble> infos = shoppingCartFranchiser.getPurchasAbles();
			if (infos != null && infos.size() > 0)
			{
				PurchasAble info = infos.get(0);
				if (info != null)
				{
					tv_info_amount.setText(DataConverter.getCurrencySymbolById(info.getCurrencySymbol())
							+ shoppingCartFranchiser.getAmount() + "");
				}
				else
				{
					tv_info_amount.setText(DataConverter.getCurrencySymbolById(null)
							+ shoppingCartFranchiser.getAmount() + "");
				}
			}
			else
			{
				tv_info_amount.setText(DataConverter.getCurrencySymbolById(null) + shoppingCartFranchiser.getAmount()
						+ "");
			}
		}
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The refresh happens in the next onResume rather than here.
		needgetnewdata = true;
	}

	protected void onResume()
	{
		super.onResume();
		// Restores this instance as the one getHandler returns, after another instance may have
		// replaced it.
		handler = mHandler;
		if (fromtype != 0)
		{
			main_tabs.setVisibility(View.VISIBLE);
			fL_scan.setVisibility(View.VISIBLE);
			itvShopping.setSelected(true);
			titleBar.setLeftOperationVisible(false);
		}
		else
		{
			main_tabs.setVisibility(View.GONE);
			fL_scan.setVisibility(View.GONE);
			titleBar.setLeftOperationVisible(true);
		}

		if (needgetnewdata)
		{
			needgetnewdata = false;
			// The flag is cleared before the request, so each resume sends at most one fetch.
			getShoppingSheetFromServer(currentShoppingCartType);
		}

		wccshoppingcartview.setNumber(DataBaseHelper.getInstance(this).getShoppingCartNum() + "");
	}

	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the shared field only while it still holds this instance's handler, so a newer
		// instance's handler is not lost.
		if (handler == mHandler)
			handler = null;
	}

	/**
	 * Posts the image's toString value to this instance's handler as ImageChanged when the image
	 * updates. A null image sends nothing.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;

		ImageListener(ImageAble Image)
		{
			info = Image;
		}

		public void OnImageUpdate()
		{
			if (info != null)
			{
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}

	/**
	 * Serves a fixed list of prebuilt views. Each view is its own page key.
	 */
	public class ShoppingCartViewAdapter extends PagerAdapter
	{
		public List<View> views;

		public ShoppingCartViewAdapter()
		{
		}

		public void setData(List<View> views)
		{
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			// A pager with no data yet reports zero pages.
			return views == null ? 0 : views.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager)container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader c)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Any change in scroll state redraws the type-1 list.
		if (1 == currentShoppingCartType)
		{
			franchiserAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// Back goes to MainActivity's home only for a screen opened as a tab. Otherwise
			// default Back handling runs.
			if (fromtype != 0)
			{
				HardWare.sendMessage(MainActivity.getHandler(), MainActivity.PressHome);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static Handler getHandler()
	{
		// Returns null after the instance that set it is destroyed, unless another instance has
		// set it since.
		return handler;
	}
}
