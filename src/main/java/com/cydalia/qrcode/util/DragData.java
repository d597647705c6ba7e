package com.cydalia.qrcode.util;

import android.graphics.Point;
import android.view.View;

/** Where on the screen a colour picker was dropped, and which one. */
public class DragData {
	public Point point;
	public View view;
}
