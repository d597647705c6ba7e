/*
 * Requests price-trend data for a product, draws it as a diagram, and lets the user pick a store
 * to load that store's price history as a second diagram. Each request goes to the application
 * handler as a MapArgs carrying a map key, a DataType and this fragment's handler. The reply
 * arrives as SearchFinished, whose arg1 (3 for trend, 4 for history) selects the branch, and the
 * agent stored under the key is then read from DataProvider. The haveData and isGetHistoryData
 * flags decide whether loading shows the progress dialog or the inline history bar. Scan and
 * scan-history choices return through onActivityResult into updateInfo.
 */
package com.cydalia.rank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.WccTransferActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PriceHistAgent;
import com.cydalia.datacenter.PriceHistInfo;
import com.cydalia.datacenter.PriceTrendAgent;
import com.cydalia.datacenter.PriceTrendInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.DiagramView;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccSelectDialog;

import java.util.List;

public class PriceTrendFragment extends BaseFragment
{
	private Context mContext;
	/**
	 * Extra name under which returned intents carry the agent key that onActivityResult passes to
	 * updateInfo.
	 */
	public static final String PriceTrendAgentKey = "priceTrendAgentKey";
	/**
	 * Set in onCreate; it keys the trend request, prefixes every history key, identifies cancel
	 * requests and is freed in onDestroy.
	 */
	private String key;
	private Handler handler;
	private final String TAG = "PriceTrendFragment";
	/**
	 * Holds the last trend that had price data and stays null until one loads; the store dialog
	 * needs its pkid to request history.
	 */
	private PriceTrendInfo priceTrendSheet;
	private ProgressDialog pd;
	private LinearLayout curveView;
	/**
	 * Store list taken from the trend; the order of its children matches the row positions in the
	 * store dialog.
	 */
	private CategoryNode categoryNode;
	private CategoryNode currentnode;
	private TextView tv_brand;
	private LinearLayout lL_diagram_brand;
	private LinearLayout lL_diagram_history;
	private LinearLayout lL_history;
	private TextView tv_pearl;
	private LinearLayout lL_pearl;
	private LinearLayout lL_brand;
	private WccBannerBar banner;
	private LinearLayout contentLayout;
	private boolean haveData = false; // 判断是否有数据
	private boolean isGetHistoryData = false; // 判断是否有正在加载“历史价格信息”中
	private ImagesNotifyer imagesnotifyer;
	private PriceTrendModeDialog modeDialog;
	private WccSelectDialog storeDialog;
	private ProgressBar pb_history;

	// 转发到WccTransferActivity时使用的参数键
	public static final String Barcode = "Barcode";
	public static final String ColorCode = "ColorCode";
	public static final String Format = "Format";

	/**
	 * Request codes checked in onActivityResult; the transfer activity uses GetPriceTrend and the
	 * history list uses History4PriceTrend.
	 */
	public static final int GetPriceTrend = 103;
	public static final int History4PriceTrend = 102;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActTag(6);

		// The instance's own string serves as the agent key, so requests, cancels and the final
		// free all use one value.
		key = toString();
		imagesnotifyer = new ImagesNotifyer();

