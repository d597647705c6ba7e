package com.cydalia.zdm;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Worth-buying: the deals list, opened as the old home's strip item 55 opens it. */
@RunWith(AppTestRunner.class)
public class ZdmTest {

    @Test
    public void theDealsAreListed() throws Exception {
        OldShop.login("1001");
        ZDMMainActivity main = LaunchApp.open(ZDMMainActivity.class, BaseActivity.MakeAdvActionIntent(OldShop.app(), 55));
        LaunchApp.await("the deals listed", () -> OldShop.texts(main).contains("保温杯限时直降") && OldShop.texts(main).contains("烟台苹果5斤装"));
    }
}
