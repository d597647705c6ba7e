/*
 * Holds one page of topics plus the sheet's title, error code and message. The static parser fills
 * it from a JSON reply. It resets the item list and reads the paging counters, then appends topics
 * from the lists array and from items or subjects. It also registers any banner data with
 * AdvertisementManager as a side effect. SheetId is only read here and never parsed, so callers
 * set it beforehand when banners depend on it; only the error code, message and topic list cross a
 * Parcel.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TopicSheetInfo extends ListPageAble<TopicInfo> implements Parcelable
{
	String SheetId;
	String Title;
	String ErrorType;
	String Statement;

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSheetId() {
		return SheetId;
	}

	public void setSheetId(String sheetId) {
		SheetId = sheetId;
	}

	public String getStatement() {
		return Statement;
	}

	public void setStatement(String statement) {
		Statement = statement;
	}



	/**
	 * Calls Release on each non-null topic first and only then clears the list, because after
	 * clear the items can no longer be reached through getItem.
	 */
	@Override
	public void Release()
	{
		int len = this.getSize();
		TopicInfo obj;
		for (int i = 0; i < len; i++)
		{
			obj = this.getItem(i);
			if (null != obj)
			{
				obj.Release();
			}
		}
		this.clear();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes ErrorType and Statement, then the topic list; SheetId, Title, paging values and
	 * categories are not written, so a recreated sheet starts with those unset.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = new String[] {ErrorType, Statement};
		dest.writeStringArray(Strdata);
		dest.writeTypedList(getDatas());
	}

	public static final Parcelable.Creator<TopicSheetInfo> CREATOR = new Parcelable.Creator<TopicSheetInfo>() {

		public TopicSheetInfo createFromParcel(Parcel source) {
			TopicSheetInfo topicSheetInfo = new TopicSheetInfo();
			// Read order must mirror writeToParcel, and the array length must be two to match the
			// written array, or readStringArray fails.
			String[] Strdata = new String[2];
			source.readStringArray(Strdata);
			List<TopicInfo> topicInfos = new ArrayList<TopicInfo>();
			source.readTypedList(topicInfos, TopicInfo.CREATOR);
			topicSheetInfo.setErrorType(Strdata[0]);
			topicSheetInfo.setStatement(Strdata[1]);
			topicSheetInfo.setObjects(topicInfos);
			return topicSheetInfo;
		}

		public TopicSheetInfo[] newArray(int size) {
			return new TopicSheetInfo[size];
		}
	};

	/**
	 * Returns false for null or empty JSON, a null sheet, errno 255 or any exception outside the
	 * banner block; otherwise true, even when no topics were found.
	 */
	public static boolean parser(Context app, String strJson, TopicSheetInfo topicsheet)
	{
		if (null == strJson || "".equals(strJson) || null == topicsheet)
		{
			return false;
		}
		boolean ret = false;
		JSONObject infos;
		try
		{
			infos = JSONObject.parseObject(strJson);

			if (infos.has("errno"))
			{
				topicsheet.setErrorType(infos.getString("errno"));
				// Errno 255 stops parsing before the list is reset, so the sheet keeps its
				// previous topics and message.
				if ("255".equals(topicsheet.getErrorType()))
				{
					return ret;
				}
			}

			// A new list replaces any previous items; both topic loops below add into this same
			// list, so entries from lists come before entries from items or subjects.
			List<TopicInfo> topics = new ArrayList<TopicInfo>();
			topicsheet.setObjects(topics);

			if (infos.has("pages"))
			{
				topicsheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if (infos.has("page"))
			{
				topicsheet.setCurRemotePage(infos.optInt("page"));
			}
			// Example: page 3 with pages 3, or page 4 with pages 3, marks the end of paging.
			if (topicsheet.getCurRemotePage() >= topicsheet.getRemoteTotalPageNum())
			{
				topicsheet.setNoMoreDatas(true);
			}
			// message wins over msg when both are present.
			if (infos.has("message"))
			{
				topicsheet.setStatement(infos.getString("message"));
			}
			else if (infos.has("msg"))
			{
				topicsheet.setStatement(infos.getString("msg"));
			}
			if (infos.has("lists"))
			{
				JSONArray array = infos.getJSONArray("lists");
				JSONObject item;
				TopicInfo topic;
				int len = array.length();
				for (int i = 0; i < len; i++)
				{
					item = array.getJSONObject(i);
					topic = new TopicInfo();
					// Entries from lists are added whatever parserForFranchiser returns.
					TopicInfo.parserForFranchiser(item, topic);
					topics.add(topic);
				}
			}
			if (infos.has("title"))
			{
				topicsheet.setTitle(infos.getString("title"));
			}

			// A single banner string becomes one TopicSpecial advertisement; the banners array is
			// only read when banner is absent.
			if (infos.has("banner"))
			{
				MediaSheetInfo Advs = new MediaSheetInfo();
				Advs.setType(AdvertisementManager.AdvType.TopicSpecial);
				List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
				Advs.setMedias(Advertisements);

				MediaInfo adv = new MediaInfo();
				adv.setImageUrl(infos.optString("banner"), 50, true);
				if (infos.has("title"))
				{
					adv.setTitle(infos.getString("title"));
				}
				Advertisements.add(adv);
				AdvertisementManager.getInstance(app).addAdvertises(Advs);
			}
			else if (infos.has("banners"))
			{
				// Failures in the banners block are caught here, so a malformed banner does not
				// fail the whole sheet; advertisements are registered only after every entry
				// parsed.
				try
				{
					JSONArray advArray = infos.getJSONArray("banners");
					int Size = advArray.length();
					if (Size > 0)
					{
						MediaSheetInfo Advs = new MediaSheetInfo();
						Advs.setType(AdvertisementManager.AdvType.TopicsOffset + DataConverter.parseInt(topicsheet.getSheetId()));  // banner type is offset by the sheet id
						List<MediaInfo> Advertisements = new ArrayList<MediaInfo>();
						Advs.setMedias(Advertisements);
						for (int i = 0; i < Size; i++)
						{
							MediaInfo adv = new MediaInfo();
							JSONObject Item = advArray.getJSONObject(i);
							adv.setTitle(Item.getString("title"));
							adv.setImageUrl(Item.getString("img"), 52, true);
							// tpid takes precedence over suid; an entry with neither gets no type,
							// action or sub-action set here.
							if(Validator.isEffective(Item.optString("tpid")))
							{
								adv.setType("6");
								adv.setActionId("215");
								adv.setSubActionId(Item.getString("tpid"));
							}
							else if(Validator.isEffective(Item.optString("suid")))
							{
								adv.setType("6");
								adv.setActionId("214");
								adv.setSubActionId(Item.getString("suid"));
							}
							Advertisements.add(adv);
						}
						AdvertisementManager.getInstance(app).addAdvertises(Advs);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (infos.has("items") || infos.has("subjects"))
			{
				// items is preferred; subjects is used only when items yields no array.
				JSONArray array = infos.optJSONArray("items");
				if (null == array)
				{
					array = infos.optJSONArray("subjects");
				}

				JSONObject item;
				TopicInfo topic;
				int len = array.length();
				for (int i = 0; i < len; i++)
				{
					item = array.getJSONObject(i);
					topic = new TopicInfo();
					// Unlike the lists loop, a topic is kept only when parserForWccTopic returns
					// true.
					if (TopicInfo.parserForWccTopic(app, item, topic))
					{
						topics.add(topic);
					}
				}
			}

			List<BaseItemInfo> cates = new ArrayList<BaseItemInfo>();
			CommodityInfoParser.parserCategorys(app, infos.optJSONArray("range"), cates);
			// Categories are set only when range produced at least one, so an empty or missing
			// range keeps any earlier categories.
			if (cates.size() > 0)
			{
				topicsheet.setCategorys(cates);
			}

			ret = true;
		}
		catch(Exception e){}
		return ret;
	}


	public interface TopicSheetType
	{
		int WccTopics = 1;
		int FranchiserNews = 2;
	}


}
