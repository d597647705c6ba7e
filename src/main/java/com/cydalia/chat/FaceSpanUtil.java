/*
 * Turns bracketed emoticon tags such as [qq] in HTML-derived text into inline images. Each tag
 * name, with "chat_" in front, is looked up by reflection among the drawable resources. Every
 * image is drawn at the pixel size of the chat_kiss drawable.
 */
package com.cydalia.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.cydalia.R;
import com.cydalia.util.WccSpanUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceSpanUtil {

	private static final String TAG = "FaceSpanUtil";
	
	public static void parserSpan(Context context, SpannableStringBuilder spannableString, Pattern patten, int start) throws Exception {  
		
        // Only the bounds are decoded, so no bitmap is allocated; the width and height size every
        // emoticon found.
        InputStream is = context.getResources().openRawResource(R.drawable.chat_kiss);   
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(is, null, opts);
        } finally {
            is.close();
        }
        int expressionwidth = opts.outWidth;
        int expressionheight = opts.outHeight;
        
        Matcher matcher = patten.matcher(spannableString);   
        while (matcher.find()) {   
            String key = matcher.group();
            // Matches before start are skipped but still consumed, so the scan continues from
            // them.
            if (matcher.start() < start) {   
                continue;   
            }   
            // Key "[qq]" becomes "qq", which is then looked up as the field chat_qq.
            key = key.substring(1,key.length()-1); // 标签格式[qq]转标签qq
            Field field = null;   
            try {   
            	field = R.drawable.class.getDeclaredField("chat_" + key);
            } catch (NoSuchFieldException e) {   
                e.printStackTrace();
                // Tags with no matching drawable stay as plain text.
                continue;
            }   
            int resId = Integer.parseInt(field.get(null).toString());   
            if (resId != 0) {   
            	Drawable d = context.getResources().getDrawable(resId);
            	d.setBounds(0, 0, expressionwidth, expressionheight);   
                ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);   
                // For "[qq]" matched at 5, the key has length 2, so end is 5 + 2 + 2 = 9, covering
                // all four characters including both brackets.
                int end = (matcher.start() + key.length()+2);   
                spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);   
            }   
        }   
    } 
	
	public static Spanned parser(Context context, String str){
		
		// Tags are matched against the text after HTML conversion, so positions refer to the
		// converted text.
		SpannableStringBuilder spannableString = new SpannableStringBuilder(WccSpanUtil.fromHtml(str));
		// Case-insensitive, so [QQ] is found too, but then looked up as chat_QQ.
		Pattern patten = Pattern.compile("\\[[a-z]+\\]",Pattern.CASE_INSENSITIVE);   
		try {
			parserSpan(context, spannableString, patten, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return spannableString;
	}
	
}
