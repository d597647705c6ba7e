/*
 * Hosts the topic section fragment in special-topic mode. It reads SepcialTopicId from the
 * launching intent, sets a title bar whose back button finishes the activity, and places a
 * fragment carrying that id into fL_content.
 */
package com.cydalia.exposure;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.util.WccTitleBar;

public class ExposureTopicSpecificActivity extends BaseFragmentActivity {
    private static final String TAG = ExposureTopicSpecificActivity.class.getSimpleName();
    private WccTitleBar titlebar;
    private String SepcialTopicId = "";//专题ID
    ExposureTopicSectionFragment exposureTopicSectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_only_framelayout);

        SepcialTopicId = getIntent().getStringExtra("SepcialTopicId");

        titlebar = (WccTitleBar) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setCurActivity(this);
        titlebar.setTitle("专题");
        titlebar.setLeftOperation("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addExposureTopicSectionView();
    }

    private void addExposureTopicSectionView() {
        Bundle args = new Bundle();
        exposureTopicSectionFragment = new ExposureTopicSectionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Stored under the key the fragment reads with getString; an effective id switches the
        // fragment to special-topic mode and starts its fetch in onCreate.
        args.putCharSequence("SepcialTopicId", SepcialTopicId);
        exposureTopicSectionFragment.setArguments(args);
        transaction.replace(R.id.fL_content, exposureTopicSectionFragment);
        try {
            // Commits even after state has been saved; any exception thrown here is caught and
            // ignored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
