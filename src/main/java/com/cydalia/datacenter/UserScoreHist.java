/*
 * Parses the user's points history into a pageable list of monthly entries, each with earned and
 * spent totals and its dated records. Which totals are read depends on curType, one of
 * ScoreHistType, which must be set before parser runs. The paging fields decide when no more pages
 * remain, and any current points value is also saved to WccConfigure.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.user.ScoreHistInfo;

import java.util.ArrayList;
import java.util.List;

public class UserScoreHist extends ListPageAble<ScoreHistInfo> {
	String curScore;
	int curType;
	
	String ErrorType;
	String Message;	
	
	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String message) {
		Message = message;
	}

	public String getCurScore() {
		return curScore;
	}

	public void setCurScore(String curScore) {
		this.curScore = curScore;
	}

	public int getCurType() {
		return curType;
	}

	public void setCurType(int curType) {
		this.curType = curType;
	}
	
	/**
	 * Returns false on null input or a parse failure; entries appended before a failure stay in
	 * the list.
	 */
	static public boolean parser(Context context, String Json, UserScoreHist hist){
		if( (Json == null) || (hist == null) ){
			return false;
		} 
		
		boolean ret = true;
		try {
			JSONObject infos = JSONObject.parseObject(Json);
			hist.setErrorType(infos.optString("errno"));
			hist.setRemoteTotalPageNum(infos.optInt("pages"));
			hist.setCurRemotePage(infos.optInt("page"));
			// The last page marks the end: page 3 of 3 sets noMoreDatas, page 2 of 3 leaves it.
			if(hist.getCurRemotePage() >= hist.getRemoteTotalPageNum()){
				hist.setNoMoreDatas(true);
			}	
			
			// Points are updated and saved only when the key is present.
			if (infos.has("point")) {
				hist.setCurScore(infos.optString("point"));
		    	WccConfigure.setUserPoints(context, infos.optString("point"));
		    }
			
			
			int histType = hist.getCurType();
			JSONArray array = infos.optJSONArray("items");
			JSONObject Item = null;
			ScoreHistInfo tmp = null;
			JSONArray scoreArray = null;
			JSONObject scoreItem = null;
			List<ScoreHistInfo.ScoreRecord> scoreRecords = null;
			ScoreHistInfo.ScoreRecord scoreRecord = null;
			if(array != null){
				int size = array.size();
				for(int i = 0; i < size; i++){
					Item = array.optJSONObject(i);
					if(Item != null){
						tmp = new ScoreHistInfo();
						tmp.setTime(Item.optString("month"));
						// GAIN reads only earn, EXPAND only spend, and ALL or any other value
						// reads both.
						if(ScoreHistType.EXPAND != histType) {
	                		tmp.setGain(Item.optString("earn"));
	                	}
	                	if(ScoreHistType.GAIN != histType) {
	                		tmp.setConsume(Item.optString("spend"));
	                	}
	                	scoreArray = Item.optJSONArray("detail");
	                	if(scoreArray != null) {
	                		int scoreSize = scoreArray.size();
                            // A month without a detail array never gets a records list set.
                            scoreRecords = new ArrayList<ScoreHistInfo.ScoreRecord>();
                            tmp.setRecords(scoreRecords);
                            for (int j = 0; j < scoreSize; j++) {
                                scoreItem = scoreArray.optJSONObject(j);
                                if (null != scoreItem) {
                                    scoreRecord = tmp.new ScoreRecord();
                                    scoreRecord.setRecordTime(scoreItem.optString("date"));
                                    scoreRecord.setScore(scoreItem.optString("point"));
                                    scoreRecord.setAction(scoreItem.optString("content"));
                                    // A negative point value such as -20 marks the record with
                                    // action type 2; other records keep their default type.
                                    if(scoreItem.optInt("point") < 0) {
                                    	scoreRecord.setActionType(2);
                                    }
                                    scoreRecords.add(scoreRecord);
                                }
                            }
	                	}
	                	
	                	hist.addTail(tmp);
	                	
					}
				}
			}
			
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}


	
	/**
	 * Values for curType that select which totals parser reads.
	 */
	public interface ScoreHistType {

		int ALL = 1;
        int GAIN = 2;
        int EXPAND = 3;
    }
}
