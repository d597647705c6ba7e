/*
 * Shows the user's membership cards in an expandable list grouped by card type, and lets the user
 * open, pick or delete a card. Each onResume starts MembershipCardLoader on a new thread. The
 * loader posts messages to the handler built in onCreate, which runs on the main thread and
 * toggles the progress dialog. On success the handler calls getData to group userMembershipCard's
 * items and showData to hand them to the adapter. A long press stores the chosen card in
 * membershipCardInfo and asks for confirmation before deleting it and reloading; when opened with
 * fromtype "neworder", tapping a card returns it to the caller.
 */
package com.cydalia.card;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.shopping.CommonShoppingOrderConfirmActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMembershipCardActivity extends WccActivity{
	
	private final String TAG = "MyMembershipCardActivity";

	/**
	 * Message codes posted by MembershipCardLoader: the handler shows the list for SUCCESS and the
	 * empty text for FAIL.
	 */
	public static final int GET_DATABASE_MEMBERSHIPCARD_SUCCESS = 100;
	public static final int GET_DATABASE_MEMBERSHIPCARD_FAIL = 101;
	private Context context = this;;
	private ImagesNotifyer imagesnotifyer;
	private Button btn_back;
	private Button btn_sync;
	private TextView tv_noconcent;
	private RelativeLayout rL_add;
	private ExpandableListView edlistView;
	private ExpandableListViewaAdapter adapter;
	private List<String> groupList;
	private List<List<MembershipCardInfo>> childList;
	private HashMap<String, List<MembershipCardInfo>> map;
	private List<String> keyList;
	/**
	 * Number of cards from the last load, written by MembershipCardLoader; being static, it is
	 * shared by every instance of this screen.
	 */
	public static int flag = 0;
	private MembershipCardInfo membershipCardInfo;
	/**
	 * Value of the fromtype extra; "neworder" makes a child tap return the card to the caller
	 * instead of opening its details.
	 */
	private String order;
	private ProgressDialog pDialog;
	/**
	 * Created in onCreate on the main thread, so messages posted from background threads are
	 * handled there; it must exist before onResume starts the loader.
	 */
	Handler handler;
	
	/**
	 * One runnable shared by every reload: onResume and both delete paths each start it on a new
	 * Thread.
	 */
	public Runnable getUserMembershipCardThread = new MembershipCardLoader(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymembershipcard);
		imagesnotifyer = new ImagesNotifyer();
		findViews();
		setListeners();
		order = getIntent().getStringExtra("fromtype");

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取会员卡信息，请稍后...");
		// The back key cancels the progress dialog and that finishes the whole screen, while
		// touches outside the dialog are ignored.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				MyMembershipCardActivity.this.finish();
			}
		});
		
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
					// PageChanged and TabChanged come from the loader to hide and show the
					// progress dialog around the database read.
					case MessageConstant.PageChanged:
						if (pDialog != null)
						{
							pDialog.dismiss();
						}
						break;
					case MessageConstant.TabChanged:
						if (pDialog != null)
						{
							pDialog.show();
						}
						break;
					// Sent by ImageListener once a card image arrives; msg.obj is the card's
					// toString key, the same key getChildView registers with imagesnotifyer.
					case MessageConstant.CLOSE_DIALOG:
						imagesnotifyer.UpdateView((String) msg.obj);
						adapter.notifyDataSetChanged();
						break;
					// Carries a UserMembershipCard in msg.obj: errno "1" shows the empty text, the
					// groups are rebuilt and bound, and each received card is then added to the
					// local database.
					case MessageConstant.SearchFinished:
						userMembershipCard = (UserMembershipCard) msg.obj;
						String errType = userMembershipCard.getErrorType();
						if("1".equals(errType))
						{
							tv_noconcent.setVisibility(View.VISIBLE);
						}
						getData();
						showData();
						List<MembershipCardInfo> infos = new ArrayList<MembershipCardInfo>();
						infos = userMembershipCard.getMyMembershipCardItems();
						int length = infos.size();
						for(int i=0;i<length;i++)
						{
							DataBaseHelper.getInstance(getApplicationContext()).addMembershipCard(infos.get(i));
						}
						break;
					case GET_DATABASE_MEMBERSHIPCARD_SUCCESS:
						tv_noconcent.setVisibility(View.GONE);
						edlistView.setVisibility(View.VISIBLE);
						getData();
						showData();
						break;
					case GET_DATABASE_MEMBERSHIPCARD_FAIL:
						tv_noconcent.setVisibility(View.VISIBLE);
						edlistView.setVisibility(View.GONE);
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on every resume, so cards added or edited in CardContentActivity appear when the
		// user comes back.
		new Thread(getUserMembershipCardThread).start();
	}
	
	UserMembershipCard userMembershipCard;
	
	
	private void findViews()
	{
		btn_back = (Button) findViewById(R.id.card_back);
		rL_add = (RelativeLayout) findViewById(R.id.card_add);
		btn_sync = (Button) findViewById(R.id.card_sync);
		tv_noconcent = (TextView) findViewById(R.id.card_nocontent);
		edlistView = (ExpandableListView) findViewById(R.id.card_list);
		// Sizes the add button to two thirds of the screen width; multiplying before the integer
		// division keeps precision, e.g. 1001 px gives 2002/3 = 667 rather than 333*2 = 666.
		LayoutParams params = (LayoutParams) rL_add.getLayoutParams();
		int wid = HardWare.getScreenWidth(getApplicationContext());
		params.width = wid * 2 / 3;
		rL_add.setLayoutParams(params);
	}

	private void setListeners()
	{
		btn_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		rL_add.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the card editor in "editstate" to add a card; the list refreshes through
				// onResume on return.
				Intent intent = new Intent(MyMembershipCardActivity.this,CardContentActivity.class);
				intent.putExtra("type", "editstate");
				startActivity(intent);
			}
		});
		btn_sync.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
			}
		});
	}
	/**
	 * Rebuilds the group data from userMembershipCard, which must be non-null with a non-null item
	 * list. Cards are bucketed by CardType in map, while keyList keeps the order in which each
	 * type first appears, since HashMap iteration order is not defined. Example: cards c1(A),
	 * c2(B), c3(A) give groupList [A, B] and childList [[c1, c3], [c2]]. groupList and childList
	 * stay index-parallel, which the adapter and click handlers rely on.
	 */
	private void getData()
	{
		if(groupList == null)
		{
			groupList = new ArrayList<String>();
		}
		else
		{
			groupList.clear();
		}
		if(childList == null)
		{
			childList = new ArrayList<List<MembershipCardInfo>>();
		}
		else
		{
			childList.clear();
		}
		if(map == null)
		{
			map = new HashMap<String, List<MembershipCardInfo>>();
		}
		else
		{
			map.clear();
		}
		if(keyList == null)
		{
			keyList = new ArrayList<String>();
		}
		else
		{
			keyList.clear();
		}
		List<MembershipCardInfo> info = new ArrayList<MembershipCardInfo>();
		info = userMembershipCard.getMyMembershipCardItems();
		int length = info.size();
		for(int i = 0; i < length; i++)
		{
			MembershipCardInfo infos = info.get(i);
			String key = info.get(i).CardType;
				List<MembershipCardInfo> values = map.get(key);
				if(values==null)
				{
					List<MembershipCardInfo> value = new ArrayList<MembershipCardInfo>();
					value.add(infos);
					map.put(key, value);
					keyList.add(key);
				}
				else
				{
					values.add(infos);
				}
		}
		int keylength = keyList.size();
		for(int i = 0; i< keylength;i++)
		{
			String str = keyList.get(i);
			List<MembershipCardInfo> strs = map.get(str);
			groupList.add(str);
			childList.add(strs);
		}
	}
	
	/**
	 * Binds the grouped data to the list. The adapter and its click listeners are created only on
	 * the first call; later calls just swap in new arrays. Clearing imagesnotifyer first drops
	 * image tags from the previous binding before getChildView registers rows again.
	 */
	private void showData()
	{
		if(imagesnotifyer != null)
		{
			imagesnotifyer.Clear();
		}
		if(adapter == null)
		{
			adapter = new ExpandableListViewaAdapter(this);;
			edlistView.setAdapter(adapter);
			edlistView.setDividerHeight(1);
			edlistView.setOnChildClickListener(new OnChildClickListener()
			{
				
				@Override
				public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition,
						int childPosition, long arg4)
				{
					// Positions index childList directly; this matches the adapter because both
					// come from the same getData pass.
					MembershipCardInfo curMembershipCardInfo = childList.get(groupPosition).get(childPosition);
					// From a new order, the tapped card goes back to the caller as the "card"
					// extra with RESULT_OK and this screen closes; otherwise its details open in
					// "showstate".
					if("neworder".equals(order))
					{
						Intent intent = new Intent(MyMembershipCardActivity.this,CommonShoppingOrderConfirmActivity.class);
						intent.putExtra("card", curMembershipCardInfo);
						setResult(RESULT_OK, intent);
						finish();
					}
					else
					{
						Intent intent = new Intent(MyMembershipCardActivity.this,CardContentActivity.class);
						intent.putExtra("content",curMembershipCardInfo);
						intent.putExtra("type", "showstate");
						startActivity(intent);
					}
					return true;
				}
			});
			edlistView.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// Reads position tags set by the adapter: the lL_card_item_layout key holds
					// the group index, and the tv_card_item_name key holds the child index, or -1
					// for a group header.
					int groupPosition = (Integer)view.getTag(R.id.lL_card_item_layout);
					int childPosition = (Integer)view.getTag(R.id.tv_card_item_name);
					boolean b = false;
					// A long press on a header is consumed without opening a dialog.
					if (childPosition == -1) {
						b = true;
						return b;
					}
					List<MembershipCardInfo> info = childList.get(groupPosition);
					// Kept in a field so the delete listener, and DeleteMembershipCardListener
					// through getMembershipCardInfo, act on this card.
					membershipCardInfo = info.get(childPosition);
					if(membershipCardInfo != null)
					{
						DialogInterface.OnClickListener DeleteListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
									// Same steps as DeleteMembershipCardListener: remove the row
									// by key, delete each existing local image, show a toast, then
									// reload on a new thread so the list drops the card.
									DataBaseHelper.getInstance(getApplicationContext()).deleteMembershipCardByKey(membershipCardInfo.getMembershipCardKey());
									
									List<String> pics = membershipCardInfo.getCardFilePath();
									if(pics != null)
									{
										int size = pics.size();
										for(int i=0;i<size;i++)
										{
											String path = pics.get(i);
											if (path != null && path!="")
											{
												File file = new File(path);
												// An exception on one file is printed, and the loop
												// continues with the next path.
												try
												{
													if(file.exists())
													{
														file.delete();
													}
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										}
									}
									Toast.makeText(getApplicationContext(),"删除成功！",Toast.LENGTH_SHORT).show();
									new Thread(getUserMembershipCardThread).start();
							}
						};
						final String Confirm = context.getResources().getString(R.string.confirm);
						final String Canc = context.getResources().getString(R.string.cancel);
						// The confirm button gets DeleteListener; no listener is given for cancel.
						HardWare.showDialog(context, "温馨提醒", "确定要删除该会员卡吗?", Confirm, Canc, DeleteListener, null);
					}
					// Returns true after opening the dialog, so the long press is consumed.
					return true;
				}
				
			});
		}
		// With no groups the adapter gets null arrays, so its counts return 0 and the empty text
		// is shown.
		if(groupList != null&&groupList.size() > 0)
		{
			adapter.setData(groupList.toArray(), childList.toArray());
			adapter.notifyDataSetChanged();
			expandAll();
		}
		else
		{
			adapter.setData(null,null);
			adapter.notifyDataSetChanged();
			tv_noconcent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Expands every group so all cards are visible without tapping a header.
	 */
	private void expandAll() {
		// 展开所有组   
		if(groupList != null)
		{
			int len = groupList.size();
			for (int i = 0; i < len; i++)
			{
				edlistView.expandGroup(i);
			}
		}
	}

	/**
	 * Passed to a card's LoadBitmap. When the image becomes available, it posts CLOSE_DIALOG with
	 * the card's toString key, so the handler updates that image view and redraws the list on the
	 * main thread.
	 */
	class ImageListener implements OnImageUpdateListener
	{
		ImageAble info;

		ImageListener(ImageAble info)
		{
			this.info = info;
		}

		@Override
		public void OnImageUpdate()
		{
			if (info != null)
			{
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.toString());
			}
		}
	}
	
	/**
	 * Returns the card picked by the last long press, or null if none has been picked; it is
	 * static so DeleteMembershipCardListener can reach the private field.
	 */
	public static MembershipCardInfo getMembershipCardInfo(MyMembershipCardActivity activity)
	{
		return activity.membershipCardInfo;
	}
	/**
	 * Adapter over two parallel arrays from showData: groups holds card-type strings and childs
	 * holds the matching List of cards at the same index. Null or empty arrays make it report zero
	 * groups and zero children.
	 */
	public class ExpandableListViewaAdapter extends BaseExpandableListAdapter
	{
		Activity activity;
		LayoutInflater inflater;
		Object[] childs;
		Object[] groups;
		/**
		 * Holder fields are shared scratch references, reassigned on each row view call.
		 */
		CardChildHolder holder;
		CardGroupHolder groupHolder;
		public void setData(Object[] groups, Object[] childs)
		{
			this.groups = groups;
			this.childs = childs;
		}

		public ExpandableListViewaAdapter(
				Activity activity)
		{
			this.activity = activity;
			inflater = LayoutInflater.from(activity);
		}

		/**
		 * Returns null when there is no data or the group's list is empty; otherwise it indexes
		 * the list directly.
		 */
		public Object getChild(int groupPosition, int childPosition)
		{
			Object result = null;
			if (childs != null && childs.length != 0)
			{
				Object data = childs[groupPosition];
				List<MembershipCardInfo> groups = (List<MembershipCardInfo>) data;
				MembershipCardInfo info = null;
				if (groups != null && groups.size() != 0)
				{
					info = groups.get(childPosition);
					result = info;
				}
			}
			return result;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			// Ids are plain positions and hasStableIds is false, so the ids shift whenever the
			// data is rebound.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			MembershipCardInfo info = (MembershipCardInfo) getChild(groupPosition, childPosition);
			if (info == null)
				return null;

			// A new row is inflated once and its child views are cached in its default tag;
			// recycled rows reuse them.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.cardinfo_item, null);
				holder = new CardChildHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.lL_card_item_layout);
				holder.nameview = (TextView) convertView.findViewById(R.id.tv_card_item_name);
				holder.numberview = (TextView) convertView.findViewById(R.id.tv_card_item_number);
				holder.timeview = (TextView) convertView.findViewById(R.id.tv_card_item_time);
				holder.syncview = (TextView) convertView.findViewById(R.id.tv_card_item_sync);
				holder.imageview = (WccImageView) convertView.findViewById(R.id.img_card_item);
				convertView.setTag(holder);
			}
			else
			{
				holder = (CardChildHolder) convertView.getTag();
			}
			holder.layout.setBackgroundResource(R.drawable.bg_color_list);
			// Registers the image view under the card's toString key, so a later CLOSE_DIALOG with
			// that key updates this row.
			imagesnotifyer.putTag(info.toString(), info, holder.imageview);
			// Gets the card's image and hands ImageListener to be notified if the image arrives
			// later.
			Bitmap imgbmp = info.LoadBitmap(new ImageListener(info));
			
			List<String> pics = new ArrayList<String>();
			pics = info.getCardFilePath();
			
			// When the card has local files, the first one replaces the loaded image; the path
			// list must be non-null here.
			if(pics.size()>0)
			{
				String path = pics.get(0);
				imgbmp = ImagesManager.getInstance().LoadBitmap(path, 14);//缩放图片
			}

			// A missing or recycled bitmap falls back to default_bmp, so a reused row does not
			// keep another card's image.
			if (imgbmp != null && !imgbmp.isRecycled())
			{
				holder.imageview.setImageBitmap(imgbmp);
			}else 
			{
				holder.imageview.setImageResource(R.drawable.default_bmp);
			}
			String nameString = "";
			String numberString = "";
			String timeString = "";
			nameString = info.getName();
			numberString = info.getCardNumber();
			timeString = info.getCreateTime();
			// Names that Validator rejects are shown as "未知".
			if(!Validator.isEffective(nameString))
			{
				nameString = "未知";
			}
			holder.nameview.setText(nameString);
			holder.numberview.setText(numberString);
			holder.timeview.setText(timeString);
			// Keyed tags are stored apart from the holder tag and record positions for the
			// long-press handler.
			convertView.setTag(R.id.lL_card_item_layout,groupPosition);
			convertView.setTag(R.id.tv_card_item_name,childPosition);
			return convertView;
		}

		public int getChildrenCount(int groupPosition)
		{
			int result = 0;
			if (childs != null && childs.length != 0)
			{
				Object data = childs[groupPosition];
				List<MembershipCardInfo> groups = (List<MembershipCardInfo>) data;
				if (groups != null && groups.size() != 0)
					result = groups.size();
			}
			return result;
		}

		public Object getGroup(int groupPosition)
		{
			Object result = null;
			if (groups != null && groups.length != 0)
				result = groups[groupPosition];
			return result;
		}

		public int getGroupCount()
		{
			int result = 0;
			if (groups != null && groups.length != 0)
				result = groups.length;
			return result;
		}

		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			String group = (String) getGroup(groupPosition);
			if (group == null)
				return null;

			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.cardinfo_group, null);
				groupHolder = new CardGroupHolder();
				groupHolder.rLlayout = (RelativeLayout) convertView.findViewById(R.id.rL_card_group_layout);
				groupHolder.tv_view = (TextView) convertView.findViewById(R.id.tv_cardinfo_group);
				groupHolder.img = (WccImageView) convertView.findViewById(R.id.img_cardinfo_group);
				convertView.setTag(groupHolder);
			}
			else
			{
				groupHolder = (CardGroupHolder) convertView.getTag();
			}
			// Pads the type name with two spaces on each side.
			String cardType = "  "+group+"  ";
			groupHolder.tv_view.setText(cardType);
			// The arrow points up for an expanded group and down for a collapsed one.
			if(isExpanded)
			{
				groupHolder.img.setImageResource(R.drawable.card_arrow_up);
			}
			else
			{
				groupHolder.img.setImageResource(R.drawable.card_arrow_down);
			}
			convertView.setTag(R.id.lL_card_item_layout,groupPosition);
			// Child position -1 marks a header row, so the long-press handler ignores it.
			convertView.setTag(R.id.tv_card_item_name,-1);
			return convertView;
		}

		public boolean hasStableIds()
		{
			return false;
		}

		/**
		 * Returning true lets onChildClick fire on card rows.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	public class CardChildHolder
	{
		public LinearLayout layout;
		public TextView nameview;
		public TextView numberview;
		public TextView timeview;
		public TextView syncview;
		public WccImageView imageview;
	}
	
	public class CardGroupHolder
	{
		public RelativeLayout rLlayout;
		public TextView tv_view;
		public WccImageView img;
	}
}
