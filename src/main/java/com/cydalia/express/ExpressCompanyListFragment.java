/*
 * Lists express companies in an expandable list with a letter index bar, in either dialing mode or
 * choice mode. onCreate reads the mode flags and loads the top and full company lists from the
 * database, and showListView builds the groups through ExpressSheet and binds them to a shared
 * adapter. A child tap either dials the company phone or records the choice, which ends the
 * hosting activity with the company as its result or, when embedded, refreshes the list and
 * notifies the parent inquiry fragment. A handler registered with HardWare under this fragment's
 * hash code forwards image-loaded messages to the ImagesNotifyer until onDestroy unregisters it.
 */
package com.cydalia.express;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.ExpressSheet;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccExpandableGroupViewHolder;
import com.cydalia.util.WccExpandableListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccVerticalCharacterBar;
import com.cydalia.util.WccVerticalCharacterBar.clickCharacterListenner;

import java.util.List;

public class ExpressCompanyListFragment extends BaseFragment implements
OnScrollListener {

	private final String TAG = "ExpressCompanyListFragment";
	
	private ExpandableListView mListView;
	private WccExpandableListAdapter mAdapter;

	private Handler handler;
	private Context context;

	private ImagesNotifyer imagesNotifyer;
	private WccTitleBar titleBar;
	private WccVerticalCharacterBar mcharacters;
	private FrameLayout mFLayoutContent;

	/**
	 * Both lists come from DataBaseHelper; an empty or null top list alone hides the list and
	 * index bar and shows a toast.
	 */
	private List<ExpressCompanyInfo> mListTop = null;
	private List<ExpressCompanyInfo> mListAll = null;
	private List<ExpandableInfo> expandableInfos;
	private ExpressSheet expressSheet;
	private boolean bChoiceMode = false;
	/**
	 * False means the fragment is embedded in a parent fragment, so the title bar is hidden and a
	 * choice updates the parent instead of finishing the activity.
	 */
	private boolean bAllScreenDisplay = true;
	/**
	 * Passed to ExpressSheet.getCates when the groups are built.
	 */
	private int maxTopSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		imagesNotifyer = new ImagesNotifyer();
		
		if(getArguments() != null) {
			// Without arguments the defaults stand: dialing mode, shown full screen.
			bChoiceMode = getArguments().getBoolean("bChoiceMode", false);
			bAllScreenDisplay = getArguments().getBoolean("bAllScreenDisplay", true);
		}

		mListTop = DataBaseHelper.getInstance(context).getTopExpressCompany();
		mListAll = DataBaseHelper.getInstance(context).getAllExpressCompany();
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{      
				try {
					switch (msg.what) 
					{
					case MessageConstant.ImageChanged: // 图片加载完成通知
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
			
		};
		// The hash code is the registration key, and onDestroy unregisters with the same value.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View t_view = inflater
				.inflate(R.layout.express_dial_list, container, false);
		findViews(t_view);
		showListView();

		return t_view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void findViews(View t_view) {
		titleBar = (WccTitleBar) t_view.findViewById(R.id.titlebar);
		if(bChoiceMode) {
			titleBar.setTitle("选择快递公司");
			titleBar.setLeftOperation("返回");
			setActTag(3);
		}
		else {
			titleBar.setTitle("叫快递");
			titleBar.setLeftOperation("返回");
			setActTag(33);
		}
		if( !bAllScreenDisplay ) {//如果不是独屏显示，那么无需显示标题栏
			titleBar.setVisibility(View.GONE);
		}
		
		titleBar.setLeftOperationClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choice mode adds the finishActivity flag to the OK result, matching what the
				// host activity sets on the back key.
				if( bChoiceMode ) {
					Intent intent = new Intent();
					intent.putExtra("finishActivity", true);
					getActivity().setResult(Activity.RESULT_OK, intent); 
					getActivity().finish();
				}
				else {
					getActivity().finish();
				}	
			}
		});

		mcharacters = (WccVerticalCharacterBar) t_view
				.findViewById(R.id.lL_characters);
		mcharacters.setIsSmallerTextSize(bChoiceMode);
		mcharacters.showRightCharacters(new Characterlistener(mcharacters));

		mFLayoutContent = (FrameLayout) t_view.findViewById(R.id.fL_content);
	}

	private void showListView() {
		// Clearing first lets showListView run again after a choice without adding the list view
		// twice.
		mFLayoutContent.removeAllViews();
		if (mListTop != null && mListTop.size() > 0) {
			mcharacters.setVisibility(View.VISIBLE);
			mFLayoutContent.setVisibility(View.VISIBLE);

			// The sheet is reused across calls and cleared so groups from a previous build are not
			// kept.
			if (expressSheet == null) {
				expressSheet = new ExpressSheet();
			} else {
				expressSheet.clear();
			}
			expressSheet.setTopExpressList(mListTop);
			expressSheet.setAllExpressList(mListAll);

			expandableInfos = expressSheet.getCates(maxTopSize);

			// The list view and adapter are created together only once; later calls reuse them
			// with fresh data.
			if (mListView == null) {
				mListView = new ExpandableListView(context);
				mListView.setCacheColorHint(mListView.getResources().getColor(R.color.transparent));
				mListView.setDivider(getResources().getDrawable(
						R.color.list_divider_color));
				mListView.setChildDivider(getResources().getDrawable(
						R.color.list_divider_color));
				mListView.setDividerHeight(1);
				mListView.setFadingEdgeLength(0);
				mListView.requestFocus();
				mListView.setOnScrollListener(this);

				if (mAdapter == null) {
					mAdapter = new WccExpandableListAdapter(
							mListView, LayoutInflater.from(context), handler, imagesNotifyer,
							WccExpandableGroupViewHolder.ExpandableHolderType.Express,
							true, R.drawable.icon_arrow_gray_down,
							R.drawable.icon_arrow_gray_right, bChoiceMode, context);
				}
			}

			mListView.setAdapter(mAdapter);
			mFLayoutContent.addView(mListView);

			mAdapter.setData(expandableInfos);
			mAdapter.notifyDataSetChanged();

			// Groups are expanded so every child row is laid out, which the index position count
			// in getClickedPosInListvew relies on.
			expandAll();
			mListView
			.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(
						ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// The positions index the same expandableInfos the adapter was given, so the
					// cast to ExpressCompanyInfo depends on children being companies.
					ExpandableInfo e_expandableInfo = expandableInfos
							.get(groupPosition);
					if (e_expandableInfo != null) {
						List<Object> list = e_expandableInfo
								.getChildInfos();
						ExpressCompanyInfo company = (ExpressCompanyInfo) list
								.get(childPosition);
						if (company != null) {
							String name = company.getCompanyName();
							if(bChoiceMode)
							{
								if (Validator.isEffective(name))
								{
									WccReportManager.getInstance(context)
									.addReport(context,
											"Show",
											"Express",
											name);
									
									// The chosen name is added to the top companies and the choice
									// is saved in the configuration before the result is
									// delivered.
									DataBaseHelper.getInstance(context).add2TopExpressCompany(name);
									WccConfigure.setChoosedExcompany(context, true);
									if( bAllScreenDisplay ) {
										Intent intent = new Intent();
										intent.putExtra("newExpress", company);
										getActivity().setResult(Activity.RESULT_OK, intent); 
										getActivity().finish();
									}
									else {
										// Embedded mode reloads the top list so the new choice
										// shows up in the rebuilt groups.
										mListTop = DataBaseHelper.getInstance(context).getTopExpressCompany();
										showListView();
										
										((ExpressInquiryFragment)getParentFragment()).updateUI(company);
									}
								}
							}
							else
							{
								if (Validator.isEffective(name))
								{
									WccReportManager.getInstance(context).addReport(context,
											"click.call",
											"Express",
											name);
								}
									

								String phoneNumber = company
										.getCompanyPhone();
								// Dialing only opens the dialer with the number filled in; a
								// failure to start it is caught and printed.
								if (Validator.isEffective(phoneNumber)) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_DIAL,
												Uri.parse("tel:"
														+ phoneNumber));
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

						}
					}
					// Returning true marks every child click as handled, including ones with no
					// company or no valid name.
					return true;
				}
			});
		} else {
			// With no top companies nothing is built, so the list and index bar stay hidden.
			mcharacters.setVisibility(View.GONE);
			mFLayoutContent.setVisibility(View.GONE);
			HardWare.ToastShort(this.context, "暂无快递，请稍后重试！");
		}
	}

	private void expandAll() {
		if (expandableInfos != null && expandableInfos.size() > 0) {
			int count = expandableInfos.size();
			for (int i = 0; i < count; i++) {
				mListView.expandGroup(i);
			}
		}
	}

	class Characterlistener extends clickCharacterListenner {
		protected Characterlistener(WccVerticalCharacterBar wccrightcharacterbar) {
			// The listener is an inner class of WccVerticalCharacterBar, so it must be bound to a
			// bar instance.
			wccrightcharacterbar.super();
		}

		@Override
		public void getSelectedCharacter(String selectedCharacter) {
			expandAll();
			// Groups are expanded before the position is computed, since that count assumes every
			// child row is present.
			int pos = getClickedPosInListvew(selectedCharacter);
			if (pos != -1 && mListView != null)
				mListView.setSelection(pos);
		}
	}

	// 计算字母分组标题在展开列表中的位置，未找到返回-1
	private int getClickedPosInListvew(String character) {
		// An invalid character or missing groups skip the loop and return 0, the top of the list.
		int result = 0;
		boolean ismatched = false;
		if (Validator.isEffective(character) && expandableInfos != null) {
			int count = expandableInfos.size();
			for (int i = 0; i < count; i++) {
				ExpandableInfo info = expandableInfos.get(i);
				if (character.equals(info.getTitle())) {
					return result;
				}
				// Each group takes one header row plus its children; with groups of 3 and 2
				// children the headers sit at 0 and 4, and a third at 7.
				result += (info.getSize() + 1);
			}
			// Reaching this point means no group title matched, so the result becomes -1.
			if (!ismatched)
				result = -1;
		}
		return result;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is refreshed on every scroll state change, so the rows bound to the shared
		// ImagesNotifyer are rebuilt.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(imagesNotifyer!=null)
			imagesNotifyer.Clear();

		// This uses the same hash code key as the registration in onCreate, so the handler stops
		// getting image messages.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
	
}
