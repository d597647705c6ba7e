/*
 * Callback interface reporting which pager position became selected or unselected.
 */
package com.cydalia.listener;

public interface OnViewPagerWithHTabBarListener {
    void selected(int position);
    void unSelected(int position);
}
