package com.cydalia.compare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.datacenter.CompareResult;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.mart.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A product without a name (CompareNoNameFragment): the names users uploaded for it, voted for. */
@RunWith(AppTestRunner.class)
public class NoNameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The fragment hosted with the barcode's compare result (the later layer's answer, data type 5 of Type 2). */
    private FragmentActivity open() throws Exception {
        CompareNoNameFragment page = new CompareNoNameFragment();
        Bundle args = new Bundle();
        args.putString("Barcode", "6901234500017");
        page.setArguments(args);
        FragmentActivity host = Steps.host(page);
        // as the lifestyle result screen does: the fragment's frame hidden until the answer names uploads
        View frame = ((android.view.ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        frame.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        CompareResult[] result = new CompareResult[1];
        Pages.onThread(() -> result[0] = (CompareResult) DataProvider.getInstance(app).getBarcodeInfo(new CompareResult(), "6901234500017", "EAN_13", null, 0, null));
        frame.setVisibility(View.VISIBLE);
        page.showResult(result[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static void vote(FragmentActivity host, String name) {
        ListView list = host.findViewById(R.id.compare_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LaunchApp.texts(list.getChildAt(i)).contains(name)) {
                LaunchApp.tap(list.getChildAt(i).findViewById(R.id.noname_vote));
                return;
            }
        }
        throw new AssertionError(name + " not in " + LaunchApp.texts(list));
    }

    @Test
    public void aVotedNameShowsItsNewCountAndASecondVoteIsRefused() throws Exception {
        FragmentActivity host = open();
        Pages.await(host, "网友为它上传了2个名称，投票选出正确的一个", "山泉矿泉水550ml", "3票", "山泉纯净水550ml");
        vote(host, "山泉矿泉水550ml");
        LaunchApp.awaitToast("投票成功");
        Pages.await(host, "4票", "已投票");
        org.junit.Assert.assertFalse(host.findViewById(R.id.noname_vote).isEnabled());

        FragmentActivity again = open();
        Pages.await(again, "4票");
        vote(again, "山泉纯净水550ml");
        LaunchApp.awaitToast("您已经投过票了");
    }
}
