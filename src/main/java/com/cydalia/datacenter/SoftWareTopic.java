/*
 * Node of the software-center tree. A topic carries a title, tip, links and description, plus
 * nested special topics in Tops, top items in Pops and regular items in SoftWares, exposed as the
 * 1xN and 2xN lists. Release calls the inherited Release, then releases each child in all three
 * lists, recursing through nested topics. It clears the lists but keeps them attached.
 */
package com.cydalia.datacenter;

import java.util.List;

public class SoftWareTopic extends ImageAble{
	String Sfid;
	String Scid;
	String Title;
	String Tip;
	String DownloadUrl;
	String ActionUrl;
	String Description;
	List<SoftWareTopic> Tops;
	List<SoftWareItemInfo> Pops;
	List<SoftWareItemInfo> SoftWares;
	
	public String getSfid() {
		return Sfid;
	}
	public void setSfid(String sfid) {
		Sfid = sfid;
	}
	public String getScid() {
		return Scid;
	}
	public void setScid(String scid) {
		Scid = scid;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTip() {
		return Tip;
	}
	public void setTip(String tip) {
		Tip = tip;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String url) {
		this.DownloadUrl = url;
	}
	public String getActionUrl() {
		return ActionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.ActionUrl = actionUrl;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	public List<SoftWareTopic> getTops() {
		return Tops;
	}
	public void setTops(List<SoftWareTopic> tops) {
		this.Tops = tops;
	}
	public List<SoftWareItemInfo> getSoftWares() {
		return SoftWares;
	}
	public int getTopSize()
	{
		return Tops == null ? 0 : Tops.size();
	}
	public void setPops(List<SoftWareItemInfo> pops) {
		Pops = pops;
	}
	public void setSoftWares(List<SoftWareItemInfo> softwares) {
		SoftWares = softwares;
	}
	/**
	 * Returns the list given to setPops; getSoftWares and getSoftWares2xN share the other list.
	 */
	public List<SoftWareItemInfo> getSoftWares1xN() {
		return Pops;
	}
	public List<SoftWareItemInfo> getSoftWares2xN() {
		return SoftWares;
	}
	
	/**
	 * Lists are cleared, not nulled, so getTopSize returns 0 afterwards while the getters still
	 * return the same list objects.
	 */
	public void Release()
	{
		int len;
		super.Release();
		if (SoftWares != null)
		{
			for (int i = 0, size = len = SoftWares.size(); i < size; i++)
			{
				SoftWares.get(i).Release();
			}
			SoftWares.clear();
		}
		
		if (Tops != null)
		{
			 for (int i = 0, size = len = Tops.size(); i < size; i++)
			 {
				 Tops.get(i).Release();
			 }
			 Tops.clear();
		}
		
		if (Pops != null)
		{
			 for (int i = 0, size = len = Pops.size(); i < size; i++)
			 {
				 Pops.get(i).Release();
			 }
			 Pops.clear();
		}
	}
	
}
