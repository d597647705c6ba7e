package com.cydalia.shoppingplans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cydalia.R;

/**
 * The dialog of a new shopping plan: its name, a picture and the confirm and cancel buttons, whose
 * listeners the screen hands in once the dialog shows.
 */
public class ShoppingPlanDialog extends Dialog {

	public ShoppingPlanDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_plan_dialog);
	}

	public void setButtonListeners(View.OnClickListener confirm, View.OnClickListener cancel) {
		findViewById(R.id.shopping_plan_dialog_confirm).setOnClickListener(confirm);
		findViewById(R.id.shopping_plan_dialog_cancel).setOnClickListener(cancel);
	}

	public void setImage(Bitmap bitmap) {
		((ImageView) findViewById(R.id.shopping_plan_dialog_image)).setImageBitmap(bitmap);
	}
}
