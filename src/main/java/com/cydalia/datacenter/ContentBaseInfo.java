/*
 * Sorts a raw text string into one of several content kinds and pulls phones, URLs, file links,
 * emails and a geographic coordinate out of it. The static Parser(String) runs each subclass's
 * format test in a fixed order and creates the first match, falling back to OtherContentInfo. It
 * then stores the text and calls that object's own Parser(), ignoring any exception it throws. The
 * static Parser(String, ContentBaseInfo) splits text into tokens and fills the shared lists
 * through the add methods, which create each list on first use and skip entries whose data is
 * already present. getFields, Validate and toString then read those lists back, each in its own
 * fixed order.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are package-private so the static parser and subclasses write them directly; each list
 * stays null until its first add or setter call.
 */
public abstract class ContentBaseInfo
{
	public enum ContentFormat {
		PlainTxt,
		Contact,
		Tel,
		ShortMessage,
		EmailMessage,
		BookMark,
		GEO,
		AppMarket,
		FileLink,
		TrainTicket,
		OtherInfo,
		DingDingCoupon,
	} 

	/**
	 * Used both as the token separator that Parser inserts and as guessSpliter's result when there
	 * is no content.
	 */
	public static final String Spliter = ";";
	
	String OriContent;
	ContentFormat format;
	CommonFieldInfo Geo;
	List<CommonFieldInfo> Websites;
	List<CommonFieldInfo> Phones;
	List<CommonFieldInfo> FileLinks;
	List<CommonFieldInfo> Emails;
	
	abstract public boolean Parser();
	abstract public String getDiscription();
	abstract public int getFormatNameRes();
	abstract public int getFormatRes();
	abstract public ContentFormat getFormat();

	/**
	 * Checks fields in getFields order (phones, websites, emails, file links, geo) and returns
	 * getTypeCN() of the first unavailable one; with no fields or all available it returns "".
	 */
	public String Validate()
	{
		List<CommonFieldInfo> fields = getFields();
		
		for( CommonFieldInfo info : fields )
		{
			if( !info.IsAvailable() )
				 return info.getTypeCN();
		}

		return "";
	}

	/**
	 * Builds a new list on every call, so adding to or removing from the result leaves the stored
	 * lists unchanged; null lists are skipped.
	 */
	public List<CommonFieldInfo> getFields()
	{
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();

		if( Phones != null )
			fields.addAll(Phones);
		if( Websites != null )
			fields.addAll(Websites);
		if( Emails != null )
			fields.addAll(Emails);
		if( FileLinks != null )
			fields.addAll(FileLinks);
		if( Geo != null )
			fields.add(Geo);

		return fields;
	}
	
	@Override
	public String toString()
	{
		// Appends websites before phones, which is a different order from getFields.
		StringBuffer result = new StringBuffer();
		
		int i = 0;
		int size = 0;
		
		if( Websites != null )
		{
			size = Websites.size();
			for( i = 0; i < size; i++ )
				result.append(Websites.get(i).toString());
		}

		if( Phones != null )
		{
			size = Phones.size();
			for( i = 0; i < size; i++ )
				result.append(Phones.get(i).toString());
		}

		if( Emails != null )
		{
			size = Emails.size();
			for( i = 0; i < size; i++ )
				result.append(Emails.get(i).toString());
		}

		if( FileLinks != null )
		{
			size = FileLinks.size();
			for( i = 0; i < size; i++ )
				result.append(FileLinks.get(i).toString());
		}

		if( Geo != null )
		{
			result.append(Geo.toString());
		}

		
		return result.toString();
	}

	public CommonFieldInfo getGeo() {
		return Geo;
	}

	public List<CommonFieldInfo> getWebsites() {
		return Websites;
	}

	/**
	 * Returns null, not an empty list, when there are no websites, so callers must check for null.
	 */
	public List<String> getWebsitesContent() 
	{
		List<String> urls = null;
		
		if( Websites != null )
		{
			int size = Websites.size();
			if( size != 0 )
			{
				urls = new ArrayList<String>();
				for( int i = 0; i < size; i ++ )
				{
					CommonFieldInfo info = Websites.get( i );
					urls.add( info.getData() );
				}
			}
		}
		return urls;
	}
	
	public void setWebsites(List<CommonFieldInfo> websites) {
		Websites = websites;
	}

	public List<CommonFieldInfo> getPhones() {
		return Phones;
	}

	public void setPhones(List<CommonFieldInfo> phones) {
		Phones = phones;
	}
	public void setEmails(List<CommonFieldInfo> emails) {
		Emails = emails;
	}
	
	public List<CommonFieldInfo> getFileLinks() {
		return FileLinks;
	}

	public void setFileLinks(List<CommonFieldInfo> fileLinks) {
		this.FileLinks = fileLinks;
	}

