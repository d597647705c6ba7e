/*
 * Carries one coupon's text fields, validity times, code and supplier stores, plus an image from
 * ImageAble. The kept flag is the only field whose setter reports out: setKept passes each change
 * to an optional listener. Release clears the supplier list after the base class releases its own
 * data.
 */
package com.cydalia.datacenter;

import com.cydalia.listener.OnUserCenterDatasChangeListener;
import com.cydalia.util.VeDate;

import java.util.List;

public class CouponItemInfo extends ImageAble {
    String ID;
    boolean isKept;
    String Title;
    String Name;
    String StartTime;
    String EndTime;
    String Description;
    String Code;
    String CodeUrl;

    List<StoreInfo> Suppliers;

    /**
     * Optional; when null, setKept only stores the flag.
     */
    OnUserCenterDatasChangeListener mlistener;

    public void setListener(OnUserCenterDatasChangeListener listener) {
        this.mlistener = listener;
    }

    public ImageInfo getImg() {
        return Img;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public boolean isKept() {
        return isKept;
    }

    /**
     * The listener is called on every call, even when the value is unchanged. It runs after the
     * field is updated, so isKept already returns the new state.
     */
    public void setKept(boolean kept) {
        isKept = kept;
        if(this.mlistener != null)
            mlistener.OnMyCouponUpdate(this, kept);
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * The day count comes from VeDate.DaysRemain on the stored EndTime string and is worked out
     * again at each call rather than stored.
     */
    public long getRemainTime() {
        return VeDate.DaysRemain(EndTime);
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCodeUrl() {
        return CodeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        CodeUrl = codeUrl;
    }

    public List<StoreInfo> getSuppliers() {
        return Suppliers;
    }

    /**
     * Null for a null list or for an index outside 0..size-1.
     */
    public StoreInfo getSupplierItem(int index) {
        StoreInfo info = null;
        if(Suppliers != null) {
            int size = Suppliers.size();
            if(index >=0 && index <size)
                info = Suppliers.get(index);
        }
        return info;
    }

    public void setSuppliers(List<StoreInfo> suppliers) {
        Suppliers = suppliers;
    }

    public int getSupplierSize() {
        return Suppliers == null ? 0 : Suppliers.size();
    }

    /**
     * The list is cleared in place, so a list obtained from getSuppliers is seen empty too.
     */
    public void Release() {
        super.Release();
        if(Suppliers != null)
            Suppliers.clear();
    }

    public void Print(String title) {
    }
}
