package com.cydalia.util;

public class WccImageView extends android.widget.ImageView { public WccImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
