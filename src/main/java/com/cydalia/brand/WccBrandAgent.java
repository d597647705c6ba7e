/*
 * Base for loaders that fetch, parse and build one kind of data T. Execute runs subclasses through
 * fixed steps. It makes a cache key and looks up the raw response in the "ResultCache" map inside
 * the given cache, calling DataRequest on a miss. It then parses into a new temporary object,
 * caches the response only after a successful parse, and builds into Data. hasError starts true
 * and becomes false only after Build succeeds. An Action of 0 or an interrupted thread stops the
 * run before Build.
 */
package com.cydalia.brand;

import android.content.Context;

import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;

public abstract class WccBrandAgent<T> {
    private static final int Base = 11000;
    int Action;
    T Data;
    Context context;
    private boolean hasError = true;
    String TAG = WccBrandAgent.class.getSimpleName();
    T tmpData;

    /**
     * Each data kind code is 11000 plus a number from 1 to 14.
     */
    public interface DataType {
        public static final int Brand = 11002;
        public static final int BrandCates = 11007;
        public static final int BrandCity = 11011;
        public static final int BrandCoupon = 11008;
        public static final int BrandCouponSMS = 11009;
        public static final int BrandFollow = 11004;
        public static final int BrandFollowNews = 11006;
        public static final int BrandLandMark = 11005;
        public static final int Exhibitions = 11001;
        public static final int MallCity = 11012;
        public static final int PearlBase = 11013;
        public static final int PearlDetail = 11003;
        public static final int PearlSuppliers = 11010;
        public static final int PosterDetail = 11014;
    }

    public interface DataAction {
        public static final int HistoryAble = 16;
        /**
         * LoadOnce is 12, which is 4 (LocalAble) plus 8. The other actions are single bits: 1, 2,
         * 4 and 16.
         */
        public static final int LoadOnce = 12;
        public static final int LocalAble = 4;
        public static final int PageAble = 2;
        public static final int RunAble = 1;
    }

    public boolean hasError() {
        return this.hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    void Print() {
    }

    public final void setContext(Context i_context) {
        this.context = i_context;
    }

    public void setAction(int i_action) {
        this.Action = i_action;
    }

    public final void Execute(Context i_context, WccMapCache CacheParam) {
        setContext(i_context);
        // Nothing runs, and hasError keeps its value, when CacheParam is null or Action is 0.
        if (CacheParam != null && this.Action != 0) {
            setHasError(true);
            String dataResponse = null;
            String SearchKey = null;
            try {
                // A failure while making the key is swallowed and leaves SearchKey null. That
                // turns off both the cache lookup and the cache store.
                SearchKey = MakeSearchKey(CacheParam);
            } catch (Exception e) {
            }
            WccMapCache resultCache = (WccMapCache) CacheParam.get("ResultCache");
            if (!(resultCache == null || SearchKey == null)) {
                dataResponse = (String) resultCache.get(SearchKey);
            }
            if (dataResponse == null && this.Action != 0) {
                dataResponse = DataRequest(CacheParam);
                // A numeric response keeps hasError true, but parsing still goes ahead.
                if (Validator.IsNumber(dataResponse)) {
                    setHasError(true);
                }
            }
            this.tmpData = CreateTmpData();
            // Checked before and after parsing. An interrupt clears Action, so parsing or Build is
            // skipped and the temporary data is released.
            if (Thread.currentThread().isInterrupted()) {
                this.Action = 0;
            }
            boolean parseOk = false;
            if (this.Action != 0) {
                parseOk = Parser(dataResponse, this.tmpData, CacheParam);
            }
            // Only responses that parsed successfully are cached, so a bad response is requested
            // again on the next run.
            if (parseOk && resultCache != null && SearchKey != null && dataResponse != null) {
                resultCache.put(SearchKey, dataResponse);
            }
            if (Thread.currentThread().isInterrupted()) {
                this.Action = 0;
            }
            if (this.Action == 0 || !parseOk) {
                ReleaseTmpData();
                return;
            }
            try {
                Build(this.Data, this.tmpData, CacheParam);
                setHasError(false);
            } catch (Exception e2) {
                e2.printStackTrace();
                ReleaseTmpData();
            }
        }
    }

    abstract void Build(T data, T tmp, WccMapCache cache) throws Exception;

    abstract T CreateTmpData();

    abstract String DataRequest(WccMapCache cache);

    abstract String MakeSearchKey(WccMapCache cache) throws Exception;

    abstract boolean Parser(String response, T tmp, WccMapCache cache);

    abstract void ReleaseData();

    abstract void ReleaseTmpData();

    public T getCurData() {
        return this.Data;
    }
}