	public void setFormat(ContentFormat format) {
		this.format = format;
	}

	public List<CommonFieldInfo> getEmails() {
		return Emails;
	}

	/**
	 * Duplicates are matched by equals on getData(). An existing entry with null data never
	 * matches, and a new phone with null data is always added. The loop checks the whole list even
	 * after a match.
	 */
	public void addPhone(CommonFieldInfo phone)
	{
		if( phone != null )
		{
			if( Phones == null )
				Phones = new ArrayList<CommonFieldInfo>();
			
			int size = Phones.size();
			boolean hasSame = false;
			for( int i = 0; i < size; i++ )
			{
				if( Phones.get(i).getData() != null && Phones.get(i).getData().equals(phone.getData()) )
					hasSame = true;
			}
			
			if( !hasSame )
				Phones.add(phone);
		}
	}
	
	/**
	 * Wraps the string as a PHONE field; a null string is ignored.
	 */
	public void addPhone(String phone)
	{
		if( phone != null )
		{
			CommonFieldInfo info = new CommonFieldInfo();
			info.setType(CommonFieldInfo.FieldType.PHONE);
			info.setData(phone);
			addPhone( info );
		}
	}

	/**
	 * Same duplicate rule as addPhone, applied to the website list.
	 */
	public void addWebsite(CommonFieldInfo website)
	{
		if( website != null )
		{
			if( Websites == null )
				Websites = new ArrayList<CommonFieldInfo>();

			int size = Websites.size();
			boolean hasSame = false;
			for( int i = 0; i < size; i++ )
			{
				if( Websites.get(i).getData() != null && Websites.get(i).getData().equals(website.getData()) )
					hasSame = true;
			}

			if( !hasSame )
				Websites.add(website);
		}
	}

	public void addWebsite(String website)
	{
		if( website != null )
		{
			CommonFieldInfo info = new CommonFieldInfo();
			info.setType(CommonFieldInfo.FieldType.URL);
			info.setData(website);

			addWebsite( info );
		}
	}
	/**
	 * Same duplicate rule as addPhone, applied to the email list.
	 */
	public void addEmail(CommonFieldInfo email)
	{
		if( email != null )
		{
			if( Emails == null )
				Emails = new ArrayList<CommonFieldInfo>();

			int size = Emails.size();
			boolean hasSame = false;
			for( int i = 0; i < size; i++ )
			{
				if( Emails.get(i).getData() != null && Emails.get(i).getData().equals(email.getData()) )
					hasSame = true;
			}

			if( !hasSame )
				Emails.add(email);
		}
	}

	public void addEmail(String email)
	{
		if( email != null )
		{
			CommonFieldInfo info = new CommonFieldInfo();
			info.setType(CommonFieldInfo.FieldType.EMAIL);
			info.setData(email);

			addEmail( info );
		}
	}
	
	/**
	 * Same duplicate rule as addPhone, applied to the file link list.
	 */
	public void addFileLinks(CommonFieldInfo filelink)
	{
		if( filelink != null )
		{
			if( FileLinks == null )
				FileLinks = new ArrayList<CommonFieldInfo>();

			int size = FileLinks.size();
			boolean hasSame = false;
			for( int i = 0; i < size; i++ )
			{
				if( FileLinks.get(i).getData() != null && FileLinks.get(i).getData().equals(filelink.getData()) )
					hasSame = true;
			}

			if( !hasSame )
				FileLinks.add(filelink);
		}
	}
	
	public String getOriContent() {
		return OriContent;
	}

	public void setOriContent(String oriContent) {
		this.OriContent = oriContent;
	}

	/**
	 * Removes escaped "\;" and then counts ';' against '\n'. A strict majority of newlines gives a
	 * newline/tab regex; otherwise, ties included, it gives a semicolon/tab regex. For example,
	 * "a;b\nc\nd" has 1 semicolon and 2 newlines, so it returns "[\n\r\t]". Null content returns
	 * the plain ";" rather than a regex.
	 */
	public String guessSpliter()
	{
		if( OriContent != null )
		{
			String tmp = OriContent.replace("\\;", "");

			int spliter1Len = 0, spliter2Len = 0;

			for( int i = 0, size = tmp.length(); i < size; i++ )
			{
				if( tmp.charAt(i) == ';' )
					spliter1Len ++;
				else if( tmp.charAt(i) == '\n' )
					spliter2Len ++;	
			}

			if( spliter2Len > spliter1Len )
				return "[\n\r\t]";
			else
				return "[;\t]";

		}

		return Spliter;
	}

	/**
	 * Tried in array order by Parser; the first key found in the text wins.
	 */
	final static String[] GeoKey = { "GEO", "geo", "ll", "经纬度" };
	
