/*
 * Carries one review (type code, id, text, level label, id of its follow-up review and thumbnail
 * URLs) and moves it across a Parcel. writeToParcel writes the type, then the four strings as one
 * array, then the URL list. CREATOR reads them back in that same order, so both sides must change
 * together or fields will land in the wrong place.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 评价信息
 * 
 */
public class AppraisalInfo implements Parcelable {
	public interface AppraisalType {
		int Order = 1;// 订单
		int Pearl = 2;// 珍珠
		int PearlQuality = 11;// 珍珠品质
		int ServiceAttitude = 12;// 服务
		int DispatchTime = 13;// 宝贝与描述相符
		int Express = 14;// 物流服务
		int Additional = 100;// 追加评论
	}

	int Type;// 评价类型
	String AppraisalId;// 评价Id
	String AppraisalContent;// 评价内容
	String AppraisalLevel;// 评价标签
	String AdditionalId;// 评价里对应的追加评价Id
	/** 缩略图图片列表 */
	List<String> AppraisalImgUrls;

	/**
	 * Defaults to type Pearl with level "5"; createFromParcel starts from these defaults and then
	 * overwrites every field.
	 */
	public AppraisalInfo() {
		this.Type = AppraisalType.Pearl;
		this.AppraisalLevel = "5";
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getAppraisalId() {
		return AppraisalId;
	}

	public void setAppraisalId(String appraisalId) {
		AppraisalId = appraisalId;
	}

	public String getAppraisalContent() {
		return AppraisalContent;
	}

	public void setAppraisalContent(String appraisal) {
		AppraisalContent = appraisal;
	}

	public String getAppraisalLevel() {
		return AppraisalLevel;
	}

	public void setAppraisalLevel(String appraisalLevel) {
		AppraisalLevel = appraisalLevel;
	}

	/**
	 * 获取追加点评Id
	 * 
	 */
	public String getAdditionalId() {
		return AdditionalId;
	}

	public void setAdditionalId(String additionalId) {
		AdditionalId = additionalId;
	}

	public List<String> getAppraisalImgUrls() {
		return AppraisalImgUrls;
	}

	public void setAppraisalImgUrls(List<String> imgUrls) {
		AppraisalImgUrls = imgUrls;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Type);
		// Array positions are fixed as 0 id, 1 content, 2 level, 3 follow-up id, and
		// createFromParcel reads them back by these indices.
		dest.writeStringArray(new String[] { AppraisalId, AppraisalContent, AppraisalLevel, AdditionalId });
		dest.writeStringList(AppraisalImgUrls);
	}

	public static final Parcelable.Creator<AppraisalInfo> CREATOR = new Parcelable.Creator<AppraisalInfo>() {
		@Override
		public AppraisalInfo createFromParcel(Parcel source) {
			AppraisalInfo info = new AppraisalInfo();
			info.Type = source.readInt();
			String[] s = source.createStringArray();
			info.AppraisalId = s[0];
			info.AppraisalContent = s[1];
			info.AppraisalLevel = s[2];
			info.AdditionalId = s[3];
			// A null list written by writeStringList comes back as null here, not as an empty
			// list.
			info.AppraisalImgUrls = source.createStringArrayList();
			return info;
		}

		@Override
		public AppraisalInfo[] newArray(int size) {
			return new AppraisalInfo[size];
		}
	};
}
