// Stand-in for the missing marketing-automation SDK: its configuration; no campaign server exists in this build, so
// banners load as an empty list and no web-page styling or extra parameters are set.
package sdk.automation.core;

import android.content.Context;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public class SdkConfig {
    private static SdkConfig instance;

    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) instance = new SdkConfig();
        return instance;
    }

    /** The H5 page's styling bean (the app's com.ixderex.automk.bean type); none is set. */
    public <T> T getWebConfig() {
        return null;
    }

    public Map<String, String> getExtraParams() {
        return Collections.emptyMap();
    }

    /** The banners of a position as a JSON list: always empty here. */
    public String loadBannerJson(String positionKey, JSONObject headers) {
        return "[]";
    }
}
