package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.util.DataConverter;
import com.cydalia.util.WccConstant;

/** The addresses of the server's pages that the screens open in the web view. */
public class UrlHelper {

	/** A rainbow code's name card page (old/getNameCard) for the card's id, with the common parameters. */
	public static String build(String nameCardId, Context context) {
		return WccConstant.WCC_URL + "/getNameCard?id=" + DataConverter.urlEncode(nameCardId) + RemoteServer.getUrlParams(context);
	}
}
