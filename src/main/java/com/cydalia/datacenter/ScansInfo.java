/*
 * Pageable list of scanned commodities that grows by putting newer batches at the head, each batch
 * tagged by a timestamp. It keeps at most 150 entries by releasing the oldest ones from the tail.
 */
package com.cydalia.datacenter;

import android.util.Log;

import java.util.List;

public class ScansInfo extends ListPageAble<CommodityInfo> {

	private String TimeStamp = "0";
	private boolean     hasError =true;
	
	public ScansInfo()
	{
		
	}
	public boolean hasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	public void Release() {
		if(getDatas()!=null)
		{
			int size = getSize();
			for(int i=0;i<size;i++)
			{
				getItem(i).Release();
			}
			clear();
		}
	}
	
    @Override
    public String getTimeStamp() {
		return TimeStamp;
	}

	@Override
	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public void setScans(List<CommodityInfo> newScans)
	{
		super.setObjects(newScans);
	}
	
	public void addScans(ScansInfo scans)
	{
		if(scans ==null)
			return;

		
     	// A batch carrying the current timestamp is treated as already merged and skipped.
     	if(TimeStamp.equals(scans.TimeStamp))
     	{
     		return ;
     	}
     	
     	
		
		TimeStamp =scans.TimeStamp;
		addHead(scans.getDatas());	
		ReleaseRemains(150);          //控制个数
	}
	
	private void ReleaseRemains(int ScansSize)
	{
		if(Objects==null)
			return;
		
		if(ScansSize<=0)
			ScansSize = 150;
		
		
		List<CommodityInfo> ScansInfo = Objects;
		// Example: 140 entries plus a head batch of 20 gives 160, so dropLen is 10 and the last
		// ten items are removed and released. A non-positive limit falls back to 150.
		int dropLen = getSize()-ScansSize;
		
		if(dropLen>0)
		{
			Log.e("Andrew", "------------------ori size:"+this.getSize()
					+" drop len:"+dropLen+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		
		for(int i=0;i<dropLen;i++)
			ScansInfo.remove(getSize()-1).Release();		
	}
	
	public void Print() 
	{
		Print("ScansInfo");
	}
	
	public void Print(String tag) 
	{
		int size = getSize();
		for(int i=0;i<size;i++)
		{
			getItem(i).Print(tag);
		}
	}

}
