/*
 * Rebuilds a GoodsSpec from a parcel with four creators: one for the spec itself and one each for
 * its properties, their items and its spec maps, which readList reaches through the element
 * classes' loaders.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.mall.MallGoodsInSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GoodsSpec and its parts back in the order their writeToParcel wrote them.
 */
final class GoodsSpecCreator implements Parcelable.Creator<GoodsSpec> {

	@Override
	public GoodsSpec createFromParcel(Parcel source) {
		GoodsSpec spec = new GoodsSpec();
		spec.setErrorCode(source.readString());
		// Max and min counts travel together as one int array, max at index 0 and min at index 1.
		int[] counts = source.createIntArray();
		spec.setMaxCount(counts[0]);
		spec.setMinCount(counts[1]);
		spec.setComboKeys(source.createStringArrayList());
		spec.setUnavailableKeys(source.createStringArrayList());
		List<GoodsSpec.Property> properties = new ArrayList<GoodsSpec.Property>();
		// readList fills the given list and finds each element's creator through this class
		// loader; properties must come before spec maps in the parcel.
		source.readList(properties, GoodsSpec.Property.class.getClassLoader());
		spec.setPropertyList(properties);
		List<GoodsSpec.SpecMap> maps = new ArrayList<GoodsSpec.SpecMap>();
		source.readList(maps, GoodsSpec.SpecMap.class.getClassLoader());
		spec.setSpecMapList(maps);
		// The goods sheet is read last, so it has to be the final value in the parcel.
		spec.setGoodsSheet((MallGoodsInSheet) source.readParcelable(MallGoodsInSheet.class.getClassLoader()));
		return spec;
	}

	@Override
	public GoodsSpec[] newArray(int size) {
		return new GoodsSpec[size];
	}
}

final class GoodsSpecPropertyCreator implements Parcelable.Creator<GoodsSpec.Property> {

	@Override
	public GoodsSpec.Property createFromParcel(Parcel source) {
		GoodsSpec.Property property = new GoodsSpec.Property();
		// Id and name share one string array, id at index 0 and name at index 1, and the item list
		// follows it.
		String[] s = source.createStringArray();
		property.setPropId(s[0]);
		property.setPropName(s[1]);
		List<GoodsSpec.PropertyItem> items = new ArrayList<GoodsSpec.PropertyItem>();
		source.readList(items, GoodsSpec.PropertyItem.class.getClassLoader());
		property.setItemList(items);
		return property;
	}

	@Override
	public GoodsSpec.Property[] newArray(int size) {
		return new GoodsSpec.Property[size];
	}
}

final class GoodsSpecPropertyItemCreator implements Parcelable.Creator<GoodsSpec.PropertyItem> {

	@Override
	public GoodsSpec.PropertyItem createFromParcel(Parcel source) {
		GoodsSpec.PropertyItem item = new GoodsSpec.PropertyItem();
		String[] s = source.createStringArray();
		item.setItemId(s[0]);
		item.setItemName(s[1]);
		return item;
	}

	@Override
	public GoodsSpec.PropertyItem[] newArray(int size) {
		return new GoodsSpec.PropertyItem[size];
	}
}

final class GoodsSpecSpecMapCreator implements Parcelable.Creator<GoodsSpec.SpecMap> {

	@Override
	public GoodsSpec.SpecMap createFromParcel(Parcel source) {
		GoodsSpec.SpecMap map = new GoodsSpec.SpecMap();
		// All six map fields arrive in one string array, prices and inventory included, so they
		// stay strings.
		String[] s = source.createStringArray();
		map.setKey(s[0]);
		map.setProductId(s[1]);
		map.setPrice(s[2]);
		map.setOriginalPrice(s[3]);
		map.setDiscount(s[4]);
		map.setInventory(s[5]);
		return map;
	}

	@Override
	public GoodsSpec.SpecMap[] newArray(int size) {
		return new GoodsSpec.SpecMap[size];
	}
}
