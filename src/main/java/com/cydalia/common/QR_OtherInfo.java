/*
 * Holds contact fields found in free-form QR text. GetOtherInfo splits the text on line breaks,
 * semicolons and colons and uses Validator to file each piece as a URL, handset, telephone, email
 * or other text. A later piece of one kind replaces the earlier one, while other text accumulates.
 * getAll renders the fields as labeled lines.
 */
package com.cydalia.common;

import com.cydalia.util.Validator;

public class QR_OtherInfo
{
	private String cellphone = "";
	private String telephone = "";
	private String Email = "";
	private String URL = "";
	private String Others = "";
	private String all = ""; 
	
	public String getCellphone()
	{
		return cellphone;
	}
	public void setCellphone(String cellphone)
	{
		this.cellphone = cellphone;
	}
	public String getTelephone()
	{
		return telephone;
	}
	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}
	public String getEmail()
	{
		return Email;
	}
	public void setEmail(String email)
	{
		Email = email;
	}
	public String getURL()
	{
		return URL;
	}
	public void setURL(String Url)
	{
		this.URL = Url;
	}
	public String getOthers()
	{
		return Others;
	}
	/**
	 * Appends, so each unmatched piece adds to the running text.
	 */
	public void setOthers(String others)
	{
		Others += others;
	}
	public void setAll(String all)
	{
		this.all = all;
	}
	
	public String getAll()
	{
		// Rebuilt from the fields on each call, overwriting the raw content stored by setAll.
		this.all = 	"cellphone:" + getCellphone() + "\n" +
				"telephone:" + getTelephone() + "\n" +
				"email:" + getEmail() + "\n" + 
				"url:" + getURL() + "\n" +
				"other:" + getOthers();
		
		return all;
	}
	
	public static QR_OtherInfo GetOtherInfo(String content)
	{
		if(content == null) return null;
		QR_OtherInfo personinfo = new QR_OtherInfo();
		personinfo.setAll(content);
		
		int len = 0;
		int urlIndex = -1;
		// The "http:" prefix is looked for first, then "https:"; the one found is put back
		// on split pieces.
		urlIndex = content.indexOf("http:");
		String scheme = "http:";
		if(urlIndex == -1)
		{
			urlIndex = content.indexOf("https:");
			scheme = "https:";
		}
		String[] result = content.split("[\n\r;:]");
		
		len = result.length;
		for(int i = 0; i < len; ++i)
		{
			// With a scheme found, every piece is tested as a URL with the prefix added, so a
			// piece reaches the phone and email tests only if that prefixed test fails.
			if(urlIndex != -1)
			{
				// the split removed the ':' after the scheme, so put the prefix back
				if(Validator.IsUrl(scheme + result[i]))
				{
					personinfo.setURL(scheme + result[i]);
				}//end if RegExpValidator
				else
				if(Validator.IsHandset(result[i]))
				{
					personinfo.setCellphone(result[i]);
				}
				else
				if(Validator.IsTelephone(result[i]))
				{
					personinfo.setTelephone(result[i]);
				}
				else 
				if(Validator.isEmail(result[i]))
				{
					personinfo.setEmail(result[i]);
				}
				else
					personinfo.setOthers(result[i]+"\n");
				
			}//end if(urlIndex != -1)
			else
			if(urlIndex == -1)
			{
				if(Validator.IsUrl(result[i]))
				{
					personinfo.setURL(result[i]);
				}
				else
				if(Validator.IsHandset(result[i]))
				{
					personinfo.setCellphone(result[i]);
				}
				else
				if(Validator.IsTelephone(result[i]))
				{
					personinfo.setTelephone(result[i]);
				}
				else 
				if(Validator.isEmail(result[i]))
				{
					personinfo.setEmail(result[i]);
				}
				else
					personinfo.setOthers(result[i]+"\n");
			}
		}//end for(int i = 0;i < len; ++i)
		return personinfo;
	}//end GetOtherInfo
}
