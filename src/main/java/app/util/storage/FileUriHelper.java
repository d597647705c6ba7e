package app.util.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.common.util.StringUtil;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FileUriHelper
{

  public static final FileUriHelper
  instance = new FileUriHelper();

  public Uri getFileProviderUri(Context context, File file) {
    StringUtil stringUtil = StringUtil.INSTANCE;
    String packageName = context.getPackageName();
    Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
    // For a package com.example.app the authority becomes com.example.app.fileprovider.
    String authority = stringUtil.concat(packageName, ".fileprovider");

    Uri uri = FileProvider.getUriForFile(context, authority, file);

    Intrinsics.checkNotNullExpressionValue(uri, "FileProvider.getUriForFi\u2026context, authority, file)");
    return uri;
  }

  /**
   * 通过 [FileProvider] 获取一个 [Uri] 对象
   *
   * @param context Context
   * @param file    File
   * @return Uri
   **/
  public final Uri
  getFileUri(Context context, File file) {
    Uri uri;
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(file, "file");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = getFileProviderUri(context, file);
    } else {
      uri = Uri.fromFile(file);
      Intrinsics
          .checkNotNullExpressionValue(uri, "Uri.fromFile(file)");
    }

    return uri;
  }

  /**
   * 为 [Intent] 设置数据
   *
   * @param intent Intent
   * @param type   String
   * @param file   File
   **/
  public final void
  setIntentData(Context context, Intent intent, String type, File file, boolean grantUriReadPermission) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");
    Intrinsics.checkNotNullParameter(type, "type");
    Intrinsics.checkNotNullParameter(file, "file");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // getFileUri repeats the same version check, so on this branch it always gives the
      // FileProvider Uri.
      intent.setDataAndType(getFileUri(context, file), type);
      // The read grant is added on API 24+ whatever grantUriReadPermission says.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      if (grantUriReadPermission)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      intent.setDataAndType(Uri.fromFile(file), type);
    }
  }

}
