/*
 * Reads a fixed-layout 144-character ticket string into a ticket number, a departure time and a
 * key-XORed PID. IsRailFormat classifies the string as type 1, 2 or 0, and GetRailInfo uses that
 * type to choose which slices to extract. Type 0 yields null.
 */
package com.cydalia.common;

public class QR_RailInfo {// 扫描后的车票信息格式
	private String TicketNo;
	private String DepartureTime;
	private String PID;
	private String All;
	/**
	 * Key for the repeating-byte XOR in EncodeData and encodeData, where byte i is XORed with key
	 * byte i mod the key length.
	 */
	private  static final String Key = "cydalia";

	public QR_RailInfo() {
		TicketNo = "";
		DepartureTime = "";
		PID = "";
		All = "";
	}
	
	public String getTicketNo() {
		return TicketNo;
	}

	public void setTicketNo(String ticketNo) {
		TicketNo = ticketNo;
	}

	public String getDepartureTime() {
		return DepartureTime;
	}

	public void setDepartureTime(String departureTime) {
		try{
			// Takes the first four characters as hour and minute, so "0830123" gives "08时30分".
			// Shorter input throws, and the swallowed exception leaves the previous value in
			// place.
			DepartureTime = departureTime.substring(0, 2) + "时"
					+ departureTime.substring(2, 4) + "分";
		} catch (Exception e) {
			
		}
		
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pid) {
		// PID holds the XORed form of the input, not the input itself.
		String ss = EncodeData(pid);
		PID = ss;
	}

	public String getAll() {
		All = "ticketno:"+getTicketNo() + "\n"
				+ "DepartureTime:" + getDepartureTime() + "\n"
				+ "PID:" + getPID();
		return All;
	}

	public void setAll(String all) {
		All = all;
	}
	
	private String EncodeData(String data){
        // 将字符串转换为bytes数组
        byte[] tmpBytes =data.getBytes();   

        byte[] parttern = Key.getBytes();
        int ptnLen = Key.length();
        
        // 原始字节码与密钥循环异或解密
        for(int i=0 ; i<data.length(); i++)
        {
            tmpBytes[i] ^= parttern[i%ptnLen];
        }
        
        data = new String(tmpBytes);       
        return data;
    }
	
	public static int IsRailFormat(String qrt){
		try
		{
			// Only input of exactly 144 characters qualifies. First two characters from 26 to 52
			// give type 1; otherwise, six characters after them that parse as an Integer give type
			// 2. A non-numeric prefix throws into the outer catch and yields 0.
			if (qrt != null && qrt.length() == 144){		
				String Letter = qrt.substring(0, 2);
				int ZN = Integer.parseInt(Letter);
				if (ZN >= 26 && ZN <= 52){
					return 1;
				} 
				
				String number = qrt.substring(2, 8);
				try{
					Integer.valueOf(number);
					return 2;
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}catch (Exception e) {	
		}				
		return 0;
	}

	public static QR_RailInfo GetRailInfo(String qrt){
		// 提取
		int Type = IsRailFormat(qrt);
		QR_RailInfo railinfo = new QR_RailInfo();
		if (Type == 1){
			// 车票号
			String QR_TicketNo = qrt.substring(0, 2); 
			// Fixed offsets: characters 2 to 8 are ticket digits, 63 to 137 are PID data and 137
			// to 144 are the departure time.
			String tempzp = qrt.substring(2, 8);
			String SM25201 = qrt.substring(63, 137);
			String SM25202 = encodeData(SM25201);		
			String QR_DepartureTime = qrt.substring(137,137 + 7);		
			// %C prints the code point as an upper-case character, so 26 gives
			// 65 and "A".
			QR_TicketNo = String.format("%C", Integer.parseInt(QR_TicketNo) + 39);
			QR_TicketNo += tempzp;
			railinfo.setTicketNo(QR_TicketNo);
			// setPID applies the key XOR once to the raw slice.
			railinfo.setPID(SM25201);
			railinfo.setDepartureTime(QR_DepartureTime);
		}else if (Type == 2){
			// 车票号
			String QR_TicketNo = qrt.substring(2, 2 + 6);
			railinfo.setTicketNo(QR_TicketNo);
		}else{
			railinfo = null;
		}	    
		return railinfo;
	}
	
	public static String encodeData(String data){
	    // 将字符串转换为bytes数组
	    byte[] tmpBytes =data.getBytes();
	
	    byte[] parttern = Key.getBytes();
	    int ptnLen = Key.length();
	    
	    // 原始字节码与密钥循环异或编码
	    for(int i=0 ; i<data.length(); i++)
	    {
	        tmpBytes[i] ^= parttern[i%ptnLen];
	    }
	    
	    data = new String(tmpBytes);
	    return data;
	}
}
