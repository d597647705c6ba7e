package com.cydalia.common;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.cydalia.R;

public final class TextResultHandler extends ResultHandler {

  /**
   * Package-private, so it is constructed only from within com.cydalia.common.
   */
  TextResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  @Override
  public int getDisplayTitle() {
    return R.string.result_text;
  }

}
