package com.cydalia.util;

public class IndicatorBar extends android.widget.LinearLayout { public IndicatorBar(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
