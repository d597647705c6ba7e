/*
 * Reads a text asset from the application's AssetManager into one string, line by line, through a
 * BufferedReader that try-with-resources closes.
 */
package app.util.storage;

import android.content.res.AssetManager;

import com.cydalia.common.base.BaseApplication;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AssetReader
{
  public static final AssetReader
  instance = new AssetReader();

  public final String
  readAssetText(String fileName) {
    Intrinsics.checkNotNullParameter(fileName, "fileName");
    StringBuilder stringBuilder = new StringBuilder();

    try {
      AssetManager am = BaseApplication.Companion.getInstance().getAssets();

      Intrinsics.checkNotNullExpressionValue(am, "BaseApplication.instance.assets");
      try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName)))) {

      while (true) {
        String line = bf.readLine();
        if (line == null) {
          break;
        }
        // readLine strips line terminators and none are added back, so lines join with no
        // separator: "a\nb" yields "ab".
        stringBuilder.append(line);
      }
      }
    } catch (IOException e) {
      // A missing asset or read error is printed, and whatever was read so far is returned: an
      // empty string when opening fails.
      e.printStackTrace();
    }
    String text = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(text, "stringBuilder.toString()");
    return text;
  }
}
