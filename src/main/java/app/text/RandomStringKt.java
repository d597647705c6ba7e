package app.text;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class RandomStringKt
{
  /**
   * Builds a string of [length] characters, each one picked at random from the receiver string.
   */
  public static final String
  getRandomString(String $this$getRandomString, int length)
  {
    Intrinsics.checkNotNullParameter($this$getRandomString, "$this$getRandomString");

    // A zero or negative length returns an empty string without reading the receiver.
    if (length <= 0) {
      return "";
    }
    StringBuilder strBuilder = new StringBuilder();
    int endIndex = (int)length;
    // Counts from 1 to length inclusive, so exactly length characters are appended; length 3 gives
    // three picks.
    int i = 1;
    if (i <= endIndex) {
      for (;;) {
        strBuilder.append(StringsKt.random($this$getRandomString, Random.Default));
        if (i == endIndex) {
          break;
        }
        i++;
      }
    }
    String str = strBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "strBuilder.toString()");
    return str;
  }
}
