/*
 * Shows the rules text passed in the launching intent's "rules" extra, and the back button closes
 * the screen. onCreate must run findViews before setData, because setData writes into tvRules. If
 * the text fails Validator.isEffective, a short toast saying the information could not be fetched
 * is shown and the activity finishes.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.Validator;

public class SeckillRulesActivity extends WccActivity {
    private Button btnBack;
    private Intent intent;
    private String rules = "";
    private TextView tvRules;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seckillrules);
        findViews();
        setListeners();
        getData();
        setData();
    }

    private void findViews() {
        this.btnBack = (Button) findViewById(R.id.btn_back);
        this.tvRules = (TextView) findViewById(R.id.tv_rules);
    }

    private void setListeners() {
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SeckillRulesActivity.this.finish();
            }
        });
    }

    private void getData() {
        this.intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        // setData then takes the failure path.
        this.rules = this.intent.getStringExtra("rules");
    }

    private void setData() {
        if (Validator.isEffective(this.rules)) {
            this.tvRules.setText(this.rules);
        } else {
            Toast.makeText(this, "获取信息失败!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
