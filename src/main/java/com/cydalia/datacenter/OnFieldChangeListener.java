/*
 * Callbacks for a field list: text changes, removals and empty-field insertions.
 */
package com.cydalia.datacenter;

public interface OnFieldChangeListener{
	public void TextChange(String key);
	
	public void removeField(int index, String text);
	
	public void addEmptyField(int index);
}
