/*
 * Holds the software center's channel list, a list of SoftWareTopic set by reference, with a
 * null-tolerant size and bounds-checked lookup. Release frees every topic and empties that same
 * list, so any other holder sees it empty. Exceptions during release are swallowed.
 */
package com.cydalia.datacenter;

import java.util.List;

public class SoftWareCenter {
	public void Release()
	{
		try {
			if (Channels != null)
			{
				for (int i = 0, len = Channels.size(); i < len; i++)
				{
					Channels.get(i).Release();
				}
				Channels.clear();
			}	
		} catch (Exception e) {
		}
		
	}
	public List<SoftWareTopic> getChannels() {
		return Channels;
	}
	public void setChannels(List<SoftWareTopic> channels) {
		Channels = channels;
	}
	public int getChannelsize()
	{
		return Channels == null ? 0 : Channels.size();
	}
	public SoftWareTopic getChannel(int pos)
	{
		return (Channels != null && pos >=0 && pos < Channels.size()) ? Channels.get(pos) : null;
	}
	List<SoftWareTopic> Channels;
	public String toString(){
		   String result = "";
		      if(Channels != null){
		    	  SoftWareTopic softWareTopicTemp ;
		    	  for(int i=0;i<Channels.size();i++){
		    		  softWareTopicTemp = Channels.get(i);
		    		  result += softWareTopicTemp.toString()+"\n";
		    	  }
		    	  return result;
		      }
  		   return result;
	}  
}
