/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getCacheSize sums both trees with getDirSize and renders the total
 * through formatSize. clearCache deletes both trees with deleteRecursively, which removes each
 * directory itself as well as its contents.
 */
package app.util.storage;

import android.content.Context;
import android.os.Environment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.math.BigDecimal;

/**
 * [应用缓存清理] utility
 */
public final class CacheCleaner
{

  public static final CacheCleaner instance = new CacheCleaner();


  /**
   * 清除指定路径的应用缓存
   *
   * @param context Context
   **/
  public final void clearCache(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    deleteRecursively(context.getCacheDir());

    // External cache is touched only when the storage state equals MEDIA_MOUNTED; a null
    // getExternalCacheDir result makes deleteRecursively return false.
    if (Intrinsics.areEqual(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
      deleteRecursively(context.getExternalCacheDir());
    }
  }

  /**
   * 删除路劲下面的多有文件及其文件夹
   *
   * @param fileOrDir File
   * @return boolean
   **/
  public final boolean deleteRecursively(File fileOrDir) {
    if (fileOrDir == null) return false;

    if (fileOrDir.isDirectory()) {
      String[] children = fileOrDir.list();
      int i = 0;
      // Children go first so each directory is empty when its own delete runs; the first failure
      // returns false and leaves the remaining entries in place.
      for (int count = children.length; i < count; ++i) {
        String child = children[i];
        File file = new File(fileOrDir, child);
        boolean success = deleteRecursively(file);
        if (!success) {
          return false;
        }
      }
    }
    return fileOrDir.delete();
  }

  /**
   * 获取文件夹下大小
   *
   * @param dir File?
   * @return long
   **/
  public final long getDirSize(File dir) {
    long dirSize = 0;
    if (dir != null) {
      File[] files = dir.listFiles();
      int i = 0;
      int count = files.length;
      for (; i < count; ++i) {
        File itemFile = files[i];
        Intrinsics.checkNotNullExpressionValue(itemFile, "itemFile");
        // A directory counts as the sum of the lengths of the files found beneath it; directory
        // entries themselves add nothing.
        dirSize += itemFile.isDirectory() ? getDirSize(itemFile) : itemFile.length();
      }
    }
    return dirSize;
  }

  /**
   * 格式化单位KB M G T
   *
   * @param size long缓存大小
   * @return String 缓存单位
   **/
  public final String formatSize(long size) {
    // Each step uses long division, so fractions are dropped before BigDecimal formats them.
    // 1,572,864 bytes is 1536 KB, then 1 MB, shown as "1.00M" rather than 1.50M; under 1024 bytes
    // gives "0.0KB".
    long kiloByte = size / 1024;
    if (kiloByte < 1)
      return "0.0KB";

    long megaByte = kiloByte / 1024;
    if (megaByte < 1) {
      return new BigDecimal(String.valueOf(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
    }

    long gigaByte = megaByte / 1024;
    if (gigaByte < 1) {
      return new BigDecimal(String.valueOf(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
    }

    long teraBytes = gigaByte / 1024;
    return teraBytes < 1 ? new BigDecimal(String.valueOf(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G" : new BigDecimal
            (String
                     .valueOf(teraBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
  }

  /**
   * 获取指定路径的缓存大小
   *
   * @param context Context
   * @return String 返回用户需要看到的缓存大小
   **/
  public final String getCacheSize(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    long cacheSize = getDirSize(context.getCacheDir());

    if (Intrinsics.areEqual(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
      cacheSize += getDirSize(context.getExternalCacheDir());
    }
    return formatSize(cacheSize);
  }

}
