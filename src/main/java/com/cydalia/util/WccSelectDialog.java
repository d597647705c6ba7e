/*
 * A dialog showing a single-choice list with a title, 290/320 of the screen wide, where a checkbox
 * and a background colour mark the selected row. Data can come as strings, arrays, CategoryNode
 * lists or a CategoryNode's children. When images are enabled and an item is ImageAble, the
 * adapter shows it as a CategoryNode with a name and a picture; any other item is shown by its
 * toString. A picture that is still loading gets a default image, and its ImageListener later
 * posts ImageChanged with the item's key to the Invoker handler, which asks the ImagesNotifyer to
 * refresh the view tagged with that key. The selection is only an index that callers set through
 * setSelection.
 */
package com.cydalia.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class WccSelectDialog extends Dialog {
	private String TAG = "WccSelectDialog";
	private Context context;
	private DialogAdapter listAdapter;
	private ListView listView;
	private TextView tvTitle;
	/**
	 * The index of the highlighted row; getSelectionContent reads data[selection], so it must lie
	 * within the current data.
	 */
	private int selection = 0;
	private ImagesNotifyer Notifyer;
	private Handler Invoker;

	private boolean imageVisable = false;
	private boolean imageHasFrame = false;
	/**
	 * Used only when images are on, and passed to HardWare.setViewLayoutParams when a row is
	 * created.
	 */
	private double screenWidthRatio;
	private double heightWidthRatio;

	public WccSelectDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		init(context);
		findViews();
		setListeners();
	}

	public WccSelectDialog(Context context, int theme) {
		super(context, theme);
		init(context);
		findViews();
		setListeners();
	}

	private void init(Context context) {
		this.context = context;

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Multiplying before dividing keeps integer precision: on a 360 px wide screen, 360 * 290
		// / 320 = 326.
		lp.width = HardWare.getScreenWidth(context) * 290 / 320;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		setCanceledOnTouchOutside(true);
		// The content must be set before findViews, which looks up views inside it.
		setContentView(R.layout.wccselectdialog);

		listAdapter = new DialogAdapter(this.context);
		Notifyer = new ImagesNotifyer();
		Invoker = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						Notifyer.UpdateView((String) msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void findViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list_content);
		listView.setAdapter(listAdapter);
	}

	private void setListeners() {
		// Clicking a row does not change the selection; a caller's listener must call setSelection
		// itself.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	public void setData(List<String> list) {
		listAdapter.data = list.toArray();
		listAdapter.notifyDataSetChanged();
	}
	public void setDataCategoryNode(List<CategoryNode> list) {
		listAdapter.data = list.toArray();
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * A null or childless node leaves the previous data shown.
	 */
	public void setData(CategoryNode categoryNode) {
		if (null != categoryNode && categoryNode.getSonsSize() > 0) {
			int size = categoryNode.getSonsSize();
			List<String> list = new ArrayList<String>();

			for (int i = 0; i < size; i++) {
				list.add(categoryNode.getChild(i).getName());
			}
			listAdapter.data = list.toArray();
			listAdapter.notifyDataSetChanged();
		}
	}

	public void setData(String[] list) {
		// The array is stored as given, so later changes to it show on the next redraw.
		listAdapter.data = list;
		listAdapter.notifyDataSetChanged();
	}

	public void setData(Object[] list) {
		listAdapter.data = list;
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * The size and frame are applied only to rows inflated after this call, since getView sets
	 * them up when a row view is first created.
	 */
	public void setImageViewParam(boolean imageVisable, boolean imageHasFrame,
			double screenWidthRatio, double heightWidthRatio) {
		this.imageVisable = imageVisable;
		this.imageHasFrame = imageHasFrame;
		this.screenWidthRatio = screenWidthRatio;
		this.heightWidthRatio = heightWidthRatio;
	}

	public void setTitleName(String titleName) {
		tvTitle.setText(titleName);
	}

	public void setSelection(int n) {
		selection = n;
		listAdapter.notifyDataSetChanged();
	}

	public int getSelection() {
		return selection;
	}

	public Object getSelectionContent() {
		return listAdapter.data[selection];
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		listView.setOnItemClickListener(listener);
	}

	public class DialogAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Object[] data;
		ViewHolder viewHolder;

		public DialogAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// With no data set, the list is empty.
			return null != data ? data.length : 0;
		}

		/**
		 * Lookups through the adapter give null and id 0; the selected object is read with
		 * getSelectionContent instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			// For a position outside the data, no row view is built and null is returned.
			if (null != data && position >= 0 && position < data.length) {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.wccselectdialog_item, null);
					viewHolder = new ViewHolder();
					viewHolder.checkBox = (CheckBox) convertView
							.findViewById(R.id.checkbox);
					viewHolder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_content);
					viewHolder.imageview = (WccImageView) convertView
							.findViewById(R.id.imageview);
					viewHolder.layout = (LinearLayout) convertView
							.findViewById(R.id.lL_content);

					// Image size and frame are applied once per inflated row and are kept when the
					// row is reused.
					if (imageVisable) {
						HardWare.setViewLayoutParams(viewHolder.imageview,
								screenWidthRatio, heightWidthRatio);
						if (imageHasFrame) {
							viewHolder.imageview
									.setBackgroundResource(R.drawable.bg_frame_img);
						} else {
							viewHolder.imageview
									.setBackgroundColor(context.getResources()
											.getColor(R.color.transparent));
						}
						viewHolder.imageview.setVisibility(View.VISIBLE);
					} else {
						viewHolder.imageview.setVisibility(View.GONE);
					}
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				if (position == selection) {
					viewHolder.layout
							.setBackgroundResource(R.color.wcc_color_17);
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.layout
							.setBackgroundResource(R.drawable.bg_color_list);
					viewHolder.checkBox.setChecked(false);
				}

				// An ImageAble item is read as a CategoryNode; if the cast fails, the exception is
				// printed and the row keeps its earlier text.
				if (null != data[position]
						&& data[position] instanceof ImageAble && imageVisable) {
					viewHolder.imageview.setVisibility(View.VISIBLE);

					try {
						CategoryNode Info = (CategoryNode) data[position];

						viewHolder.tvContent.setText(Info.getName());

						if (null != viewHolder.imageview && null != Info) {
							// A resource id of -1 means the picture must be loaded as a bitmap
							// rather than taken from a drawable.
							if (Info.getDrawableResid() == -1) {
								String key;
								Bitmap bmp = null;
								if (null != Notifyer && null != Invoker) {
									// The same key tags the view in the notifier and travels in
									// the listener's message, so an update refreshes this row. The
									// tag is set before loading starts.
									key = Info.toString();
									Notifyer.putTag(key, Info,
											viewHolder.imageview);
									bmp = Info.LoadBitmap(new ImageListener(
											Invoker, key));
								}

								// A missing or recycled bitmap shows the default picture centred;
								// a loaded one is stretched to fill the view.
								if (null == bmp || bmp.isRecycled()) {
									viewHolder.imageview
											.setScaleType(ImageView.ScaleType.FIT_CENTER);
									viewHolder.imageview
											.setImageResource(R.drawable.img_wccdefault);
								} else {
									viewHolder.imageview
											.setScaleType(ImageView.ScaleType.FIT_XY);
									viewHolder.imageview.setImageBitmap(bmp);
								}
							} else {
								viewHolder.imageview.setImageResource(Info
										.getDrawableResid());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					viewHolder.imageview.setVisibility(View.GONE);
					// Items reaching this branch must not be null.
					viewHolder.tvContent.setText(data[position].toString());
				}

				view = convertView;
			}

			return view;
		}
	}

	public final class ViewHolder {
		CheckBox checkBox;
		WccImageView imageview;
		TextView tvContent;
		LinearLayout layout;
	}

	/**
	 * Posting through the handler runs the view refresh on the thread that built the dialog, not
	 * on the image loader's thread.
	 */
	class ImageListener implements OnImageUpdateListener {
		String key;
		Handler invoker;

		ImageListener(Handler Invoker, String mapKey) {
			key = mapKey;
			invoker = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			// Without a key, no update message is sent.
			if (null != key)
				HardWare.sendMessage(invoker,
						MessageConstant.ImageChanged, key);
		}
	}
}
