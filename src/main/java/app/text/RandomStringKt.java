package app.text;

import g.b0.q;
import g.v.d.l_2;
import g.x.c;

public final class RandomStringKt
{
  /**
   * Builds a string of [length] characters, each one picked at random from the receiver string.
   */
  public static final String
  getRandomString(String $this$getRandomString, int length)
  {
    l_2.e($this$getRandomString, "$this$getRandomString");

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
        strBuilder.append(q.g0($this$getRandomString, c.b_3));
        if (i == endIndex) {
          break;
        }
        i++;
      }
    }
    String str = strBuilder.toString();
    l_2.d(str, "strBuilder.toString()");
    return str;
  }
}
