/*
 * Parses the feedback list's answer into a FeedbackList, nesting each answer under an earlier
 * top-level feedback whose question id equals its parent id; errno decides failure.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to the feedback list's request: its errno and the feedbacks, the answers placed under
 * the feedback they answer (parent_id).
 */
public class FeedbackResult {
	/**
	 * Starts as a failure code, so a result whose parse never sets errno still reports isFailed;
	 * only "0" counts as success.
	 */
	private String errno = "254";
	private final FeedbackList data = new FeedbackList();

	public Object getData() {
		return data;
	}

	public boolean isFailed() {
		return !"0".equals(errno);
	}

	public static FeedbackResult parse(String json) {
		FeedbackResult result = new FeedbackResult();
		try {
			JSONObject infos = JSONObject.parseObject(json);
			result.errno = infos.optString("errno");
			// Missing page fields default to 1, so page 1 of 1 marks the list finished, while page
			// 2 of 3 leaves more to load.
			result.data.setCurRemotePage(infos.optInt("page", 1));
			result.data.setRemoteTotalPageNum(infos.optInt("pages", 1));
			result.data.setNoMoreDatas(result.data.getCurRemotePage() >= result.data.getRemoteTotalPageNum());
			JSONArray items = infos.optJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				FeedbackItemInfo item = new FeedbackItemInfo();
				FeedbackItemInfo.parse(items.optJSONObject(i).toString(), item);
				FeedbackItemInfo parent = null;
				// Only items already added at top level are searched, and the last match wins; an
				// answer listed before its feedback stays at top level.
				for (FeedbackItemInfo f : result.data.getDatas()) {
					if (f.getQuestionId().equals(item.getParentId())) parent = f;
				}
				if (parent == null) {
					result.data.addTail(item);
				} else {
					List<FeedbackItemInfo> answers = parent.getChildren() != null ? parent.getChildren() : new ArrayList<FeedbackItemInfo>();
					answers.add(item);
					parent.setChildren(answers);
				}
			}
		} catch (Exception e) {
			result.errno = "254";
		}
		return result;
	}
}
