/*
 * Shows one multi-select filter category as pages of image tiles in a swipeable gallery, with a
 * page indicator, and tracks which children the user has checked. The category and any earlier
 * selection arrive as fragment arguments in onCreate. initViews splits the children into pages and
 * hands them to GalleryAdapter, which builds the tiles. A tile click posts a message to the
 * fragment's Handler, and refreshViews flips checked flags, including those of the select-all tile
 * whose id is "-1", then redraws. Images load through CategoryNode.LoadBitmap, and ImageListener
 * posts ImageChanged so ImagesNotifyer can update the matching view.
 */
package com.cydalia.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.SearchFliterGallery;
import com.cydalia.util.WccImageView;

import java.util.List;

public class MultipleChoiceFragment extends BaseFragment {

	private final String TAG = MultipleChoiceFragment.class.getSimpleName();
	/**
	 * Message code for tile clicks; it shares one switch in handleMessage with
	 * MessageConstant.ImageChanged.
	 */
	private final int MultipleChoice = 0;
    private Context context;
    private CategoryNode node;
    private SearchFliterGallery gallery;
    private IndicatorBar indicatorbar;
    private TextView tv_name;
    /**
     * Total child count of the whole category, not of one page; getView uses it to decide whether
     * the second row of tiles is shown.
     */
    private int dataSize=0;
	private Handler handler;
    private ImagesNotifyer imagesNotifyer;
	/**
	 * Pages of child nodes, one array element per gallery item; refreshViews changes checked flags
	 * through this array.
	 */
	private List<CategoryNode>[] result;
    private GalleryAdapter adapter;
    private int dis4dp;
    
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        this.context=activity;
	}
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			// The earlier selection is applied through setSonsChecked before any view exists, so
			// initViews and the adapter see those flags.
			node = (CategoryNode) getArguments().getParcelable("categoryNode");
			CategoryNode selectedNodes = (CategoryNode) getArguments().getParcelable("selectedNodes");
			if(node!=null){
				node.setSonsChecked(selectedNodes);
			}
		}


		imagesNotifyer = new ImagesNotifyer();
		// For MultipleChoice, arg1 is the page, arg2 the index within the page and obj the Boolean
		// checked state the tile had when clicked. Any exception from a message is printed and
		// dropped, so one bad message does not end the fragment.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MultipleChoice:
						refreshViews((Boolean)(msg.obj), msg.arg1, msg.arg2);
						break;

					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String)msg.obj);
						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//返回容器为空直接返回null
		View view = null;
		// With no container no view is built, and findViews, setListeners and initViews are
		// skipped, so the view fields stay null.
		if (container == null) {
			return view;
		}
		// findViews must fill the view fields before setListeners and initViews use them.
		view = inflater.inflate(R.layout.multiplechoice, container, false);
		findViews(view);
		setListeners();
		initViews();
		return view;
	}


	private void findViews(View view) {
		gallery = (SearchFliterGallery)view.findViewById(R.id.gallery);
		indicatorbar = (IndicatorBar)view.findViewById(R.id.indicator);
		tv_name = (TextView)view.findViewById(R.id.tv_name);
	}

	private void setListeners() {
		//gallery监听
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
				indicatorbar.updateViews(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initViews() {
		if(node!=null){
			dataSize = node.getSonsSize();
			if(dataSize>0){
				// Guarded by the size check so getChild(0) is never called on an empty list; the
				// first child's flag is restored from the value getSelectedNode stored last time,
				// whatever that child's id is.
				node.getChild(0).setChecked(WccConfigure.isAllSelected(context));
			}
			//设置传入的title
			tv_name.setText(node.getName());
			// Split with a size of 8, matching getView, which puts indices 0 to 3 in the first row
			// and 4 to 7 in the second.
			result = (List<CategoryNode>[])DataConverter.splitList(node.getChildren(), 8);
			if(result!=null){
				int pageNum = result.length;
				// The indicator is shown only when there is more than one page.
				if(pageNum>1){
					indicatorbar.setSize(pageNum);
					indicatorbar.updateViews(0);
					indicatorbar.setVisibility(View.VISIBLE);
				}else{
					indicatorbar.setVisibility(View.GONE);
				}
				// 创建并设置Adapter
				adapter = new GalleryAdapter(context);
				gallery.setAdapter(adapter);
				adapter.setDatas(result);
				adapter.notifyDataSetChanged();
			}
		}
	    // Four dp in pixels, read later by getView as the gap between tiles and between the two
	    // rows.
	    dis4dp=HardWare.dip2px(context, 4);
	}


	/**
	 * isChoiced is the tile's state before the click, so the method flips it. Example with
	 * children [all, A, B], where A is checked and B is clicked: B becomes checked, every tile but
	 * the first is now checked, so the "-1" tile is checked too.
	 */
	private void refreshViews(boolean isChoiced,int position,int childIndex){
	    if(result!=null){
	    	// Clicking the select-all tile sets every tile on every page at once.
	    	if("-1".equals(result[position].get(childIndex).getId())){//选全部处理 
        		int len = result.length;
        		for(int i=0;i<len;i++){
        			int size=result[i].size();
        			for(int j=0;j<size;j++){
        				// Unchecking through select-all leaves "-2" items as they were, while
        				// checking through it checks every item, "-2" ones included.
        				if(isChoiced){//若已选中，则恢复到未选中 ,忽略“其它”项
        					if(!"-2".equals(result[i].get(j).getId()))
        					  result[i].get(j).setChecked(false);
        				}else{
        					result[i].get(j).setChecked(true);
        				}
        			}
        		}
			}else{
				// After checking, the select-all state is recomputed over every tile except
				// result[0][0]; "-2" items count too, so an unchecked one keeps select-all off.
				if(!isChoiced){//若未选中，则选中
					result[position].get(childIndex).setChecked(true);
					//设置全部是否选中
					boolean isAll = true;
					int len = result.length;
					for(int i=0;i<len;i++){
						int size=result[i].size();
						for(int j=0;j<size;j++){
							if(i==0&&j==0)continue;
							if(!result[i].get(j).getChecked()){
								isAll = false;
							}
						}
					}
					// The first tile is only touched when it really is the select-all entry.
					if("-1".equals(result[0].get(0).getId()))
					   result[0].get(0).setChecked(isAll);
				}else{//若已经选中则反选
					// Unchecking any single tile always clears select-all.
					result[position].get(childIndex).setChecked(false);
					if("-1".equals(result[0].get(0).getId()))
					  result[0].get(0).setChecked(false);
				}
			}
	    }
	    
		// adapter is null when onCreateView never built the view.
		if(adapter != null){
			adapter.setDatas(result);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns a new node carrying the category's type, id and name, with the checked children
	 * other than "-1" and "-2" as its children. When node is null it returns an empty node with no
	 * children. It also stores whether the first child is checked, which initViews reads next
	 * time.
	 */
	public CategoryNode getSelectedNode(){
		CategoryNode selectNode = new CategoryNode("");
		if(node!=null){
			selectNode.setCategoryType(node.getCategoryType());
			selectNode.setId(node.getId());
			selectNode.setName(node.getName());
			if(node.getSonsSize()>0){
				List<CategoryNode> children = node.getChildren();
				for(CategoryNode child:children){
					if(child.getChecked()&&!("-1".equals(child.getId()))&&!("-2".equals(child.getId())))
					selectNode.addChild(child);
				}
				WccConfigure.setAllSelected(context,node.getChild(0).getChecked());
			}
		}
		
		return selectNode;
	}

	
	/**
	 * One gallery item per page; each item holds up to two rows of four tiles.
	 */
	public class GalleryAdapter extends BaseAdapter{
		Context context;
        LayoutInflater inflater;
        List<CategoryNode>[]datas;
        /**
         * Shared across getView calls and reset at the start of each one.
         */
        GalleryHolder holder;
        
		public GalleryAdapter(Context ctx) {
			context = ctx;
			inflater = LayoutInflater.from(ctx);
		}

		public void setDatas(List<CategoryNode>[] Datas) {
			this.datas = Datas;
		}

		public Object[] getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			
			return datas==null?0:datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas==null?null:datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
			// A new page view hides its second row when the category has four children or fewer in
			// all; otherwise the row gets a top margin of dis4dp.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gallery_searchfliter_item, null);
				holder=new GalleryHolder();
				holder.lL_first=(LinearLayout)convertView.findViewById(R.id.lL_first);
				holder.lL_second=(LinearLayout)convertView.findViewById(R.id.lL_second);
				if(dataSize<=4){
					holder.lL_second.setVisibility(View.GONE);
				}else{
					holder.lL_second.setVisibility(View.VISIBLE);
				}
				LinearLayout.LayoutParams secondLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				secondLp.setMargins(0, dis4dp, 0, 0);
				holder.lL_second.setLayoutParams(secondLp);
				convertView.setTag(holder);
			}else{
				holder=(GalleryHolder)convertView.getTag();
			}
			// Each non-null child gets a freshly inflated tile; tiles with an index above 7 are
			// built but not added to any row.
			List<CategoryNode> list=datas[position];
			if(list!=null){
				int size=list.size();
				for(int i=0;i<size;i++){
					final CategoryNode child=list.get(i);
					if(child!=null){
						View view = inflater.inflate(R.layout.multiplechoice_item, null);
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Every tile but the last one in the page gets a right gap.
						if(i<size-1){
			        		params.setMargins(0, 0, dis4dp, 0);
			        	}
						view.setLayoutParams(params);
						final FrameLayout fLContent=(FrameLayout)view.findViewById(R.id.fL_content);
						final WccImageView imageview =(WccImageView)view.findViewById(R.id.img_seller);
						final WccImageView img_select =(WccImageView) view.findViewById(R.id.img_select);
						final TextView tv_all =(TextView) view.findViewById(R.id.tv_all);
						View viewShade = view.findViewById(R.id.item_selected);
						HardWare.setViewLayoutParams(fLContent,0.225,0.79166666666666666666666666666667);
				        // A "-2" tile is made invisible rather than gone, so it still takes up its
				        // place in the row.
				        if("-2".equals(child.getId())){
				        	//隐藏掉“其它”
                            view.setVisibility(View.INVISIBLE);
				        }else{
                            view.setVisibility(View.VISIBLE);
					        // A checked tile gets the shaded overlay, the framed background and
					        // the visible tick.
					        if(child.getChecked()){
					        	viewShade.setBackgroundColor(context.getResources().getColor(R.color.wcc_transparent_20p5));
					        	fLContent.setBackgroundResource(R.drawable.bg_frame_c5);
					        	img_select.setVisibility(View.VISIBLE);
					        }else{
					        	viewShade.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					        	fLContent.setBackgroundResource(R.drawable.bg_frame_img);
					        	img_select.setVisibility(View.GONE);
					        }
					        // The "-1" tile shows text in place of an image.
					        if("-1".equals(child.getId())){
					        	tv_all.setVisibility(View.VISIBLE);
					        	imageview.setVisibility(View.GONE);
					        }else{
					        	tv_all.setVisibility(View.GONE);
					        	imageview.setVisibility(View.VISIBLE);
					        }
					        // Copied into finals so the listener reports this tile's own page and
					        // index; the click sends the child's checked state at click time.
					        final int pos=position;
					        final int childIndex = i;
					        fLContent.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									HardWare.sendMessage(handler, MultipleChoice,pos,childIndex,child.getChecked());
								}
							});
							Bitmap bmp=null;
							// child.toString() keys both the tag in ImagesNotifyer and the
							// ImageChanged message, so UpdateView can find this ImageView when the
							// bitmap arrives later.
							if(imagesNotifyer != null && handler!=null){
								String key = child.toString();
								imagesNotifyer.putTag(key, child, imageview);
								bmp = child.LoadBitmap(new ImageListener(handler,key));
							}
							// A null or recycled bitmap cannot be drawn, so the default image is
							// shown until ImageChanged arrives.
							if(bmp!=null&&!bmp.isRecycled()){
								imageview.setImageBitmap(bmp);
							}else{
								imageview.setImageResource(R.drawable.img_wccdefault);
							}
				        }
				        if(i>=0&&i<4){
							holder.lL_first.addView(view);
						}else if(i>=4&&i<8){
							holder.lL_second.addView(view);
						}
					}
				}
			}
			return convertView;
    	 }
	}
	public class GalleryHolder {
		public LinearLayout lL_first;
		public LinearLayout lL_second;
	}


    /**
     * Clears the notifier's registrations and drops the fragment's references to its views and
     * data.
     */
    @Override
    public void onDestroy() {
        
    	if(imagesNotifyer!=null){
		  imagesNotifyer.Clear();
    	}

    	handler=null;
    	
    	gallery = null;
        
        adapter = null;
        
        node = null;
        
        result = null;
    	
    	super.onDestroy();
    }




	/**
	 * Forwards the image-ready callback as an ImageChanged message carrying the key to the handler
	 * given at construction; a null key sends nothing.
	 */
	class ImageListener implements OnImageUpdateListener{
		String key;
		Handler invoker;
		ImageListener(Handler Invoker, String mapKey){
			key=mapKey;
			invoker=Invoker;
		}
		@Override
		public void OnImageUpdate() {
			if(key!=null){
			  HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			}
		}
	}

}
