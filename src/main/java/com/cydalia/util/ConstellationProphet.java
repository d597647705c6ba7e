/*
 * Maps a date or a sign name to one of twelve star signs held in a lazily built static list. Each
 * entry stores its date range as month*100+day, such as 120 to 218 for Aquarius. tellme tests the
 * first eleven ranges and falls back to the twelfth, whose range wraps the new year. free clears
 * the list and the instance, and the next call rebuilds both through getInstance.
 */
package com.cydalia.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 星座预测类
 *
 */
public class ConstellationProphet {
	
	private static List<Constellation> constells;
	private static ConstellationProphet instance = null;
	
	private static ConstellationProphet getInstance(){
		if (instance == null) {
			instance = new ConstellationProphet();
		}
		return instance;
	}
	
	/**
	 * Constellation is a non-static inner class, so its objects can only be created with an
	 * enclosing instance such as this one.
	 */
	private ConstellationProphet(){
		constells = new ArrayList<Constellation>();
		
		constells.add(new Constellation("水瓶座"	,"Aquarius"		,"01月20日─02月18日"	,120 ,218,"空气"	,"黑"));
		constells.add(new Constellation("双鱼座"	,"Pisces"		,"02月19日─03月20日"	,219 ,320,"水"	,"蓝"));
		constells.add(new Constellation("白羊座"	,"Aries"		,"03月21日─04月20日"	,321 ,420,"火"	,"红"));
		constells.add(new Constellation("金牛座"	,"Taurus"		,"04月21日─05月20日"	,421 ,520,"土"	,"绿"));
		constells.add(new Constellation("双子座"	,"Gemini"		,"05月21日─06月21日"	,521 ,621,"空气"	,"黄"));
		constells.add(new Constellation("巨蟹座"	,"Cancer"		,"06月22日─07月22日"	,622 ,722,"水"	,"白"));
		constells.add(new Constellation("狮子座"	,"Leo"			,"07月23日─08月22日"	,723 ,822,"火"	,"橙"));
		constells.add(new Constellation("处女座"	,"Virgo"		,"08月23日─09月22日"	,823 ,922,"土"	,"灰"));
		constells.add(new Constellation("天秤座"	,"Libra"		,"09月23日─10月22日"	,923 ,1022,"空气","淡红"));
		constells.add(new Constellation("天蝎座"	,"Scorpio"		,"10月23日─11月21日"	,1023 ,1121,"水"	,"深红"));
		constells.add(new Constellation("射手座"	,"Sagittarius"	,"11月22日─12月21日"	,1122 ,1221,"火"	,"紫红"));
		// Its low bound 1222 is above its high bound 119, so the normal range test can never match
		// it.
		constells.add(new Constellation("魔蝎座"	,"Capricorn"	,"12月22日─01月19日"	,1222 ,119,"火"	,"紫红"));
	}
	
	/**
	 * Where the named constellation (Chinese or English name) stands in the year, from 0 for
	 * Aquarius; an unknown name stands after all twelve.
	 */
	public static int tellmeThePosition(String name){
		getInstance();
		
		for (int i=0;i<constells.size();i++) {
			Constellation e = constells.get(i);
			// The Chinese name must match exactly and the English name ignores case; a null name
			// matches nothing and returns 12.
			if (e.ChName.equals(name) || e.EnName.equalsIgnoreCase(name)) {
				return i;
			}
		}
		return constells.size();
	}
	
	public static void free(){
		constells = null;
		instance = null;
	}
	
	public static String tellme(Date day){
		getInstance();
		
		int mmdd = VeDate.getMMdd(day);
		
		// Only the first eleven ranges are tested; a value such as 1225 or 105 falls outside all
		// of them and goes to the twelfth entry.
		for (int i=0;i<11;i++) {
			Constellation e = constells.get(i);
			if (mmdd<=e.getRangHigh() && mmdd>=e.getRangLow()) {
				return e.getDescription();
			}
		}
		Constellation e = constells.get(11); // 跨年的魔蝎座，其余日期都归入此项
		return e.getDescription();
	}
	
	private class Constellation{
		String 	ChName = "";
		String 	EnName = "";
		String 	Range = "";
		int 	RangLow = 0;
		int 	RangHigh= 0;
		String 	Color = "";
		
		private Constellation(String ch ,String en,String ran,int ranlow,int ranhigh,String elem ,String color ){
			ChName = ch;
			EnName = en;
			Range = ran;
			Color = color;
			RangLow = ranlow;
			RangHigh = ranhigh;
		}
		
		private int getRangLow(){
			return RangLow;
		}
		private int getRangHigh(){
			return RangHigh;
		}
		
		private String getDescription(){
			// For the first entry this gives "水瓶座, 01月20日─02月18日", then a new line with "幸运色:黑".
			return ChName+", "+Range+"\n"+"幸运色:"+Color;
		}
	}
}
