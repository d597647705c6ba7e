/*
 * Checks the name vote on a product the server has no name for. The lifestyle result screen is
 * opened for that barcode, the vote() helper finds a row of compare_list by its text, and it taps
 * that row's vote button. A vote counts once per user, so a second screen for the same barcode
 * shows the raised count and refuses the next vote.
 */
package com.cydalia.compare;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A product without a name (CompareNoNameFragment, on the lifestyle result): the names users uploaded for it, voted for. */
@RunWith(AppTestRunner.class)
public class NoNameTest {

    private static Activity result() {
        return LaunchApp.open(CommodityCompareResultLifestyleActivity.class, new Intent().putExtra("scan_result", "6901234500017"));
    }

    /**
     * Searches only the rows the ListView has laid out, so the name must be among the shown rows;
     * a miss fails with every text the list shows.
     */
    private static void vote(Activity page, String name) {
        ListView list = page.findViewById(R.id.compare_list);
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
        Activity page = result();
        Pages.await(page, "网友为它上传了2个名称，投票选出正确的一个", "山泉矿泉水550ml", "3票", "山泉纯净水550ml");
        // Voting raises this name's count from 3 to 4 and marks it 已投票.
        vote(page, "山泉矿泉水550ml");
        LaunchApp.awaitToast("投票成功");
        Pages.await(page, "4票", "已投票");
        assertFalse(page.findViewById(R.id.noname_vote).isEnabled());

        // A new screen loads the counts from the server again, so it shows the 4 left by the first
        // vote.
        Activity again = result();
        Pages.await(again, "4票");
        // A different name is picked, so the refusal comes from the user having voted at all, not
        // from voting for the same name again.
        vote(again, "山泉纯净水550ml");
        LaunchApp.awaitToast("您已经投过票了");
    }
}
