/*
 * Paging agent whose Build merges each parsed page into the current list.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;
import com.cydalia.util.VeDate;

public abstract class WccPageableAgent extends WccAgent<ListPageAble<?>> {

	/**
	 * Page 1 replaces Data and stamps it; later pages are appended to the existing list. Example:
	 * old page 2, new page 3, so the items are appended and the page becomes 3; page 3 again
	 * copies only the no-more flag.
	 */
	@Override
	void Build(ListPageAble oldinfo, ListPageAble tmpinfo, MapArgs Args)
			throws Exception {
		// The first page's item count becomes the page size.
		if("1".equals((String) Args.get("PageNum"))){
			tmpinfo.setPageSize(tmpinfo.getSize());
		}
		
		tmpinfo.setCurRemotePage(DataConverter.parseInt((String) Args.get("PageNum"), 1));
		
		// Marks the end when the current page reaches the server's total page count, or when the
		// page is empty.
		if(tmpinfo.getCurRemotePage() >= tmpinfo.getRemoteTotalPageNum()){
			tmpinfo.setNoMoreDatas(true);
		}
		
		if(tmpinfo.getSize() <= 0){
			tmpinfo.setNoMoreDatas(true);
		}
		
		if(tmpinfo.getCurRemotePage() == 1){
			ReleaseData();
			Data = tmpinfo;
			// Cleared so the list now owned by Data is not released as temp data.
			tmpData = null;
			
			//useful cache
			if(hasError()){
				if((Action & DataAction.LocalAble) != 0){
					try
					{
						String[] datas = DataCacheSqliteHelper.getInstance(context).getData(MakeSearchKey(Args));
						((ListPageAble<?>)Data).setTimeStamp(datas[1]);
					}catch(Exception ex){}
				}
			}else{
				((ListPageAble<?>)Data).setTimeStamp(VeDate.getCurDayTime());
			}
			
		}else{
			if(oldinfo == null){
				Data = tmpinfo;
				tmpData = null;
			}else{
				oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
				if(tmpinfo.getCurRemotePage() != oldinfo.getCurRemotePage()){
					oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
					oldinfo.addTail(tmpinfo.getDatas(), 0);
				}
			}
		}
	}

	@Override
	public void ReleaseData() {
		if (Data != null) {
			((ListPageAble<?>)Data).Release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if (tmpData != null) {
			((ListPageAble<?>)tmpData).Release();
			tmpData = null;
		}
	}
	

}
