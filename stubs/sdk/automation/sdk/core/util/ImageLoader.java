// Stand-in for the missing marketing-automation SDK: the same image loader under the SDK's other package spelling
// (getInstance and LoadCallback are inherited).
package automation.sdk.core.util;

import android.content.Context;

public class ImageLoader extends sdk.automation.core.util.ImageLoader {
    private ImageLoader(Context context) {
        super(context);
    }
}
