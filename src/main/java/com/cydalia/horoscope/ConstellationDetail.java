/*
 * Image-bearing value object for one constellation reading: a name, a size, a title, fate and
 * constellation text arrays, and an annotation with its title. Instances sort by the position that
 * ConstellationProphet.tellmeThePosition gives each name. Release clears the two arrays after the
 * base release.
 */
package com.cydalia.horoscope;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.ConstellationProphet;

public class ConstellationDetail extends ImageAble implements Comparable<ConstellationDetail>{

	String ConstellationName = null;
	int width;
	int height;
	String Title = null;
	String[] DivineFate = null;
	String[] DivineConstellations = null;
	
	String Annotation = null;
	String AnnotationTitle = null;
	
	
	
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
		Annotation = annotation;
	}
	
	public String getAnnotationTitle(){
		return AnnotationTitle;
	}
	
	public void setAnnotationTitle(String annotationTitle){
		AnnotationTitle = annotationTitle;
	}
	
	/**
	 * Drops the two arrays after the base release; the string and size fields are kept.
	 */
	public void Release(){
		super.Release();
		
		DivineFate = null;
		DivineConstellations = null;
	}

	/**
	 * Sorts in ascending order of position. If this name maps to 3 and the other to 5, the result
	 * is -2 and this sorts first; equal positions compare as 0.
	 */
	@Override
	public int compareTo(ConstellationDetail another) {
		int pos = ConstellationProphet.tellmeThePosition(ConstellationName);
		int anotherPos = ConstellationProphet.tellmeThePosition(another.ConstellationName);
		return pos - anotherPos;
	}
		
}