	/**
	 * The order of the checks sets precedence: text that passes several tests takes the earliest
	 * class, for example a short message before a contact. Because exceptions from info.Parser()
	 * are swallowed, the object returned may be only partly filled.
	 */
	public static ContentBaseInfo Parser(String text) 
	{
		ContentBaseInfo info = null;

		if( ShortMessageInfo.isShortMessageFormat( text ) )
			info = new ShortMessageInfo();
		else if( EmailMessageInfo.isEmailMessageFormat( text ) )
			info = new EmailMessageInfo();
		else if( BookMarkInfo.isBookMarkFormat( text ) )
			info = new BookMarkInfo();
		else if( TrainTicketInfo.IsTrainTicketFormat( text ) != 0 )
			info = new TrainTicketInfo();
		else if( AppMarketFromatInfo.isAppMarketFromat( text ) )
			info = new AppMarketFromatInfo();
		else if( GeoInfo.isGeoFormat(text) )
			info = new GeoInfo();
		else if( PlainTxtInfo.isPlainTxtFormat(text) )
			info = new PlainTxtInfo();
		else if( ContactInfo.IsContactFormat(text) )
			info = new ContactInfo();
		else 
			info = new OtherContentInfo();

		if( info != null )
		{
			info.setOriContent(text);
			try
			{
				info.Parser();
			}
			catch( Exception e )
			{
			}
		}

		return info;

	}
	public static void Parser( String Content, ContentBaseInfo info )
	{

		if( Content != null && info != null )
		{
			// Escaped semicolons become '.' so they do not split tokens. The leading separator
			// lets the ";KEY:" search below also match at the very start of the text.
			String newstr = Content.replace( "\\;", "." );
			newstr = Spliter + newstr;

			// "#@$&" temporarily stands in for ':' in URL schemes so that splitting on ':' keeps URLs intact
			newstr = newstr.replace( "http\\://", Spliter + "http#@$&//" );
			// Putting a separator before each scheme starts every URL in its own token.
			newstr = newstr.replace( "http://", Spliter + "http#@$&//" );
			newstr = newstr.replace( "https\\://", Spliter + "https#@$&//" );
			newstr = newstr.replace( "https://", Spliter + "https#@$&//" );
			newstr = newstr.replace( "\n", Spliter );
			newstr = newstr.replace( "\r", Spliter );
			// The TEL:/tel: prefix is replaced by a separator so the number that follows stands
			// alone as a token.
			newstr = newstr.replace( "TEL:", Spliter );
			newstr = newstr.replace( "tel:", Spliter );

			// Spaces also split tokens, and runs of separators produce empty tokens, which fall
			// through every check below.
			String[] words = newstr.split( "[\n\r; \t]" );

			int len = words.length;
			int index = -1;
			for( int t = 0, size = GeoKey.length; t < size; t ++ )
			{
				// Searches the joined string, not the tokens, for a separator, the key and a ':'.
				index = newstr.indexOf( Spliter + GeoKey[t] + ":" );
				if( index != -1 )
				{
					// skip the leading separator and the trailing ':' around the key
					index += 2;
					index += GeoKey[t].length();
					break;
				}
			}
			
			if( index != -1 ) 
			{
				// Takes at most three parts after the key, split on separators, ',' or '?'; only
				// the first two are used as the coordinate pair.
				String[] geo = newstr.substring( index ).trim().split( "[\n\r;\t,?]", 3 );
				info.Geo = new CommonFieldInfo();
				info.Geo.setType(CommonFieldInfo.FieldType.GEO);
				if( geo.length >= 2 )
				{
					// A first number above 90 cannot be a latitude, so the pair is swapped. For
					// example, "GEO:116.4,39.9" gives geo[0]=116.4, which is above 90, so the data
					// becomes "39.9,116.4".
					if(DataConverter.parseDouble( geo[0] ) > 90 )
						info.Geo.setData(geo[1] + "," +geo[0]);
					else
						info.Geo.setData(geo[0] + "," +geo[1]);
				}
				else
					info.Geo.setData( geo[0] );
			}
			for (int i = 0; i < len; i++) 
			{
				boolean continueAble = false;
				// Full-width colons are turned into ASCII ':' so the label split below finds them.
				String tmpItem = words[i].replace("：", ":");
				
				String word = words[i].replace("：", ":");
				if ( Validator.IsUrl2( word.replace("#@$&",":") ) ) 
				{
					word = word.replace("#@$&",":");
					CommonFieldInfo data = new CommonFieldInfo();
					data.setData(word);
					if( isFileLink(word) )
					{
						data.setType(CommonFieldInfo.FieldType.FILE);
						info.addFileLinks(data);
					}
					else
					{
						data.setType(CommonFieldInfo.FieldType.URL);
						info.addWebsite(data);
					}
				}
				else if ( Validator.IsUrl( "http://" + word ) ) 
				{		
					CommonFieldInfo data = new CommonFieldInfo();
					data.setData("http://" + word);
					if( isFileLink(word) )
					{
						data.setType(CommonFieldInfo.FieldType.FILE);
						info.addFileLinks(data);
					}
					else
					{
						data.setType(CommonFieldInfo.FieldType.URL);
						info.addWebsite(data);
					}
				}
				else if ( Validator.IsUrl( "http:" + word )	) 
				{
					CommonFieldInfo data = new CommonFieldInfo();
					data.setData("http:" + word);
					if( isFileLink(word) )
					{
						data.setType(CommonFieldInfo.FieldType.FILE);
						info.addFileLinks(data);
					}
					else
					{
						data.setType(CommonFieldInfo.FieldType.URL);
						info.addWebsite(data);
					}
				} 
				else 
				{
					// Drops the label before the first ':' and joins the rest back with ':'. For
					// example, "Mobile:13800000000" gives "13800000000", while a token with no
					// colon is used whole after ReplaceSpace.
					word = "";
					String[] items = tmpItem.split("[:]");
					if (items.length > 1) 
					{
						word = word + DataConverter.ReplaceSpace(items[1]);
						for (int k = 2; k < items.length; k++) {
							word = word + ":" + items[k].trim();
						}
					} 
					else if (items.length == 1) 
					{
						word = DataConverter.ReplaceSpace(items[0]);
					}
					if( !continueAble )
					{
						
						// On the label-stripped value the checks run in this order: mobile number,
						// telephone, email, then the same three URL forms as above.
						if ( Validator.IsHandset( word ) )
						{
							CommonFieldInfo data = new CommonFieldInfo();
							data.setType(CommonFieldInfo.FieldType.PHONE);
							data.setData(word);
							info.addPhone(data);
						}
						else if( Validator.IsTelephone( word.replace("p", "-") ) )
						{
							CommonFieldInfo data = new CommonFieldInfo();
							data.setType(CommonFieldInfo.FieldType.TEL);
							data.setData(word.replace("p", "-"));
							info.addPhone(data);
						}
						else if( Validator.isEmail( word ) )
						{
							CommonFieldInfo data = new CommonFieldInfo();
							data.setType(CommonFieldInfo.FieldType.EMAIL);
							data.setData(word);
							info.addEmail(data);
						}
						else if ( Validator.IsUrl2( word.replace("#@$&",":") ) ) 
						{
							word = word.replace("#@$&",":");
							CommonFieldInfo data = new CommonFieldInfo();
							data.setData(word);
							if( isFileLink(word) )
							{
								data.setType(CommonFieldInfo.FieldType.FILE);
								info.addFileLinks(data);
							}
							else
							{
								data.setType(CommonFieldInfo.FieldType.URL);
								info.addWebsite(data);
							}
						}
						else if ( Validator.IsUrl( "http://" + word ) ) 
						{
							CommonFieldInfo data = new CommonFieldInfo();
							data.setData("http://" + word);
							if( isFileLink(word) )
							{
								data.setType(CommonFieldInfo.FieldType.FILE);
								info.addFileLinks(data);
							}
							else
							{
								data.setType(CommonFieldInfo.FieldType.URL);
								info.addWebsite(data);
							}
						}
						else if ( Validator.IsUrl( "http:" + word ) ) 
						{
							CommonFieldInfo data = new CommonFieldInfo();
							data.setData("http:" + word);
							if( isFileLink(word) )
							{
								data.setType(CommonFieldInfo.FieldType.FILE);
								info.addFileLinks(data);
							}
							else
							{
								data.setType(CommonFieldInfo.FieldType.URL);
								info.addWebsite(data);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Returns true only when a file name can be extracted from the URL and it matches one of the
	 * FileManager type tests; a null URL or a null name gives false.
	 */
	public static boolean isFileLink( String url )
	{
		boolean isFile = false;

		if( url != null )
		{
			String s = DataConverter.ExtractFileName( url );
			if( s != null )
			{
				if( FileManager.isApk(s) ||
		       		FileManager.isAudio(s) ||
					FileManager.isVideo(s) ||
					FileManager.isImage(s) ||
					FileManager.isDocument(s) ||
					FileManager.isTxt(s) ||
					FileManager.isZip(s) )
					isFile = true;
			}
		}
		
	    return isFile;	
	}
	
	/**
	 * Uses the same type tests as isFileLink except isApk.
	 */
	public static boolean isOpenAble(String file) {
		return FileManager.isAudio(file) || FileManager.isVideo(file)
				|| FileManager.isImage(file) || FileManager.isDocument(file)
				|| FileManager.isTxt(file) || FileManager.isZip(file);
	}

	public static boolean isMedia( String file ) {
		return FileManager.isAudio(file) || FileManager.isVideo(file);
	}

}
