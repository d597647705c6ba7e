/*
 * Lists per-tag traffic records and can send them as a text report. The records come from the
 * launching Intent's "Traffics" parcelable list when extras exist, and otherwise from
 * NetworkTrafficStatsian.getTrafficInfos. TrafficListAdapter reads mTrafficInfos directly for each
 * row. The SendReport button starts a thread that formats the same list with getReportContent and
 * hands it to RemoteServer.commitFeedbacks.
 */
package com.cydalia.nettest;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.datacenter.RemoteServer;

import java.util.ArrayList;
import java.util.List;

public class NetworkTrafficListActivity extends ListActivity {
	private final static String TAG = "TrafficListActivity";
	private List<NetworkTrafficInfo> mTrafficInfos;
	Button SendReport;
	TrafficListAdapter trafficinfoadapter;
	/**
	 * Runs on the thread started by SendReportListener, so building and submitting the report stay
	 * off the UI thread; no result is shown to the user.
	 */
	private final Runnable ReportbackRunnable = new Runnable() {
		@Override
		public void run() {
			String content = getReportContent();
			RemoteServer.commitFeedbacks(getApplicationContext(),
					"traffic.reports@mail.example", content,
					null);
		}


	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_trafficlist);
		SendReport = (Button)findViewById(R.id.SendReport);
		SendReport.setOnClickListener(new SendReportListener());
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// When extras exist but hold no "Traffics" entry, mTrafficInfos becomes null and no
		// adapter is set.
		if(bundle!=null)
		{
		mTrafficInfos = bundle.getParcelableArrayList("Traffics");
		}
		else 
		{
			ArrayList<NetworkTrafficInfo> trafficinfo = new ArrayList<NetworkTrafficInfo>();
			// The list passed in is the one shown afterwards, so only entries that getTrafficInfos
			// adds to it appear.
			NetworkTrafficStatsian.getTrafficInfos(trafficinfo,0.5);
			mTrafficInfos = trafficinfo;
		}
		// This check matters because every adapter method dereferences mTrafficInfos without a
		// null check.
		if(mTrafficInfos != null)
		{
			trafficinfoadapter = new TrafficListAdapter(this);
			setListAdapter(trafficinfoadapter);
		}
	}

	/**
	 * Builds a header line, then one tab-separated row per record in the same seven-column order;
	 * for example, two records give three lines after the leading newline. Without a list it
	 * returns the literal text "null".
	 */
	String getReportContent()
	{
		StringBuffer content = new StringBuffer(1024);
		if(mTrafficInfos!=null)
		{
			content.append("\n模块\t上传\t下载\t总流量\t均时\t均流量\t总次数\n");
			for(int i=0,len=mTrafficInfos.size();i<len;i++)
			{
				content.append(mTrafficInfos.get(i).getTag()+"\t");
				content.append(mTrafficInfos.get(i).getUploadCount()+"\t");
				content.append(mTrafficInfos.get(i).getDownloadCount()+"\t");
				content.append(mTrafficInfos.get(i).getTotalCount()+"\t");
				content.append(mTrafficInfos.get(i).getPerDatacostTime()+"\t");
				content.append(mTrafficInfos.get(i).getPerDatacost()+"\t");
				content.append(mTrafficInfos.get(i).getRequestCount()+"\n");
			}
			return content.toString();
		}
		else {
			return "null";
		}
	}

	class SendReportListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Each click starts a new thread, so repeated clicks submit the report repeatedly.
			new Thread(ReportbackRunnable).start();
		}
		
	}
	public void toastShort(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	public class TrafficListAdapter extends BaseAdapter{

		private LayoutInflater mInflater;

		public TrafficListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);			
		}

		@Override
		public int getCount() {
			return mTrafficInfos.size();
		}

		@Override
		public NetworkTrafficInfo getItem(int position) {
			return mTrafficInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * convertView is reused when given, but a fresh ViewHolder is filled with findViewById on
		 * every call and never attached to the view, so it lives only for this call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NetworkTrafficInfo trafficinfo = mTrafficInfos.get(position);
			ViewHolder holder=new ViewHolder();
			if(convertView==null){
				// Inflated with a null parent, so the item layout's own layout parameters relative
				// to the list are not applied.
				convertView=mInflater.inflate(R.layout.network_trafficlistitem, null);  
			}

			holder.ModuleName=(TextView)convertView.findViewById(R.id.ModuleName);
			holder.UploadCount = (TextView)convertView.findViewById(R.id.UploadCount);
			holder.DownloadCount = (TextView)convertView.findViewById(R.id.DownloadCount);
			holder.TotalCount = (TextView)convertView.findViewById(R.id.TotalCount);
			holder.PerDataTimecost = (TextView)convertView.findViewById(R.id.PerDataTimecost);
			holder.PerDataCost = (TextView)convertView.findViewById(R.id.PerDatacost);
			holder.RequestCount = (TextView)convertView.findViewById(R.id.RequestCount);
			holder.ModuleName.setText(trafficinfo.getTag());
			holder.UploadCount.setText(trafficinfo.getUploadCount());
			holder.DownloadCount.setText(trafficinfo.getDownloadCount());
			holder.TotalCount.setText(trafficinfo.getTotalCount());
			holder.PerDataTimecost.setText(trafficinfo.getPerDatacostTime());
			holder.PerDataCost.setText(trafficinfo.getPerDatacost());
			holder.RequestCount.setText(trafficinfo.getRequestCount());
			
			return convertView;
		}


	}
	/**
	 * Groups the seven TextViews of one list row; getView creates one on each call.
	 */
	public final class ViewHolder{
		public TextView ModuleName;
		public TextView UploadCount;
		public TextView DownloadCount;
		public TextView TotalCount;
		public TextView PerDataTimecost;
		TextView RequestCount;
		TextView PerDataCost;
	}
}
