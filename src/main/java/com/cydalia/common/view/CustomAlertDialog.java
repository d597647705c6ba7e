/*
 * AlertDialog that restyles itself each time it is shown. Both buttons get the primary color and a
 * size from 15dp converted to pixels. The message text is turned red at size 30 by reading the
 * private mAlert and mMessageView fields through reflection. Styling must follow super.show(),
 * which creates the button and message views.
 */
package com.cydalia.common.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cydalia.common.R;

import app.common.util.DensityUtil;

import java.lang.reflect.Field;

public class CustomAlertDialog extends AlertDialog {
    public Context context;
    public Builder builder;

    @Override
    public void show() {
        super.show();
        getButton(BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        getButton(BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        getButton(BUTTON_POSITIVE).setTextSize(
                DensityUtil.instance.dpToPx(context,15.0F));
        getButton(BUTTON_NEGATIVE).setTextSize(
                DensityUtil.instance.dpToPx(context,15.0F));
        try {
            //利用反射获取AlertDialog的mAlert字段
            Field mf = AlertDialog.class.getDeclaredField("mAlert");
            mf.setAccessible(true);
            //从当前对话框中读取mAlert对象
            Object obj = mf.get(this);
            //获取mMessageView字段
            Field mf1 = obj.getClass().getDeclaredField("mMessageView");
            mf1.setAccessible(true);
            //将obj内的mMessageView对象进行强制转换
            TextView mTextView = (TextView) mf1.get(obj);
            mTextView.setTextColor(Color.RED);
            mTextView.setTextSize(30f);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected CustomAlertDialog(Context context) {
        super(context);
        this.context = context;
    }
}
