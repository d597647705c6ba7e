package app.text;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class RandomStringKt
{
  /**
   * Builds a string of [length] characters, each one picked at random from chars.
   */
  public static final String
  getRandomString(String chars, int length)
  {
    Intrinsics.checkNotNullParameter(chars, "$this$getRandomString");

    // A zero or negative length returns an empty string without reading chars.
    if (length <= 0) {
      return "";
    }
    StringBuilder strBuilder = new StringBuilder();
    int endIndex = length;
    // Counts from 1 to length inclusive, so exactly length characters are appended; length 3 gives
    // three picks.
    int i = 1;
    if (i <= endIndex) {
      for (;;) {
        strBuilder.append(StringsKt.random(chars, Random.Default));
        if (i == endIndex) {
          break;
        }
        i++;
      }
    }
    String randomString = strBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(randomString, "strBuilder.toString()");
    return randomString;
  }
}
