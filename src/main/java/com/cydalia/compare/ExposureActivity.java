/*
 * Shows three paged lists (hot topics, a black list and a red list) on one screen, switched by a
 * tab bar and filled from a shared data layer through messages. A tab switch or category pick sets
 * exposure_which_btn_pressed and that tab's page number. startGetData then posts a RequireData
 * request to the application handler, carrying this activity's handler and a key of the form
 * hashCode@index. When SearchFinished reaches that handler, showExposureContent reads the current
 * sheet from the DataProvider agent under the same key and appends it to that tab's list,
 * advancing the page number. onDestroy frees and cancels all three keys.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.CommoditysSheet;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExposureAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.TopicSheetAgent;
import com.cydalia.datacenter.TopicSheetInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.exposure.ExposureDetailInfoActivity;
import com.cydalia.exposure.ExposureTopicDetailActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccViewHolder;

public class ExposureActivity extends WccActivity {

	private String TAG = "ExposureActivity";

	private WccTabBar exposureTab;
	private TextView exposure_info;
	private Button back;
	private Button sift;
	private TextView title;

	/**
	 * Tab indices. They match the string ids given to addTab ("2", "0", "1"), which showContent
	 * parses back, and they are the suffix of every request key.
	 */
	public static final int RED_INDEX = 1;
	public static final int BLACK_INDEX = 0;
	public static final int TOPIC_INDEX = 2;

	private FrameLayout content;

	/**
	 * Index of the tab being shown. It starts at 0, which equals BLACK_INDEX, and every request,
	 * cancel and render reads it.
	 */
	private int exposure_which_btn_pressed = 0;

	private Handler handler;
	/**
	 * Identity hash of this activity, prefixed to each agent key so keys differ per instance. For
	 * example, 12345 gives 12345@2 for the topic tab.
	 */
	private int hashCode;

	private PullRefreshListView exposureView_topic;
	private PullRefreshListView exposureView_black;
	private PullRefreshListView exposureView_red;
	private WccListAdapter exposureAdapter_topic;
	private WccListAdapter exposureAdapter_black;
	private WccListAdapter exposureAdapter_red;
	/**
	 * Next remote page to request. It is reset to 1 on a category change and replaced by the
	 * sheet's next page number after a successful addData.
	 */
	private int exposurePageNum_topic = 1;
	/**
	 * Set true by the tab's first startGetData. While it is false, showing the tab requests data
	 * instead of reading the agent.
	 */
	private boolean loadExposure_topic = false;

	private int exposurePageNum_black = 1;
	private boolean loadExposure_black = false;

	private int exposurePageNum_red = 1;
	private boolean loadExposure_red = false;

	private String msg_topic;
	private String msg_black;
	private String msg_red;

	/**
	 * Parallel name/id arrays, filled once from the tab's first non-empty sheet. The sift dialog
	 * lists the names and uses the chosen index into the ids.
	 */
	private String[] classNames_black;
	private String[] classIds_black;
	private String[] classNames_red;
	private String[] classIds_red;
	private String[] classNames_topic;
	private String[] classIds_topic;

	private String classId_black;
	private String classId_red;
	private String classId_topic;

	/**
	 * Selected row in each tab's sift dialog, preselected when the dialog reopens.
	 */
	private int CurClassPos_black = 0;
	private int CurClassPos_red = 0;
	private int CurClassPos_topic = 0;

	private ImagesNotifyer imagesnotifyer;

	private ProgressDialog pd;

	/**
	 * Last first-visible row per list, so onScroll frees images only when the top row changes.
	 */
	private int topic_last = 0;
	private int black_last = 0;
	private int red_last = 0;
	
	/**
	 * Passed with every request as ResultCache and cleared in onDestroy.
	 */
	WccMapCache resultCache = new WccMapCache();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposure);

		hashCode = this.hashCode();

		// Category id sent before any sift pick.
		classId_black = "0";
		classId_red = "0";
		classId_topic = "0";

		// 图片通知器
		imagesnotifyer = new ImagesNotifyer();

		loadExposure_black = false;
		loadExposure_red = false;
		loadExposure_topic = false;

		exposurePageNum_topic = 1;

		exposurePageNum_black = 1;
		exposurePageNum_red = 1;

		content = (FrameLayout) findViewById(R.id.firstContent);
		back = (Button) findViewById(R.id.exposure_back);
		sift = (Button) findViewById(R.id.exposure_sift);
		title = (TextView) findViewById(R.id.exposure_titlename);

		exposure_info = (TextView) findViewById(R.id.exposure_info);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExposureActivity.this.finish();
			}
		});

		sift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a single-choice dialog for the current tab's categories. The sift button
				// is shown only once that tab's names are loaded, so the arrays are set by then.
				if (exposure_which_btn_pressed == TOPIC_INDEX) {
					new AlertDialog.Builder(ExposureActivity.this).setTitle("影响范围选择")
							.setSingleChoiceItems(classNames_topic, CurClassPos_topic, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Picking the current row only dismisses. A new row takes the
									// id at the same index, restarts at page 1 and requests again;
									// for example, which=2 sends classIds_topic[2].
									if (CurClassPos_topic != which) {
										CurClassPos_topic = which;
										classId_topic = classIds_topic[CurClassPos_topic];
										exposurePageNum_topic = 1;
										startGetData();
										
										WccReportManager.getInstance(ExposureActivity.this).addReport(ExposureActivity.this, 
												"Sort.City", "Exposure", classId_topic);
									}
									dialog.dismiss();
								}
							}).create().show();
				} else if (exposure_which_btn_pressed == BLACK_INDEX) {
					new AlertDialog.Builder(ExposureActivity.this).setTitle("曝光分类选择")
							.setSingleChoiceItems(classNames_black, CurClassPos_black, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (CurClassPos_black != which) {
										CurClassPos_black = which;
										classId_black = classIds_black[CurClassPos_black];
										exposurePageNum_black = 1;
										startGetData();

										String cname = classNames_black[CurClassPos_black];
										// A name may end with a " (…)" suffix, and only the text
										// before it is reported. For example, "Food (12)" is
										// reported as "Food".
										if (cname.contains(" (")) {
											cname = cname.substring(0, cname.indexOf(" ("));
										}
										WccReportManager.getInstance(ExposureActivity.this).addReport(ExposureActivity.this,
												"Sort.Classify", "Exposure", cname);

									}
									dialog.dismiss();
								}
							}).create().show();
				} else if (exposure_which_btn_pressed == RED_INDEX) {
					new AlertDialog.Builder(ExposureActivity.this).setTitle("曝光分类选择")
							.setSingleChoiceItems(classNames_red, CurClassPos_red, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (CurClassPos_red != which) {
										CurClassPos_red = which;
										classId_red = classIds_red[CurClassPos_red];
										exposurePageNum_red = 1;
										startGetData();

										String cname = classNames_red[CurClassPos_red];
										if (cname.contains(" (")) {
											cname = cname.substring(0, cname.indexOf(" ("));
										}

										WccReportManager.getInstance(ExposureActivity.this).addReport(ExposureActivity.this,
												"Sort.Classify", "Exposure", cname);

									}
									dialog.dismiss();
								}
							}).create().show();
				}
			}
		});

		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...请稍候！");
		// Back cancels the dialog, but touching outside it does not.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling sends RequireCancel with the current tab's key, then re-renders that
				// tab from whatever its agent already holds.
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, hashCode + "@" + exposure_which_btn_pressed);
				showExposureContent(exposure_which_btn_pressed);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any exception from a render is printed and swallowed, so the handler keeps
				// running.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						showExposureContent(exposure_which_btn_pressed);
						break;

					case MessageConstant.TabChanged:
						if (pd != null) {
							// The progress dialog appears only while the current tab is on page 1,
							// that is, a first load or a new category. "More" loads on later pages
							// run without it.
							if ((exposure_which_btn_pressed == TOPIC_INDEX && exposurePageNum_topic == 1) || (exposure_which_btn_pressed == RED_INDEX && exposurePageNum_red == 1)
									|| (exposure_which_btn_pressed == BLACK_INDEX && exposurePageNum_black == 1)) {
								pd.show();
							}
						}
						break;

					case MessageConstant.PageChanged:
						if (pd != null) {
							pd.dismiss();
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						// Refreshes views waiting on the image named by the message's string
						// payload.
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		exposureTab = (WccTabBar) findViewById(R.id.exposure_tabbar);

		// The third addTab argument is the tab id that ExposureTabClickListener parses into
		// exposure_which_btn_pressed.
		exposureTab.addTab("热点", -1, "2", new ExposureTabClickListener(exposureTab, "2"));
		exposureTab.addTab("黑榜", -1, "0",new ExposureTabClickListener(exposureTab, "0"));
		exposureTab.addTab("红榜", -1, "1", new ExposureTabClickListener(exposureTab, "1"));
		
		exposureTab.setFillTabDone();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds the request map for the current tab and posts it. It also marks the tab loaded, so
	 * the next render reads the agent instead of requesting again.
	 */
	private void startGetData() {
		WccMapCache sc = new WccMapCache();

		// The same hashCode@index key is later used to look up the agent, to cancel and to free.
		sc.put("MapKey", hashCode + "@" + exposure_which_btn_pressed);
		sc.put("Callback", handler);
		sc.put("ResultCache", resultCache);
		if (exposure_which_btn_pressed == BLACK_INDEX) {
			loadExposure_black = true;
			// Black and red share this DataType and differ only by Type "0" or "1".
			sc.put("DataType", 52);
			sc.put("PageNum", exposurePageNum_black + "");
			sc.put("ClassId", classId_black);
			sc.put("Type", "0");
		} else if (exposure_which_btn_pressed == RED_INDEX) {
			loadExposure_red = true;
			sc.put("DataType", 52);
			sc.put("PageNum", exposurePageNum_red + "");
			sc.put("ClassId", classId_red);
			sc.put("Type", "1");
		} else if (exposure_which_btn_pressed == TOPIC_INDEX) {
			loadExposure_topic = true;
			// Topics use a different DataType plus a TopicSheetType, and no Type.
			sc.put("DataType", 42);
			sc.put("TopicSheetType", 1);
			sc.put("PageNum", exposurePageNum_topic + "");
			sc.put("ClassId", classId_topic);
		}

		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, sc);
	}

	private void showExposureMsg(String msg) {
		// Null, an empty string or the literal text "null" hides the banner, so
		// showExposureContent can clear it with "".
		if (msg == null || msg.equals("") || msg.equals("null")) {
			exposure_info.setVisibility(View.GONE);
		} else {
			// Red tab text uses the blue colour; black and topic tabs use red.
			if (exposure_which_btn_pressed == RED_INDEX) {
				exposure_info.setTextColor(getResources().getColor(R.color.wcc_blue));
			} else {
				exposure_info.setTextColor(getResources().getColor(R.color.wcc_red));
			}
			exposure_info.setVisibility(View.VISIBLE);
			exposure_info.setText(msg);
			exposure_info.requestFocus();
		}
	}

	/**
	 * Sets the header text for the tab. It only ever makes sift visible, and the caller hides it
	 * first, so sift shows only when that tab's categories are loaded.
	 */
	private void showTitle(int which) {
		if (which == BLACK_INDEX) {
			if (classNames_black != null) {
				sift.setVisibility(View.VISIBLE);
			}
			title.setText("黑榜");
		} else if (which == RED_INDEX) {
			if (classNames_red != null) {
				sift.setVisibility(View.VISIBLE);
			}
			title.setText("红榜");
		} else if (which == TOPIC_INDEX) {
			if (classNames_topic != null) {
				sift.setVisibility(View.VISIBLE);
			}
			title.setText("热点");
		}
	}

	/**
	 * Builds each list, adapter and listener once. Later calls find the fields non-null and reuse
	 * them, keeping loaded rows across tab switches.
	 */
	private void initListViews() {
		if (exposureView_topic == null) {
			exposureView_topic = new PullRefreshListView(this, 10, false, true);
			exposureView_topic.setFootMode(2);

			if (exposureAdapter_topic == null) {
				exposureAdapter_topic = new WccListAdapter(LayoutInflater.from(getApplicationContext()), handler, imagesnotifyer, WccViewHolder.HolderType.Topic, true, this);
			}

			exposureView_topic.setAdapter(exposureAdapter_topic);
			exposureView_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is skipped, and other positions shift down by one to index the
					// adapter. For example, tapping position 3 opens item 2.
					if(position != 0){
						Intent intent = new Intent(ExposureActivity.this, ExposureTopicDetailActivity.class);
						intent.putExtra("topicindex", position - 1);
						// The detail screen gets both the item index and the topic agent's key
						// alongside the topic id.
						intent.putExtra("topickey", hashCode + "@" + TOPIC_INDEX);
						TopicInfo cinfo = (TopicInfo) exposureAdapter_topic.getItem(position - 1);
						intent.putExtra("topicId", cinfo.getTopicId());

						ExposureActivity.this.startActivity(intent);

						WccReportManager.getInstance(getApplicationContext()).addReport(getApplicationContext(), "Click.Expo", "ExposureTopic",
								cinfo.getTopicId());
					}
				}
			});

			exposureView_topic.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				public void onRefresh() {
				}

				public void onGetPageData() {
				}

				// Paging continues through startGetData with the tab's current page number.
				public void onMore() {
					startGetData();
				}

				public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {
						// Frees only when the top row changes, not on every scroll callback.
						if (topic_last != firstVisibleItem) {
							topic_last = firstVisibleItem;
							exposureView_topic.asyncFree(firstVisibleItem, visibleItemCount, totalItemCount - 2, exposureAdapter_topic.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (exposureView_black == null) {
			exposureView_black = new PullRefreshListView(this, 30, false, true);
			exposureView_black.setFootMode(2);

			if (exposureAdapter_black == null) {
				// the goods row (1): its ExposureAgent reads CommodityInfos, which the exposure rows (6, 7) can't draw
				exposureAdapter_black = new WccListAdapter(LayoutInflater.from(getApplicationContext()), handler, imagesnotifyer, WccViewHolder.HolderType.Commodity, true, this);
			}

			exposureView_black.setAdapter(exposureAdapter_black);

			exposureView_black.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same position-minus-one mapping as the topic list. The detail screen gets
					// isPassed=false here and true for the red list.
					if (position != 0) {
						CommodityInfo e = (CommodityInfo) exposureAdapter_black.getItem(position - 1);

						Intent intent = new Intent(ExposureActivity.this, ExposureDetailInfoActivity.class);
						intent.putExtra("exposureid", e.getInspectID());
						intent.putExtra("exposure_data", e);
						intent.putExtra("isPassed", false);

						startActivity(intent);

						WccReportManager.getInstance(getApplicationContext()).addReport(getApplicationContext(), "Click.Expo", "Exposure", e.getInspectID());
					}
				}
			});

			exposureView_black.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				public void onRefresh() {
				}

				public void onGetPageData() {
				}

				public void onMore() {
					startGetData();
				}

				public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {
						if (black_last != firstVisibleItem) {
							black_last = firstVisibleItem;
							exposureView_black.asyncFree(firstVisibleItem, visibleItemCount, totalItemCount - 2, exposureAdapter_black.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (exposureView_red == null) {
			exposureView_red = new PullRefreshListView(this, 30, false, true);
			exposureView_red.setFootMode(2);

			if (exposureAdapter_red == null) {
				exposureAdapter_red = new WccListAdapter(LayoutInflater.from(getApplicationContext()), handler, imagesnotifyer, WccViewHolder.HolderType.Commodity, true, this);
			}

			exposureView_red.setAdapter(exposureAdapter_red);

			exposureView_red.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position != 0) {
						CommodityInfo e = (CommodityInfo) exposureAdapter_red.getItem(position - 1);
						// Unlike the black list, a null item is skipped here.
						if (e != null) {
							Intent intent = new Intent(ExposureActivity.this, ExposureDetailInfoActivity.class);
							intent.putExtra("exposureid", e.getInspectID());
							intent.putExtra("exposure_data", e);
							intent.putExtra("isPassed", true);

							startActivity(intent);

							WccReportManager.getInstance(getApplicationContext()).addReport(getApplicationContext(), "Click.Expo", "Exposure", e.getInspectID());
						}
					}
				}
			});

			exposureView_red.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				public void onRefresh() {
				}

				public void onGetPageData() {
				}

				public void onMore() {
					startGetData();
				}

				public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {
						if (red_last != firstVisibleItem) {
							red_last = firstVisibleItem;
							exposureView_red.asyncFree(firstVisibleItem, visibleItemCount, totalItemCount - 2, exposureAdapter_red.getData());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * Redraws the given tab. On a first visit it only requests data; otherwise it reads the
	 * agent's current sheet and shows either the list or the fail view.
	 */
	private void showExposureContent(int which) {
		// Hidden first so that only showTitle or newly loaded categories can show it again.
		sift.setVisibility(View.GONE);
		showTitle(which);
		initListViews();

		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		// The fail view is always added first, under any list. Its retry click reissues
		// startGetData for the current tab.
		content.removeAllViews();

		content.addView(makeFailView(true, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startGetData();
			}
		}));

		showExposureMsg("");

		if (which == TOPIC_INDEX) {
			if (!loadExposure_topic) {
				startGetData();
			} else {
				TopicSheetAgent agent = DataProvider.getInstance(this).getTopicSheetAgent(hashCode + "@" + TOPIC_INDEX);
				TopicSheetInfo heats = (TopicSheetInfo) agent.getCurData();

				// Empty data, or an error on page 1, hides the list and shows the fail view. An
				// error on a later page keeps the rows already loaded and is reported through
				// onComplete.
				if (heats == null || heats.size() == 0 || (exposurePageNum_topic == 1 && agent.hasError())) {
					if (exposureView_topic != null)
						exposureView_topic.setVisibility(View.GONE);

					showFailView(agent.hasError());
				} else {
					hideFailView();
					if (exposureView_topic != null)
						exposureView_topic.setVisibility(View.VISIBLE);

					exposureAdapter_topic.setIsShowImage(DataProvider.getInstance(ExposureActivity.this).checkShowImage());

					content.addView(exposureView_topic);
					msg_topic = heats.getStatement();
					showExposureMsg(msg_topic);

					showTitle(exposure_which_btn_pressed);
					
					// Categories are taken only from the first successful sheet and never
					// refreshed afterwards.
					if (classNames_topic == null) {
						classNames_topic = heats.getCategorysName();
						classIds_topic = heats.getCategorysId();
						if (classNames_topic != null) {
							sift.setVisibility(View.VISIBLE);
						}
					}

					exposureView_topic.setPageSize(heats.getPageSize());
					// The page number advances only when addData reports success; otherwise the
					// same page is requested on the next "more".
					if (exposureView_topic.addData(heats, exposurePageNum_topic, heats.getPageSize())) {
						exposurePageNum_topic = heats.getNextRemotePageNum();
					}

					exposureView_topic.onComplete(agent.hasError());
				}
			}
		} else if (which == BLACK_INDEX) {
			if (!loadExposure_black) {
				startGetData();
			} else {
				ExposureAgent agent = DataProvider.getInstance(this).getExposureAgent(hashCode + "@" + BLACK_INDEX);
				CommoditysSheet cs = agent.getCurData();

				// Same rules as the topic branch, applied to the black list's ExposureAgent.
				if (cs == null || cs.size() == 0 || (exposurePageNum_black == 1 && agent.hasError())) {
					if (exposureView_black != null)
						exposureView_black.setVisibility(View.GONE);

					showFailView(agent.hasError());
				} else {
					hideFailView();
					if (exposureView_black != null)
						exposureView_black.setVisibility(View.VISIBLE);

					exposureAdapter_black.setIsShowImage(DataProvider.getInstance(ExposureActivity.this).checkShowImage());

					content.addView(exposureView_black);
					msg_black = cs.getMessage();
					showExposureMsg(msg_black);

					showTitle(exposure_which_btn_pressed);
					
					if (classNames_black == null) {
						classNames_black = cs.getCategorysName();
						classIds_black = cs.getCategorysId();
						if (classNames_black != null) {
							sift.setVisibility(View.VISIBLE);
						}
					}

					exposureView_black.setPageSize(cs.getPageSize());
					if (exposureView_black.addData(cs, exposurePageNum_black, cs.getPageSize())) {
						exposurePageNum_black = cs.getNextRemotePageNum();
					}

					exposureView_black.onComplete(agent.hasError());
				}
			}
		} else if (which == RED_INDEX) {
			if (!loadExposure_red) {
				startGetData();
			} else {
				ExposureAgent agent = DataProvider.getInstance(this).getExposureAgent(hashCode + "@" + RED_INDEX);
				CommoditysSheet cs = agent.getCurData();

				// Same rules again for the red list, under its own key.
				if (cs == null || cs.size() == 0 || (exposurePageNum_red == 1 && agent.hasError())) {
					if (exposureView_red != null)
						exposureView_red.setVisibility(View.GONE);

					showFailView(agent.hasError());
				} else {
					hideFailView();
					if (exposureView_red != null)
						exposureView_red.setVisibility(View.VISIBLE);

					exposureAdapter_red.setIsShowImage(DataProvider.getInstance(ExposureActivity.this).checkShowImage());

					content.addView(exposureView_red);
					msg_red = cs.getMessage();
					showExposureMsg(msg_red);

					showTitle(exposure_which_btn_pressed);
					
					if (classNames_red == null) {
						classNames_red = cs.getCategorysName();
						classIds_red = cs.getCategorysId();
						if (classNames_red != null) {
							sift.setVisibility(View.VISIBLE);
						}
					}

					exposureView_red.setPageSize(cs.getPageSize());
					if (exposureView_red.addData(cs, exposurePageNum_red, cs.getPageSize())) {
						exposurePageNum_red = cs.getNextRemotePageNum();
					}

					exposureView_red.onComplete(agent.hasError());
				}
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		
		// Clears the shared cache and drops the lists and adapters before releasing the agents.
		if (resultCache != null) {
			resultCache.clear();
		}
		
		exposureView_topic = null;
		exposureView_black = null;
		exposureView_red = null;
		exposureAdapter_topic = null;
		exposureAdapter_black = null;
		exposureAdapter_red = null;
		
		// Free errors are printed, so the cancel messages below are still sent.
		try {
			if (imagesnotifyer != null) {
				imagesnotifyer.Clear();
			}

			free(hashCode + "@" + BLACK_INDEX);
			free(hashCode + "@" + RED_INDEX);
			freeTopic(hashCode + "@" + TOPIC_INDEX);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancels any outstanding request for each of the three keys, whether or not that tab was
		// opened.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, hashCode + "@" + BLACK_INDEX);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, hashCode + "@" + RED_INDEX);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, hashCode + "@" + TOPIC_INDEX);
		
		super.onDestroy();
	}
	
	/**
	 * Releases the DataProvider agent registered under mapKey.
	 */
	private void free(String mapKey) {
		DataProvider.getInstance(this).freeAgent(mapKey);
	}

	/**
	 * Releases the topic agent the same way as free.
	 */
	private void freeTopic(String mapKey) {
		DataProvider.getInstance(this).freeAgent(mapKey);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. A RESULT_OK with data scrolls the topic list to
		// SelectedPosition, which defaults to 0.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if(data != null){
				int position = data.getIntExtra("SelectedPosition", 0);
				exposureView_topic.setSelection(position);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class ExposureTabClickListener extends WccTabBar.TabClickListener{
		
		protected ExposureTabClickListener(WccTabBar parent, String iid) {
			// TabClickListener is an inner class of WccTabBar, so its constructor has to be called
			// through the parent instance.
			parent.super(iid);
		}

		@Override
		public void showContent(String iid) {
			// Re-renders only when the parsed id differs from the current tab. Clicking the tab
			// already shown does nothing, and that includes id "0" while the field still holds its
			// initial 0.
			int which = DataConverter.parseInt(iid);
			if(exposure_which_btn_pressed != which){
				exposure_which_btn_pressed = which;
				showExposureContent(exposure_which_btn_pressed);
			}
		}
	}
}
