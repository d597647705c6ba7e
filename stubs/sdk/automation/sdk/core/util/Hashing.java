// Stand-in for the missing marketing-automation SDK: the same dp helper under the SDK's other package spelling.
package automation.sdk.core.util;

public class Hashing extends sdk.automation.core.util.Hashing {
    private Hashing() {
    }
}
