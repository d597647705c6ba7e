package com.cydalia.util;

public class WccTabBar extends android.widget.LinearLayout { public WccTabBar(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
