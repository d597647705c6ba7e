/*
 * Shows the user's wish-list entries in a pull-to-refresh list, where the user can open, refresh
 * and delete them. Entries come from the toBuyList intent extra, or from a DataType 412 fetch when
 * needGetData is set, on a new intent, on pull-down or on retry from the fail view. Confirming a
 * long press sends a 413 delete, and clicking a recommended entry sends a 416 request and clears
 * its red dot. Every request posts to the application handler with mKey and mHandler, and the
 * replies replace or edit listDatas, which the inner adapter reads directly. onCreate must find
 * views and build the list view before showContent or setOnListener touch mListview.
 */
package com.cydalia.zdm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.PullRefreshListView.OnRefreshListener;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.WantBuyItem;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.ZdmWantBuyInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class ZdmWantBuyListActivity extends  WccActivity
{
    @SuppressWarnings("unused")
    private String TAG = ZdmWantBuyListActivity.class.getSimpleName();
    private Context context = this;
    private String mKey;
    private ProgressDialog mProDialog;
    private Handler mHandler;
    private WccTitleBar titlebar;
    private LinearLayout lL_want_more;
    private FrameLayout fL_contents;
    private PullRefreshListView mListview;
    private listAdapter listAdapter;
    private List<WantBuyItem> listDatas;
    private boolean needGetData = false;
    /**
     * Zwid of the row whose deletion was confirmed; the 413 reply handler removes the row by it.
     */
    private String delZwid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zdm_want_buy_list);

        mKey = ""+hashCode();
        // May be null when the extra is absent. getCount and showContent both handle null, and
        // showContent then shows the empty state.
        listDatas = getIntent().getParcelableArrayListExtra("toBuyList");
        // The input screen sets this to true after a successful submit, so the list is fetched
        // instead of taken from extras.
        needGetData = getIntent().getBooleanExtra("needGetData", false);
        
        mProDialog = new ProgressDialog(context);
        mProDialog.setCancelable(true);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancels the requests registered under this screen's key
                HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
            }
        });
        
        
        mHandler = new Handler()	{
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                try	{
					switch(msg.what) {
						case MessageConstant.SHOW_DIALOG :
						{		
							if(mProDialog!=null)	{
								// The message is chosen by the request's DataType in arg1. Any
								// other arg1 keeps the previous message.
								if(412 == msg.arg1)	{
									mProDialog.setMessage("正在获取信息");
								} else if(413 == msg.arg1)	{
									mProDialog.setMessage("正在删除...");
								}
								mProDialog.show();
								
							}							
							break;
						}
						case MessageConstant.SearchFinished :
						{	
							if(412 == msg.arg1 ){	
								ZdmWantBuyInfo buyinfo =(ZdmWantBuyInfo)msg.obj;
								// On failure the refresh animation stops here. On success,
								// showContent stops it.
								if(buyinfo == null || !"0".equals(buyinfo.getErrorType()))	{
									mListview.onComplete();
								}
								if(buyinfo != null)	{
									String errno = buyinfo.getErrorType();
									if("0".equals(errno))	{
										// This replaces the field the adapter reads, so the
										// notifyDataSetChanged inside showContent picks up the new
										// list.
										listDatas = buyinfo.getItemList();	     										
										showContent(listDatas);
									} else if("1".equals(errno)) {
										showFailView(false,false,"暂无信息,请继续关注!");
									} else if("100".equals(errno))	{
										MainActivity.loginFirst(ZdmWantBuyListActivity.this, true, false);
									} else	{
										// Any other error code shows the fail view with a retry
										// button but no toast.
										showFailViewNoToast(true);
									}
								}
							} else if(416 == msg.arg1)	{
								// The red-dot setting changes only when result[0] is "0": "1" sets
								// it, "2" clears it, and any other value leaves it as it was.
								String[] result = (String[])msg.obj;
								
								if("0".equals(result[0]))	{
									
									if("1".equals(result[1]))	{
										WccConfigure.setZdmHasRedDot(context, true);
									} else if("2".equals(result[1])) {
										WccConfigure.setZdmHasRedDot(context, false);
									}	
								}	
							} else if(413 == msg.arg1)	{
								// If no row matches delZwid, the list stays unchanged and the
								// success toast still shows.
								String errno = ((String[])msg.obj)[0];
								
								if("0".equals(errno))	{
									// Removal looks up the row by the Zwid stored on confirm, so a
									// refresh between the long press and this reply is harmless.
									for(int i = 0; i < listDatas.size(); i++)	{
										WantBuyItem item = listDatas.get(i);
										if(item != null && delZwid != null && delZwid.equals(item.getZwid()))	{
											listDatas.remove(i);
											break;
										}
									}
									showContent(listDatas);
									HardWare.ToastShort(context, "删除成功!");							
								} else if("100".equals(errno)) {
									MainActivity.loginFirst(ZdmWantBuyListActivity.this, true, false);
					            } else {
					                HardWare.ToastShort(context, "删除失败!");
					            }
							
							} 

							break;
						}
						case MessageConstant.CLOSE_DIALOG :
						{
							if(mProDialog!=null)	{
								mProDialog.dismiss();
							}								
							break;
						}					
						default :
							break;
					}
                } catch(Exception e) {
                	e.printStackTrace();
                }
            }
        };  

        findViews();
        initPullRefreshListView();
        if(needGetData)	{
        	startGetData();
        } else	{
        	showContent(listDatas);
        }
        setOnListener();
    }
    @Override
    protected void onNewIntent(Intent intent)  {
        // Always fetches again, ignoring the new intent's extras.
        super.onNewIntent(intent);	
        
    	startGetData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initPullRefreshListView() {
    	// The list view is built in code and added to fL_contents, so findViews must run first. Of
    	// the listener's callbacks, only onRefresh does any work, and it runs the same 412 fetch.
    	mListview = new PullRefreshListView(context,30,true, false);
    	listAdapter = new listAdapter(context);
    	mListview.setFootMode(2);
    	mListview.setOnRefreshListener(new OnRefreshListener() {		
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								
			}	
			@Override
			public void onRefresh() {						
				startGetData();
			}
				
			@Override
			public void onMore(int pageCount) {
					
			}
				
			@Override
			public void onGetPageData() {
					
			}
		});
    	mListview.setAdapter(listAdapter);     	
    	fL_contents.addView(mListview);
    }
    
    
    
    private void findViews() {
        titlebar = (WccTitleBar) findViewById(R.id.titlebar);
        lL_want_more = (LinearLayout)findViewById(R.id.lL_want_more);
        fL_contents = (FrameLayout)findViewById(R.id.fL_contents);
        ImageTextView failview = (ImageTextView)findViewById(R.id.failview);
        // Retry hides the fail view and fetches again. showContent decides what shows when the
        // reply arrives.
        setFailView(failview, new OnClickListener()	{
			@Override
			public void onClick(View v) {
					
				hideFailView();
				startGetData();
			}					
        });
      
       
    }
    
    private void setOnListener()	{
    	 titlebar.setTitle("我想买");
         titlebar.setLeftOperation("返回", new OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });
         
         // Opens the input screen with no "from" extra, so a successful submit reopens this list
         // with needGetData set.
         lL_want_more.setOnClickListener(new OnClickListener()	{
		 		@Override
				public void onClick(View v) {
		 			Intent intent = new Intent(context,ZdmWantBuyInputActivity.class);
		 			startActivity(intent);
					}
			});
         
         // list positions are offset by one for the pull-refresh header
         mListview.setOnItemClickListener(new OnItemClickListener(){
        	 @Override
 			public void onItemClick(AdapterView<?> parent, View view,
 					int position, long id) {
        		
        		WantBuyItem info = listDatas.get(position-1);
        		
        		if(info != null)	{
        			// Recommended entries open a detail screen when they have a valid Zcid, and
        			// the recommendation list otherwise. The 416 request goes out and the red dot
        			// is cleared locally straight away, without waiting for the reply.
        			if(info.isRecommend())	{
        			
        				if(Validator.isEffective(info.getZcid()))	{
        					
        					Intent intent = new Intent(context,ZDMDetailActivity.class);
        					intent.putExtra("Zcid", info.getZcid());
        					startActivity(intent);
        				} else	{
        					Intent intent = new Intent(context,WantBuyRecommendListActivity.class);
        					intent.putExtra("Zwid", info.getZwid());
        					intent.putExtra("Content", info.getContent());
        					startActivity(intent);
        				}
        					itemClicked(info.getZwid());
        					info.setHasRedPoint(false);	
        					listAdapter.notifyDataSetChanged();
        				
        			} else	{
        				
        				// Entries that are not recommended only show an information dialog and
        				// send no request.
        				final AlertDialog dialog = new AlertDialog.Builder(context).create();

        				OnClickListener comfirmListener = new OnClickListener() {
        					@Override
        					public void onClick(View v) {
        						
        						dialog.dismiss();
        					}
        				};
        				String s1 = "您需要的真是精品,小编还木有帮您找到您想买的。再给小编点时间吧。";
        				HardWare.showDialog(dialog, null, s1, "好的,知道了", null, comfirmListener, null);    	
        			}
        		}
        	 }});
         
         mListview.setOnItemLongClickListener(new OnItemLongClickListener()	{


			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The confirm button stores the long-pressed row's Zwid for the 413 reply handler
				// and sends the request.
				WantBuyItem info = listDatas.get(position-1);
				// The Zwid is captured at long-press time. delZwid is set only when the user
				// confirms, so cancelling leaves the previous value. Returning true consumes the
				// long press, so the item-click handler does not also run.
				final String zwid = info.getZwid();
				
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						delZwid = zwid;
						deleteWantBuyContent(zwid);
						dialog.dismiss();
					}
				};
				 
				String message = "是否删除信息?";
				String msgPositive = getResources().getString(R.string.delete);
				String msgNegative = getResources().getString(R.string.cancel);
				HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
				return true;
			}});
         
    	
    }
    
    /**
     * The reply arrives as SearchFinished with arg1 412 and either fills the list or shows a fail
     * view.
     */
    private void startGetData()	{
    	 MapArgs mapArgs = new MapArgs();
         mapArgs.put("MapKey",mKey);
         mapArgs.put("Callback", mHandler);
         mapArgs.put("DataType", 412);      
         HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * The reply, arg1 416, updates the stored red-dot flag.
     */
    private void itemClicked(String Zwid)	{
    	
    	MapArgs mapArgs = new MapArgs();
        mapArgs.put("MapKey",mKey);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 416);      
        mapArgs.put("Zwid", Zwid); 
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * This uses the same DataType 413 as the input screen's submit, but with Operate "2". The
     * reply handler removes the row by delZwid.
     */
    private void deleteWantBuyContent(String Zwid) {
        MapArgs mapArgs = new MapArgs();
        mapArgs.put("MapKey",mKey);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", 413);
        mapArgs.put("Operate", "2");
        mapArgs.put("Zwid", Zwid); 
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    private void showContent(List<WantBuyItem> listbodys )	{
    	// A null or empty list shows the empty-state view and hides the list frame. onComplete is
    	// called on both paths.
    	if(listbodys != null && listbodys.size() != 0)	{
    		hideFailView();
    		listAdapter.notifyDataSetChanged();
    		fL_contents.setVisibility(View.VISIBLE);
    	} else	{
    		showFailView(false,false,"暂无信息,请继续关注!");
    		fL_contents.setVisibility(View.GONE);
    	}
    	mListview.onComplete();
    }
   
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Cached on each row through setTag, so recycled rows skip findViewById.
     */
    public final class ViewHolder  {
        public TextView tv_name;
        public TextView tv_time;
        public WccImageView img_update_mark;
        public WccImageView img_right_arrow;
    }
    
    public class listAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call and used only within that call.
         */
        ViewHolder viewHolder;
        Context myContext;
    	private LayoutInflater mInflater;
    	
        public listAdapter(Context context) {
        	
            myContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDatas != null ? listDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item or id. The click handlers read listDatas directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView = null;
            final WantBuyItem info = listDatas.get(position);
            if (info != null) {

                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.zmd_want_buy_list_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.img_update_mark = (WccImageView) convertView.findViewById(R.id.img_update_mark);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.img_right_arrow = (WccImageView)convertView.findViewById(R.id.img_right_arrow);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                } 
                
                // Blank text is set explicitly so a recycled row does not keep the previous
                // entry's name or time.
                if(Validator.isEffective(info.getContent()))	{
                	viewHolder.tv_name.setText(info.getContent());
                } else	{
                	viewHolder.tv_name.setText("");
                }
            
                // The arrow shows only on recommended rows, which are the only ones whose click
                // opens another screen.
                if(info.isRecommend())	{
                	viewHolder.img_right_arrow.setVisibility(View.VISIBLE);
                } else	{
                	viewHolder.img_right_arrow.setVisibility(View.GONE);
                }
                
                if(info.isHasRedPoint())	{
                	viewHolder.img_update_mark.setVisibility(View.VISIBLE);
                } else	{
                	viewHolder.img_update_mark.setVisibility(View.GONE);
                }
                
                if(Validator.isEffective(info.getCreateTime()))	{
                    viewHolder.tv_time.setText(info.getCreateTime());      	
                } else	{
                    viewHolder.tv_time.setText("");
                }              
                returnView = convertView;
            }
            
            return returnView;
        }
    }
}
