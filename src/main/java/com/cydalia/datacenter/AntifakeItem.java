/*
 * A list entry with an id, a name, an image through ImageAble and integer good and bad counts,
 * which the constructor starts at zero.
 */
package com.cydalia.datacenter;

public class AntifakeItem extends ImageAble
{	
    String afid;
    String Name;
    int SayGoodNums;
    int SayBadNums;
	public AntifakeItem()
	{
		super();
		SayGoodNums = 0;
		SayBadNums = 0;
	}
	/**
	 * The id accessors read and write the afid field.
	 */
	public String getId()
	{
		return afid;
	}
	public void setId(String id)
	{
		afid = id;
	}
	public String getName()
	{
		return Name;
	}
	public void setName(String name)
	{
		Name = name;
	}
	public int getSayGoodNums()
	{
		return SayGoodNums;
	}
	public void setSayGoodNums(int sayGoodNums)
	{
		SayGoodNums = sayGoodNums;
	}
	public int getSayBadNums()
	{
		return SayBadNums;
	}
	public void setSayBadNums(int sayBadNums)
	{
		SayBadNums = sayBadNums;
	}
}
