/*
 * Displays the route a drug took, taken from the trace that DrugAdminCodeActivity passes under
 * "TracerInfo_obj". onCreate copies the tip and the first four trail names into fields before the
 * layout exists. It then finds the views, and setData writes the fields into them.
 */
package com.cydalia.compare;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.TracerInfo;

public class DrugFlowPicActivity extends WccActivity{
	private String TAG=DrugFlowPicActivity.class.getSimpleName();
	
	String tmpStaytip,tmpStayFactory,tmpStayTrans1,tmpStayTrans2,tmpStayStore;//用于暂时保存接口数据
	TextView Drugfactory_text,Drugtransfer2_text,Drugtransfer1_text,Drugstore_text,Flowdetail_text;
	Button Back_drugflow;
	protected void onCreate(Bundle savedInstanceState) {	
		
		// A missing extra leaves every field null, and TextView.setText shows null as empty text.
		TracerInfo tracerinfo = (TracerInfo)getIntent().getParcelableExtra("TracerInfo_obj");// 得到用于生成流程图的数据
		if(tracerinfo != null)
		{
			tmpStaytip = tracerinfo.getTip();
		}
		// Names are taken only when there are at least four trails; with fewer, the four route
		// boxes stay empty while the tip is still shown. Index 0 fills the factory, 1 and 2 the
		// two transfer points, and 3 the store.
		if(tracerinfo != null && (tracerinfo.getTrails()!=null) && ((tracerinfo.getTrails()).size()>=4))
		{             
		      tmpStayFactory = tracerinfo.getTrails().get(0).getName();
		      tmpStayTrans1 = tracerinfo.getTrails().get(1).getName();
		      tmpStayTrans2 = tracerinfo.getTrails().get(2).getName();
		      tmpStayStore = tracerinfo.getTrails().get(3).getName();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_flow);
		findViews();
		setListeners();
		setData();
	}
	private void setData(){
		// Must run after findViews, since it writes into the views found there.
		Flowdetail_text.setText(tmpStaytip);
		Drugfactory_text.setText(tmpStayFactory);
		Drugtransfer1_text.setText(tmpStayTrans1);
		Drugtransfer2_text.setText(tmpStayTrans2);
		Drugstore_text.setText(tmpStayStore);	
		
	}
	private void findViews(){
		Drugfactory_text = (TextView)findViewById(R.id.drug_flow_textview1);
		Drugtransfer1_text = (TextView)findViewById(R.id.drug_flow_textview3);
		Drugtransfer2_text = (TextView)findViewById(R.id.drug_flow_textview6);
		Drugstore_text = (TextView)findViewById(R.id.drug_flow_textview4);
		Flowdetail_text = (TextView)findViewById(R.id.text_drug_flow);
		Back_drugflow = (Button)findViewById(R.id.btn_drugflow_back);
		
	}
	private void setListeners(){
		Back_drugflow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

			finish();
			}
			
		});
	}
}
