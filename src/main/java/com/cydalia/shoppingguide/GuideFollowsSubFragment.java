/*
 * Shows the signed-in user's followed items or followed brands, chosen by the "BrandType"
 * argument, as a pull-to-refresh list with single and batch unfollow. Loads and deletes are both
 * sent as RequireData messages to the application handler, carrying this fragment's handler as
 * "Callback". Results come back to that handler as SearchFinished messages whose arg1 (173, 190 or
 * 194) matches the DataType that was sent. The curType, dataList and DeletekeysList fields are
 * shared between the click listeners and that handler. The isCheckAble flag switches between
 * browse mode and a checkbox edit mode, and the parent GuideFollowsMainFragment's title bar is
 * kept in step with it.
 */
package com.cydalia.shoppingguide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccPageableAgent;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.PurchasableSheet;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideFollowsSubFragment extends BaseFragment {
	private static final String TAG = "GuideFollowsSubFragment";

	static final int Sort_Pearls = 1;
	static final int Sort_Brand = 2;
	/**
	 * Either Sort_Pearls or Sort_Brand; it picks the request DataType, the row holder type and the
	 * messages shown.
	 */
	private int curType = Sort_Pearls;

	private Context context;
	private PullRefreshListView listView;
	private ViewGroup layout_contents;

	private ImagesNotifyer imagesnotifyer; // 图片 回收用

	/**
	 * Each key is stored as both key and value, so the same id checked twice is sent only once;
	 * the values become the JSON array of ids to delete.
	 */
	private HashMap<String, String> DeletekeysList = null;// 产品库批量删除的ID集合

	/**
	 * True while the list is in edit mode; it decides whether a row tap opens details or toggles
	 * the row's checkbox.
	 */
	private boolean isCheckAble = false;
	/**
	 * When set, onResume reloads page 1 and clears the flag again.
	 */
	private boolean needRefresh = false; // 当前Fragment UI 更新

	/**
	 * The latest page list given to showFollows; the delete reply removes rows from it by index.
	 */
	private ListPageAble<?> dataList;

	private Handler handler;
	private WccListAdapter listadapter;

	private void getArgumentDatas() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Falls back to Sort_Pearls when the argument is absent, matching the field's initial
			// value.
			curType = bundle.getInt("BrandType", Sort_Pearls);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		imagesnotifyer = new ImagesNotifyer();
		DeletekeysList = new HashMap<String, String>();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						// 173 and 190 are the DataType values startGetData sends for Sort_Pearls
						// and Sort_Brand; msg.obj holds the key used to look up the paging agent.
						if (173 == msg.arg1 || 190 == msg.arg1) {
							WccPageableAgent Agent;
							if (173 == msg.arg1) {
								Agent = DataProvider.getInstance(
										getActivity()).getPurchasableSheetAgent(
										(String) msg.obj);
							} else {
								Agent = DataProvider.getInstance(
										getActivity()).getBrandSheetAgent(
										(String) msg.obj);
							}
							ListPageAble<?> tmpList = (ListPageAble<?>) Agent
									.getCurData();
							if (tmpList != null) {
								String errno = tmpList.getErrorType();
								// Error type "100" signs the user out, opens the login screen and
								// closes the parent; the break skips showFollows so the list is
								// left unchanged.
								if ("100".equals(errno)) {
									HardWare.sendMessage(
											GuideMainActivity.getHandler(),
											MessageConstant.TabChanged,
											GuideMainActivity.TAG_POPS);
									HardWare.ToastShort(context, "登录异常,请重新登录!");

									WccConfigure.setUserLoginOut(context);

									Intent intent = new Intent(context,
											WccLoginActivity.class);
									intent.putExtra("need_back", true);
									intent.putExtra("need_getuserinfo", false);
									intent.putExtra("invokeGuideFollow", true);
									context.startActivity(intent);

									((GuideFollowsMainFragment) getParentFragment()).finish();
									break;
								}
							}
							dataList = tmpList;
							showFollows(curType, tmpList, Agent.hasError());
						} else if (194 == msg.arg1) {
							String[] results = (String[]) msg.obj;
							if (results != null && results.length == 3) {
								String type = results[0];
								if ("0".equals(type)) {
									if (dataList != null) {
										// A single delete removes only index msg.arg2 from
										// dataList and releases its images, if the item holds any.
										if (msg.arg2 != -1) {
											// 单项删除, msg.arg2 为数据下标
											try {
												Object tmp = dataList
														.remove(msg.arg2);
												if (tmp != null
														&& tmp instanceof ImageAble) {
													((ImageAble) tmp).Release();
												}
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										} else {
											int size = dataList.size();
											// 极端情况下 删除所有
											if (DeletekeysList.size() == size) {
												dataList.clear();
												DeletekeysList.clear();
												listView.setData(null);
												size = 0;
											}

											// 注意:必须倒序删除
											for (int i = size - 1; i >= 0; i--) {
												// 既然选中了, 需要删除源数据!
												if (listView
														.isItemChecked(i + 1)) {
													// 注意listView 把content
													// header也算作一个
													// Item
													listView.setItemChecked(
															i + 1, false);
													Object tmp = dataList
															.remove(i);
													if (tmp != null
															&& tmp instanceof ImageAble) {
														((ImageAble) tmp)
																.Release();
													}
												}
											}
										}

										// Redraws from the trimmed dataList with no error flag; an
										// empty result shows the "no follows" fail view.
										showFollows(curType, dataList, false);
									}
								} else if ("100".equals(type)) {
									HardWare.sendMessage(
											GuideMainActivity.getHandler(),
											MessageConstant.TabChanged,
											GuideMainActivity.TAG_POPS);

									// 重新登录
									HardWare.ToastShort(context, "登录异常,请重新登录!");

									WccConfigure.setUserLoginOut(context);

									Intent intent = new Intent(context,
											WccLoginActivity.class);
									intent.putExtra("need_back", true);
									intent.putExtra("need_getuserinfo", false);
									intent.putExtra("invokeGuideFollow", true);
									context.startActivity(intent);

									((GuideFollowsMainFragment) getParentFragment()).finish();
									break;
								} else if ("254".equals(type)) {
									HardWare.ToastShort(context, "网络异常,请重试");
								} else {
									if (Validator.isEffective(results[1])) {
										HardWare.ToastShort(context, "删除失败,请重试");
									}
								}
							} else {
								// A missing array, or one not exactly three long, is reported as a
								// failed delete.
								HardWare.ToastShort(context, "删除失败,请重试");
							}
						}
					}
						break;
					case MessageConstant.ImageChanged: {
						// msg.obj is a string that ImagesNotifyer uses to refresh the matching
						// image views.
						imagesnotifyer.UpdateView((String) msg.obj);
					}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		getArgumentDatas();
		// Cancel in the parent's title bar leaves edit mode.
		cancelEditListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (isCheckAble && isCheckAble) {
					changeToUncheckableView();
				}
			}
		};

		// Delete in the title bar first checks the selection with flag 2: result 1 means no data
		// and stops with a toast, result 2 means nothing is checked and asks to delete all, and
		// result 0 asks to delete the selection.
		confirmDeleteListener = new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dialog_del = new AlertDialog.Builder(context);
				final AlertDialog dialog = dialog_del.create();

				String message = "";
				int result = 0;
				if (listadapter != null) {
					result = UpdateDeleteKeysArray(
							listadapter.getData(), curType, 2);
				}
				switch (curType) {
				case Sort_Pearls:
					if (result == 1) {
						HardWare.ToastShort(context, "暂无精品收藏,无法删除");
						return;
					} else if (result == 2) {
						message = "确定要删除所有精品收藏吗?";
					} else if (result == 0) {
						message = "确定要删除所选的精品收藏吗?";
					}
					break;
				case Sort_Brand:
					if (result == 1) {
						HardWare.ToastShort(context, "暂无品牌收藏,无法删除");
						return;
					} else if (result == 2) {
						message = "确定要删除所有品牌收藏吗?";
					} else if (result == 0) {
						message = "确定要删除所选的品牌收藏吗?";
					}
					break;
				}
				
				// On confirm the keys are built again with flag 1, so an empty selection becomes
				// every item's id before commitDelete sends them.
				final View.OnClickListener confirmDelete = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 如果没选择 则删除全部
						if (listadapter != null) {
							UpdateDeleteKeysArray(
									listadapter.getData(),
									curType, 1);
						}
						commitDelete(DeletekeysList, curType);
					}
				};
				
				HardWare.showDialog(dialog, null,
						message, "确定", "取消", confirmDelete, null);
				
			}
		};

		// Edit enters checkbox mode only when the adapter has rows; otherwise it just shows a
		// toast.
		editListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (listadapter != null) {
					if (curType == 1) {
						if (listadapter.getCount() == 0) {
							HardWare.ToastShort(context, "暂无精品收藏!");
						} else {
							changeToCheckableView();
							HardWare.ToastShort(context, "提示:不选择,则默认删除所有精品收藏!");
						}
					} else if (curType == 2) {
						if (listadapter.getCount() == 0) {
							HardWare.ToastShort(context, "暂无品牌收藏!");
						} else {
							changeToCheckableView();
							HardWare.ToastShort(context, "提示:不选择,则默认删除所有品牌收藏!");
						}
					}
				}
			}
		};

		// The first load is posted 100 ms later instead of running inside onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startGetData();
			}
		}, 100L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.commonfragment, container, false);

		layout_contents = (ViewGroup) root.findViewById(R.id.fL_contents);
		// Multiple choice mode lets the ListView keep the checked state that UpdateDeleteKeysArray
		// and the batch-delete handler read through isItemChecked.
		listView = new PullRefreshListView(context, 30, true,
				true);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// The holder type starts as PearlFollows, so any curType value other than Sort_Brand shows
		// the item layout.
		int holderType = WccViewHolder.HolderType.PearlFollows;
		switch (curType) {
		case Sort_Brand:
			holderType = WccViewHolder.HolderType.BrandFollows;
			break;
		case Sort_Pearls:
			holderType = WccViewHolder.HolderType.PearlFollows;
			break;
		}

		listadapter = new WccListAdapter(listView, inflater, handler,
				imagesnotifyer, holderType, true, context);

		listView.setAdapter(listadapter);

		ImageTextView failView = (ImageTextView) root
				.findViewById(R.id.failview);
		// Retry from the fail view shows the waiting view and reloads page 1.
		setFailView(failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(context);
				startGetData();
			}
		});

		layout_contents.addView(listView);

		// The list stays hidden behind the waiting view until showFollows picks the list or the
		// fail view.
		layout_contents.setVisibility(View.GONE);
		showWaitingView(context);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header; adapter items are read at position - 1.
				if (position != 0) {
					if (!isCheckAble) {
						// 这里处理 GO 精品 和品牌详情
						Object minfo = listadapter.getItem(position - 1);
						if (minfo != null) {
							if (minfo instanceof PurchasAble) {
								PurchasAble data = (PurchasAble) minfo;
								// 弹框提示 是否删除 下架商品
								if (data.isOutStock()) {
									// An out-of-stock item is not opened. Instead it offers to
									// delete that one follow by its data index, and the row is
									// unchecked again.
									showAlertDialog(
											data.getPearlId1(),
											position - 1,
											"该商品已下架，是否删除该收藏记录?");
									listView.setItemChecked(position, false);
									return;
								}
								Intent intent = new Intent(
										getActivity(),
										GuideCommodityDetailActivity.class);
								intent.putExtra("pearlbase_info", data);
								startActivity(intent);
								
								// Marks the data for a reload on return, since the detail screen
								// may change what is followed.
								needRefresh = true;
								WccReportManager
								.getInstance(context)
								.addReport(
										context,
										"Click.BrandFav",
										"NewPromotion",
										data.getPearlId1());
							}

							if (minfo instanceof BrandInfo) {
								BrandInfo data = (BrandInfo) minfo;
								// 弹框提示 是否删除 下线品牌
								if (data.isOutStock()) {
									showAlertDialog(data.getId(), position - 1,
											"该品牌已下架，是否删除该收藏记录?");
									listView.setItemChecked(position, false);
									return;
								}
								Intent intent = new Intent(
										getActivity(),
										GuideTwoColumnsShowActivity.class);
								intent.putExtra("title", data.getName());
								intent.putExtra("brandID", data.getId());
								intent.putExtra("needCategoryBar", true);
								intent.putExtra("searchType", 2);
								startActivity(intent);
								
								needRefresh = true;
								WccReportManager
								.getInstance(context)
								.addReport(
										context,
										"Click.Promotion",
										"Purchase",
										data.getId());
							}
						}
						// Unchecks the tapped row so browse-mode taps leave no checked state
						// behind for a later batch delete.
						listView.setItemChecked(position, false);
					} else {
						// 做选择
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
						if (checkBox != null) {
							checkBox.toggle();
							// 设置 listView 里的 select 状态
							listView.setItemChecked(position, checkBox.isChecked());
						}
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press on a row in browse mode offers to unfollow that single item
						// or brand; returning true stops the click from also firing.
						if (position != 0 && !isCheckAble) {
							// 长按 提示取消收藏
							Object minfo = listadapter.getItem(position - 1);
							if (minfo != null) {
								if (minfo instanceof PurchasAble) {
									PurchasAble data = (PurchasAble) minfo;
									showAlertDialog(data.getPearlId1(),
													position - 1,
													"确定取消该精品收藏吗?");
								} else if (minfo instanceof BrandInfo) {
									BrandInfo data = (BrandInfo) minfo;
									showAlertDialog(data.getId(),
													position - 1,
													"确定取消该品牌收藏吗?");
								}
							}
						}
						return true;
					}
				});

		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-down reloads page 1 and load-more asks for the page number given by
						// the list view; both use the current curType.
						startGetData(curType, 1);
					}

					public void onGetPageData() {
					}

					@Override
					public void onMore(int nextPageNum) {
						startGetData(curType, nextPageNum);
					}

					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every new view starts in browse mode, which also sets the parent's title bar to the edit
		// button.
		changeToUncheckableView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 添加删除 删除所有时 重新加载数据
		if (needRefresh) {
			startGetData(curType, 1);
			needRefresh = false;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, the parent's title bar is set to match this fragment's
		// mode, so the buttons act on this list.
		if (!hidden) {
			if (!isCheckAble) {
				((GuideFollowsMainFragment) getParentFragment()).changeToUncheckableTitle(editListener);
			} else {
				((GuideFollowsMainFragment) getParentFragment()).changeToCheckableTitle(cancelEditListener, confirmDeleteListener);
			}
		}
	}

	private void showAlertDialog(final String key, final int position,
			String message) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View.OnClickListener listener =  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes a single key; the position lets the reply handler remove just that row.
				commitDelete(key, curType, position);
				dialog.dismiss();
			}
		};
		String msgPositive = getResources().getString(R.string.confirm);
		String msgNegative = getResources().getString(R.string.cancel);
		HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
	}

	void showFollows(int type, ListPageAble<?> list, boolean hasError) {
		// A failed or missing list shows the fail view, with a toast only when there is no
		// network. An empty list shows a "no follows" message and sets needRefresh. Only a
		// non-empty list is given to the list view.
		if (hasError || list == null) {
			if (!HardWare.isNetworkAvailable(getActivity())) {
				HardWare.ToastShort(getActivity(), "网络服务异常!");
			}
			showFailview(true, "");
		} else if (list.getSize() <= 0) {
			needRefresh = true; // 标记 onResume 时重新加载
			switch (type) {
			case Sort_Pearls:
				showFailview(hasError, "暂无精品收藏");
				break;
			case Sort_Brand:
				showFailview(hasError, "暂无品牌收藏");
				break;
			}
		} else {
			showListview(type);
			if (isCheckAble) {
				// 重要提示在此
				switch (type) {
				case Sort_Pearls:
					HardWare.ToastShort(context, "提示:不选择,则默认删除所有精品收藏!");
					break;
				case Sort_Brand:
					HardWare.ToastShort(context, "提示:不选择,则默认删除所有品牌收藏!");
					break;
				}
			}
			listView.setData(list);
			listView.onComplete(hasError);
		}
	}

	private void showFailview(boolean FailLoad, String content) {
		layout_contents.setVisibility(View.GONE);
		showFailViewNoToast(FailLoad, content);
	}

	private void showListview(int type) {
		hideFailView();
		layout_contents.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener confirmDeleteListener;
	private View.OnClickListener cancelEditListener;
	private View.OnClickListener editListener;
	
	public void changeToCheckableView() {
		isCheckAble = true;
		// Pull-to-refresh and load-more are turned off while editing, so a reload cannot replace
		// the rows while they are being checked.
		listView.setNeedGetNew(false);
		listView.setNeedGetMore(false);
		listadapter.sethasCheckView(isCheckAble);
		listadapter.notifyDataSetChanged();

		((GuideFollowsMainFragment) getParentFragment()).changeToCheckableTitle(cancelEditListener, confirmDeleteListener);
	}

	private void changeToUncheckableView() {
		isCheckAble = false;
		listView.setNeedGetNew(true);
		listView.setNeedGetMore(true);
		listadapter.sethasCheckView(isCheckAble);
		listadapter.notifyDataSetChanged();

		((GuideFollowsMainFragment) getParentFragment()).changeToUncheckableTitle(editListener);
	}

	/**
	 * 
	 * @param type
	 *            1 精品收藏, 2 品牌收藏
	 * @param flag
	 *            1 生成要删除的键集合(未选择时为全部), 2 只判断选择情况
	 * @return 0 有选中项, 1 无数据, 2 未选择
	 */
	int UpdateDeleteKeysArray(List<Object> datalist, int type, int flag) {
		// Flag 2 only checks the selection; flag 1 also leaves the keys to delete in
		// DeletekeysList. The return is 1 when there is no adapter or no data, 0 when any row is
		// checked, and 2 when none is. For example, with 4 rows and none checked, flag 1 returns 2
		// and fills DeletekeysList with all 4 ids.
		DeletekeysList.clear();
		int report = 1;

		if (listadapter == null || listadapter.getCount() == 0
				|| datalist == null) {
			return report;
		}
		int len = datalist.size();
		if (len <= 0) {
			return report;
		}
		ArrayList<Integer> tmpArrayList = new ArrayList<Integer>();
		for (int i = 0; i < len; i++) {
			switch (type) {
			case Sort_Pearls:
				// Checked state is read at list position i + 1 because the header takes position
				// 0.
				if (listView.isItemChecked(i + 1)) {
					String key = ((PurchasAble) datalist.get(i)).getPearlId1();
					DeletekeysList.put(key, key);
				}

				break;
			case Sort_Brand:
				if (listView.isItemChecked(i + 1)) {
					String key = ((BrandInfo) datalist.get(i)).getId();
					DeletekeysList.put(key, key);
				}
				break;
			}
		}
		int size = DeletekeysList.size();
		if (size > 0) {
			report = 0;
		} else {
			report = 2;
		}

		if (flag == 1) {
			// 如果没选择 则删除全部
			if (report == 2) {
				DeletekeysList.clear();
				switch (type) {
				case Sort_Pearls:
					for (Object temp : datalist) {
						String key = ((PurchasAble) temp).getPearlId1();
						DeletekeysList.put(key, key);
					}
					break;
				case Sort_Brand:
					for (Object temp : datalist) {
						String key = ((BrandInfo) temp).getId();
						DeletekeysList.put(key, key);
					}
					break;
				}
			}
		} else if (flag == 2) {
			tmpArrayList.clear();
		}
		return report;
	}

	@Override
	public void startGetData() {
		// A non-positive curType is reset to Sort_Pearls before loading page 1.
		if (curType <= 0) {
			curType = Sort_Pearls;
		}
		startGetData(curType, 1);
	}

	private void startGetData(int type, int pageNum) {
		MapArgs mapArgs = new MapArgs();
		// MapKey combines this instance's hash code with the type, so the requests for each sort
		// type are told apart.
		mapArgs.put("MapKey", hashCode() + "@" + type);
		mapArgs.put("Callback", handler);
		switch (type) {
		case Sort_Pearls: {
			mapArgs.put("DataType", 173);
			mapArgs.put("PurchasableSheetType", PurchasableSheet.PurchasableSheetType.GuideFollows);
		}
			break;
		case Sort_Brand: {
			mapArgs.put("DataType", 190);
			mapArgs.put("BrandSheetType", 2);
		}
			break;
		}
		// The page number is sent as a string.
		mapArgs.put("PageNum", "" + pageNum);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 删除收藏的精品,品牌
	 */
	private void commitDelete(HashMap<String, String> keys, int type) {
		commitDelete(keys, type, -1);
	}

	/**
	 * 删除收藏的精品,品牌
	 */
	private void commitDelete(HashMap<String, String> keys, int type, int pos) {
		// An empty or null key map sends nothing, so no reply comes back and the list is left
		// unchanged.
		if (keys == null || keys.size() <= 0)
			return;
		MapArgs mapArgs = new MapArgs();
		// The "@drop" MapKey keeps delete requests apart from load requests for the same type.
		mapArgs.put("MapKey", hashCode() + "@drop" + type);
		mapArgs.put("Callback", handler);

		switch (type) {
		case Sort_Pearls:
			mapArgs.put("BrandType", 1);
			break;
		case Sort_Brand:
			mapArgs.put("BrandType", 2);
			break;
		}
		mapArgs.put("DataType", 194);
		mapArgs.put("JsonArray", new JSONArray(keys.values()).toString());
		// -1 selects the batch path in the reply handler; a value of 0 or more is a data index to
		// remove.
		mapArgs.put("Position", pos); // -1 表示批量删除
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	private void commitDelete(String key, int type, int postion) {
		// Wraps a single key in a map so single and batch deletes go through the same request.
		HashMap<String, String> keys = new HashMap<String, String>();
		keys.put(key, key);
		commitDelete(keys, type, postion);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated view starts hidden and waiting, so the data is reloaded on the next
		// onResume.
		needRefresh = true; // 标记 onResume 时重新加载
	}

	@Override
	public void onDestroy() {
		// Releases tracked images and empties the page list before the fragment is destroyed.
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		if (dataList != null) {
			dataList.clear();
		}
		dataList = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onBackPressed() {
		// While this visible fragment is in edit mode, Back only leaves edit mode and returns
		// false; in every other case it returns true.
		if (!isHidden() && isCheckAble) {
			changeToUncheckableView();
			return false;
		}
		return true;
	}
}
