/*
 * A paged list of AntifakeItem, built on ListPageAble, that also carries the server's error type
 * and message. Release clears the inherited page data, and setStuffs forwards to setObjects.
 * AntifakeSheetType picks which request the agent sends.
 */
package com.cydalia.datacenter;

import java.util.List;

public class AntifakeSheet extends ListPageAble<AntifakeItem>
{
    String Message;
    String ErrorType;
    
    public String getErrorType()
    {
        return ErrorType;
    }
    public void setErrorType(String errorType)
    {
        ErrorType = errorType;
    }
    public String getMessage()
    {
        return Message;
    }
    public void setMessage(String message)
    {
        Message = message;
    }
    
    public void Release() 
	{
		super.clear();
	}
    
	public void setStuffs(List<AntifakeItem> stuffs)
	{
		super.setObjects(stuffs);
    }
	
	public interface AntifakeSheetType
	{
        int Normal = 1;
        int AntifakeRank = 2;
    }
}
