/*
 * An order-level appraisal that collects child AppraisalInfo entries and renders them as a
 * form-style request body. Product entries become JSON objects in the itemcomments array. Quality,
 * service and dispatch ratings become separate parameters.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ShoppingOrderAppraisalInfo extends AppraisalInfo{

	List<AppraisalInfo> Appraisals;
	int orderType;

	/**
	 * The default type is Order. The other constructor accepts any type, but makeJson returns null
	 * unless the type is Order or Additional.
	 */
	public ShoppingOrderAppraisalInfo() {
		setType(AppraisalType.Order);
	}

	public ShoppingOrderAppraisalInfo(int appraisalType) {
		setType(appraisalType);
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public List<AppraisalInfo> getAppraisal() {
		return Appraisals;
	}

	public void setAppraisal(List<AppraisalInfo> appraisal) {
		Appraisals = appraisal;
	}

	/**
	 * Empties the child list but keeps the list object, so later adds reuse it.
	 */
	public void clear() {
		if (Appraisals != null) {
			Appraisals.clear();
		}
	}

	/**
	 * Ignores null and creates the list on first use.
	 */
	public void addAppraisal(AppraisalInfo appraisal) {
		if (appraisal != null) {
			if (Appraisals == null)
				Appraisals = new ArrayList<AppraisalInfo>();
			Appraisals.add(appraisal);
		}
	}

	public String makeJson() {
		String Jsonbuffer = null;
		// only order appraisal types are serialized
		if (AppraisalType.Order == getType()
				|| AppraisalType.Additional == getType()) {
			JSONObject pearl;
			String And = "&";
			JSONArray pearlsArray = new JSONArray();
			StringBuffer buffs = new StringBuffer();
			// Example result: orid=7&ordercomment=ok&quality=5&service=4&itemcomments=[{...}].
			// Ratings appear in child-list order, and child types not matched in the switch are
			// skipped.
			buffs.append("orid=" + getAppraisalId());
			buffs.append(And + "ordercomment=" + getAppraisalContent());
			if (Appraisals != null) {
				for (AppraisalInfo info : Appraisals) {

					switch (info.getType()) {
					case AppraisalType.Pearl:
						// 订单产品评论
						pearl = new JSONObject();
						try {
							pearl.put("id", info.getAppraisalId());
							pearl.put("score", info.getAppraisalLevel());
							pearl.put("comment", info.getAppraisalContent());
							// cmid is added only when the additional id passes
							// Validator.isEffective. If a put throws, the partly built object is
							// still appended.
							if(Validator.isEffective(info.getAdditionalId()))
								pearl.put("cmid", info.getAdditionalId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						pearlsArray.put(pearl);
						break;
					case AppraisalType.PearlQuality:
						// 订单商品
						buffs.append(And + "quality=" + info.getAppraisalLevel());
						break;
					case AppraisalType.ServiceAttitude:
						// 订单服务
						buffs.append(And + "service=" + info.getAppraisalLevel());
						break;
					case AppraisalType.DispatchTime:
						// 订单发货
						buffs.append(And + "ontime=" + info.getAppraisalLevel());
						break;
					}
				}
			}
			buffs.append(And + "itemcomments=" + pearlsArray.toString());
			Jsonbuffer = buffs.toString();
		}
		return Jsonbuffer;
	}
}
