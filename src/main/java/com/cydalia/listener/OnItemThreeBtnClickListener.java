/*
 * Callback interface with three button-click methods, each receiving the view, item index and an
 * object.
 */
package com.cydalia.listener;

import android.view.View;

public interface OnItemThreeBtnClickListener {
    void onLeftBtnClick(View v,int whichItem,Object obj);
    void onMidBtnClick(View v,int whichItem,Object obj);
    void onRightBtnlCLick(View v,int whichItem,Object obj);
}
