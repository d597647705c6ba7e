/*
 * Holds one product's price history, parsed from a server JSON reply, and reshapes it for charts.
 * The static parser fills a caller-made instance with the reply's error code, message and one
 * PriceInfo per "trend" item, whose prefix holds that item's date text. The array getters return
 * prices and prefixes index-aligned with that list. getPolylineDataList buckets the dated entries
 * into four month spans that end with the current month. Release empties and drops the list, after
 * which the history getters all report their no-data result.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.DiagramView;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PriceHistInfo implements ReleaseAble {
	/**
	 * Filled by parser from the reply's "errno" and "msg" values; both are set before the trend
	 * array is read, so they stay on the instance even when a later step fails.
	 */
	String ErrorType;
	String Message;
	
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	
	String barcode;
	String Name;
	
	public String getBarcode() {
		// Never returns null: an unset barcode reads as an empty string, unlike the other getters
		// here.
		return barcode == null ? "" : barcode;
	}
	public void setBarcode(String code) {
		this.barcode = code;
	}

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}

	/**
	 * Null until parser finds a "trend" array, and null again after Release; the chart helpers
	 * treat null and empty the same way.
	 */
	List<PriceInfo> priceHists;

	public List<PriceInfo> getPriceHists() {
		return priceHists;
	}
	public void setPriceHists(List<PriceInfo> prices) {
		this.priceHists = prices;
	}
	
	/**
	 * Clears the list in place before dropping it, so a caller still holding the list from
	 * getPriceHists also sees it emptied.
	 */
	public void Release() {
		if (priceHists != null) {
			priceHists.clear();
			priceHists = null;
		}
	}
	
	/**
	 * Returns null rather than an empty array when there is no history. Slot i maps to list index
	 * i, and a null entry yields 0.0, so positions stay aligned with getDescriptions.
	 */
	public double[] getCurPricesData(){
		double[] data = null;
		if(priceHists == null || priceHists.size() == 0){
			return data;
		}
		data = new double[priceHists.size()];
		for (int i = 0; i < priceHists.size() ; i++) {
			PriceInfo info = priceHists.get(i);
			if(info != null){
				// The stored price text was already passed through DataConverter.RemoveZeroAndDot
				// by setPrice when parser built the entry.
				data[i] = DataConverter.parseDouble(info.getPrice());
			}else{
				data[i] = 0.0d;
			}
		}
		return data;
	}
	
	
	/**
	 * Same shape as getCurPricesData: null for no history, one slot per entry, and an empty string
	 * in place of a null entry. For parsed history each prefix is the item's "date" text.
	 */
	public String[] getDescriptions(){
		String[] data = null;
		if(priceHists == null || priceHists.size() == 0){
			return data;
		}
		data = new String[priceHists.size()];
		for (int i = 0; i < priceHists.size() ; i++) {
			PriceInfo info = priceHists.get(i);
			if(info != null){
				data[i] = info.getPrefix();
			}else{
				data[i] = "";
			}
		}
		return data;
	}
	
	/**
	 * Takes the symbol from the first entry only; an empty list or a null first entry gives an
	 * empty string.
	 */
	public String getCurrencySymbol(){
		if(priceHists == null || priceHists.size() == 0){
			return "";
		}
		PriceInfo info = priceHists.get(0);
		if(info != null){
			return info.getCurrencySymbol();
		}else{
			return "";
		}
	}

	
	/**
	 * Builds four chart spans, oldest first, from the month three before now up to the current
	 * month. Each span is 31 units wide, with day-of-month minus one as the x value and the parsed
	 * price as y. Returns null when there is no history and an empty list when no entry falls in
	 * those months; otherwise all four spans are returned, including ones with no points.
	 */
	public List<DiagramView.PolylineIrregularInfo> getPolylineDataList(){
		if(priceHists == null || priceHists.size() == 0){
			return null;
		}
		
		List<DiagramView.PolylineIrregularInfo> plist = new ArrayList<DiagramView.PolylineIrregularInfo>();
		
        
        Date currentdate = VeDate.getNow();                //当前日期
        // Date.getYear counts years from 1900 and getMonth is zero-based, with January as 0; the
        // labels below undo both offsets.
        int currentpriceyear = currentdate.getYear();      //当前年
        int currentpricemonth = currentdate.getMonth();    //当前月份
            
        int lastpriceyear = currentpriceyear;
        // Steps back one month with wrap-around, so a current month index of 0 becomes 11 and the
        // year drops by one. The step repeats twice more: starting from index 1, the four months
        // are indices 1, 0, 11 and 10, and the last two fall in the previous year.
        int lastpricemonth = currentpricemonth - 1;
            if(lastpricemonth < 0){
                lastpricemonth = 11;
                lastpriceyear--;
            }
        int beforelastpriceyear = lastpriceyear;
        int beforelastpricemonth = lastpricemonth - 1;
            if(beforelastpricemonth < 0){
                beforelastpricemonth = 11;
                beforelastpriceyear--;
            }
            
        int year4 = beforelastpriceyear;
        int month4 =  beforelastpricemonth - 1;
            if(month4 < 0){
                month4 = 11;
                year4--;
            }
            
            DiagramView.PolylineIrregularInfo currentirregularinfo = new DiagramView.PolylineIrregularInfo();
            // The label is the full year and the one-based month joined by a dot, so month index 0
            // ends the label with ".1".
            String currentdesc = (currentpriceyear+1900) + "." + (currentpricemonth+1);
            // 31 slots cover the longest month, because x values run from 0 for day 1 up to 30 for
            // day 31.
            currentirregularinfo.setHorizontalSpan(31);
            currentirregularinfo.setSpanDescription(currentdesc);
            List<DiagramView.CellInfo> currentcelllist = new ArrayList<DiagramView.CellInfo>();
            currentirregularinfo.setData(currentcelllist);
            
            DiagramView.PolylineIrregularInfo lastirregularinfo = new DiagramView.PolylineIrregularInfo();
            String lastdesc = (lastpriceyear + 1900) + "." + (lastpricemonth + 1);
            lastirregularinfo.setHorizontalSpan(31);
            lastirregularinfo.setSpanDescription(lastdesc);
            List<DiagramView.CellInfo> lastcelllist = new ArrayList<DiagramView.CellInfo>();
            lastirregularinfo.setData(lastcelllist);
            
            DiagramView.PolylineIrregularInfo beforelastirregularinfo = new DiagramView.PolylineIrregularInfo();
            String beforelastdesc = (beforelastpriceyear + 1900) + "." + (beforelastpricemonth + 1);
            beforelastirregularinfo.setHorizontalSpan(31);
            beforelastirregularinfo.setSpanDescription(beforelastdesc);
            List<DiagramView.CellInfo> beforelastcelllist = new ArrayList<DiagramView.CellInfo>();
            beforelastirregularinfo.setData(beforelastcelllist);
            
            DiagramView.PolylineIrregularInfo irregularinfo4 = new DiagramView.PolylineIrregularInfo();
            String desc4 = (year4 + 1900) + "." + (month4 + 1);
            irregularinfo4.setHorizontalSpan(31);
            irregularinfo4.setSpanDescription(desc4);
            List<DiagramView.CellInfo> celllist4 = new ArrayList<DiagramView.CellInfo>();
            irregularinfo4.setData(celllist4);
            
		for (PriceInfo info : priceHists) {
            // The date comes from parsing the entry's prefix text through VeDate.strToDate;
            // entries for which that gives null are skipped.
            Date date = info.getDate();
            if(date != null){
                int year = date.getYear();
                int month = date.getMonth();
                
                // The four year-and-month pairs all differ, so each entry lands in at most one
                // span, and entries outside those months are dropped.
                if(currentpriceyear == year){    //点的年份与控件现在显示中的年份一致
                    if(currentpricemonth == month){
                                DiagramView.CellInfo cinfo = new DiagramView.CellInfo();
                                cinfo.setHorizontalValue(date.getDate() - 1);
                                cinfo.setVerticalValue(DataConverter.parseDouble(info.getPrice()));
                                
                                // Sorted insert that keeps the span's points in ascending day
                                // order and keeps only the first entry seen for a day. With points
                                // on days 2 and 9, day 5 goes in at index 1, a second day 5 is
                                // ignored, and day 12 falls through to the append below.
                                boolean haveadd = false;
                                for (int i = 0; i < currentcelllist.size(); i++) {
                                    
                                    if(cinfo.getHorizontalValue() == currentcelllist.get(i).getHorizontalValue()){
                                        haveadd = true;
                                        break;
                                    }else if(cinfo.getHorizontalValue() < currentcelllist.get(i).getHorizontalValue()){
                                        currentcelllist.add(i, cinfo);
                                        haveadd = true;
                                        break;
                                    }
                                }
                                if(!haveadd){
                                    currentcelllist.add(cinfo);
                                }
                    }
                }
                
                
                if(lastpriceyear == year){    //点的年份与控件显示往前推一个月的年份一致
                    if(lastpricemonth == month){
                        // Same insertion rule as the current-month block: points stay ascending by
                        // day, and the first entry for a day wins.
                        DiagramView.CellInfo cinfo = new DiagramView.CellInfo();
                        cinfo.setHorizontalValue(date.getDate() - 1);
                        cinfo.setVerticalValue(DataConverter.parseDouble(info.getPrice()));
                        
                        boolean haveadd = false;
                        for (int i = 0; i < lastcelllist.size(); i++) {
                            
                            if(cinfo.getHorizontalValue() == lastcelllist.get(i).getHorizontalValue()){
                                haveadd = true;
                                break;
                            }else if(cinfo.getHorizontalValue() < lastcelllist.get(i).getHorizontalValue()){
                                lastcelllist.add(i, cinfo);
                                haveadd = true;
                                break;
                            }
                        }
                        if(!haveadd){
                            lastcelllist.add(cinfo);
                        }
                    }
                    
                }
                 
                
                if(beforelastpriceyear == year){    //点的年份与控件显示往前推2个月的年份一致
                    if(beforelastpricemonth == month){
                        DiagramView.CellInfo cinfo = new DiagramView.CellInfo();
                        cinfo.setHorizontalValue(date.getDate() - 1);
                        cinfo.setVerticalValue(DataConverter.parseDouble(info.getPrice()));
                        boolean haveadd = false;
                        for (int i = 0; i < beforelastcelllist.size(); i++) {
                            
                            if(cinfo.getHorizontalValue() == beforelastcelllist.get(i).getHorizontalValue()){
                                haveadd = true;
                                break;
                            }else if (cinfo.getHorizontalValue() < beforelastcelllist.get(i).getHorizontalValue()) {
                                beforelastcelllist.add(i, cinfo);
                                haveadd = true;
                                break;
                            }
                        }
                        if(!haveadd){
                            beforelastcelllist.add(cinfo);
                        }
                            
                    }
                    
                }
                
                if(year4 == year){        //点的年份与控件显示往前推3个月的年份一致
                    if(month4 == month){
                        DiagramView.CellInfo cinfo = new DiagramView.CellInfo();
                        cinfo.setHorizontalValue(date.getDate() - 1);
                        cinfo.setVerticalValue(DataConverter.parseDouble(info.getPrice()));
                        boolean haveadd = false;
                        for (int i = 0; i < celllist4.size(); i++) {
                            
                            if(cinfo.getHorizontalValue() == celllist4.get(i).getHorizontalValue()){
                                haveadd = true;
                                break;
                            }else if(cinfo.getHorizontalValue() < celllist4.get(i).getHorizontalValue()){
                                celllist4.add(i, cinfo);
                                haveadd = true;
                                break;
                            }
                        }
                        if(!haveadd){
                            celllist4.add(cinfo);
                        }
                    }
                }
                
            }
        }
		// An empty list here, unlike the null returned for no history, means history exists but
		// none of it falls in the four months shown.
		if(beforelastirregularinfo.getData().size() <= 0
		 && lastirregularinfo.getData().size() <= 0
		 && currentirregularinfo.getData().size() <= 0
		 && irregularinfo4.getData().size() <= 0){
			
			return plist;
		}
		
		// Spans are added oldest first, so they read left to right in time order.
		plist.add(irregularinfo4);
		plist.add(beforelastirregularinfo);
        plist.add(lastirregularinfo);
        plist.add(currentirregularinfo);
        
        return plist;
	}
	
    /**
     * 解析价格历史数据
     * 
     * @param json
     *            服务端传回来的原始Json字符串
     * @param hist
     *            传入一个新建的PriceHistInfo实例，完成后就可以已解析的对象。
     * @return true解析成功. false解析失败
     */
	
	public static boolean parser(String json, PriceHistInfo hist){
		// Rejects null or empty text and a null target without touching the target.
		if (json == null || "".equals(json) || hist == null)
			return false;
		
		try {
			JSONObject infos = JSONObject.parseObject(json);
			hist.setErrorType(infos.optString("errno"));
			hist.setMessage(infos.optString("msg"));
			
			
			// A reply without "trend" still counts as success; the target's list then keeps what
			// it held before, which is null for a new instance.
			JSONArray DataArray = infos.optJSONArray("trend");
			if (DataArray != null) {
				List<PriceInfo> prices = new ArrayList<PriceInfo>();
				// The list is attached before it is filled, so if an item fails mid-loop the
				// target keeps the items read so far even though parser returns false.
				hist.setPriceHists(prices);
				
				final int dataSize = DataArray.length();

				for (int j = 0; j < dataSize; j++) {
					
					final JSONObject DataItem = DataArray.getJSONObject(j);
					PriceInfo price = new PriceInfo();
					// Each item's "currency" id is turned into a symbol, and its "date" text
					// becomes the prefix that getDate later parses.
					price.setCurrencySymbolById(DataItem.optString("currency"));
					price.setPrefix(DataItem.optString("date"));
					price.setPrice(DataItem.optString("price"));
					prices.add(price);
				}
			}

			return true;
		} catch (Exception t) {

		}
		// Any exception during parsing, including malformed JSON, ends here as false, and no error
		// detail is kept.
		return false;
	}

}
