/*
 * Shows one order's details and offers actions on it: cancel, delete, return request, confirm
 * receipt, pay, comment, track delivery, remind shipping and resend the notice SMS. onCreate reads
 * "OrderId" and "ordertype" from the intent and restores any resend countdown stored in
 * WccConfigure. It then builds a Handler and posts a data request of type 138 to the application
 * handler, passing this handler as the Callback. Replies come back as SearchFinished with arg1
 * holding the request type. A 138 reply fills the screen through updateOrderView, which hands off
 * to the purchase, address, receipt, express, payment and button-visibility updaters. Button taps
 * post OrderMsg messages to the same handler, which shows a confirm dialog whose positive button
 * sends the real request. Timer ticks are also posted to the handler, so view changes run on the
 * main thread.
 */
package com.cydalia.shopping;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.ExpressInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.pay.PaymentInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.ViewHolderFactory;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommonShoppingOrderDetailActivity extends WccActivity {
	 /**
	  * What value the one-second timer task posts. It equals the delete result type 125, but the
	  * two never meet: this one arrives as msg.what, and that one as arg1 of a SearchFinished
	  * message.
	  */
	 private static final int msg_what = 125;
	 private String TAG = CommonShoppingOrderDetailActivity.class.getSimpleName();
	 private WccTitleBar titlebar;
	 private WccImageView img_store, img_detail;
	 private RelativeLayout rl_order_info,rL_store_address;
	 private LinearLayout lL_order_detail_info,lL_take_byself_info,lL_deliveryinfo,lL_order_extra_receipt,lL_identify_code,lL_remark,lL_category,lL_split_line_category;
	 private Button btn_resend_mail,btn_cancel_order;
	 private Button btn_return_request,btn_delete_order;
	 private TextView tv_receivername, tv_receiverphone, tv_receiveraddress, tv_address,
                tv_deliever_way,tv_store_location,tv_store_address, tv_take_time,tv_invoice_content,tv_fare,tv_remark,tv_amount, tv_sum_price,tv_payway,tv_cate, tv_invoice_title,tv_identify_code,tv_ordercode,tv_order_name;
	 /**
	  * Last order delivered by a 138 reply; the OrderTrace case reads its code and time from here.
	  */
	 private ShoppingOrder mOrderinfo;
	 private ShoppingSheet mShoppingSheet;
	 private FareInfo curFareInfo;
	 private Context context =this;
	 private Timer timer;
	 private MyTimerTask myTimerTask;
	 /**
	  * Seconds left in the resend countdown. Only the handler decrements it, once per timer tick.
	  */
	 private long number;
	 private ProgressDialog pd;
	 private Handler handler;
	 private String mOrderId;
	 /**
	  * Order type taken from the intent and replaced by the loaded order's type when a 138 reply
	  * arrives. It picks the layout in init, the click routing, the button rules and the
	  * "OrderType" sent with every request.
	  */
	 private int mOrderType;
	 PurchasAble mPurchaseinfo; 
	 StorePurchasAbleSheet mShoppingInfo;
	 ExpressInfo mExpressinfo;
	 /**
	  * True when a type 5 or 6 order holds more than one purchase; the order-info click then opens
	  * the item list instead of a single item.
	  */
	 private boolean ispearlList=false;
	 /**
	  * Merchant phone from the last loaded order. While it is empty the title-bar call action
	  * shows a toast instead of dialing.
	  */
	 private String phone ="";
	 private ViewHolderFactory.ShoppingOrderHolder orderHolder; 
	 private ImagesNotifyer imagesnotifyer;
	 /**
	  * This instance's hash code as text, used as the prefix of each request's MapKey.
	  */
	 private String key;
	 /**
	  * Set before opening the pay or comment screens, so onResume fetches the order again on
	  * return; onResume clears it every time.
	  */
	 private boolean needReload = false;
	 /**
	  * Wall-clock millisecond time at which a stored resend countdown ends; zero or past means no
	  * countdown is running.
	  */
	 private long overTime;
	 private long currentTime;
	 /**
	  * Order id followed by the intent's order type, e.g. "A1" and 5 give "A15". WccConfigure
	  * keeps the countdown end time under this key, so the countdown survives leaving and
	  * reopening the screen.
	  */
	 private String orderKey;
	 /**
	  * Sending store from the order's express info; the store-address click opens it on the map.
	  */
	 private StoreInfo store;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.common_order_detail);
	  key = ""+hashCode();
	  Intent intent= getIntent();
	  imagesnotifyer = new ImagesNotifyer();
	  mOrderId = intent.getStringExtra("OrderId");
	  // Type 5 is assumed when the intent carries no "ordertype".
	  mOrderType = intent.getIntExtra("ordertype", 5);
	  findViews();
	  setListeners();
	  // Built from the intent type before any server value can replace mOrderType.
	  orderKey = mOrderId+mOrderType;
	  currentTime = System.currentTimeMillis();
	  overTime = WccConfigure.getCountDownOverTime(context,orderKey);
	  // A countdown is resumed with the whole seconds left, e.g. an end time 42,500 ms ahead gives
	  // 42. startTimer then writes a fresh end time from that count.
	  if(currentTime<overTime){
		  long countnumber =(overTime - currentTime)/1000;
		  startTimer(countnumber);
   	   	  btn_resend_mail.setText("重发通知短信("+countnumber+"s)");
   	   	  btn_resend_mail.setEnabled(false);
	  }else{
		  // The stored end time has passed or was never set, so the key is dropped and the button
		  // is ready.
		  WccConfigure.removeKey(context, orderKey);
		  btn_resend_mail.setText("重发通知短信");
 	      btn_resend_mail.setEnabled(true);
	  }
	  // Shown and hidden through the SHOW_DIALOG and CLOSE_DIALOG messages; cancelling it only
	  // closes it.
	  pd=new ProgressDialog(this);
	  pd.setMessage("请稍等...");
	  pd.setCancelable(true);
	  pd.setCanceledOnTouchOutside(false);
	  pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
	   public void onCancel(DialogInterface dialog) {	   
	   }
	  });
	  // Created on the main thread in onCreate, so it runs on the main looper. Server replies,
	  // timer ticks and button actions all meet here. Any exception thrown by a payload is caught
	  // and printed, so it cannot crash the screen.
	  handler=new Handler(){
	   public void handleMessage(Message msg) {
	    super.handleMessage(msg);
		    // Shared title and confirm/cancel labels for every confirmation dialog built below.
		    String title="温馨提醒";
			String msgPositive = context.getResources().getString(R.string.confirm);
	    	String msgNegative = context.getResources().getString(R.string.cancel);
		    try {	   
		     switch(msg.what){
		     case msg_what://重发短信倒计时
		    	 // The current value is shown before it is decremented. A count of 3 shows 3, 2
		    	 // and 1, then at 0 the timer stops, the stored key is removed and the button
		    	 // returns.
		    	 if(number <= 0){
		    		 timer.cancel();
		    		 WccConfigure.removeKey(context, orderKey);
		    		 btn_resend_mail.setText("重发通知短信");
		    		 btn_resend_mail.setEnabled(true);
		    	 }else{
		    		 btn_resend_mail.setText("重发通知短信("+number+"s)");
		    		 btn_resend_mail.setEnabled(false);
		    		 number--;
		    	 }
		    	 break;
		     case MessageConstant.SHOW_DIALOG:
				 if(pd!=null)
				 	pd.show();
				 break;
			 case MessageConstant.CLOSE_DIALOG:
				 if(pd!=null && pd.isShowing()){
				 pd.dismiss();
				 }
				 break;
		     case MessageConstant.ImageChanged:
		      // obj is the toString key registered through putTag in updatePurchaseview, so the
		      // notifier knows which view to refresh.
		      imagesnotifyer.UpdateView((String)msg.obj);
		      break;   
		     case MessageConstant.SearchFinished:
		    	 String[] results;
		    	 // arg1 echoes the DataType of the request this reply answers.
		    	 switch(msg.arg1){
		    	   case 138:    
		    		   mOrderinfo = (ShoppingOrder)msg.obj;
		    		   // The server's type replaces the intent's before the views are filled, so
		    		   // updateOrderView switches on it.
		    		   mOrderType = mOrderinfo.getOrderType();
		    		   updateOrderView(mOrderinfo);
		    		   break;
		    	   case 126:
		    		 	// A successful cancel shows its toast and closes the screen through
		    		 	// showResultMessage.
		    		 	results = (String[]) msg.obj;
   		    	        showResultMessage(results,"订单取消成功!");
		    		   break;
		    	   case 125:
		    		 	results = (String[]) msg.obj;
   		    	        showResultMessage(results,"订单删除成功!");
		    		   break;
		    	   case 114: 
		    		   		results = (String[])msg.obj;
		    		   		// On code "0" the account data is refreshed and the order fetched
		    		   		// again, so status and buttons change. The server text in results[1]
		    		   		// is toasted whatever the code.
		    		   		if(results != null && results.length >= 2){
				    			HardWare.ToastShort(context, results[1]);
				    			if("0".equals(results[0])){
				    				HardWare.getInstance(context).sendMessage(MessageConstant.RefreshAccountData);
				    				
				    				getShoppingOrder(mOrderId);
				    			}		    				
				    		}else{
				    			Toast.makeText(context, "网络服务异常,确认收货失败", Toast.LENGTH_SHORT).show();
				    		}
		    		   		break;
		    	   case 127: 
		    		    results = (String[])msg.obj;
		    		    // With an empty message, a successful return request closes the screen
		    		    // without a toast.
		    		    showResultMessage(results,"");
		    		    break;
		    	 case 130://重发通知短信
		    		   results = (String[])msg.obj;
					   // Only reports the server's text; the countdown was already started when
					   // the button was tapped.
					   if(results != null && results.length >= 2){
						   if(Validator.isEffective(results[1]))
							   HardWare.ToastShort(context, results[1]);
						}else{
							HardWare.ToastShort(context, "重发短信失败!");
					   } 	
		    		   break;
		    	  case 131:
		    		   results = (String[])msg.obj;
					   if(results != null && results.length >= 2){
						   if(Validator.isEffective(results[1]))
							   HardWare.ToastShort(context, results[1]);
						}else{
							HardWare.ToastShort(context, "提醒发货失败!");
					   }	 
		    		   break;
		    	}
		    	 break;
		     case MessageConstant.OrderMsg.CommitOrderCancel://取消订单
		    	 // Each confirm case below builds a dialog whose positive button sends the
		    	 // request. The MapKey is a fixed tag plus the order id, e.g. "order@cancel" and
		    	 // "A1" give "order@cancelA1".
		    	 String orderID = (String) msg.obj;
		    	 AlertDialog canceldialog = new AlertDialog.Builder(context).create();
		    	 View.OnClickListener declistener = dialogButtonClickListener("order@cancel"+orderID,orderID,126,canceldialog);
		    	 String message ="确定要取消该订单吗?";
		    	 HardWare.showDialog(canceldialog, title, message, msgPositive,msgNegative, declistener, null);
		       break;
		    case MessageConstant.OrderMsg.CommitOrderFinish://警告框
		    	String Oid = (String) msg.obj;
		    	 AlertDialog finishdialog = new AlertDialog.Builder(context).create();
		    	 // Confirm receipt goes out as type 114 after a warning to take care.
		    	 View.OnClickListener finishlistener = dialogButtonClickListener("neworder@finish"+Oid,Oid,114,finishdialog);		 
		    	 String msgfinish ="谨慎操作,以免钱货两空!";
		    	 HardWare.showDialog(finishdialog, title, msgfinish, msgPositive,msgNegative, finishlistener, null);
		      break;
		     case MessageConstant.OrderMsg.CommitOrderDelete://删除订单;
		    	 String deleteOrderId = (String) msg.obj;
		    	 AlertDialog dialog = new AlertDialog.Builder(context).create();
		    	 View.OnClickListener listener = dialogButtonClickListener("order@delete"+deleteOrderId,deleteOrderId,125,dialog);
		    	 String msgDelete ="确定要删除该订单吗?";
		    	 HardWare.showDialog(dialog, title, msgDelete, msgPositive,msgNegative, listener, null);
		       break;
		     case MessageConstant.OrderMsg.CommitOrderUserRefuse://退货申请
		    	String ordcustmer =  (String)msg.obj;
		    	AlertDialog dialogusercall = new AlertDialog.Builder(context).create();
		    	View.OnClickListener listeneruser = dialogButtonClickListener("order@userrefuse"+ordcustmer,ordcustmer,127,dialogusercall);
		    	String msgcustmer ="发起退货申请后,需商家确认才能完成商品退货!";
		    	 HardWare.showDialog(dialogusercall, title, msgcustmer, msgPositive,msgNegative, listeneruser, null);
		    	break;
		     case MessageConstant.OrderMsg.OrderTrace://查看物流;
		    		Intent intent = new Intent(context, OrderTraceDetailActivity.class);
		    		// Needs mOrderinfo from an earlier 138 reply; arg1 is passed on as the int
		    		// extra "orderId".
		    		intent.putExtra("OrderCode", mOrderinfo.getOrderCode());
		    		intent.putExtra("OrderTime", mOrderinfo.getOrderTime());
		    		intent.putExtra("OrderType", mOrderType);
		    		int ordconform = (Integer)msg.arg1;
		    		intent.putExtra("orderId", ordconform);
		    		startActivity(intent);
		    		needReload = false;
		    	break;
		     case MessageConstant.OrderMsg.OrderPay://付款
		    	  // The result screen gets the whole order. needReload makes the return trip fetch
		    	  // fresh data. A click report is added for order types 3 to 6; other types send
		    	  // no report.
		    	  Intent detailint = new Intent(context, ShoppingOrderResultActivity.class);
		    	  ShoppingOrder order = (ShoppingOrder)msg.obj;
		    	  detailint.putExtra("Order", order);
		    	  startActivity(detailint);
		    	  needReload = true;
		    	  switch(order.getOrderType()){
					case 4:
						WccReportManager.getInstance(context).addReport(context,"Click.Payment","Profile.Point",order.getOrderId());
						break;
					case 5:
						WccReportManager.getInstance(context).addReport(context,"Click.Payment","Profile.ZXMerchant",order.getOrderId());
						break;
					case 6:
						WccReportManager.getInstance(context).addReport(context,"Click.Payment","Profile.Purchase",order.getOrderId());
						break;
					case 3:
						WccReportManager.getInstance(context).addReport(context,"Click.Payment","Profile.SuperSedkil",order.getOrderId());
						break;
				  }
		    	  break;
		     case MessageConstant.OrderMsg.remindSend://提醒发货
		    	 // Sent at once without a dialog. Its MapKey is the bare instance key, unlike the
		    	 // timestamped keys of the fetch and resend requests.
		    	 String orderId =(String) msg.obj;
		    	MapArgs remind = new MapArgs();
		    	remind.put("MapKey",key);
				remind.put("Callback",handler);
				remind.put("DataType",131);
				remind.put("OrderType",mOrderType+"");
				remind.put("OrderId",orderId);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, remind);
		    	break;
		     case MessageConstant.OrderMsg.Comment: //订单评价
		    	  // Comment screens set needReload so the order is fetched again, with its new
		    	  // state, on return.
		    	  ShoppingOrder oder = (ShoppingOrder)msg.obj;
		    	  if(oder != null){
		    		  int type = oder.getOrderType();
		    		  Intent intent1 = new Intent(context, OrderCommentActivity.class);
		    		  intent1.putExtra("shoppingOrder", oder);
		    		  startActivity(intent1);
		    		  needReload = true;
		    	  }
		    	  break;
		     case MessageConstant.OrderMsg.AdditionalComment: //服务追评
		    	  ShoppingOrder addOrder = (ShoppingOrder)msg.obj;
		    	  if(addOrder != null){
		    		  int type = addOrder.getOrderType();
		    		  Intent intent2 = new Intent(context, ExtraOrderCommentActivity.class);
		    		  intent2.putExtra("OrderId", addOrder.getOrderId());
		    		  intent2.putExtra("OrderType", addOrder.getOrderType());
		    		  startActivity(intent2);
		    		  needReload = true;
		    	  }
		    	  break;
		    	  
	    }	
	   } catch (Exception e) {
	    e.printStackTrace();
	   }
	  }
	 };
	  // init lays out by the intent type before any data arrives; the fetch reply may later switch
	  // the type.
	  init();
	  getShoppingOrder(mOrderId);
	 }

	 
	
	private void findViews() {
		// ShoppingOrderHolder is an inner class, so it is made through a factory instance.
		// updateOrderView later fills it through setInfo.
		ViewHolderFactory factory = new ViewHolderFactory();
		orderHolder = factory.new ShoppingOrderHolder(this);		
		 titlebar = (WccTitleBar)this.findViewById(R.id.titlebar);
		 titlebar.setTitle("订单详情");
		 titlebar.setCurActivity(this);
		 
		 img_store = (WccImageView)findViewById(R.id.img_store);
		 img_detail = (WccImageView)findViewById(R.id.wccimg_arrow_detailinfo);
		 rl_order_info = (RelativeLayout)findViewById(R.id.rl_order_info);
		 lL_order_detail_info = (LinearLayout)findViewById(R.id.lL_order_detail_info);
		 btn_delete_order = (Button)findViewById(R.id.btn_delete_order);
		 tv_amount = (TextView)findViewById(R.id.tv_amount);
		 tv_sum_price = (TextView)findViewById(R.id.tv_sum_price);
		 tv_receivername = (TextView) findViewById(R.id.tv_receivername);
		 tv_receiverphone = (TextView) findViewById(R.id.tv_receiverphone);
		 tv_receiveraddress = (TextView) findViewById(R.id.tv_receiveraddress);
		 tv_address = (TextView) findViewById(R.id.tv_address);
		 tv_deliever_way = (TextView) findViewById(R.id.tv_deliever_way);
		 tv_store_location = (TextView) findViewById(R.id.tv_store_location);
		 rL_store_address = (RelativeLayout) findViewById(R.id.rL_store_address);
		 tv_store_address = (TextView) findViewById(R.id.tv_store_address);
		 tv_take_time = (TextView) findViewById(R.id.tv_take_time);
		 tv_payway = (TextView) findViewById(R.id.tv_payway);
		 tv_cate = (TextView) findViewById(R.id.tv_cate);
		 lL_category = (LinearLayout) findViewById(R.id.lL_category);
		 tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		 tv_invoice_content = (TextView) findViewById(R.id.tv_invoice_content);
		 btn_resend_mail = (Button) findViewById(R.id.btn_resend_mail);
		 btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);
		 btn_return_request = (Button) findViewById(R.id.btn_return_request);
		 lL_take_byself_info = (LinearLayout) findViewById(R.id.lL_take_byself_info);
		 lL_deliveryinfo = (LinearLayout) findViewById(R.id.lL_deliveryinfo);
		 lL_order_extra_receipt = (LinearLayout) findViewById(R.id.lL_order_extra_receipt);
		 tv_fare  = (TextView) findViewById(R.id.tv_fare);
		 tv_identify_code = (TextView)findViewById(R.id.tv_identify_code);
		 lL_identify_code = (LinearLayout)findViewById(R.id.lL_identify_code);
		 tv_remark = (TextView)findViewById(R.id.tv_remark);
		 lL_remark = (LinearLayout)findViewById(R.id.lL_remark);		
		 tv_ordercode = (TextView)findViewById(R.id.tv_ordercode);
		 lL_split_line_category = (LinearLayout)findViewById(R.id.lL_split_line_category);
		 tv_order_name = (TextView)findViewById(R.id.tv_order_name);
	}
	
	  private void setListeners() {
		  // ACTION_DIAL opens the dialer with the number filled in rather than placing the call; a
		  // failure to start it is caught and printed.
		  titlebar.setRightOperation("电话咨询", new View.OnClickListener() {
		  public void onClick(View view) {
			  if(Validator.isEffective(phone)){
				  try{
						Intent intent_phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
						startActivity(intent_phone);
				  }catch(Exception e){
						e.printStackTrace();
				  }  
			  }else{
			    Toast.makeText(context, "暂无电话,无法拨打!", Toast.LENGTH_SHORT).show();
			  }
		   }
		  });
		  
		  rl_order_info.setOnClickListener(new View.OnClickListener() {
	    	 @Override
			public void onClick(View v) {
				// Types 5 and 6 go by ispearlList. Several items open
				// ShoppingCommodityDetailActivity with the list and the sheet total, and one item
				// opens PurchasableDetailActivity marked from_order. Other types open the item
				// detail without that flag, and for type 4 init makes this row unclickable.
				switch(mOrderType){
				case 5:
				case 6:
					if(ispearlList){
						if(mShoppingInfo != null){
							List<PurchasAble> pearllist =mShoppingInfo.getPurchasAbles();
							if(pearllist !=null && pearllist.size()>0){
							 Intent i = new Intent(context, ShoppingCommodityDetailActivity.class);
							 i.putParcelableArrayListExtra("listPearls", (ArrayList) pearllist);
							 i.putExtra("orderPrice", mShoppingInfo.getAmount());
							 i.putExtra("OrderType", mOrderType);
							 startActivity(i);
			    			}
			    		}
					}else{
						Intent intent = new Intent(context,PurchasableDetailActivity.class);
						intent.putExtra("pearlbase_info", mPurchaseinfo);
						intent.putExtra("from_order", true);
						startActivity(intent);
					}		
					break;					
		    	 default:
		    		Intent intent = new Intent(context,PurchasableDetailActivity.class);
		    		intent.putExtra("pearlbase_info", mPurchaseinfo);
		    		startActivity(intent);
					break;	
		         }
		       }
	    	  });
		  
		     rL_store_address.setOnClickListener(new View.OnClickListener() {
		     @Override
			public void onClick(View v) {
		    	 // The map opens only for a store with effective latitude and longitude.
		    	 // checkDetail is true for every type but 5 and 6. An OutOfMemoryError while
		    	 // starting it turns into a toast.
		    	 StoreInfo store1 = store;
		    	 try {
		    	 if(store1 != null){
		    		 if(Validator.isEffective(store.getLat()) && Validator.isEffective(store.getLng())){
							Intent intent = new Intent(context,StoreMapActivity.class);
							intent.putExtra("brand_store",store);
							if(5 != mOrderType && 6 != mOrderType){
								 intent.putExtra("checkDetail",true);
							}else{
								intent.putExtra("checkDetail",false);
							}
							startActivity(intent);
						}
		    	  }
		        } catch (OutOfMemoryError e) {
		           e.printStackTrace();
		           Toast.makeText(context, "警告！当前系统可用内存不足...无法打开地图！",Toast.LENGTH_SHORT).show();
		        }
		    }
		    });
		  
		  
		  btn_resend_mail.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
		    MapArgs remind = new MapArgs();
			// The timestamp makes each resend key distinct. The 60 s countdown starts at the tap,
			// before any reply.
			remind.put("MapKey",key+"@"+mOrderId+System.currentTimeMillis());
			remind.put("Callback",handler);
			remind.put("DataType",130);
			remind.put("OrderId",mOrderId);
			remind.put("OrderType",mOrderType+"");
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, remind);
		    startTimer(60);
		   }
		  });
		  
		  //删除订单
		  btn_delete_order.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View v) {
			    	// Posts to the handler rather than sending the request, so the user confirms
			    	// first; cancel and return work the same way.
			    	HardWare.sendMessage(handler, MessageConstant.OrderMsg.CommitOrderDelete, mOrderId);
			     }
			    });
		  
		  //取消订单
		  btn_cancel_order.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View v) {
			    	HardWare.sendMessage(handler, MessageConstant.OrderMsg.CommitOrderCancel, mOrderId);
			     }
			    });
		  //退货
		  btn_return_request.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View v) {
			    	 HardWare.sendMessage(handler, MessageConstant.OrderMsg.CommitOrderUserRefuse, mOrderId);
			     }
			    });
		 }
	  
	  /**
	   * Builds the positive-button action for a confirm dialog: dismiss, then post a RequireData
	   * request with the given key, type and order id. mOrderType is read when the button is
	   * clicked, not when the dialog is built. The reply returns to the handler as SearchFinished
	   * with arg1 set to datatype.
	   */
	  private View.OnClickListener dialogButtonClickListener(final String key, final String orderId, final int datatype,final AlertDialog dialog) {
			View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						MapArgs mapArgs = new MapArgs();
						mapArgs.put("MapKey",key);
						mapArgs.put("Callback",handler);
						mapArgs.put("DataType",datatype);
						mapArgs.put("OrderType",mOrderType+"");
		    	        mapArgs.put("OrderId",orderId);
		    	        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
					}
				};
			return listener;
	        }
	  
	  /**
	   * results[0] is the code and results[1] the server text. For example, {"0","ok"} toasts the
	   * message if there is one and finishes; {"3","busy"} toasts "busy" and stays. A null or
	   * shorter array shows a generic failure toast.
	   */
	  private void showResultMessage(String[] results,String message){
		   if(results != null && results.length >= 2){
	    		String errno = results[0];
	    		if("0".equals(errno)){
	    			if(Validator.isEffective(message))
	    				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			    	finish();
	    		}else{
			    		HardWare.ToastShort(context, results[1]);
		    	  } 
		    	}else{
		    		Toast.makeText(context, "操作失败!", Toast.LENGTH_SHORT).show();
		        }
	  }
	  
	  private void init(){
		  // Type 4 hides the delivery, receipt and category sections and the detail arrow, and
		  // makes the order row unclickable. Types 3, 5, 6 and all others show them, with
		  // identical code.
		  switch (mOrderType) {
		     case 3:
		       rl_order_info.setClickable(true);
		       img_detail.setVisibility(View.VISIBLE);
		       tv_receiveraddress.setVisibility(View.VISIBLE);
		       tv_address.setVisibility(View.VISIBLE);
		       lL_deliveryinfo.setVisibility(View.VISIBLE);
		       lL_order_extra_receipt.setVisibility(View.VISIBLE);
		       lL_split_line_category.setVisibility(View.VISIBLE);
		       lL_category.setVisibility(View.VISIBLE);
		       break;
		     case 4:
		       rl_order_info.setClickable(false);
		       img_detail.setVisibility(View.GONE);
		       tv_receiveraddress.setVisibility(View.GONE);
		       tv_address.setVisibility(View.GONE);
		       lL_deliveryinfo.setVisibility(View.GONE);
		       lL_order_extra_receipt.setVisibility(View.GONE);
		       lL_split_line_category.setVisibility(View.GONE);
		       lL_category.setVisibility(View.GONE);
		       break;
		     case 5:
		     case 6:	
		       rl_order_info.setClickable(true);
		       img_detail.setVisibility(View.VISIBLE);
		       tv_receiveraddress.setVisibility(View.VISIBLE);
		       tv_address.setVisibility(View.VISIBLE);
		       lL_deliveryinfo.setVisibility(View.VISIBLE);
		       lL_order_extra_receipt.setVisibility(View.VISIBLE);
		       lL_split_line_category.setVisibility(View.VISIBLE);
		       lL_category.setVisibility(View.VISIBLE);
		       break;
		     default:
		       rl_order_info.setClickable(true);
		       img_detail.setVisibility(View.VISIBLE);
		       tv_receiveraddress.setVisibility(View.VISIBLE);
		       tv_address.setVisibility(View.VISIBLE);
		       lL_deliveryinfo.setVisibility(View.VISIBLE);
		       lL_order_extra_receipt.setVisibility(View.VISIBLE);
		       lL_split_line_category.setVisibility(View.VISIBLE);
		       lL_category.setVisibility(View.VISIBLE);
		       break;
		  }
		 }

	  /**
	   * Asks for the order detail as type 138. The MapKey joins the instance key, the order id and
	   * the current millis, e.g. "123@A1" and then the time, so each fetch is a separate request.
	   */
	  void getShoppingOrder(String orderId){
		  MapArgs mapArgs = new MapArgs();
		  mapArgs.put("MapKey",key+"@"+orderId+System.currentTimeMillis());
		  mapArgs.put("Callback",handler);
		  mapArgs.put("DataType",138);
		  mapArgs.put("OrderId",orderId);
		  mapArgs.put("OrderType",mOrderType+"");
		  HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	  }
	  
	  /**
	   * Code "0" fills the screen. Codes 1, 100, 254 and 255 toast a matching message and close
	   * it. Any other code leaves the screen as it is.
	   */
	  void updateOrderView(ShoppingOrder order){
		  if(order == null)
			  return ;
		    String errno = order.getErrorType();
			if("0".equals(errno)){		
				// The purchase part sits in a try that swallows errors, so the code, remark,
				// address and button sections below still run if it fails.
				try {
					phone = order.getMerchantPhone();
				List<PurchasAble> purchases = order.getPurchases();
				switch(mOrderType){
				case 3:
					if(purchases!= null && purchases.size()>0){		
						mPurchaseinfo =purchases.get(0);
						mShoppingSheet = order.getShoppingSheet();
					    if(mShoppingSheet != null){	
						 curFareInfo = mShoppingSheet.getFare();					
					  }
						updatePurchaseview(mPurchaseinfo,curFareInfo);
					  }  
					break;
				case 4:
					// Type 4 shows a default image and "无" as the fare, and draws no fare from a
					// sheet.
					if(purchases!= null && purchases.size()>0){		
						mPurchaseinfo =purchases.get(0);
						if(mPurchaseinfo != null){
							tv_amount.setText(""+mPurchaseinfo.getPurchaseCount()+"件");
						}					
						img_store.setImageResource(R.drawable.img_wccdefault);
						tv_sum_price.setText(mPurchaseinfo.getCurrencySymbol()+DataConverter.PriceDecimalFormat(mPurchaseinfo.getPurchaseAmount()));
						tv_fare.setText("无");
						updatePurchaseview(mPurchaseinfo,null);
					  }  
					break;
				case 5:
				case 6:
					if(purchases!= null && purchases.size()>0){
						mShoppingSheet = order.getShoppingSheet();
						// One purchase uses the single-item view with the sheet's fare. More than
						// one uses the first category of the sheet, cast to StorePurchasAbleSheet,
						// and the summary view.
						if(purchases.size()==1){
							ispearlList = false;
							mPurchaseinfo =purchases.get(0);
							if(mShoppingSheet != null)
							curFareInfo = mShoppingSheet.getFare();
							updatePurchaseview(mPurchaseinfo,curFareInfo);	
						}else{
							ispearlList = true;					
							if(mShoppingSheet != null){
								mShoppingInfo = (StorePurchasAbleSheet) mShoppingSheet.getCates().get(0);
								curFareInfo = mShoppingSheet.getFare();
							}
				    		updatePurchaseview(mShoppingInfo);
						}
					}  
					break;
				
				default:
					// Other types take the fare from the first purchase's current inventory.
					if(purchases!= null && purchases.size()>0){
						mPurchaseinfo =purchases.get(0);
						Inventory inventory = mPurchaseinfo.getCurInventory();
						if(inventory != null)
							curFareInfo = inventory.getCurFare();
						updatePurchaseview(mPurchaseinfo,curFareInfo);
					}  
					break;
				}
			} catch (Exception e) {
						
			}
				// The check-code row shows only when the order has an effective code.
				if(Validator.isEffective(order.getCheckCode())){
					lL_identify_code.setVisibility(View.VISIBLE);
					tv_identify_code.setVisibility(View.VISIBLE);
					tv_identify_code.setText("验证码: "+order.getCheckCode());
				}else{
					tv_identify_code.setVisibility(View.GONE);
					lL_identify_code.setVisibility(View.GONE);
				}
				
				AppraisalInfo info = order.getAppraisal();
				if(info != null){
					if(Validator.isEffective(info.getAppraisalContent())){
						lL_remark.setVisibility(View.VISIBLE);
						tv_remark.setText("备注: "+info.getAppraisalContent());
					}else{
						lL_remark.setVisibility(View.GONE);
					}
				}else{
					lL_remark.setVisibility(View.GONE);
				}
				
				if(Validator.isEffective(order.getOrderCode()))
				tv_ordercode.setText(order.getOrderCode());
				orderHolder.setInfo(order, 0, handler, null, false);
				updateAddrview(order.getAddr());
				updateReceiptview(order.getReceipt());		
				// Assigning inside the call keeps the express info for the sendType read on the
				// next lines.
				updateExpressview(mExpressinfo = order.getExpress());
				// The order itself is passed as PaymentInfo, which ShoppingOrder must be
				// assignable to.
				updatePaymentview(order);
				// With no express info, sendType 0 is used, so no sendType test matches.
				showOrHideButtonByStatus(order.getStatus(),mExpressinfo != null ? mExpressinfo.getSendType() : 0,order.getPayType(),mOrderType);
				
				// Runs after the status rules, so remindability alone decides whether the resend
				// button is enabled.
				if(order.isOrderRemindable()){
					btn_resend_mail.setEnabled(true);
				}else{
					btn_resend_mail.setEnabled(false);
				}	
				
			}else if("1".equals(errno)){
							Toast.makeText(context, "暂无此订单,查询失败!", Toast.LENGTH_SHORT).show();
							finish();
			}else if("100".equals(errno)){
							Toast.makeText(context, "登录异常!", Toast.LENGTH_SHORT).show();
							finish();
			}else if("254".equals(errno)){
							Toast.makeText(context, "网络服务异常,获取信息失败!", Toast.LENGTH_SHORT).show();
		    				finish();
			}else if("255".equals(errno)){
							Toast.makeText(context, "获取信息失败!", Toast.LENGTH_SHORT).show();
							finish();
			}
	  }
	  
	 /**
	  * Sets the four action buttons by status, then lets type 4 override. For example, status 12
	  * with sendtype 2 and type 5 shows only the return button, while status 12 with sendtype 1
	  * and paytype 1 shows cancel.
	  */
	 private void showOrHideButtonByStatus(int orderStatus,int sendtype,int paytype,int orderType){
		if(11 == orderStatus){
			btn_cancel_order.setVisibility(View.VISIBLE);
			btn_return_request.setVisibility(View.GONE);
			btn_resend_mail.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.GONE);		
		}else if(12 == orderStatus){
			btn_cancel_order.setVisibility(View.GONE);
			if(2 == sendtype){
				btn_return_request.setEnabled(true);
				btn_return_request.setVisibility(View.VISIBLE);
			}else if(1 == paytype){
				btn_cancel_order.setVisibility(View.VISIBLE);
			}else{
				btn_return_request.setEnabled(true);
				 btn_return_request.setVisibility(View.VISIBLE);  	
			}
			// Type 3 never shows a return request here.
			if(3 == orderType)
				btn_return_request.setVisibility(View.GONE); 
			btn_resend_mail.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.GONE);
		}else if(13 == orderStatus ||
				20 == orderStatus || 
				21 == orderStatus ||
				22 == orderStatus ||
				23 == orderStatus ||
				24 == orderStatus ||
			    28 == orderStatus){		
			btn_cancel_order.setVisibility(View.GONE);
			if(3 == orderType){
				btn_return_request.setVisibility(View.GONE);
			}else{
				btn_return_request.setEnabled(true);
				btn_return_request.setVisibility(View.VISIBLE);
			}
			btn_resend_mail.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.GONE);
		}else if(14 == orderStatus){	
			btn_cancel_order.setVisibility(View.GONE);
			btn_return_request.setVisibility(View.GONE);
			btn_resend_mail.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.GONE);
		   }else if(18 == orderStatus || 29 == orderStatus){		
			btn_cancel_order.setVisibility(View.GONE);
			if(3 == orderType){
				btn_return_request.setVisibility(View.GONE);
			}else{
			btn_return_request.setEnabled(true);
			btn_return_request.setVisibility(View.VISIBLE);
			}
			btn_resend_mail.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.GONE);
			// Statuses 18 and 29 keep the return button visible for non-type-3 orders, but
			// relabelled and disabled.
			btn_return_request.setText("退货审核中");
			btn_return_request.setEnabled(false);
			btn_return_request.setClickable(false);
		}else if(25 == orderStatus
		      || 26 == orderStatus
		      || 27 == orderStatus){	
			btn_cancel_order.setVisibility(View.GONE);
			if(3 == orderType){
				btn_return_request.setVisibility(View.GONE);
			}else{
			btn_return_request.setEnabled(true);
			btn_return_request.setVisibility(View.VISIBLE);
			}
			// Among statuses 25 to 27, the resend button appears only when sendtype is 2.
			if(2 == sendtype )
				btn_resend_mail.setVisibility(View.VISIBLE); 
			else
				btn_resend_mail.setVisibility(View.GONE); 
		    btn_delete_order.setVisibility(View.GONE);
		  }else if(15 == orderStatus
				  || 16 == orderStatus 
				  || 17 == orderStatus 
				  || 19 == orderStatus 
				  || 111 == orderStatus){
			// Statuses 15, 16, 17, 19 and 111 offer delete only.
			btn_cancel_order.setVisibility(View.GONE);
			btn_return_request.setVisibility(View.GONE);
			btn_resend_mail.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.VISIBLE);
		}else{
			// Any status not listed hides all four buttons.
			btn_cancel_order.setVisibility(View.GONE);
			btn_return_request.setVisibility(View.GONE);
			btn_resend_mail.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.GONE);
		}
		// Type 4 hides return and resend whatever the status.
		if(4 == orderType){
			btn_return_request.setVisibility(View.GONE);
			btn_resend_mail.setVisibility(View.GONE);
		}	
	 } 

	  
	  /**
	   * Loads the image through LoadBitmap with an ImageListener and registers the view under the
	   * purchase's toString key; the default drawable shows until the bitmap arrives. Fare: type 3
	   * shows "无". fareType "2" shows a formatted price. Other fare types show the value with a
	   * points suffix, but only if the value is effective. A null fare leaves the text untouched.
	   */
	  private void updatePurchaseview(PurchasAble purchaseinfo,FareInfo fareInfo){
		  if(purchaseinfo != null){
			  if(Validator.isEffective(purchaseinfo.getPearlName()))
			  tv_order_name.setText(purchaseinfo.getPearlName());
			    Bitmap bmp = purchaseinfo.LoadBitmap(new ImageListener(purchaseinfo));
				imagesnotifyer.putTag(purchaseinfo.toString(),purchaseinfo,img_store);
				if(bmp != null){
					img_store.setImageBitmap(bmp);
			    }else{
			    	img_store.setImageResource(R.drawable.img_wccdefault);
			    }
		    String currencySymbol = purchaseinfo.getCurrencySymbol(); 
			String count  = purchaseinfo.getPurchaseCount();
			FareInfo curFareInfo = fareInfo;
			tv_sum_price.setText(currencySymbol+DataConverter.PriceDecimalFormat(purchaseinfo.getPurchaseAmount()));
			tv_amount.setText(count+"件");
			if(Validator.isEffective(purchaseinfo.getCategory()))
			tv_cate.setText(purchaseinfo.getCategory());
			if(3 == mOrderType){
				tv_fare.setText("无");
			}else{
				if(curFareInfo != null){
					String fareType = curFareInfo.getFareType();
					if("2".equals(fareType)){
				 		tv_fare.setText(""+currencySymbol+DataConverter.PriceDecimalFormat(curFareInfo.getValue()));
					}else{
						if(Validator.isEffective(curFareInfo.getValue()))
			             tv_fare.setText(""+curFareInfo.getValue()+"积分");
					}	
				}
			}			
		   }
	  }
	  
	  /**
	   * Summary for a multi-item order. With the image and category hidden, the detail block is
	   * re-anchored to the parent's left edge. The currency symbol comes from
	   * getCurrencySymbolById(null), and the fare from the curFareInfo field, which
	   * updateOrderView sets before this call.
	   */
	  private void updatePurchaseview(StorePurchasAbleSheet store){
		  lL_split_line_category.setVisibility(View.GONE);
		  lL_category.setVisibility(View.GONE);
		  img_store.setVisibility(View.GONE);
		  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		  lL_order_detail_info.setLayoutParams(layoutParams); 
		  if(store != null){
			  if(Validator.isEffective(store.getTitle()))
			  tv_order_name.setText(store.getTitle());
			  String currencySymbol = DataConverter.getCurrencySymbolById(null);
		      tv_amount.setText(""+store.getPearlsCount()+"件");
			  tv_sum_price.setText(currencySymbol+DataConverter.PriceDecimalFormat(store.getAmount()));
			 if(curFareInfo != null){
				String fareType = curFareInfo.getFareType();
				if("2".equals(fareType)){
			 		 tv_fare.setText(""+currencySymbol+DataConverter.PriceDecimalFormat(curFareInfo.getValue()));
				}else{
					 tv_fare.setText(""+curFareInfo.getValue()+"积分");
					}
			 	}
		   }
	  }
	  
		
		/**
		 * Phone is set only when the contact carries an address object; with a null contact
		 * nothing changes.
		 */
		private void updateAddrview(SimpleContactInfo contactinfo){
			if(contactinfo != null){
				tv_receivername.setText(contactinfo.getName());
				if(contactinfo.getAddress() != null ){
						tv_receiverphone.setText(contactinfo.getAddress().getPhone());
				}
				tv_receiveraddress.setText(contactinfo.getFullAddress());
			}
		}
		
		/**
		 * Stops any running timer first, so only one ticks. It stores the end time as num*1000
		 * plus now, e.g. 60 gives now plus 60,000 ms. The task is scheduled every 1000 ms with no
		 * delay, so the first tick shows the full count.
		 */
		private void startTimer(long num){
			number = num;
	       try {
	    	   stopTimer();
	    	   WccConfigure.setCountDownOverTime(context, orderKey, number*1000+System.currentTimeMillis());
			   timer = new Timer();
			   myTimerTask = new MyTimerTask();
			   timer.schedule(myTimerTask, 0, 1000);	
	       } catch (Exception e) {
			    e.printStackTrace();
	       }
		}
		
		/**
		 * Cancels both the Timer and its task and clears the fields, so a later startTimer begins
		 * fresh.
		 */
		private void stopTimer(){
			if(timer != null){
			   timer.cancel();
		       timer = null;
		    }
			if(myTimerTask != null){
			   myTimerTask.cancel();
			   myTimerTask = null;
		    }
		}
		/**
		 * Runs on the Timer's own thread, so it only posts to the handler and touches no view.
		 */
		private class MyTimerTask extends TimerTask {
			  @Override
			   public void run() {
				 HardWare.sendMessage(handler, msg_what); 
			   }
		}
		
		private void updateReceiptview(ReceiptInfo receiptinfo){
			// A missing receipt hides the whole section; a present one shows its title, or "暂无"
			// when the title is empty.
			if(receiptinfo == null){
				lL_order_extra_receipt.setVisibility(View.GONE);
			}else{
				String title = receiptinfo.getTitle();
				if(Validator.isEffective(title)){
					tv_invoice_title.setText(title);
				}else{
					tv_invoice_title.setText("暂无");
				}	
				tv_invoice_content.setText("商品明细");
			}
		}

		private void updateExpressview(ExpressInfo expressinfo){
			if(expressinfo != null){
			 // The store is saved for every order type; only the 5/6 and 3 branches change the
			 // delivery views.
			 store = expressinfo.getSendStore();
			if(5 ==mOrderType || 6 ==mOrderType){
				int sendType  = expressinfo.getSendType();
				// Types 5 and 6 show home delivery for sendType 1 and the pickup block for
				// sendType 2; the pickup time line hides when no open time is given.
				if(1 == sendType){
					lL_take_byself_info.setVisibility(View.GONE);
					tv_deliever_way.setText("送货上门");
				}else if(2 == sendType){
					lL_take_byself_info.setVisibility(View.VISIBLE);
					tv_deliever_way.setText("门店自提");
					if(store != null){
					tv_store_location.setText("取货地点:"+store.getName());
					tv_store_address.setText(store.getAddress());
					}
					if(Validator.isEffective(expressinfo.getOpenTime())){
						tv_take_time.setText("取货时间:"+expressinfo.getOpenTime());
					}else{
						tv_take_time.setVisibility(View.GONE);
					}
				}
			  }else if(mOrderType == 3){
				int sendType  = expressinfo.getSendType();
				// Type 3 fills only the pickup case.
				if(2 == sendType){
						lL_take_byself_info.setVisibility(View.VISIBLE);
						tv_deliever_way.setText("门店自提");
						if(store != null){
						tv_store_location.setText("取货地点:"+store.getName());
						tv_store_address.setText(store.getAddress());
						}
						tv_take_time.setText("取货时间:"+expressinfo.getOpenTime());
				  }
			    }   
			}
		}
		
		private void updatePaymentview(PaymentInfo paymentinfo){
			// A pay type of 0 leaves the payment label as it was.
			if(paymentinfo != null && paymentinfo.getPayType() != 0)
				tv_payway.setText(paymentinfo.getPayTypeCN());
		}	
		@Override
		public void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);
		}
		@Override	
		protected void onResume() {
		  super.onResume();
		  // Fetches again only after a screen that set needReload; the flag is then cleared every
		  // time.
		  if(needReload){
			  getShoppingOrder(mOrderId);
		   }
		  needReload = false;
		}
		
		@Override
		protected void onPause() {
		  super.onPause();
		 }
		
		@Override
		protected void onDestroy() {
		  // Stopping the timer first means no tick can reach the handler after the screen is gone.
		  stopTimer();
		  if(imagesnotifyer != null){
			  imagesnotifyer.Clear();		
		   }
		  super.onDestroy();	
		}
		
		/**
		 * Reports a finished image load by posting ImageChanged with the same toString key that
		 * putTag registered.
		 */
		class ImageListener implements OnImageUpdateListener{
			
			 ImageAble info;
			 ImageListener(ImageAble Image)
			 { 
			  info=Image;
			 }
			 
			 public void OnImageUpdate()
			 {
			  if(info != null)
			   HardWare.sendMessage(handler,MessageConstant.ImageChanged,info.toString());
			 }
			
		}
}
