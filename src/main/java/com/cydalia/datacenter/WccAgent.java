/*
 * Base for data loaders that fetch JSON, parse it into a temporary object and merge it into the
 * current Data. Execute calls the subclass hooks in a fixed order: MakeSearchKey, a lookup in an
 * optional in-memory ResultCache, then DataRequest. A numeric reply falls back to the SQLite
 * cache, and CreateTmpData, Parser and Build follow. Action must be set before each run, because
 * Execute returns at once when it is 0 and clears it when done; hasError reports the last run's
 * outcome.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;

public abstract class WccAgent<T> {
	final String TAG = "WccAgent";
	Context context;
	
	public interface DataAction{
		/**
		 * Bit flags combined into Action. LoadOnce is 12, that is 8 | 4, so it includes LocalAble
		 * plus bit 8, which has no named flag here.
		 */
		int RunAble = 1 << 0;//run
		int PageAble = 1 << 1;//paging
		int LocalAble = 1 << 2;//cache
		int HistoryAble = 1 << 4;//no cache and no update
		int LoadOnce = 12;// once cache
	}
	
	T Data;
	T tmpData;
	int Action;
	/**
	 * Passed with the key when reading the SQLite cache after a failed request.
	 */
	int KeepLocalCacheTime = -1;
	/**
	 * Starts true, so an agent that never ran reports an error.
	 */
	private boolean hasError = true;
	
	public final void setContext(Context context){
		this.context = context;
	}
	
	public boolean hasError(){
		return hasError;
	}
	
	public void setHasError(boolean hasError){
		this.hasError = hasError;
	}
	
	public void setAction(int act){
		Action = act;
	}
	
	public void setKeepLocalCacheTime(int time){
		KeepLocalCacheTime = time;
	}
	
	/**
	 * Checks only the RunAble bit; Execute itself runs for any non-zero Action.
	 */
	public boolean isRunning(){
		return (Action&DataAction.RunAble) != 0;
	}
	
	public T getCurData(){
		return Data;
	}
	
	abstract boolean Parser(String result, T product, MapArgs Args);
	abstract void Build(T oldinfo, T tmpinfo, MapArgs Args) throws Exception;
	abstract String DataRequest(MapArgs Args);
	abstract T CreateTmpData();
	abstract void ReleaseTmpData();
	abstract void ReleaseData();
	abstract String MakeSearchKey(MapArgs Args) throws Exception;
	void Print(){
		
	}
	
	/** A request sent as a WccMapCache (DataRequireRunnable's), run with the objects it holds. */
	public final void Execute(Context context, WccMapCache Args){
		Execute(context, Args.toMapArgs());
	}

	public final void Execute(Context context, MapArgs Args){
		setContext(context);
		
		if(Args == null || Action == 0){
			return;
		}
		
		// Reset on each run so an earlier success does not carry over; it turns false only after a
		// fresh network reply or a successful Build.
		setHasError(true);
		String Key = null;
		try
		{
			Key = MakeSearchKey(Args);
		}catch(Exception ex){}
		// a cache of the brand layer's requests (a WccMapCache) is not this layer's
		MapArgs ResultCache = Args.get("ResultCache") instanceof MapArgs ? (MapArgs) Args.get("ResultCache") : null;
		
		String ResultJSON = null;
		boolean fromLocal = false;
		
		if(ResultCache != null && Key != null){
			// A hit skips the network request and counts as local, so it is not written to SQLite
			// again.
			ResultJSON = (String) ResultCache.get(Key);
		}
		
		if(ResultJSON == null && Action != 0){
			ResultJSON = DataRequest(Args);
			// A purely numeric reply is taken as a failure code rather than JSON; with LocalAble
			// set, the first element of the stored cache row for the key is used instead.
			if(Validator.IsNumber(ResultJSON)){
				
				//request failure so query from local cache
				setHasError(true);
				if((Action & DataAction.LocalAble) != 0){
					String[] dbdata = DataCacheSqliteHelper.getInstance(context).getData(Key, KeepLocalCacheTime);
					ResultJSON = dbdata[0];
					fromLocal = true;
				}
			}else{
				//request success no error
				setHasError(false);
			}
			
		}else{
			fromLocal = true;
		}
		
		tmpData = CreateTmpData();
		
		boolean isAvailable = false;
		
		// An interrupted thread zeroes Action, which skips Parser and Build and releases the temp
		// data.
		if (Thread.currentThread().isInterrupted()) {
			Action = 0;
		}
		
		if(Action != 0){
			isAvailable = Parser(ResultJSON, tmpData, Args);
		}
		
		// Only parsed, non-null replies with a key are cached: always in memory, and in SQLite
		// only when fresh from the network with LocalAble set.
		if(isAvailable && Key != null && ResultJSON != null){
			if(ResultCache != null){
				ResultCache.put(Key, ResultJSON);
			}
			
			if(((Action & DataAction.LocalAble) != 0) && !fromLocal && !hasError()){
				DataCacheSqliteHelper.getInstance(context).putData(Key, ResultJSON);
			}
		}
		
		if (Thread.currentThread().isInterrupted()) {
			Action = 0;
		}
		
		// A Build failure releases the temp data and sets hasError.
		if(Action != 0 && isAvailable){
			try {
				Build(Data, tmpData, Args);
				setHasError(false);
			} catch (Exception e) {
				setHasError(true);
				ReleaseTmpData();
			}
		}else{
			setHasError(true);
			ReleaseTmpData();
		}
		
		// Cleared so the next Execute does nothing until setAction is called again.
		Action = 0;
		
	}

}
