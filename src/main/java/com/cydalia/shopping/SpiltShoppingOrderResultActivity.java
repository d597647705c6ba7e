/*
 * Shows the orders passed in the launching intent's "Order" extra as a list, with optional message
 * and tip texts taken from the "msg" and "tip" extras. onCreate finds the views, wires the
 * buttons, registers a Handler with HardWare and then reads the extras. The list is filled on
 * every onResume and again whenever the handler receives SearchFinished. Each way out (the
 * complete button, the order-management button and the back key) first sends message 16721581 with
 * "ShoppingCartInquiry" through the application's hardware object and then finishes.
 */
package com.cydalia.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.user.UserShoppingOrderActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;

import java.util.List;

public class SpiltShoppingOrderResultActivity extends WccActivity {

	
	private Button btn_complete ;
	private ListView  listviewShoppingOrder;
	private WccListAdapter listAdapterShoppingOrder;
	private Button btn_order_maneage;
	
	private Intent intent;
	private List<ShoppingOrder> orders;
	private Context context = this;
	private String key = "";
	private Handler handler;
	
	private TextView tv_message;
	private TextView tv_tip;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spilt_shopping_order_result);
        
        key = hashCode() + "";
        
        findViews();
        setListeners();
        
        handler = new Handler(){

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{	
					case MessageConstant.SearchFinished:
					{
						showData();
						break;
					}
					default:
					{
						break;
					}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
		};
		
		// The handler is registered under hashCode(), the same number that key holds as text.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,hashCode());
		
		init();
    }
    
    private void init()
    {
    	intent = getIntent();
		// If the extra is absent, orders stays null and showData takes its empty branch.
		orders = intent.getParcelableArrayListExtra("Order");
		
		String msg = intent.getStringExtra("msg");
		// Only a value that passes isEffective replaces the text set in the layout.
		if(Validator.isEffective(msg))
			tv_message.setText(msg);
		
		String tip = intent.getStringExtra("tip");
		if(Validator.isEffective(tip))
			tv_tip.setText(tip);
    	
    }
    

	
	
	private void findViews() {
		btn_complete=(Button)findViewById(R.id.btn_payrechargeresult_complete);
		
		listviewShoppingOrder = (ListView)findViewById(R.id.list_different_supermarket_order_result);
        listviewShoppingOrder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        btn_order_maneage = (Button)findViewById(R.id.btn_shopping_order_maneage);
        
        tv_message = (TextView)findViewById(R.id.tv_shopping_order_result_message);
        
        tv_tip = (TextView)findViewById(R.id.tv_shopping_order_result_tips);
	}
    
	private void setListeners() {

		btn_complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WccApplication app = (WccApplication)getApplication() ;
				// The message is sent before finish(), so it goes out while this activity still
				// exists.
				app.getHardware().sendMessage(16721581 , "ShoppingCartInquiry");
				finish();
			}
		});
		btn_order_maneage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WccApplication app = (WccApplication)getApplication() ;
				app.getHardware().sendMessage(16721581 , "ShoppingCartInquiry");
				//进入订单管理
				Intent intent = new Intent(context,UserShoppingOrderActivity.class);
				// fromAccount is set to false for this entry into order management; the activity
				// then finishes, so going back does not return here.
				intent.putExtra("fromAccount", false);
				startActivity(intent);
				finish();

			}
		});
		
		
		
	}
	

	private void showData(){
		
		// A null or empty list goes to the else branch; a list with at least one order is shown.
		if(orders != null && orders.size()>0){
				if(listAdapterShoppingOrder == null){
					// The adapter is built once, with layout type 33 passed as is, and reused by
					// later calls from onResume or SearchFinished.
					listAdapterShoppingOrder = new WccListAdapter(listviewShoppingOrder, LayoutInflater.from(getApplicationContext()), handler, null, 33, false,this);
				}
				listviewShoppingOrder.setAdapter(listAdapterShoppingOrder);
				listAdapterShoppingOrder.setData(orders);
				listAdapterShoppingOrder.notifyDataSetChanged();
		}else{
			try {
				// If the adapter was never created, this throws and the catch below swallows it,
				// leaving the list view unchanged.
				listAdapterShoppingOrder.setData(null);
				listAdapterShoppingOrder.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate has read the extras, so the first display already has the
		// orders.
		showData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the complete button and returns true, so super is not called for this
		// key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			WccApplication app = (WccApplication)getApplication() ;
			app.getHardware().sendMessage(16721581 , "ShoppingCartInquiry");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
