/*
 * Holds which of the three consultation tabs are shown and their labels, filled from a JSON reply
 * by parser. Label getters fall back to fixed default text when no usable name is stored, and
 * getTabNum counts the shown tabs.
 */
package com.cydalia.chat;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

public class TabControlInfo {
	
	String errnotype;
	/**
	 * Defaults show the my and other tabs and hide the expert tab; parser uses the same defaults
	 * for missing flags.
	 */
	boolean showmyconsult = true;
	boolean showexpertconsult = false;
	boolean showotherconsult = true;
	
	String myconsultname = "";
	String expertconsultname;
	String otherconsultname;
	
	
	public String getErrnoType()
	{
		return errnotype;
	}
	
	public void setErrnoType(String errnonum)
	{
		errnotype = errnonum;
	}
	
	public boolean isShowMyConsult()
	{
		return showmyconsult;
	}
	
	public void setShowMyConsult(boolean showmyconsult)
	{
		this.showmyconsult = showmyconsult;
	}
	
	public boolean isShowExpertConsult()
	{
		return showexpertconsult;
	}
	
	public void setShowExpertConsult(boolean showexpertconsult)
	{
		this.showexpertconsult = showexpertconsult;
	}
	
	public boolean isShowOtherConsult()
	{
		return showotherconsult;
	}
	
	public void setShowOtherConsult(boolean showotherconsult)
	{
		this.showotherconsult = showotherconsult;
	}

	public String getMyConsultName() 
	{
		// When Validator.isEffective rejects the stored name, a fixed default label is returned
		// instead.
		return Validator.isEffective(myconsultname) ? myconsultname : "我的咨询";
	}
	
	public void setMyConsultName(String name)
	{
		this.myconsultname = name;
	}
	
	public String getExpertConsultName() 
	{
		return Validator.isEffective(expertconsultname) ? expertconsultname : "专家咨询";
	}
	
	public void setExpertConsultName(String expertconsultname)
	{
		this.expertconsultname = expertconsultname;
	}
	
	public String getOtherConsultName() 
	{
		return Validator.isEffective(otherconsultname) ? otherconsultname : "查友咨询";
	}
	
	public void setOtherConsultName(String otherconsultname)
	{
		this.otherconsultname = otherconsultname;
	}
	
	/**
	 * Counts each shown tab, giving 0 to 3; for example, the defaults (my and other shown, expert
	 * hidden) give 2.
	 */
	public int getTabNum()
	{
		int Num = 0;
		if(showmyconsult)
			Num++;
		
		if(showexpertconsult)
			Num++;
		
		if(showotherconsult)
			Num++;
		
		return Num;
	}
	
	/**
	 * Fills the given object rather than building a new one. It returns false for null data or
	 * target, or when any step throws. The setters run in order, so fields set before a failure
	 * keep their new values.
	 */
	public static boolean parser(Context context, String data, TabControlInfo tabcontrolinfo) 
	{

		if (null == data || null == tabcontrolinfo)
			return false;
		
		try
		{
			JSONObject infos = JSONObject.parseObject(data);
			tabcontrolinfo.setErrnoType(infos.optString("errno"));
			// A flag counts as shown only when its value is exactly 1; for example, 2 hides the
			// tab.
			tabcontrolinfo.setShowMyConsult(infos.optInt("myconsult", 1) == 1);
			tabcontrolinfo.setShowExpertConsult(infos.optInt("expconsult", 0) == 1);
			tabcontrolinfo.setShowOtherConsult(infos.optInt("othconsult", 1) == 1);
			tabcontrolinfo.setMyConsultName(infos.getString("myname"));
			tabcontrolinfo.setExpertConsultName(infos.getString("exname"));
			tabcontrolinfo.setOtherConsultName(infos.optString("otname"));
		}
		catch (Exception err) 
		{
			return false;
		}
		return true;
	}

}
