/*
 * Main shopping-plan screen, with a plan list, buttons to the history and frequently-bought
 * screens, and a popup menu whose entries create a plan, open the frequently-bought screen or just
 * close. onCreate finds the views and routes every button through this activity's onClick, while
 * list taps and long taps go to separate listener classes. onClick switches on the view id, and
 * each popup entry hides the popup after acting. Creating a plan opens a ShoppingPlanDialog held
 * in planDialog.
 */
package com.cydalia.shoppingplans.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.WccTabBar;
import com.cydalia.shoppingplans.ShoppingPlanDialog;

public class ShoppingPlanActivity extends WccActivity implements View.OnClickListener
{
	private WccTabBar tabBar;
	private ListView listView;
	private TextView historyButton;
	private TextView oftenShopButton;
	private ImageView showPopupButton;
	private ImageView closePopupButton;
	private RelativeLayout popupLayout;
	private LinearLayout createPlanLayout;
	private LinearLayout cancelLayout;
	private LinearLayout oftenShopLayout;
	/**
	 * Replaced by a new dialog on each showPlanDialog call.
	 */
	ShoppingPlanDialog planDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_plan_main);

		tabBar = (WccTabBar) findViewById(R.id.shopping_plan_title_bar);
		listView = (ListView) findViewById(R.id.shopping_plan_list);
		historyButton = (TextView) findViewById(R.id.shopping_plan_history_btn);
		oftenShopButton = (TextView) findViewById(R.id.shopping_plan_often_shop_btn);
		showPopupButton = (ImageView) findViewById(R.id.shopping_plan_popup_show_btn);
		popupLayout = (RelativeLayout) findViewById(R.id.shopping_plan_popup_view);
		closePopupButton = (ImageView) findViewById(R.id.shopping_plan_popup_close_btn);
		createPlanLayout = (LinearLayout) findViewById(R.id.shopping_plan_create_plan_layout);
		cancelLayout = (LinearLayout) findViewById(R.id.shopping_plan_cancel_layout);
		oftenShopLayout = (LinearLayout) findViewById(R.id.shopping_plan_often_shop_layout);

		listView.setOnItemClickListener(new PlanItemClickListener(this));
		listView.setOnItemLongClickListener(new PlanItemLongClickListener(this));
		oftenShopButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		showPopupButton.setOnClickListener(this);
		closePopupButton.setOnClickListener(this);
		createPlanLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		oftenShopLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.shopping_plan_history_btn:
			startActivity(new Intent(ShoppingPlanActivity.this, ShoppingPlanHistoryActivity.class));
			break;
		case R.id.shopping_plan_often_shop_btn:
			startActivity(new Intent(ShoppingPlanActivity.this, ShoppingPlanOftenShopActivity.class));
			break;
		case R.id.shopping_plan_popup_show_btn:
			popupLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.shopping_plan_popup_close_btn:
			popupLayout.setVisibility(View.GONE);
			break;
		// The dialog is shown first, then the popup behind it is hidden.
		case R.id.shopping_plan_create_plan_layout:
			showPlanDialog();
			popupLayout.setVisibility(View.GONE);
			break;
		case R.id.shopping_plan_cancel_layout:
			popupLayout.setVisibility(View.GONE);
			break;
		// Opens the same screen as the often-shop button; only this popup entry also hides the
		// popup.
		case R.id.shopping_plan_often_shop_layout:
			startActivity(new Intent(ShoppingPlanActivity.this, ShoppingPlanOftenShopActivity.class));
			popupLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	final void showPlanDialog()
	{
		planDialog = new ShoppingPlanDialog(ShoppingPlanActivity.this);
		planDialog.show();
		// Button listeners are attached only after show() has been called.
		planDialog.setButtonListeners(new DialogConfirmListener(this), new DialogCancelListener(this));
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus, so the
		// soft keyboard can appear for its fields.
		planDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
}
