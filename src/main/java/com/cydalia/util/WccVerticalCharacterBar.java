/*
 * Builds one TextView per index letter, stacked with equal weights so each takes an equal slice of
 * the height, and maps a touch's y to a slice. showRightCharacters must run first, because until
 * it sets a listener and adds children, touches go to LinearLayout's own handling. The last
 * reported letter is remembered so that a slide reports each letter once, and it is reset when the
 * finger lifts.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The column of index letters at the right of a list, "#" and A to Z: touching or sliding over a
 * letter hands it to the listener.
 */
public class WccVerticalCharacterBar extends LinearLayout {

	private static final String[] CHARACTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private boolean smallerTextSize;
	private clickCharacterListenner listener;
	private String lastCharacter;

	public WccVerticalCharacterBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WccVerticalCharacterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Told the letter touched. */
	public abstract class clickCharacterListenner {
		public abstract void getSelectedCharacter(String selectedCharacter);
	}

	public void setIsSmallerTextSize(boolean smaller) {
		smallerTextSize = smaller;
	}

	public void showRightCharacters(clickCharacterListenner listener) {
		this.listener = listener;
		removeAllViews();
		for (String character : CHARACTERS) {
			TextView tv = new TextView(getContext());
			tv.setText(character);
			// The size is read only while building, so setIsSmallerTextSize takes effect on the
			// next showRightCharacters call.
			tv.setTextSize(smallerTextSize ? 10 : 12);
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null || getChildCount() == 0)
			return super.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastCharacter = null;
			return true;
		}
		// Scales y to the number of slices: with 27 letters and a 540 px height, y 100 gives index
		// 5, "E". max(1, …) keeps the division valid before layout.
		int index = (int) (event.getY() * getChildCount() / Math.max(1, getHeight()));
		// A slide above or below the bar is clamped to the first or last letter.
		index = Math.max(0, Math.min(getChildCount() - 1, index));
		// Indexing CHARACTERS works because the children were built from that array, in order.
		String character = CHARACTERS[index];
		if (!character.equals(lastCharacter)) {
			lastCharacter = character;
			listener.getSelectedCharacter(character);
		}
		return true;
	}
}
