/*
 * Tests the map screens built on AMap. A store's detail opens StoreMapActivity and then
 * RouteMapActivity, working from a last known position set through Robolectric.
 * WccStoresMapActivity shows the StoreInfo list it is given. MartMapFragment searches around a
 * long-pressed point and by keyword. AMap's private "markers" list is read by reflection to count
 * markers, and a chosen marker is handed to the screen's onMarkerClick, as the map's listener
 * would receive it.
 */
package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.SupportMapFragment;
import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.map.RouteMapActivity;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.map.WccStoresMapActivity;
import com.cydalia.util.HardWare;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old generation's maps: a store on the map, the route to it, stores with their prices on the map. */
@RunWith(AppTestRunner.class)
public class MapTest {
    @Test
    public void aStoreOnTheMapAndTheRouteToIt() throws Exception {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.45);
        // Both location permissions are granted and the last network position is set before the
        // store screen starts, so HardWare.getCurLocation can return a position once the screen
        // asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        Activity store = Steps.start(MartStoreDetailActivity.class, new Intent().putExtra("stid", "101").putExtra("from", "1"));
        Steps.shows(store, "北京市朝阳区工体北路8号");
        // The address is clicked only once the device position is known, so the map opens with a
        // current location for its distance text.
        LaunchApp.await("the device's position", () -> HardWare.getCurLocation() != null);
        store.findViewById(R.id.tv_mart_address).performClick();
        Activity map = Steps.next(store, StoreMapActivity.class);
        String shown = Steps.shows(map, "1.1公里");
        assertTrue(shown, shown.contains("鲜达超市-鲜达超市(朝阳店)"));
        OldShop.tap(map, "查看路线");
        Steps.next(map, RouteMapActivity.class);
        // the route search stand-in finds no way there
        LaunchApp.await("route answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("目前暂时无法获取路线，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storesWithTheirPricesOnTheMapOpenTheirStore() throws Exception {
        ArrayList<StoreInfo> stores = new ArrayList<>();
        // Each row holds an id, a brand, a latitude, a longitude and a price, all as strings, as
        // StoreInfo's setters take them.
        for (String[] s : new String[][] {{"101", "鲜达超市", "39.9219", "116.4436", "2.00"}, {"102", "优选便利", "39.934", "116.4546", "2.50"}}) {
            StoreInfo st = new StoreInfo();
            st.setId(s[0]);
            st.setBrandName(s[1]);
            st.setLat(s[2]);
            st.setLng(s[3]);
            st.setDecimalPrice(s[4]);
            stores.add(st);
        }
        WccStoresMapActivity page = Steps.start(WccStoresMapActivity.class, new Intent().putExtra("map_title", "附近价格").putParcelableArrayListExtra("map_data", stores));
        Steps.shows(page, "附近价格");
        // The page's first fragment must be its SupportMapFragment.
        AMap map = ((SupportMapFragment) page.getSupportFragmentManager().getFragments().get(0)).getMap();
        Field kept = AMap.class.getDeclaredField("markers");
        kept.setAccessible(true);
        // The field holds the map's own list, not a copy, so the size checks that follow see
        // markers added after this read.
        List<Marker> markers = (List<Marker>) kept.get(map);
        // Two stores give three markers, so one marker is not a store's. The brand_name check
        // below shows that index 2 belongs to 优选便利.
        LaunchApp.await("the stores' markers", () -> markers.size() == 3);
        // a tap on the second store's marker, as the map hands it to its listener
        assertTrue(page.onMarkerClick(markers.get(2)));
        Intent opened = Steps.started(page);
        assertEquals(StoreMapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("优选便利", opened.getStringExtra("brand_name"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storesAroundAPlacePressedOnTheMapOpenTheirStoreAndAKeywordOfNoneLeavesOnlyThePlace() throws Exception {
        MartMapFragment finder = new MartMapFragment();
        FragmentActivity host = Steps.host(finder);
        Steps.shows(host, "找超市");
        Field kept = AMap.class.getDeclaredField("markers");
        kept.setAccessible(true);
        // aMap is set only after the fragment's map is ready, so it is awaited before the markers
        // field is read.
        LaunchApp.await("the map", () -> finder.aMap != null);
        List<Marker> markers = (List<Marker>) kept.get(finder.aMap);
        // a long press on the map at 工体: the stores around it
        finder.onMapLongClick(new LatLng(39.93, 116.45));
        // The search has answered once a marker carries the StoreInfo with id "102". Waiting for
        // that, and not for a count, avoids counting the pressed place's marker.
        LaunchApp.await("the stores' markers", () -> markers.stream().anyMatch(m -> m.getObject() instanceof StoreInfo && "102".equals(((StoreInfo) m.getObject()).getId())));
        // The marker at index 1 is cast to StoreInfo. The assertion that follows only needs the
        // opened intent's "stid" to match whichever store it holds.
        StoreInfo store = (StoreInfo) markers.get(1).getObject();
        assertTrue(finder.onMarkerClick(markers.get(1)));
        assertEquals(store.getId(), Steps.started(host).getStringExtra("stid"));
        // the stores found, as a list: one opens its detail
        OldShop.tap(host, "列表");
        Activity all = Steps.next(host, MartAllStoresListActivity.class);
        // The list's title carries the number of stores found, here 2.
        Steps.shows(all, "找超市 (2)");
        OldShop.tap(all, "优选便利(三里屯店)");
        assertEquals("102", Steps.started(all).getStringExtra("stid"));

        ((EditText) host.findViewById(R.id.st_map_search_edit)).setText("无此超市");
        host.findViewById(R.id.st_map_go).performClick();
        LaunchApp.await("only the place marked", () -> markers.size() == 1);
    }
}
