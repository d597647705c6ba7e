/*
 * Holds one usage-report record and converts reports to and from JSON with fastjson. makeJsonArray
 * writes the five event fields of each report into a JSON array string, and parseResult reads the
 * errno of a server reply.
 */
package com.cydalia;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.WccConstant;

import java.util.List;

public class WccReport{
	
	/**
	 * id is the creation time in milliseconds. The event fields start empty, and the user and
	 * distribution come from the stored settings.
	 */
	private void init(Context con, String cityId)
	{
		this.id =System.currentTimeMillis(); 
		this.act="";
		this.dobj="";
		this.iobj="";
		this.start="";
		this.end="";
		this.urid=WccConfigure.getUserId(con);
		this.dist=WccConstant.dist;		
		this.repv="7.0.2";
		this.city=cityId;
	}
	
	public long id; 
	
	public String act;
	 
	public String dobj;
	 
	public String iobj;
	 
	public String start;
	 
	public String end;
	
	public String urid;
	
	public String dist;
	
	public String repv;
	
	public String city;
	
	public WccReport(Context con)
	{
		init(con,WccConfigure.getSelectedCityId(con));
	}
	
	public WccReport(Context con, String cityId)
	{
		init(con,cityId);
	}
	
	public static int parseResult(String responseStr){
		// 0xFF is returned when the reply is not JSON, is null, or has no errno field.
		int result = 0xFF;
		JSONObject infos;
		try {
			infos = JSONObject.parseObject(responseStr);
			if(infos.containsKey("errno"))
				result = infos.getIntValue("errno");
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * Only act, dobj, iobj, start and end go into each element; id, urid, dist, repv and city are
	 * left out. Returns null if building fails, for example when reports is null.
	 */
	public static String makeJsonArray(List<WccReport> reports)
	{
		String data = null;
		try{
			JSONArray 		dataArray = new JSONArray(); 		
			JSONObject info;

			int size =  reports.size();
			for(int i=0; i<size; i++){
				WccReport report = reports.get(i);
				info = new JSONObject();
				info.put("act", report.act);
				info.put("dobj", report.dobj);
				info.put("iobj", report.iobj);
				info.put("start", report.start);
				info.put("end", report.end);
				dataArray.add(info);
			}
			
			data = dataArray.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return data;
	}
}
