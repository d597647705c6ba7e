/*
 * Converts HTML into styled text and replaces each URLSpan with a WccURLSpan over the same range
 * and text. Returns null if parsing or replacement throws.
 */
package com.cydalia.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

public class WccSpanUtil {
	
	public static Spanned fromHtml(String source){
		
		Spanned sp = null;
		try
		{
			sp = Html.fromHtml(source);
			if (sp instanceof Spannable) {
				int end = sp.length();
	
				// span keeps the parsed original. Span lookups and positions are read from it
				// while the copy in sp is edited, so removals don't change the positions.
				Spannable span = (Spannable) sp;
				sp = new SpannableStringBuilder(sp);
	
				URLSpan[] urls = span.getSpans(0, end, URLSpan.class);
	
				// replace every link span with WccURLSpan
				for (URLSpan spannable : urls) {
					WccURLSpan myURLSpan = new WccURLSpan(spannable.getURL());
					((SpannableStringBuilder) sp).removeSpan(spannable);
					((SpannableStringBuilder) sp).setSpan(myURLSpan,
							span.getSpanStart(spannable),
							span.getSpanEnd(spannable),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			sp = null;
		}
		return sp;
	}

}
