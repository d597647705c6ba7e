/*
 * Fills a FranchiserQualisInfo from a JSON string and later releases what it holds. The two static
 * parsers each take the raw text and a caller-supplied target, attach a fresh FranchiserBaseInfo
 * and FranchiserStoryInfo, and copy top-level keys into those objects, the head organization,
 * branch stores and certificate images; parserForCommodity also fills inspections, media reports
 * and register data. isInspectPassed, getFirstInspectResultInfo and the getSizeOf methods read the
 * lists null-safely. Release walks every held child, calls its Release, then clears and nulls the
 * references.
 */
package com.cydalia.franchiser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.BarcodeRegisterInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.InspectResultInfo;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfoParser;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder whose fields are set by the parsers or setters; every field may be null until a
 * parse or setter assigns it, and is null again after Release.
 */
public class FranchiserQualisInfo {

	/**
	 * Copied from the "errno" key; Message likewise comes from "msg".
	 */
	String ErrorType;
	String Message;
	String InfoSource;	//info's source
	
	FranchiserBaseInfo BaseInfo;
	
	FranchiserStoryInfo StoryInfo;
	
	/**
	 * Set from "lable1"; parserForCommodity falls back to the "agent" key when "lable1" is absent.
	 */
	String HeadOrganizationTitle;
	OrganizationInfo HeadOrganization;
	
	/**
	 * Built from the "stores" array; its title comes from "lable2" independently, so either can
	 * exist without the other.
	 */
	List<OrganizationInfo> BranchOrganizations;
	String BranchOrganizationTitle;
	
	List<MediaInfo> CertifyInfos;	//资质认证
	
	List<MediaInfo> MediaReports;		//媒体报道
	
	BarcodeRegisterInfo RegisterInfo;	//产品真伪注册信息
	
	/**
	 * Only parserForCommodity assigns this list; parser leaves it untouched.
	 */
	List<InspectResultInfo> Inspects;		//抽检结果


	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getInfoSource() {
		return InfoSource;
	}
	public void setInfoSource(String infoSource) {
		InfoSource = infoSource;
	}
	
	
	public FranchiserBaseInfo getBaseInfo() {
		return BaseInfo;
	}
	public void setBaseInfo(FranchiserBaseInfo baseInfo) {
		BaseInfo = baseInfo;
	}
	
	public FranchiserStoryInfo getStoryInfo() {
		return StoryInfo;
	}
	public void setStoryInfo(FranchiserStoryInfo storyInfo) {
		StoryInfo = storyInfo;
	}
	
	
	public List<MediaInfo> getCertifyInfos() {
		return CertifyInfos;
	}
	public void setCertifyInfos(List<MediaInfo> certifyInfos) {
		CertifyInfos = certifyInfos;
	}
	
	public String getHeadOrganizationTitle() {
		return HeadOrganizationTitle;
	}
	public void setHeadOrganizationTitle(String headOrganizationTitle) {
		HeadOrganizationTitle = headOrganizationTitle;
	}
	public String getBranchOrganizationTitle() {
		return BranchOrganizationTitle;
	}
	public void setBranchOrganizationTitle(String branchOrganizationTitle) {
		BranchOrganizationTitle = branchOrganizationTitle;
	}
	public OrganizationInfo getHeadOrganization() {
		return HeadOrganization;
	}
	public void setHeadOrganization(OrganizationInfo headOrganization) {
		HeadOrganization = headOrganization;
	}
	public List<OrganizationInfo> getBranchOrganizations() {
		return BranchOrganizations;
	}
	public void setBranchOrganizations(
			List<OrganizationInfo> branchOrganizations) {
		BranchOrganizations = branchOrganizations;
	}
	
	/**
	 * Returns null for both a null and an empty list, so callers cannot tell the two apart here.
	 */
	public InspectResultInfo getFirstInspectResultInfo() {
		return (null != Inspects) && (Inspects.size() > 0) ? Inspects.get(0) : null;
	}
	
	/**
	 * Treats a missing or empty list as passed; otherwise any single entry whose result equals
	 * "不合格" fails the whole set, e.g. results ["合格", "不合格"] give false.
	 */
	public boolean isInspectPassed() {
		if (getSizeOfInspects() > 0) {
				for (InspectResultInfo info : Inspects) {
					if ("不合格".equals(info.getResult())) {
						return false;
					}
				}
			return true;
		}
		return true;
	}
	
