/*
 * Holds one detail record: ids, vote counts kept as strings, HTML content, a share URL and an
 * optional audio clip. The static parser fills an instance supplied by the caller and copies each
 * key only when it is present, so missing keys keep whatever the instance held before. When an
 * audio name is given, it builds a download URL with device, city and user parameters and names
 * the local file after the filtered audio name plus ".aac". getDescriptionUri turns the stored
 * content into a local HTML file for display.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

public class AntifakeDetailInfo
{
	private String errorType;
	private String pkid;
    private String name;
    private String caid;
    private String sayBadNums;
    private String sayGoodNums;
    private String content;
    private String shareUrl;
	private AudioInfo Audio;
    
	private static final String TAG = "AntifakeDetail";
	
	public String getErrorType()
	{
		return errorType;
	}
	public void setErrorType(String errorType)
	{
		this.errorType = errorType;
	}
	public String getPkid()
	{
		return pkid;
	}
	public void setPkid(String pkid)
	{
		this.pkid = pkid;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getCaid()
	{
		return caid;
	}
	public void setCaid(String caid)
	{
		this.caid = caid;
	}
	public String getSayGoodNums()
	{
		return sayGoodNums;
	}
	public void setSayGoodNums(String sayGoodNums)
	{
		this.sayGoodNums = sayGoodNums;
	}
	public String getSayBadNums()
	{
		return sayBadNums;
	}
	public void setSayBadNums(String sayBadNums)
	{
		this.sayBadNums = sayBadNums;
	}
	
	/**
	 * Each call rewrites the same temp file, so a URI obtained earlier shows the most recent
	 * content. The viewport meta tag is placed before the content so the page fits the device
	 * width with zooming off. A null content is joined in as the text "null".
	 */
	public String getDescriptionUri()
    {
		String Head = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />";
		String Content = Head + getContent();
		
    	FileManager.wOverride(FileManager.getTempHtmlPath(true), Content);
    	
    	return "file://" + FileManager.getTempHtmlPath(true);
    }
    
    public String getContent()
    {
        return content;
    }
    public void setContent(String content)
    {
        this.content = content;
    }
    public String getShareUrl()
    {
        return shareUrl;
    }
    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }
    public AudioInfo getAudio()
    {
        return Audio;
    }
    public void setAudio(AudioInfo audio)
    {
        Audio = audio;
    }
    /**
     * Returns false for a null json or sheet, and for any exception, including JSON that cannot be
     * parsed; fields set before the exception stay on the sheet. Vote counts are stored as
     * strings, "helpless" as bad and "help" as good.
     */
    public static boolean parser(Context app, String json, AntifakeDetailInfo sheet)
    {
    	boolean isSuc = false;
    	
    	if(json == null || sheet == null) return isSuc;
    	try
    	{
    		JSONObject infos = JSONObject.parseObject(json);
    		
    		if(infos.has("errno"))
    			sheet.setErrorType(infos.optString("errno"));
    		
    		if(infos.has("pkid"))
    			sheet.setPkid(infos.optString("pkid"));
    		
    		if(infos.has("caid"))
    			sheet.setCaid(infos.optString("caid"));
    		
    		if(infos.has("votes"))
    		{
    			JSONObject votesObj = infos.optJSONObject("votes");
    			if(votesObj != null)
    			{
	    			sheet.setSayBadNums(votesObj.optString("helpless"));
	    			sheet.setSayGoodNums(votesObj.optString("help"));
    			}
    		}
				
    		if(infos.has("content"))
    			sheet.setContent(infos.optString("content"));
    		
    		if(infos.has("shareurl"))
    			sheet.setShareUrl(infos.optString("shareurl"));
    		
    		if(infos.has("name"))
    			sheet.setName(infos.optString("name"));
    		
    		// 语音信息
    		String audioname = "";
    		// "audio" takes priority over "audioname" when both are present.
    		if(infos.has("audio"))
    		{
    			audioname = infos.getString("audio");
    		}
    		else if(infos.has("audioname"))
    		{
    			audioname = infos.getString("audioname");
    		}
    		if(Validator.isEffective(audioname))
    		{
		        // The audio name is the start of the URL, and parameters are joined with "&", so
		        // the name is expected to already carry a query string.
		        StringBuilder BulidDownloadUrl = new StringBuilder(audioname);
		        BulidDownloadUrl.append("&udid=");
		        BulidDownloadUrl.append(HardWare.getDeviceId(app));
		        BulidDownloadUrl.append("&v=");
		        BulidDownloadUrl.append(DataConverter.urlEncode("7.0.2"));
		        BulidDownloadUrl.append("&city_id=");
		        BulidDownloadUrl.append(WccConfigure.getSelectedCityId(app));
		        BulidDownloadUrl.append("&source=android");
		        BulidDownloadUrl.append("&urid=");
		        BulidDownloadUrl.append(WccConfigure.getUserId(app));
		
		        // The local file name comes from the filtered audio name, not from the full URL,
		        // so the same clip maps to the same .aac file in the external audio directory.
		        AudioInfo sound = new AudioInfo(DataConverter.FilterFileChar(audioname) + ".aac", FileManager.getExWccAudioPath(), BulidDownloadUrl.toString());
		        sheet.setAudio(sound);
    		}
    		isSuc = true;
    	}
    	catch(Exception e)
		{
    		// failure is reported through the return value
		}
    	return isSuc;
    }

}
