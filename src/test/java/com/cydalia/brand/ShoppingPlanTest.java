/*
 * Opens the shopping plan screens directly by Intent and checks the menus, dialogs and popups they
 * show through their view ids. The menu test follows one path: the show button reveals the popup
 * view, whose entries open the new-plan dialog, then the history screen, then the often-bought
 * screen. The picture test does not run the camera or the album. It reads back the intents the
 * goods screen starts for them.
 */
package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.next;
import static com.cydalia.brand.BrandSteps.open;
import static com.cydalia.brand.BrandSteps.shows;
import static com.cydalia.brand.BrandSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.shoppingplans.ShoppingPlanDialog;
import com.cydalia.shoppingplans.module.ShoppingPlanActivity;
import com.cydalia.shoppingplans.module.ShoppingPlanHistoryActivity;
import com.cydalia.shoppingplans.module.ShoppingPlanOftenShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shopping plans: the plan screen's menu, a new plan's dialog, the history and the often-bought goods. */
@RunWith(AppTestRunner.class)
public class ShoppingPlanTest {
    /**
     * The application every Intent in these tests is built against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        BrandSteps.fresh();
    }

    @Test
    public void planMenuMakesAPlanAndOpensHistoryAndOftenBoughtGoods() throws Exception {
        Activity plans = open(new Intent(app, ShoppingPlanActivity.class));
        // The popup view must be visible only after this click; the assertion below checks its
        // visibility.
        plans.findViewById(R.id.shopping_plan_popup_show_btn).performClick();
        assertEquals(View.VISIBLE, plans.findViewById(R.id.shopping_plan_popup_view).getVisibility());
        tap(plans, "新建计划");
        // Read as the latest dialog and cast, so the new-plan entry must open a ShoppingPlanDialog
        // or the cast fails.
        ShoppingPlanDialog dialog = (ShoppingPlanDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel must close the dialog before the menu's other entries are tapped.
        dialog.findViewById(R.id.shopping_plan_dialog_cancel).performClick();
        assertTrue(!dialog.isShowing());
        tap(plans, "历史计划");
        next(plans, ShoppingPlanHistoryActivity.class);
        tap(plans, "常购商品");
        // The often-bought screen must show its title, the first item's name and its note.
        shows(next(plans, ShoppingPlanOftenShopActivity.class), "常购商品", "我是商品名0", "我是备注");
    }

    @Test
    public void comparePriceShowsItsPageAndCloses() throws Exception {
        com.cydalia.WccActivity compare = (com.cydalia.WccActivity) open(new Intent(app, com.cydalia.shoppingplans.module.ComparePriceActivity.class));
        // The first child of the content frame is expected to be a LinearLayout, showing the
        // screen's layout was set.
        assertTrue(((android.view.ViewGroup) compare.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.LinearLayout);
        // handleBackKey must report the key as handled and leave the screen finishing; a false
        // return stops the && before isFinishing is checked.
        assertTrue(compare.handleBackKey() && compare.isFinishing());
    }

    @Test
    public void newGoodsPictureComesFromTheCameraOrTheAlbum() throws Exception {
        Activity goods = open(new Intent(app, ShoppingPlanOftenShopActivity.class));
        goods.findViewById(R.id.shopping_plan_often_shop_add_new_btn).performClick();
        // The add button opens a popup with the camera and album choices. The latest popup window
        // is fetched anew on each click.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.shopping_plan_photo_camera_btn).performClick();
        // The camera choice must start an image capture for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(goods).getNextStartedActivityForResult().intent.getAction());
        goods.findViewById(R.id.shopping_plan_often_shop_add_new_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shopping_plan_photo_album_btn).performClick();
        // The album choice is checked by the request code, 3662, under which its result would come
        // back.
        assertEquals(3662, shadowOf(goods).getNextStartedActivityForResult().requestCode);
    }
}
