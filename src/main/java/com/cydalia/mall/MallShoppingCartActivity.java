/*
 * Hosts a single MallShoppingCartFragment in the content_area container and removes it on destroy.
 * Each onCreate stores a PageSwitchHandler bound to the new activity in a static field that
 * getHandler returns to other code.
 */
package com.cydalia.mall;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;

public class MallShoppingCartActivity extends BaseFragmentActivity {

    MallShoppingCartFragment cartFragment;
    /**
     * Static and replaced on each onCreate, so getHandler returns the handler of the most recently
     * created activity, or null before any.
     */
    private static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);

        handler = new PageSwitchHandler(this);

        cartFragment = new MallShoppingCartFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_area, cartFragment);

        try {
            // commitAllowingStateLoss lets the commit run even after state has been saved; any
            // exception is ignored.
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (cartFragment != null) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(cartFragment);
                // Cleared before the commit, so a second pass through onDestroy skips the removal.
                cartFragment = null;
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
            }
        }

    }

    public static Handler getHandler() {
        return handler;
    }

}
