/*
 * Passes each possible result point reported by the ZXing decoder to the viewfinder view given at
 * construction.
 */
package com.cydalia;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.cydalia.view.ViewfinderView;

/**
 * 扫码结果可能点。
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {
	private final ViewfinderView viewfinderView;

	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		// Prints the class name to standard output on every construction.
		System.out.print("ViewfinderResultPointCallback");
		this.viewfinderView = viewfinderView;
	}

	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}
}
