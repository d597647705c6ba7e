package com.cydalia.util;

public class ImageTextView extends android.widget.LinearLayout { public ImageTextView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