	public List<InspectResultInfo> getInspects() {
		return Inspects;
	}
	public void setInspects(List<InspectResultInfo> inspects) {
		Inspects = inspects;
	}
	/**
	 * Null-safe count used by isInspectPassed before it iterates.
	 */
	public int getSizeOfInspects() {
		return null == Inspects ? 0 : Inspects.size();
	}
	public BarcodeRegisterInfo getRegisterInfo() {
		return RegisterInfo;
	}
	public void setRegisterInfo(BarcodeRegisterInfo registerInfo) {
		RegisterInfo = registerInfo;
	}
	public List<MediaInfo> getMediaReports() {
		return MediaReports;
	}
	public void setMediaReports(List<MediaInfo> mediaReports) {
		MediaReports = mediaReports;
	}
	public int getSizeOfMediaReports() {
		return null == MediaReports ? 0 : MediaReports.size();
	}
	
	
	/**
	 * Each child is released before its list is cleared and the field nulled, so after this call
	 * getters return null, the size methods return 0 and isInspectPassed returns true.
	 */
	public void Release() {
		if (null != MediaReports) {
			for (MediaInfo mediaInfo : MediaReports) {
				mediaInfo.Release();
			}
			MediaReports.clear();
			MediaReports = null;
		}
		RegisterInfo = null;
		if (null != Inspects) {
			for (InspectResultInfo inspectInfo : Inspects) {
				inspectInfo.Release();
			}
			Inspects.clear();
			Inspects = null;
		}
		if (null != CertifyInfos) {
			for (MediaInfo certifyInfo : CertifyInfos) {
				certifyInfo.Release();
			}
			CertifyInfos.clear();
			CertifyInfos = null;
		}
		if (null != BranchOrganizations) {
			for (OrganizationInfo orgInfo : BranchOrganizations) {
				orgInfo.Release();
			}
			BranchOrganizations.clear();
			BranchOrganizations = null;
		}
		if (null != HeadOrganization) {
			HeadOrganization.Release();
			HeadOrganization = null;
		}
		if (null != StoryInfo) {
			StoryInfo.Release();
			StoryInfo = null;
		}
		if (null != BaseInfo) {
			BaseInfo.Release();
			BaseInfo = null;
		}
	}
	
	
	/**
	 * Returns false for null or empty src or a null target without touching the target; otherwise
	 * returns true unless parsing or any copy step throws.
	 */
	public static boolean parser(String src,FranchiserQualisInfo qualisInfo){
		boolean result = true;
		JSONObject Obj;
		if (null != src && !"".equals(src) && null != qualisInfo) {
			try {
				Obj = JSONObject.parseObject(src);
				// Base and story objects are attached before any key is read, so even a parse that
				// fails later leaves them on the target, possibly half filled.
				FranchiserBaseInfo baseInfo = new FranchiserBaseInfo();
				qualisInfo.setBaseInfo(baseInfo);
				FranchiserStoryInfo storyInfo = new FranchiserStoryInfo();
				qualisInfo.setStoryInfo(storyInfo);
				JSONObject tempObj;
				if (Obj.has("errno")) {
					qualisInfo.setErrorType(Obj.optString("errno"));
				}
				if (Obj.has("msg")) {
					qualisInfo.setMessage(Obj.optString("msg"));
				}
				if (Obj.has("zmid")) {
					baseInfo.setId(Obj.optString("zmid"));
				}
				if (Obj.has("shortname")) {
					// The short name feeds both the base info and the story, keeping the two names
					// in step.
					baseInfo.setName(Obj.optString("shortname"));
					storyInfo.setFranchiserName(Obj.optString("shortname"));
				}
				if (Obj.has("fanscount")) {
					baseInfo.setFollowNums(Obj.optString("fanscount"));
				}
				if (Obj.has("intro")) {
					baseInfo.setDescription(Obj.optString("intro"));
				}
				if (Obj.has("verify")) {
					baseInfo.setApproveTag(Obj.optString("verify"));
				}
				if (Obj.has("verifyno")) {
					baseInfo.setApproved(Obj.optString("verifyno"));
				}
				if (Obj.has("followed")) {
					// Only the exact string "1" counts as followed; "0", "true" or anything else
					// gives false.
					baseInfo.setFollowed("1".equals(Obj.optString("followed")));
				}
				if (Obj.has("followtime")) {
					baseInfo.setFollowedTime(Obj.optString("followtime"));
				}
				if (Obj.has("logo")) {
					baseInfo.setImageUrl(Obj.optString("logo"),true);
				}
				
				
				
				// The image URL is set on each ImageAble before the Validator check, but only
				// entries that pass are kept, e.g. three entries with one failing the check yield
				// two pictures.
				if (Obj.has("storyimages")) {
					JSONArray array = Obj.getJSONArray("storyimages");
					int len = array.length();
					List<ImageAble> picUrls = new ArrayList<ImageAble>();
					for (int i = 0; i < len; i++) {
						ImageAble m = new ImageAble();
						m.setImageUrl(array.getString(i), 20, true);
						if (Validator.isEffective(array.getString(i))) {
							picUrls.add(m);
						}
					}
					storyInfo.setFranchiserPics(picUrls);
				}
				
				if (Obj.has("story")) {
					storyInfo.setContent(Obj.optString("story"));
				}
				if (Obj.has("remarks")) {
					storyInfo.setNotes(Obj.optString("remarks"));
				}
				if (Obj.has("source")) {
					qualisInfo.setInfoSource(Obj.optString("source"));
				}
				// The head organization is parsed from the whole top-level object, not a nested
				// one, and only when "lable1" is present.
				if (Obj.has("lable1")) {
					qualisInfo.setHeadOrganizationTitle(Obj.optString("lable1"));
					OrganizationInfo orgInfo = new OrganizationInfo();
					OrganizationInfo.parser(Obj, orgInfo);
					qualisInfo.setHeadOrganization(orgInfo);
				}
				if (Obj.has("lable2")) {
					qualisInfo.setBranchOrganizationTitle(Obj.optString("lable2"));
				}
				JSONArray tempArray;
				// The list is attached before the loop fills it, so an exception on a later
				// element leaves the earlier stores on the target.
				if (Obj.has("stores")) {
					tempArray = Obj.optJSONArray("stores");
					List<OrganizationInfo> orgList = new ArrayList<OrganizationInfo>();
					qualisInfo.setBranchOrganizations(orgList);
					int len = tempArray.length();
					for (int i = 0; i < len ; i++) {
						tempObj = tempArray.optJSONObject(i);
						OrganizationInfo org = new OrganizationInfo();
						StoreInfoParser.parser(tempObj, org);
						orgList.add(org);
					}
				}
				
				// Each certificate takes its image, description and "zimid" action id, and is kept
				// only when its "imgurl" passes Validator.
				if (Obj.has("certs")) {
					tempArray = Obj.optJSONArray("certs");
					int len = tempArray.length();
					List<MediaInfo> media = new ArrayList<MediaInfo>();
					qualisInfo.setCertifyInfos(media);
					for (int i = 0; i < len ; i++) {
						tempObj = tempArray.optJSONObject(i);
						MediaInfo mi = new MediaInfo();
						mi.setImageUrl(tempObj.optString("imgurl"), 18, true);
						mi.setDescription(tempObj.optString("imgdesc"));
						mi.setActionId(tempObj.optString("zimid"));
						if (Validator.isEffective(tempObj.optString("imgurl"))) {
							media.add(mi);
						}
					}
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Same guard and failure rules as parser, but also fills inspections, media reports and
	 * register info, and reads intro and logo from the head organization's object.
	 */
	public static boolean parserForCommodity(String src,FranchiserQualisInfo qualisInfo){
		boolean result = true;
		JSONObject Obj;
		if (null != src && !"".equals(src) && null != qualisInfo) {
			try {
				Obj = JSONObject.parseObject(src);
				FranchiserBaseInfo baseInfo = new FranchiserBaseInfo();
				qualisInfo.setBaseInfo(baseInfo);
				FranchiserStoryInfo storyInfo = new FranchiserStoryInfo();
				qualisInfo.setStoryInfo(storyInfo);
				JSONObject tempObj;
				// Unlike parser, errno and msg are copied without first checking that the keys
				// exist.
				qualisInfo.setErrorType(Obj.optString("errno"));
				qualisInfo.setMessage(Obj.optString("msg"));
				
				/**-----品牌基本信息-----*/
				if (Obj.has("zmid")) {
					baseInfo.setId(Obj.optString("zmid"));
				}
				if (Obj.has("shortname")) {	//品牌名
					baseInfo.setName(Obj.optString("shortname"));
					storyInfo.setFranchiserName(Obj.optString("shortname"));
				}
				if (Obj.has("fanscount")) {
					baseInfo.setFollowNums(Obj.optString("fanscount"));
				}
				if (Obj.has("verify")) {
					baseInfo.setApproveTag(Obj.optString("verify"));
				}
				if (Obj.has("verifyno")) {
					baseInfo.setApproved(Obj.optString("verifyno"));
				}
				if (Obj.has("followed")) {
					baseInfo.setFollowed("1".equals(Obj.optString("followed")));
				}
				if (Obj.has("followtime")) {
					baseInfo.setFollowedTime(Obj.optString("followtime"));
				}
				/**-----品牌故事-----*/
					if (Obj.has("storyimages")) {
						JSONArray array = Obj.getJSONArray("storyimages");
						int len = array.length();
						List<ImageAble> picUrls = new ArrayList<ImageAble>();
						for (int i = 0; i < len; i++) {
							ImageAble m = new ImageAble();
							m.setImageUrl(array.getString(i), 20, true);
							if (Validator.isEffective(array.getString(i))) {
								picUrls.add(m);
							}
						}
						storyInfo.setFranchiserPics(picUrls);
					}
					
					if (Obj.has("story")) {
						storyInfo.setContent(Obj.optString("story"));
					}
					if (Obj.has("remarks")) {
						storyInfo.setNotes(Obj.optString("remarks"));
					}
					if (Obj.has("source")) {
						qualisInfo.setInfoSource(Obj.optString("source"));
					}
				
				//---------品牌代理商信息
				if (Obj.has("lable1")) {
					qualisInfo.setHeadOrganizationTitle(Obj.optString("lable1"));
				} else {
					qualisInfo.setHeadOrganizationTitle(Obj.optString("agent"));
				}
				{
					OrganizationInfo orgInfo = new OrganizationInfo();
					// Uses the nested "directsale" object when there is one, else the top-level
					// object, and the intro and logo checks below read from whichever was chosen.
					tempObj = Obj.optJSONObject("directsale");
					if (null == tempObj) {
						tempObj = Obj;
					}
					OrganizationInfo.parser(tempObj, orgInfo);
					qualisInfo.setHeadOrganization(orgInfo);
					if (tempObj.has("intro")) {
						baseInfo.setDescription(tempObj.optString("intro"));
					}
					if (tempObj.has("logo")) {
						baseInfo.setImageUrl(tempObj.optString("logo"), true);
					}
				}
				if (Obj.has("lable2")) {
					qualisInfo.setBranchOrganizationTitle(Obj.optString("lable2"));
				}
				JSONArray tempArray;
				if (Obj.has("stores")) {
					tempArray = Obj.optJSONArray("stores");
					List<OrganizationInfo> orgList = new ArrayList<OrganizationInfo>();
					qualisInfo.setBranchOrganizations(orgList);
					int len = tempArray.length();
					for (int i = 0; i < len ; i++) {
						tempObj = tempArray.optJSONObject(i);
						OrganizationInfo org = new OrganizationInfo();
						StoreInfoParser.parser(tempObj, org);
						orgList.add(org);
					}
				}
				if (Obj.has("certs")) {
					tempArray = Obj.optJSONArray("certs");
					int len = tempArray.length();
					List<MediaInfo> media = new ArrayList<MediaInfo>();
					qualisInfo.setCertifyInfos(media);
					for (int i = 0; i < len ; i++) {
						tempObj = tempArray.optJSONObject(i);
						MediaInfo mi = new MediaInfo();
						mi.setImageUrl(tempObj.optString("imgurl"), 18, true);
						mi.setDescription(tempObj.optString("imgdesc"));
						mi.setActionId(tempObj.optString("zimid"));
						if (Validator.isEffective(tempObj.optString("imgurl"))) {
							media.add(mi);
						}
					}
				}
				/**-----抽检信息----*/
				List<InspectResultInfo> inspects = new ArrayList<InspectResultInfo>();
				InspectResultInfo.parserInspects(Obj.optJSONArray("test"), inspects);
				qualisInfo.setInspects(inspects);
				/**-----媒体报道-----*/
				List<MediaInfo> medias = new ArrayList<MediaInfo>();
				MediaInfo.parserMeidas(Obj.optJSONArray("news"), medias);
				qualisInfo.setMediaReports(medias);
				/**-----产品真伪注册-----*/
				BarcodeRegisterInfo RegisterInfo = new BarcodeRegisterInfo();
				RegisterInfo.setRegisterCode(Obj.optString("mfcode"));
				RegisterInfo.setRegisterDescription(Obj.optString("reg"));
				qualisInfo.setRegisterInfo(RegisterInfo);
				if (Obj.has("contactus")) {
					tempObj = Obj.optJSONObject("contactus");
					if (null != tempObj) {
						RegisterInfo.setPhone(tempObj.optString("phone"));
						RegisterInfo.setMessage(tempObj.optString("showmsg"));
					}
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		} else {
			result = false;
		}
		return result;
	}
}
