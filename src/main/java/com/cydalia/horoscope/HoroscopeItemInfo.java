/*
 * Holds one horoscope entry on top of ImageAble: a title, a constellation name, fate text, lucky
 * constellations, an annotation with its title, and a width and height. Instances sort by each
 * constellation's position from ConstellationProphet rather than by name.
 */
package com.cydalia.horoscope;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.ConstellationProphet;

public class HoroscopeItemInfo extends ImageAble implements Comparable<HoroscopeItemInfo>{

	String Title;
	
	String ConstellationName;
	
	String[] DivineFate;//运势
	
	String[] DivineConstellations;//星座比较吉利
	
	String Annotation;
	
	String AnnotationTitle;
	
	int width;
	
	int height;
	
	
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getConstellationName() {
		return ConstellationName;
	}

	public void setConstellationName(String constellationName) {
		ConstellationName = constellationName;
	}

	public String[] getDivineFate() {
		return DivineFate;
	}

	public void setDivineFate(String[] divineFate) {
		DivineFate = divineFate;
	}

	public String[] getDivineConstellations() {
		return DivineConstellations;
	}

	public void setDivineConstellations(String[] divineConstellations) {
		DivineConstellations = divineConstellations;
	}

	public String getAnnotation() {
		return Annotation;
	}

	public void setAnnotation(String annotation) {
		this.Annotation = annotation;
	}

	public String getAnnotationTitle() {
		return AnnotationTitle;
	}

	public void setAnnotationTitle(String annotationTitle) {
		this.AnnotationTitle = annotationTitle;
	}
	
	/**
	 * Runs the parent release first, then drops the two string arrays; the other fields keep their
	 * values.
	 */
	@Override
	public void Release()
	{
		super.Release();
		
		DivineFate = null ;
		DivineConstellations = null ;
	}

	/**
	 * Returns the difference of the two positions, so the lower position sorts first; for example,
	 * positions 3 and 7 give -4, and equal positions give 0.
	 */
	@Override
	public int compareTo(HoroscopeItemInfo another) {
		
		int pa =  ConstellationProphet.tellmeThePosition(ConstellationName) ;
		int pb =  ConstellationProphet.tellmeThePosition(another.ConstellationName) ;
		return pa-pb;
	}
}
