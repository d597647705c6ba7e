// Stand-in for the missing marketing-automation SDK: one banner image and its link, parsed from a JSON list.
package sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ImageItem {
    public String image;
    public String url;

    /** A null, blank or malformed list gives an empty result. */
    public static List<ImageItem> parseList(String json) {
        List<ImageItem> items = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return items;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) continue;
                ImageItem item = new ImageItem();
                item.image = object.optString("image", null);
                item.url = object.optString("url", null);
                items.add(item);
            }
        } catch (JSONException e) {
            items.clear();
        }
        return items;
    }
}