		pd = new ProgressDialog(mContext);
		pd.setMessage("正在获取信息");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling asks the application handler to drop the request under key; if no trend has
		// ever loaded, content is hidden and the fail view offers a retry.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, key);
				if (!haveData)
				{
					contentLayout.setVisibility(View.GONE);
					showFailView(true);
				}
			}
		});

		// Created in onCreate, so messages are handled on the thread that creates the fragment;
		// any exception inside is only printed, so a bad message never reaches the caller.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{

					// Posted once from onCreateView with the Compare_Curve type boxed as an
					// Integer; only that type refreshes the banner adverts.
					case 41266:
						if (AdvertisementManager.AdvType.Compare_Curve == (Integer) (msg.obj))
						{
							setAdverts(AdvertisementManager.AdvType.Compare_Curve);
						}
						break;

					// msg.obj is the map key of the finished request; arg1 matches the DataType
					// that getData (3) or getHistoryData (4) sent.
					case MessageConstant.SearchFinished:
						if (3 == msg.arg1)
						{
							updateInfo((String) msg.obj, true);
						}
						else if (4 == msg.arg1)
						{
							// Cleared first, so a later SHOW_DIALOG no longer shows the inline
							// history bar for this finished request.
							isGetHistoryData = false;
							PriceHistAgent agent = DataProvider.getInstance(
									mContext).getPriceHistAgent(
									(String) msg.obj);
							PriceHistInfo pricehistinfo = agent.getCurData();

							if (pricehistinfo != null)
							{
								String errortype = pricehistinfo
										.getErrorType();
								String message = pricehistinfo.getMessage();
								List<DiagramView.PolylineIrregularInfo> list = pricehistinfo
										.getPolylineDataList();

								// Drawn only for errortype "0" with a non-empty list; any other
								// result clears the old diagram so a previous store's history is
								// not left showing.
								if (("0".equals(errortype))
										&& (list != null && list.size() > 0))
								{
									DiagramView historyview = new DiagramView(
											mContext);
									historyview.setDataList(list, 1);
									historyview.setVerticalAxisVisable(false);
									historyview.setDisplayLineLastData(true);
									historyview.setDataUnit(pricehistinfo
											.getCurrencySymbol());
									historyview.Done();
									lL_diagram_history.removeAllViews();
									lL_diagram_history.addView(historyview);
								}
								else
								{
									lL_diagram_history.removeAllViews();
									// A server message takes priority; otherwise errortype "0" or
									// "1" gets the not-recorded toast and any other type the
									// failure toast, e.g. "0" with an empty list gives
									// not-recorded.
									if (Validator.isEffective(message))
									{
										HardWare.ToastShort(mContext, message);
									}
									else
									{
										if ("0".equals(errortype)
												|| "1".equals(errortype))
										{
											HardWare.ToastShort(mContext,
													"很抱歉,我查查未收录该商品近三个月历史价格信息!");
										}
										else
										{
											HardWare.ToastShort(mContext,
													"很抱歉,查询历史价格失败!");
										}
									}
								}
							}
							else
							{
								lL_diagram_history.removeAllViews();
								HardWare.ToastShort(mContext, "很抱歉,查询历史价格失败!");
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:

						// The blocking dialog appears only before any trend has loaded; after
						// that, a pending history request shows the small pb_history bar instead.
						if (null != pd && !haveData)
						{
							pd.show();
						}
						else if (isGetHistoryData)
						{
							pb_history.setVisibility(View.VISIBLE);
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (null != pd && pd.isShowing())
						{
							pd.dismiss();
						}

						// Hidden on every close, whether or not a history request started it.
						pb_history.setVisibility(View.INVISIBLE);
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();
						break;
					// Forwards the scan's barcode, color code and format to the transfer activity;
					// its result returns as GetPriceTrend and is loaded by onActivityResult.
					case MessageConstant.BarcodeDecodeMsg.ScanResult:
						Intent data = (Intent) msg.obj;
						Intent intent = new Intent(mContext,
								WccTransferActivity.class);
						intent.putExtra("transferType", 2);
						intent.putExtra(Barcode, data.getStringExtra(Barcode));
						intent.putExtra(ColorCode,
								data.getStringExtra(ColorCode));
						intent.putExtra(Format, data.getStringExtra(Format));
						startActivityForResult(intent, GetPriceTrend);
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) (msg.obj));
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
		// Registered under this fragment's hashCode; onDestroy unregisters with the same id.
		HardWare.getInstance(getActivity()).RegisterHandler(handler,
				hashCode());
	}

	/**
	 * Needs curveView already inflated, so onCreateView calls this before setListeners and the
	 * banner setup.
	 */
	private void findViews()
	{
		contentLayout = (LinearLayout) curveView
				.findViewById(R.id.contentLayout);
		lL_diagram_brand = (LinearLayout) curveView
				.findViewById(R.id.lL_diagram_brand);
		lL_diagram_history = (LinearLayout) curveView
				.findViewById(R.id.lL_diagram_history);
		lL_history = (LinearLayout) curveView.findViewById(R.id.lL_history);
		lL_pearl = (LinearLayout) curveView.findViewById(R.id.lL_pearl);
		lL_brand = (LinearLayout) curveView.findViewById(R.id.lL_brand);
		tv_brand = (TextView) curveView.findViewById(R.id.tv_brand);
		tv_pearl = (TextView) curveView.findViewById(R.id.tv_pearl);
		banner = (WccBannerBar) curveView.findViewById(R.id.bannerbar);
		pb_history = (ProgressBar) curveView.findViewById(R.id.pb_history);
	}

	private void setListeners()
	{

		lL_pearl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new mode dialog is built on every tap, and the cancel listener records the
				// user's cancel choice.
				modeDialog = new PriceTrendModeDialog(mContext);
				modeDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{// 客户取消
					@Override
					public void onCancel(DialogInterface dialog)
					{
						WccReportManager.getInstance(mContext).addReport(
								mContext, "click.commodity",
								"newtent", "3");// 3:取消
					}
				});
				modeDialog.setTitle("请选择查询方式");
				modeDialog.show();
			}
		});
		lL_brand.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Created once and reused; its click listener, data and selection are set again on
				// every open.
				if (storeDialog == null)
				{
					storeDialog = new WccSelectDialog(mContext);
				}

				storeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						{
							// Tapping the already-selected store changes nothing, but the dialog
							// is still dismissed below in every case.
							if (position != storeDialog.getSelection()
									&& categoryNode != null)
							{
								storeDialog.setSelection(position);
								currentnode = categoryNode.getChild(position);

								if (priceTrendSheet != null
										&& currentnode != null)
								{
									tv_brand.setText(currentnode.getName());
									getHistoryData(
											priceTrendSheet.getPkid(),
											currentnode.getId());

									WccReportManager
											.getInstance(mContext)
											.addReport(
													mContext,
													"click.supermarket",
													"newtent",
													currentnode.getId());// 统计所选商家
								}
							}
						}
						storeDialog.dismiss();
					}
				});
				storeDialog.setTitleName("请选择商家");

				try
				{
					// Before any trend loads, categoryNode is null and this throws; the catch
					// prints it and the dialog still opens.
					storeDialog.setDataCategoryNode(categoryNode.getChildren());
					storeDialog.setImageViewParam(true, false, 0.1625, 0.7692307692307693);
					// Preselects the row whose name equals the current store's, e.g. a current
					// store at child 2 marks row 2.
					for (int i = 0; i < categoryNode.getSonsSize(); i++)
					{
						if (categoryNode.getChild(i).getName()
								.equals(currentnode.getName()))
						{
							if (null != storeDialog)
							{
								storeDialog.setSelection(i);
							}
							break;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				storeDialog.show();
			}
		});

		// Retry hides the fail view and sends the trend request again.
		setFailView((ImageTextView) curveView.findViewById(R.id.failview),
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideFailView();
						getData();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// With no container no view is inflated, so findViews and setListeners are skipped.
		if(container == null) return null;
		curveView = (LinearLayout) inflater.inflate(R.layout.curve, container,
				false);
		findViews();
		setListeners();
		banner.init(true, true, false, true, true);
		putBanner(AdvertisementManager.AdvType.Compare_Curve, banner);
		// Posted after putBanner so the handler sets adverts only once the banner is registered.
		HardWare.sendMessage(handler, 41266, Integer.valueOf(AdvertisementManager.AdvType.Compare_Curve));
		return curveView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The first trend request is sent here, after the views exist to receive the reply.
		getData();
	}

	@Override
	public void onStart()
	{
		super.onStart();

	}

	/**
	 * Trend request under the plain key; the reply comes back as SearchFinished with arg1 3.
	 */
	private void getData()
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 3);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Each store gets its own agent key, e.g. key "K" and store "12" give "K@hist12"; the flag
	 * makes SHOW_DIALOG use the inline bar.
	 */
	private void getHistoryData(String pkid, String storeid)
	{
		isGetHistoryData = true;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key + "@hist" + storeid);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 4);
		mapArgs.put("Pkid", pkid);
		mapArgs.put("StoreId", storeid);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The key parameter hides the field. isFirst is true only from the initial SearchFinished,
	 * where a miss shows the fail view; returns from scanning or history pass false and get a
	 * dialog instead.
	 */
	private void updateInfo(String key, boolean isFirst)
	{
		PriceTrendAgent agent = DataProvider.getInstance(mContext)
				.getPriceTrendAgent(key);
		PriceTrendInfo Sheet = agent.getCurData();
		String strleft = "";
		// A result without current prices leaves the previous sheet and diagrams untouched.
		if (Sheet != null && Sheet.getCurPricesData() != null)
		{
			priceTrendSheet = Sheet;
			haveData = true;
			contentLayout.setVisibility(View.VISIBLE);
			double[] branddata = priceTrendSheet.getCurPricesData();
			String[] branddesc = priceTrendSheet.getDescriptions();

			DiagramView brandview = new DiagramView(mContext);
			brandview.setData(branddata, 0);
			brandview.setDescription(branddesc);
			String currencysymbol = priceTrendSheet.getCurrencySymbol();

			if (Validator.isEffective(currencysymbol))
			{
				// Both yen sign forms get the yuan label; any other non-empty symbol is shown as
				// is, and an empty one leaves the label blank.
				if ("￥".equals(currencysymbol) || "¥".equals(currencysymbol))
				{
					strleft = "单位:元";
				}
				else
				{
					strleft = "单位:" + currencysymbol;
				}
			}
			brandview.setLeftRightTopStr(strleft, VeDate.getCurDay());
			brandview.Done();
			lL_diagram_brand.removeAllViews();
			lL_diagram_brand.addView(brandview);

			tv_pearl.setText(priceTrendSheet.getName());
			categoryNode = priceTrendSheet.getCates();
			// With no stores the history section is hidden and currentnode is cleared, so store
			// taps do nothing.
			if (null == categoryNode
					|| null == categoryNode.getChildren()
					|| categoryNode.getChildren().size() <= 0)
			{
				// 无商家数据时隐藏历史价格
				HardWare.ToastShort(mContext, "很抱歉,我查查未收录该商品近三个月历史价格信息!");
				lL_history.setVisibility(View.GONE);
				lL_diagram_history.setVisibility(View.GONE);
				currentnode = null;
			}
			else
			{
				// The first store is selected automatically and its history requested at once.
				currentnode = categoryNode.getChild(0);
				if (currentnode != null)
				{
					getHistoryData(priceTrendSheet.getPkid(),
							currentnode.getId());
					tv_brand.setText(currentnode.getName());
				}
				lL_history.setVisibility(View.VISIBLE);
				lL_diagram_history.setVisibility(View.VISIBLE);
			}

		}
		else
		{
			if (isFirst)
			{
				showFailView(true);
			}
			else
			{
				// The first button starts a new scan and closes the dialog; the cancel button has
				// no listener.
				final AlertDialog dialog = new AlertDialog.Builder(mContext)
						.create();
				android.view.View.OnClickListener listener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startBarcodeScanActivity();
						dialog.dismiss();
					}
				};
				HardWare.showDialog(dialog, "温馨提醒", "很抱歉,我查查未收录该商品价格信息.",
						"换商品查询", "取消查询", listener, null);
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Frees the agent stored under key and stops this fragment's handler from receiving
		// further messages.
		DataProvider.getInstance(mContext).freeAgent(key);
		HardWare.getInstance(getActivity()).UnRegisterHandler(hashCode());
		if (null != imagesnotifyer)
		{
			imagesnotifyer.Clear();
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	/**
	 * Started without a request code, so its result never reaches onActivityResult; CLEAR_TOP
	 * brings back a scan activity already in the task rather than stacking another.
	 */
	private void startBarcodeScanActivity()
	{
		Intent intent = new Intent(mContext, BarcodeScanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ScanType", 13);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes return an agent key under
		// PriceTrendAgentKey, and both load with isFirst false.
		if (Activity.RESULT_OK == resultCode)
		{
			if (PriceTrendFragment.History4PriceTrend == requestCode)
			{
				updateInfo(data.getStringExtra(PriceTrendAgentKey), false);
			}
			else if (PriceTrendFragment.GetPriceTrend == requestCode)
			{
				updateInfo(data.getStringExtra(PriceTrendAgentKey), false);
			}
		}
	}

	/**
	 * 自定义选择模式dialog
	 */
	public class PriceTrendModeDialog extends Dialog
	{
		/**
		 * Offers scanning, picking from scan history, or cancelling; each choice closes the
		 * dialog, and the first two also add a report entry.
		 */
		private TextView tvTitle;
		private TextView tv_scan;
		private TextView tv_history;
		private TextView tv_cancel;
		private Context context;

		public PriceTrendModeDialog(Context cnt)
		{
			// Width is nine tenths of the screen, e.g. 1080 pixels give 972, with height fitted to
			// content.
			super(cnt, R.style.Dialog_Fullscreen);
			context = cnt;

			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();

			wl.width = (HardWare.getScreenWidth(context) * 9) / 10;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
			init();
		}

		private void init()
		{
			this.setContentView(R.layout.price_trend_mode_dialog);

			tvTitle = (TextView) findViewById(R.id.tv_title);
			tv_scan = (TextView) findViewById(R.id.tv_scan);
			tv_history = (TextView) findViewById(R.id.tv_history);
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);

			tv_scan.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startBarcodeScanActivity();
					dismiss();
					WccReportManager.getInstance(mContext).addReport(mContext,
							"click.commodity",
							"newtent", "1");// 1:扫描
				}
			});

			tv_history.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Uses the outer fragment's startActivityForResult, so the picked item returns
					// to onActivityResult as History4PriceTrend.
					Intent intent = new Intent(context,
							ScanHistoryFragmentActivity.class);
					intent.putExtra("item4PriceTrend", true);
					startActivityForResult(intent,
							PriceTrendFragment.History4PriceTrend);
					dismiss();
					WccReportManager.getInstance(mContext).addReport(mContext,
							"click.commodity",
							"newtent", "2");// 2:历史记录
				}
			});

			tv_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});

			// Default title; the opening click then replaces it with its own text.
			setTitle("请选择查询商品价格指数的方式");
		}

		/**
		 * Takes a String, so calls with a String argument resolve here rather than to Dialog's own
		 * title setters and write into the layout's title view; it works only after init has found
		 * tvTitle.
		 */
		public void setTitle(String title)
		{
			tvTitle.setText(title);
		}

	}
}
