// Stand-in for the missing marketing-automation SDK: the same logger under the SDK's other package spelling.
package automation.sdk.core.util;

public class Logger extends sdk.automation.core.util.Logger {
    private Logger() {
    }
}
