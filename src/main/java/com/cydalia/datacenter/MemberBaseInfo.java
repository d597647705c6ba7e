/*
 * Member profile holding a user id, a nickname and a gender code, on top of the image state from
 * ImageAble. Gender "1" means male and "2" female; getGenderCN gives 男 only for "1" and 女 for
 * anything else, including null.
 */
package com.cydalia.datacenter;

public class MemberBaseInfo extends ImageAble{/*用户个人资料*/
	private String urid;				/*用户id*/
	private String NickName;	/*昵称*/
	private String Gender;		/*性别*/
	
	
	
	public String getUserId() {
		return urid;
	}

	public void setUserId(String id) {
		urid = id;
	}

	public String getNickName() {
		// Never returns null; an unset nickname gives "".
		return NickName==null? "":NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getNickname() {
		return getNickName();
	}

	public String getGenderCN() {
		return isMale() ? "男" : "女";
	}
	
	public String getGender() {
		return Gender;
	}

	public void setGender(String mGender) {
		Gender = mGender;
	}

	public void setMale(){
		Gender = "1";
	}
	public void setFemale(){
		Gender = "2";
	}
	public boolean isMale(){
		return "1".equals(Gender);
	}

	public ImageInfo getImageInfo(){
		return Img;
	}
	

	/** The member's user id. */
	public String getID() {
		return getUserId();
	}
}
