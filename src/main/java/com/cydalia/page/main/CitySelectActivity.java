/*
 * Lets the user pick a city and hands the choice back to the calling screen as an activity result.
 * The CitySelectModel comes lazily from Koin, and onViewReady asks it for the region list. The
 * observers set up in initListener then put hot cities into a three-column grid and provinces into
 * a vertical list. Tapping an entry in either list stores its id through the locationId preference
 * delegate, sets result code 0 with selectCity and locationId extras, and finishes. A test button
 * opens a dialog for typing longitude, latitude and a city name; once both coordinates parse as
 * doubles, the screen finishes with result code 1 carrying those values.
 */
package com.cydalia.page.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccInputEditText;
import com.cydalia.net.model.city.City;
import com.cydalia.net.model.city.HotCity;
import com.cydalia.net.model.city.Province;
import com.cydalia.page.main.adapter.HotCityAdapter;
import com.cydalia.page.main.adapter.NewCitySelectAdapter;
import com.cydalia.page.main.model.CitySelectModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.prefs.PreferenceDelegate;

import app.common.util.ToastUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CitySelectActivity extends BaseVMActivity<CitySelectModel> {
    // Property references handed to the preference delegates
    public static final KProperty[] delegatedProperties;
    /**
     * Map from view id to found view, created on first use by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;
    /**
     * Lazy holder for the province and city list adapter, so initView and initData share one
     * instance whichever of them touches it first.
     */
    public final Lazy cityAdapter$delegate;
    /**
     * Hot-city grid column count: with 3 columns, seven hot cities fill rows of 3, 3 and 1.
     */
    public final int gridSpanCount;
    /**
     * Backing list for the hot-city grid and for looking up a tapped hot city by position.
     */
    public List<HotCity> hotCities;
    public final Lazy hotCityAdapter$delegate;
    /**
     * Delegate keyed userLocationCity, read only to fill the location label.
     */
    public final PreferenceDelegate locationCityName$delegate;
    /**
     * Delegate keyed locationId with default -1; both list-pick paths write it through
     * setLocationId.
     */
    public final PreferenceDelegate locationId$delegate;
    public final List<MultiItemEntity> provinces;
    /**
     * Resolved on the first getCitySelectModel call.
     */
    public final Lazy viewModel$delegate;

    static {
        // Entry order matters: the getter passes properties[0] for the city name and setLocationId
        // passes properties[1] for the id, so swapping them would give each delegate the other
        // property's reference.
        KProperty[] properties = new KProperty[2];
        MutablePropertyReference1Impl locationCityNameProperty = new MutablePropertyReference1Impl(CitySelectActivity.class, "locationCityName", "getLocationCityName()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(locationCityNameProperty);
        properties[0] = locationCityNameProperty;
        MutablePropertyReference1Impl locationIdProperty = new MutablePropertyReference1Impl(CitySelectActivity.class, "locationId", "getLocationId()I", 0);
        Reflection.mutableProperty1(locationIdProperty);
        properties[1] = locationIdProperty;
        delegatedProperties = properties;
    }

    public CitySelectActivity() {
        // No qualifier and no parameters are passed, so Koin resolves the default CitySelectModel
        // definition.
        this.viewModel$delegate = LazyKt.lazy(new CitySelectViewModelInitializer(this, null, null));
        this.hotCities = new ArrayList();
        this.locationCityName$delegate = new PreferenceDelegate("userLocationCity", "");
        this.locationId$delegate = new PreferenceDelegate("locationId", -1);
        final class HotCityAdapterFactory extends Lambda<HotCityAdapter> implements Function0<HotCityAdapter> {
            @Override
            public final HotCityAdapter invoke() {
                // Captures the hotCities list as it is when the adapter is first built, which is
                // why applyHotCities refills that same list instead of assigning a new one.
                return new HotCityAdapter(R.layout.item_hot_city, CitySelectActivity.this.hotCities);
            }

            public HotCityAdapterFactory() {
                super(0);
            }
        }
        this.hotCityAdapter$delegate = LazyKt.lazy(new HotCityAdapterFactory());
        this.gridSpanCount = 3;
        this.cityAdapter$delegate = LazyKt.lazy(NewCitySelectAdapterFactory.INSTANCE);
        this.provinces = new ArrayList<>();
    }

    /**
     * Static bridges that let the nested listener classes reach the instance apply methods; each
     * one only forwards its arguments.
     */
    public static final void notifyCitySelected(CitySelectActivity citySelectActivity, City city) {
        citySelectActivity.applyCity(city);
    }

    public static final void notifyHotCitiesChanged(CitySelectActivity citySelectActivity, List list) {
        citySelectActivity.applyHotCities(list);
    }

    public static final void notifyHotCitySelected(CitySelectActivity citySelectActivity, HotCity hotCity) {
        citySelectActivity.applyHotCity(hotCity);
    }

    public static final void notifyProvincesChanged(CitySelectActivity citySelectActivity, List list) {
        citySelectActivity.applyProvinces(list);
    }

    /**
     * The first call for an id searches the view hierarchy and stores the result, and later calls
     * return the stored view. A null result is stored too, but it fails the null check, so a
     * missing id is searched again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void initData() {
        final class CitySelectedCallback extends Lambda implements Function1 {
            /**
             * Called by the city adapter when a city row is picked; a null city throws before
             * anything is stored.
             */
            public final void onCitySelected(City city) {
                Intrinsics.checkNotNullParameter(city, "city");
                CitySelectActivity.notifyCitySelected(CitySelectActivity.this, city);
            }

            @Override
            public Object invoke(Object o) {
                onCitySelected((City) o);
                return Unit.INSTANCE;
            }

            public CitySelectedCallback() {
                super(1);
            }
        }
        getCityAdapter().setCitySelectListener(new CitySelectedCallback());
        // The position indexes hotCities directly; this matches the grid rows because
        // applyHotCities changes that list only together with notifyDataSetChanged.
        getHotCityAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                CitySelectActivity citySelectActivity = CitySelectActivity.this;
                HotCity hotCity = citySelectActivity.hotCities.get(position);
                CitySelectActivity.notifyHotCitySelected(citySelectActivity, hotCity);
            }
        });
        // Test dialog for entering a location by hand
        ((Button) _$_findCachedViewById(R.id.citySelect_btnTest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CitySelectActivity.this);
                final View dialogView = LayoutInflater.from(CitySelectActivity.this).inflate(R.layout.dialog_test_city_select_simulation, null);
                final WccInputEditText longitudeInput = (WccInputEditText) dialogView.findViewById(R.id.et_longitude);
                final WccInputEditText latitudeInput = (WccInputEditText) dialogView.findViewById(R.id.et_latitude);
                final WccInputEditText cityNameInput = (WccInputEditText) dialogView.findViewById(R.id.et_city_name);
                longitudeInput.setInputTypeFlags(InputType.TYPE_CLASS_NUMBER, InputType.TYPE_NUMBER_FLAG_DECIMAL);
                latitudeInput.setInputTypeFlags(InputType.TYPE_CLASS_NUMBER, InputType.TYPE_NUMBER_FLAG_DECIMAL);
                builder.setTitle("添加手动的城市信息信息");
                builder.setView(dialogView);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        Double longitude;
                        Double latitude;
                        String longitudeText = longitudeInput.getInputTextInfo();
                        // The blank checks run before parsing so that an empty field gets its own
                        // toast; each failing check returns early and leaves the activity open
                        // with no result set.
                        if (longitudeText == null || StringsKt.isBlank(longitudeText)) {
                            ToastUtil.instance.showInternal("经度不能为空");
                            return;
                        }
                        String latitudeText = latitudeInput.getInputTextInfo();
                        if (latitudeText == null || StringsKt.isBlank(latitudeText)) {
                            ToastUtil.instance.showInternal("纬度不能为空");
                            return;
                        }
                        // A parse failure becomes null and is reported by the null check below;
                        // for example, 116.4 parses, while 116,4 throws NumberFormatException and
                        // becomes null.
                        try {
                            longitude = Double.valueOf(Double.parseDouble(longitudeInput.getInputTextInfo()));
                        } catch (Exception unused) {
                            longitude = null;
                        }
                        if (longitude == null) {
                            ToastUtil.instance.showInternal("经度输入的格式不正确");
                            return;
                        }
                        try {
                            latitude = Double.valueOf(Double.parseDouble(latitudeInput.getInputTextInfo()));
                        } catch (Exception unused2) {
                            latitude = null;
                        }
                        if (latitude == null) {
                            ToastUtil.instance.showInternal("纬度输入的格式不正确");
                            return;
                        }
                        // The city name is not validated and is passed on as read.
                        String cityName = cityNameInput.getInputTextInfo();
                        Intent intent = new Intent();
                        intent.putExtra("longitude", longitude.doubleValue());
                        intent.putExtra("latitude", latitude.doubleValue());
                        intent.putExtra("city", cityName);
                        // Result code 1 marks manual entry, unlike the 0 used by both list picks,
                        // and this path carries longitude, latitude and city extras instead of
                        // selectCity and locationId.
                        CitySelectActivity.this.setResult(1, intent);
                        CitySelectActivity.this.finish();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("取消", CancelClickListener.INSTANCE);
                builder.create().show();
            }
        });
    }

    @Override
    public void initListener() {
        CitySelectModel citySelectModel = getCitySelectModel();
        // Error messages from the model are shown as toasts through the shared observer.
        citySelectModel.getError().observe(this, ToastErrorObserver.INSTANCE);
        // These observers are tied to this activity's lifecycle, so LiveData delivers only while
        // it is active and removes them on destroy; a null emission fails the not-null check in
        // each one.
        citySelectModel.getHotCities().observe(this, new Observer<List<? extends HotCity>>() {
            @Override
            public final void onChanged(List<? extends HotCity> list) {
                CitySelectActivity citySelectActivity = CitySelectActivity.this;
                Intrinsics.checkNotNullExpressionValue(list, "it");
                CitySelectActivity.notifyHotCitiesChanged(citySelectActivity, list);
            }
        });
        citySelectModel.getProvinces().observe(this, new Observer<List<? extends Province>>() {
            @Override
            public final void onChanged(List<? extends Province> list) {
                CitySelectActivity citySelectActivity = CitySelectActivity.this;
                Intrinsics.checkNotNullExpressionValue(list, "it");
                CitySelectActivity.notifyProvincesChanged(citySelectActivity, list);
            }
        });
    }

    @Override
    public void initView() {
        // Provinces and their cities go in one vertical list; hot cities go in a grid of
        // gridSpanCount columns.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.citySelect_recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "citySelect_recyclerView");
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.citySelect_recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "citySelect_recyclerView");
        recyclerView2.setAdapter(getCityAdapter());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, this.gridSpanCount);
        RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(R.id.citySelect_hotCity_recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView3, "citySelect_hotCity_recyclerView");
        recyclerView3.setLayoutManager(gridLayoutManager);
        RecyclerView recyclerView4 = (RecyclerView) _$_findCachedViewById(R.id.citySelect_hotCity_recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView4, "citySelect_hotCity_recyclerView");
        recyclerView4.setAdapter(getHotCityAdapter());
        TextView textView = (TextView) _$_findCachedViewById(R.id.citySelect_tv_locationValue);
        Intrinsics.checkNotNullExpressionValue(textView, "citySelect_tv_locationValue");
        // Shows the stored location city name, or the delegate's default when none was saved.
        textView.setText(getLocationCityName());
    }

    @Override
    public void onViewReady() {
        // Starts the region request; the lists fill only when the model's LiveData emits to the
        // observers registered in initListener.
        getCitySelectModel().doGetRegionList();
    }

    /**
     * Stores the id, returns the name and id with result code 0, and closes the screen.
     */
    public final void applyCity(City city) {
        Integer id = city.getId();
        // A city with no id stores -1, the delegate's default, while the extra below carries the
        // boxed id exactly as returned, null included.
        setLocationId(id != null ? id.intValue() : -1);
        String name = city.getName();
        Intent intent = new Intent();
        intent.putExtra("selectCity", name);
        intent.putExtra("locationId", city.getId());
        setResult(0, intent);
        finish();
    }

    /**
     * An empty list is ignored, so the grid keeps what it showed before instead of being cleared.
     */
    public final void applyHotCities(List<HotCity> list) {
        if (!list.isEmpty()) {
            this.hotCities.clear();
            this.hotCities.addAll(list);
            getHotCityAdapter().notifyDataSetChanged();
        }
    }

    public final void applyHotCity(HotCity hotCity) {
        setLocationId(hotCity.getId());
        String name = hotCity.getName();
        Intent intent = new Intent();
        intent.putExtra("selectCity", name);
        intent.putExtra("locationId", hotCity.getId());
        setResult(0, intent);
        finish();
    }

    /**
     * Unlike applyHotCities, this accepts an empty list, which clears the list view. The adapter
     * gets the incoming list itself through an unchecked cast, not the provinces copy.
     */
    public final void applyProvinces(List<Province> list) {
        this.provinces.clear();
        this.provinces.addAll(list);
        getCityAdapter().setNewData((List<MultiItemEntity>) (List) list);
        getCityAdapter().notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_city_select;
    }

    /**
     * These lazy getters create their object on first use and return the same instance afterwards.
     */
    public final HotCityAdapter getHotCityAdapter() {
        return (HotCityAdapter) this.hotCityAdapter$delegate.getValue();
    }

    /**
     * Reads through properties[0]; the cast assumes the delegate yields a String.
     */
    public final String getLocationCityName() {
        return (String) this.locationCityName$delegate.getValue(this, delegatedProperties[0]);
    }

    public final CitySelectModel getCitySelectModel() {
        return (CitySelectModel) this.viewModel$delegate.getValue();
    }

    public final NewCitySelectAdapter getCityAdapter() {
        return (NewCitySelectAdapter) this.cityAdapter$delegate.getValue();
    }

    public final void setLocationId(int locationId) {
        this.locationId$delegate.setValue(this, delegatedProperties[1], Integer.valueOf(locationId));
    }
}
