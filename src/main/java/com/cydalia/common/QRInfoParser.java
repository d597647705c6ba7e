/*
 * Sorts decoded QR text into rail, person or other data, returning a list of a ContentFormat code
 * followed by the parsed object.
 */
package com.cydalia.common;

import java.util.ArrayList;
import java.util.List;

public class QRInfoParser
{
	/**
	 * Reused by every call, so the next ParseInfo on this instance clears and refills a list
	 * already returned.
	 */
	List<Object> QRInfo = new ArrayList<Object>();
	
	public interface ContentFormat
	{
		int RailInfo = 0x101;
		int PersonInfo = 0x102;
		int BusinessInfo = 0x103;
		int OtherInfo = 0x199;
	}
	
	public List<Object> ParseInfo(String content)
	{
		QRInfo.clear();
		
		// Rail is tried first, then person, then the catch-all; a matched format whose parser
		// gives null returns an empty list.
		if(QR_RailInfo.IsRailFormat(content) != 0 )
		{
			QR_RailInfo railinfo = QR_RailInfo.GetRailInfo(content);
			
			if(railinfo != null )
			{
				QRInfo.add( ContentFormat.RailInfo);
				QRInfo.add(railinfo);
			}
			
			return QRInfo;
		}else
			if(QR_PersonInfo.IsPersonFormat(content))
			{
				QR_PersonInfo personinfo = QR_PersonInfo.GetPersonInfo(content);
				if(personinfo != null )
				{
					QRInfo.add( ContentFormat.PersonInfo);
					QRInfo.add(personinfo);
				}
				
				return QRInfo;
			}
			else	//another QR Format Information
			{
				QR_OtherInfo otherinfo = QR_OtherInfo.GetOtherInfo(content);
				if(otherinfo != null)
				{
					QRInfo.add(ContentFormat.OtherInfo);
					QRInfo.add(otherinfo);
				}
				return QRInfo;
			}
	}//end ParseInfo
	
}
