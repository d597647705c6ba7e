/*
 * Parses a policy list from JSON whose list array holds objects with name, title, url and img
 * strings. Each object becomes a PolicyItemInfo, with title stored as the description and url as
 * the website. It can also build a sample document in the same shape through getTestJson, using a
 * static counter to number six entries.
 */
package com.cydalia.datacenter;

import com.cydalia.WccApplication;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PolicysInfoParser {
    static final String TAG = "PolicysInfoParser";

    static final String KeyPolicysArray = "list";
    static final String KeyPolicyName = "name";
    static final String KeyDescription = "title";
    static final String KeyWebSite = "url";
    static final String KeyImageUrl = "img";

    public static boolean parser(WccApplication application, String result, PolicysInfo policysInfo)
    {
        if(result == null || "".equals(result) || policysInfo == null)
            return false;

        try
        {
            JSONObject rootJson = new JSONObject(result);

            List<PolicyItemInfo> policizhe = new ArrayList<PolicyItemInfo>();
            // The new list is attached before parsing starts, so on failure policysInfo keeps
            // whatever items were already added.
            policysInfo.setPolicys(policizhe);

            JSONArray policies = rootJson.getJSONArray(KeyPolicysArray);

            int n = policies.length();
            for(int i = 0; i < n; i++)
            {
                PolicyItemInfo policyItemInfo = new PolicyItemInfo();
                JSONObject policy = policies.getJSONObject(i);
                policyItemInfo.setName(policy.getString(KeyPolicyName));
                policyItemInfo.setDescription(policy.getString(KeyDescription));
                policyItemInfo.setImageUrl(policy.getString(KeyImageUrl), true);
                policyItemInfo.setWebSite(policy.getString(KeyWebSite));

                policizhe.add(policyItemInfo);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static String getTestJson()
    {
        String test = "{";
        test += getPolicyArrayTestJson();
        test += "}";
        return test;
    }

    /**
     * Shared by the test builders. getPolicyArrayTestJson resets it to 1, so every call numbers
     * its six items 1 through 6.
     */
    static int counter = 1;
    static String getPolicyArrayTestJson()
    {
        // Produces a single member rather than a whole object. getTestJson wraps it in braces,
        // giving {"list":[six items]}.
        String test = "\"" + KeyPolicysArray + "\":[";
        counter = 1;
        test += getItemObjectTestJson();
        test += ",";
        test += getItemObjectTestJson();
        test += ",";
        test += getItemObjectTestJson();
        test += ",";
        test += getItemObjectTestJson();
        test += ",";
        test += getItemObjectTestJson();
        test += ",";
        test += getItemObjectTestJson();
        test += "]";
        return test;
    }

    private static String getItemObjectTestJson()
    {
        String test = "{";
        test += "\"" + KeyPolicyName + "\":\"" + counter + "火星旅游\"";
        test += ",\"" + KeyDescription + "\":\"" + counter + "让你上天堂去\"";
        test += ",\"" + KeyWebSite + "\":\"http://www.demo.example\"";
        test += ",\"" + KeyImageUrl + "\":\"/product_images/a/0/4891338017831.jpg\"}";
        // Incremented per item, so the next item carries the next number in its name and title
        // text.
        counter++;
        return test;
    }
}
