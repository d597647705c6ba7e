/*
 * Holds one time group of score history: a time label, gain and consume strings, and a list of
 * ScoreRecord entries. It is exposed as an expandable group whose title is the time, whose
 * subtitle is empty, and whose children are the records.
 */
package com.cydalia.user;

import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ReleaseAble;

import java.util.ArrayList;
import java.util.List;

public class ScoreHistInfo implements ExpandableInfo,ReleaseAble {

	String Time;
	
	String Gain;
	
	String Consume;
	
	List<ScoreRecord> Records;

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		this.Time = time;
	}

	public String getGain() {
		return Gain;
	}

	public void setGain(String gain) {
		this.Gain = gain;
	}

	public String getConsume() {
		return Consume;
	}

	public void setConsume(String consume) {
		this.Consume = consume;
	}
	
  public List<ScoreRecord> getRecords() {
		return Records;
	}

	public void setRecords(List<ScoreRecord> records) {
		Records = records;
	}
	
	/**
	 * Releases each record, then clears and nulls the list; after that getSize is 0 and
	 * getChildInfos returns null, and a second call stops at the null check.
	 */
	public void Release(){
		if(Records == null ){
			return;
		}
		for(ScoreRecord info:Records){
			info.Release();
		}
		Records.clear();
		Records = null;
	}

	@Override
	public List<Object> getChildInfos() {
		// Returns null rather than an empty list when there are no records; otherwise it returns a
		// new list holding the same record objects.
		List<Object> datas = null;
		if(getSize()<=0){
			return datas;
		}

		datas = new ArrayList<Object>();

		for (Object obj : Records) {
			datas.add(obj);
		}
		
		return datas;
	}

	@Override
	public int getSize() {
		if(Records !=null){
			return Records.size();
		}
		return 0;
	}

	@Override
	public String getTitle() {
		return this.getTime();
	}

	@Override
	public String getSubTitle() {
		return "";
	}
	

	/**
	 * As an inner, non-static class, each record needs an enclosing ScoreHistInfo instance to be
	 * created.
	 */
	public class ScoreRecord extends ImageAble
	{
		String RecordTime;

		public String getRecordTime() {
			return RecordTime;
		}

		public void setRecordTime(String time) {
			this.RecordTime = time;
		}
		
		/**
		 * Defaults to 1 until setActionType changes it.
		 */
		int ActionType = 1;
		
		String Action;
		 
		String Score;

		public int getActionType() {
			return ActionType;
		}
 
		public void setActionType(int actionType) {
			this.ActionType = actionType;
		}

		public String getAction() {
			return Action;
		}

		public void setAction(String action) {
			this.Action = action;
		}

		public String getScore() {
			return Score;
		}

		public void setScore(String score) {
			this.Score = score;
		}

		
	}

	
}
