/*
 * Shows the card categories from the local database as a grid and opens CardListActivity for the
 * one chosen, or for all cards through the title bar's right button. onCreate builds a handler and
 * image notifier, gives both to the adapter, fills the adapter with the root category's children
 * and registers the handler with HardWare under this activity's hash code. Image loads come back
 * to the handler as ImageChanged and refresh the matching views, and message 16720684 closes the
 * screen. The grid position is used directly as the child index of the same root, so the adapter
 * data and root must stay in step. onDestroy removes the handler with the same key.
 */
package com.cydalia.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class CardCategoryGridActivity extends WccActivity{
	private final String TAG="CardCategoryGridActivity";
	private String cardType;
	private String str_cards;
	private GridView gridView;
	private Context context=this;
	private WccListAdapter adapter;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	private WccTitleBar titleBar;
	private CategoryNode root;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardcategory_grid);
		
		imagesnotifyer=new ImagesNotifyer();
		// Loaded image keys arrive as msg.obj and go to the notifier, which updates the views
		// bound to that key.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					switch(msg.what){
					// an image has been loaded
					case MessageConstant.ImageChanged:{
						String key=(String)msg.obj;
						imagesnotifyer.UpdateView(key);
						break;
					}
					// Closes this screen when this message arrives through the HardWare
					// registration below.
					case 16720684:{		
						finish();
					}
					default:break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
	    };
	    // The adapter gets the same handler and notifier so it can post image results back here.
	    adapter=new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, WccViewHolder.HolderType.CardCategory, true);
	    adapter.setNeedNotify(true);
	    findViews();
	    setListener();
	   
	    // findViews has already attached the adapter to the grid, so setting data here and
	    // notifying fills the grid with the root's children.
	    root=DataBaseHelper.getInstance(this).getCardCategory();
	    adapter.setData(root.getChildren());
		adapter.notifyDataSetChanged();
	    // Keyed by hashCode, which onDestroy passes again to unregister.
	    HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}

	private void findViews(){
		
		titleBar=(WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("我的卡包");
		gridView=(GridView)findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.color.transparent);
	}
	
	private void setListener(){
		titleBar.setRightOperation("全部");
		titleBar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "0" is the all-cards type; CardListActivity hides its add bar for it.
				cardType="0";
				try{
				Intent intent=new Intent(context, CardListActivity.class);
				intent.putExtra("TitleName", "全部内容");
				intent.putExtra("CardType", cardType);
				startActivity(intent);
				}catch(Exception e){e.printStackTrace();}
				// The report is added even if starting the list screen failed.
				WccReportManager.getInstance(context).addReport(context, "click.all", "Profile", null);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight to the child index, so the third cell (position 2) opens
				// root.getChild(2).
				CategoryNode info=root.getChild(position);
				String name=info.getName();
				cardType=info.getId();
				try{
				Intent intent=new Intent(context, CardListActivity.class);
				intent.putExtra("TitleName", name);
				intent.putExtra("CardType", cardType);
				startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
	
		super.onResume();
		// Runs on every return to this screen, not only on first creation.
		UploadManager.getInstance(7).start(getApplicationContext(), WccConfigure.getUserId(context), 7);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
}
