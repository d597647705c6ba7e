/*
 * Lets the user type a barcode by hand, fills in the last digit, and hands a search URL to the
 * main screen. On submit it writes the code into shared WccConstant fields, then either posts the
 * URL to the existing main activity's handler or starts StartupActivity with it. A text watcher
 * adds an EAN-13 check digit when the 12th character is typed, and a timer raises the soft
 * keyboard shortly after creation. The scan button closes this screen and opens the scan screen
 * from a new thread.
 */
package com.cydalia;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydalia.common.HardWare;
import com.cydalia.util.WccConstant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 条码输入页面
 */
public class BarcodeInputActivity extends ExtendsActivity {
    private String TAG;
    /**
     * 比价按钮
     */
    private Button button;
    /**
     * 软键盘管理
     */
    private InputMethodManager m;
    /**
     * 条码扫描
     */
    private Button scanact;

    private Button inputCancle;
    /**
     * 条码输入框
     */
    private EditText input;
    private Context context;
    private ProgressDialog progressDialog;
    private MyButton myhome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcodeinput);
        TAG = getLocalClassName();
        // Each time the screen opens, the shared format is set to EAN_13 and the waiting flag is
        // cleared.
        WccConstant.gBarFormat = "EAN_13";
        progressDialog = new ProgressDialog(this);
        WccConstant.gIsWaittingScanResult = false;
        myhome = new MyButton(this);
        button = (Button) this.findViewById(R.id.compare);
        Integer[] mState = {R.drawable.confirm, R.drawable.fconfirm,
                R.drawable.fconfirm};
        button.setBackgroundDrawable(myhome.setbg(mState));
        inputCancle = (Button) this.findViewById(R.id.inputcancel);
        Integer[] mState1 = {R.drawable.input_rightbar, R.drawable.focus,
                R.drawable.focus};
        inputCancle.setBackgroundDrawable(myhome.setbg(mState1));
        scanact = (Button) this.findViewById(R.id.scanact);
        Integer[] mState2 = {R.drawable.leftbar, R.drawable.focus,
                R.drawable.focus};
        scanact.setBackgroundDrawable(myhome.setbg(mState2));
        context = this;
        // what 1 shows the progress dialog; what 2 dismisses it, nulls the field and closes the
        // screen, so a second 2 does nothing.
        mProgressHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (progressDialog != null)
                            progressDialog.show();
                        break;
                    case 2:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                            BarcodeInputActivity.this.finish();
                        }
                        break;
                }
            }
        };
        button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                closeSoftkb();
                // Null text is treated as empty and gets the empty-input toast.
                CharSequence inputText = "";
                if (input.getText() != null)
                    inputText = input.getText();
                if (inputText.length() == 0) {
                    Toast
                            .makeText(
                                    BarcodeInputActivity.this,
                                    BarcodeInputActivity.this
                                            .getResources().getString(
                                                    R.string.barinput_empty),
                                    Toast.LENGTH_SHORT).show();
                } else {
                    WccConstant.gBarResult = inputText.toString();
                    WccConstant.gIsWaittingScanResult = true; // 正在等待搜索结果
                    // Both branches build the same URL: the entered code, version 3.5, the encoded
                    // device id and the shared user id.
                    String json_url = WccConstant.SEARCH_URL + WccConstant.gBarResult + "&ver="
                            + "3.5"
                            + "&udid="
                            + urlEncode(HardWare.getDeviceId(BarcodeInputActivity.this))
                            + "&gcuid=" + WccConstant.gWccID;
                    // 主页面已存在
                    if (WccConstant.gMainActivity != null) {
                        // what 10 carries the URL under "url" to the main activity's handler; this
                        // screen closes right after posting it.
                        Message msg = new Message();
                        msg.what = 10;
                        msg.getData().putString("url", json_url);
                        WccConstant.gMainActivityHandler.sendMessage(msg);
                        BarcodeInputActivity.this.finish();

                    } else {
                        json_url = WccConstant.SEARCH_URL
                                + WccConstant.gBarResult
                                + "&ver="
                                + "3.5"
                                + "&udid="
                                + urlEncode(HardWare
                                .getDeviceId(BarcodeInputActivity.this))
                                + "&gcuid=" + WccConstant.gWccID;// 首次启动主页面
                        // With no main screen yet, StartupActivity is started with the URL as
                        // cur_url.
                        Intent intent = new Intent();
                        intent.putExtra("cur_url", json_url);
                        intent.setClass(BarcodeInputActivity.this,
                                StartupActivity.class);
                        startActivity(intent);
                        BarcodeInputActivity.this.finish();
                    }
                }
            }
        });
        input = (EditText) findViewById(R.id.input);
        input.addTextChangedListener(new TextWatcher() {
            // True when the text was exactly 11 characters just before the current edit.
            private boolean auto = false;

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s != null
                        && s.length() == 11) {
                    auto = true;
                } else {
                    auto = false;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only an edit that takes the text from 11 to 12 characters adds a digit. setText
                // fires this watcher again, but the text was then 12 long, so auto is false and
                // nothing repeats.
                if (auto) {
                    if (s.length() == 12) {
                        input.setText(s + getlastnumber(s));// 输入条码后，补齐最后一位
                        input.setSelection(13);
                    }

                }

            }
        });
        inputCancle.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                closeSoftkb();
                // Cancel sets StartupActivity's flag to false and closes without a search.
                StartupActivity.isWebviewNeededClear = false;
                BarcodeInputActivity.this.finish();
            }
        });
        scanact.setOnClickListener(clickListner);
        Timer timer = new Timer();
        // After 200 ms, on the timer thread, m is assigned and the keyboard is toggled;
        // closeSoftkb depends on m.
        timer.schedule(new TimerTask() {
            public void run() {
                m = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * Finishes this screen, then starts the scan screen from a new thread.
     */
    private View.OnClickListener clickListner = new View.OnClickListener() {
        public void onClick(View view) {
            closeSoftkb();
            BarcodeInputActivity.this.finish();
            new Thread(exitActivity).start();
        }
    };

    /**
     * 启动条码扫描页面
     */
    private final Runnable exitActivity = new Runnable() {
        public void run() {
            Intent intent = new Intent(BarcodeInputActivity.this,
                    BarcodeScanActivity.class);
            startActivity(intent);
        }
    };

    public Handler mProgressHandler;

    /**
     * Returns the handler built in onCreate; it is null before onCreate has run.
     */
    public Handler getBarInputHandler() {
        return mProgressHandler;
    }

    private static BarcodeInputActivity instance = null;

    public static BarcodeInputActivity getInstance() {
        if (instance == null) {
            instance = new BarcodeInputActivity();
        }

        return instance;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference so other code no longer sees this screen.
        WccConstant.gBarInputActivity = null;
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftkb() {
        // Any exception while hiding the keyboard is caught and printed, so the click handling
        // goes on.
        try {
            m.hideSoftInputFromWindow(input.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 得到最后一位条码数字
    private static String getlastnumber(CharSequence s) {
        // Needs at least 12 characters. Digits at even indices count once and those at odd indices
        // count three times; the result brings the total up to a multiple of ten. Example
        // "123456789012": 1+3+5+7+9+1=26, (2+4+6+8+0+2)*3=66, 92 mod 10 is 2, and 10-2 gives "8".
        // A total ending in 0 gives (10-0)%10, which is 0.
        int prenum = 0;
        for (int i = 0; i < 11; i += 2) {
            prenum += isNumeric(s.charAt(i));
        }
        int lastNum = 0;
        for (int i = 1; i < 12; i += 2) {
            lastNum += isNumeric(s.charAt(i));
        }
        return Integer.toString((10 - (prenum + lastNum * 3) % 10) % 10);
    }

    /**
     * Returns the digit's value, or 0 for any other character, so a stray letter counts as zero in
     * the check digit.
     */
    public static int isNumeric(Character c) {
        return Character.isDigit(c) ? new Integer(Character.toString(c))
                .intValue() : 0;
    }

}
