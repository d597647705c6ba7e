package com.cydalia;

public class PullRefreshListView extends android.widget.ListView { public PullRefreshListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
