/*
 * Drives the lifestyle compare result screen under Robolectric. Each test opens
 * CommodityCompareResultLifestyleActivity with a barcode in its "scan_result" extra. It then
 * waits, through Pages.await or until, for the texts that the server's answer puts on screen, and
 * taps views to check what they start or change. Before every test the selected city is set in
 * WccConfigure, so all tests await the same stores and counts. Votes and favourites stay on a
 * server that the tests share, so the checks read the current count first or await the server's
 * toasts rather than fixed states.
 */
package com.cydalia.compare;

import static com.cydalia.compare.Pages.await;
import static com.cydalia.compare.Pages.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.map.WccStoresMapActivity;
import com.cydalia.util.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The later layer's compare result of a barcode (its intent starts it: only the rainbow result opens it). */
@RunWith(AppTestRunner.class)
public class LifestyleResultTest {

    /**
     * Runs before each test, so every result screen opened below starts with the same selected
     * city id.
     */
    @org.junit.Before
    public void inBeijing() {
        // the city whose stores' prices show (the old client's own default, 1, is 上海市)
        com.cydalia.datacenter.WccConfigure.setSelectedCityId(org.robolectric.RuntimeEnvironment.getApplication(), "110100");
    }

    /**
     * Builds and shows the result screen with only the "scan_result" extra; the invalid-barcode
     * case below builds its own intent to add isValidBarcode.
     */
    private static Activity result(String barcode) {
        return LaunchApp.open(CommodityCompareResultLifestyleActivity.class, new Intent().putExtra("scan_result", barcode));
    }

    @Test
    public void knownBarcodeShowsItsStoresTagsAndRelatedGoodsAndAPriceVoteCounts() throws Exception {
        Activity result = result("6940000000019");
        await(result, "麦香燕麦饼干", "实体超市  共2家", "鲜达超市", "优选便利", "全麦", "低糖", "这个价格您觉得?", "2家实体店有售");
        // The cheap vote's count is shown as a number followed by 人: for example "12人" parses to
        // 12, so the text expected after one vote is "13人".
        TextView cheap = result.findViewById(R.id.compare_result_commodityinfo_history_textview3);
        // the server is shared by the fork's test classes: the count goes up by this vote
        String counted = (Integer.parseInt(cheap.getText().toString().replace("人", "")) + 1) + "人";
        // The tap goes to the layout around the count, not to the text view itself; until polls
        // because the count changes only once the server answers.
        LaunchApp.tap(result.findViewById(R.id.compare_result_commodityinfo_history_layout3));
        until("the cheap vote counted", () -> counted.equals(cheap.getText().toString()));
    }

    @Test
    public void favouriteIsKeptForTheSignedInUserAndAskedOfOneSignedOut() throws Exception {
        Activity result = result("6940000000019");
        await(result, "麦香燕麦饼干");
        View favourite = result.findViewById(R.id.compare_result_commodityinfo_favorites_button);
        // Tapped while signed out, the button starts the login screen instead of saving;
        // getNextStartedActivity takes that intent off the queue, so it cannot be seen again
        // later.
        LaunchApp.tap(favourite);
        until("the login asked for", () -> shadowOf(result).peekNextStartedActivity() != null);
        assertEquals(com.cydalia.user.WccLoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // Signs in straight at the server, not through the login screen, and the same button on
        // the still-open page is tapped again.
        Pages.login("13800000004", "compare66");
        LaunchApp.tap(favourite);
        LaunchApp.awaitToast("恭喜您!添加关注成功!");
        // A second tap on the same product gets the already-followed toast, which shows the first
        // favourite was kept for this user.
        LaunchApp.tap(favourite);
        LaunchApp.awaitToast("您已经关注了该宝贝!");
    }

    @Test
    public void nearbyPricesOpenOnTheMapAndInTheNearbyListWhoseStoreShowsItsBusinessInformation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.92);
        here.setLongitude(116.44);
        // A fixed last-known network position is given to the shadow LocationManager before
        // LocationHelper is asked, so its request finds a location before the result screen opens.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        LocationHelper.getInstance().requestLocation(app);

        Activity result = result("6940000000019");
        await(result, "2家实体店有售");
        // The drag view starts the stores map; its intent carries both stores as map_data and the
        // barcode_info string that is reused below.
        LaunchApp.tap(result.findViewById(R.id.compawre_result_drag_view));
        until("the map of the nearby prices", () -> shadowOf(result).peekNextStartedActivity() != null);
        Intent map = shadowOf(result).getNextStartedActivity();
        assertEquals(WccStoresMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getParcelableArrayListExtra("map_data").size());

        // NearbyPriceActivity is built directly with the barcode_info taken from the map intent,
        // without going through the map screen.
        Activity nearby = LaunchApp.open(NearbyPriceActivity.class, new Intent().putExtra("barcode_info", map.getStringExtra("barcode_info")));
        await(nearby, "鲜达超市(朝阳店)", "优选便利(三里屯店)");
        // a store's row: its business information
        await(Pages.next(nearby, Pages.tapRow(nearby, R.id.nearbyprice_storeinfo_list, "鲜达超市(朝阳店)"), BusinessInfomationActivity.class), "北京市朝阳区工体北路8号");
    }

    @Test
    public void unknownBarcodeShowsNoPricesAndAnInvalidOneAsksForItsDetails() throws Exception {
        Activity result = result("6999999999990");
        // For a barcode the server does not know, there is no text to await, so the container
        // being shown marks the end of loading.
        until("the result", () -> result.findViewById(R.id.compare_result_frame_container).isShown());
        assertEquals(View.VISIBLE, result.findViewById(R.id.compare_result_tagAndGotoCommunity_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.layout_compare_result_layout_compare).getVisibility());

        // With isValidBarcode false, the screen is expected to show the scanned code under 扫描结果
        // and keep the result container hidden.
        Activity invalid = LaunchApp.open(CommodityCompareResultLifestyleActivity.class,
                new Intent().putExtra("scan_result", "2000000000015").putExtra("isValidBarcode", false));
        await(invalid, "扫描结果", "2000000000015");
        assertEquals(View.GONE, invalid.findViewById(R.id.compare_result_frame_container).getVisibility());
    }
}
