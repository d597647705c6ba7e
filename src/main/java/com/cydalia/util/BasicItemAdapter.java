package com.cydalia.util;

public class BasicItemAdapter extends android.widget.BaseAdapter { public int getCount(){return 0;} public Object getItem(int i){return null;} public long getItemId(int i){return i;} public android.view.View getView(int i, android.view.View v, android.view.ViewGroup p){return v;} }
