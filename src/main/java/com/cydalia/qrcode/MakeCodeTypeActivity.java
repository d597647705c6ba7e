/*
 * Drives a QR-code editing screen. It reads content and options from the launching Intent, lists
 * the content as labelled rows, encodes it through the static QrCodeGenerator and shows the result
 * in a preview that the mask CosmeticBox may restyle. showPanel switches among four panels
 * (scrollView, paramsLayout, colorLayout, styleLayout). For the colour panel it paints an HSV
 * palette into paletteBitmap; getPixelColor samples that bitmap for drag positions, and
 * positionPickers searches it to place the drag views for colours already set. Results from other
 * screens replace the content or the centre image and then call refreshQrCode, which recycles the
 * bitmap it replaces. applyLogo builds the final bitmap into logoBitmap and starts ExportTask on a
 * background thread, and insertImageToGallery writes a bitmap into MediaStore as a JPEG.
 */
package com.cydalia.qrcode;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.ImageSizes;
import com.cydalia.qrcode.datacenter.CommonFieldInfo;
import com.cydalia.qrcode.datacenter.LocationInfo;
import com.cydalia.qrcode.datacenter.MailInfo;
import com.cydalia.qrcode.datacenter.QRContactInfo;
import com.cydalia.qrcode.datacenter.QRContentInfo;
import com.cydalia.qrcode.datacenter.SmsInfo;
import com.cydalia.qrcode.datacenter.WifiInfo;
import com.cydalia.qrcode.util.CommonFieldViewBar;
import com.cydalia.qrcode.util.CosmeticBox;
import com.cydalia.qrcode.util.WccDragView;
import com.cydalia.user.CutPictureActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps all editing state in instance fields; the click listeners, the handler and ExportTask each
 * receive this activity in their constructors, while the only static state is the two seeds and
 * whatever QrCodeGenerator holds, which onCreate resets.
 */
public class MakeCodeTypeActivity extends WccActivity {

    private Button saveButton, shareButton, printButton, copyButton;

    private Button editButton, resetButton, previewButton, refreshButton;

    /**
     * Boxed Booleans; card and geo mode come from the launching Intent and choose which parser
     * buildFieldList uses.
     */
    private Boolean isCardMode = false, isGeoMode = false, isPaletteDone = false;

    private CosmeticBox logoCosmeticBox;

    CosmeticBox maskCosmeticBox;

    private ImageView huePaletteImage;

    private WccDragView foregroundDragView;

    WccDragView backgroundDragView;

    private Button confirmButton;

    private ImageView cancelImage;

    private CosmeticListener cosmeticListener;

    private WccTitleBar titleBar;

    private WccTabBar tabBar;

    /**
     * Parallel lists: entry i of labelList labels entry i of valueList; buildFieldList fills them
     * and addFieldViews binds each index to one row.
     */
    private ArrayList<String> labelList, valueList;

    /**
     * previousBitmap holds the QR bitmap being replaced so refreshQrCode can recycle it once the
     * preview shows the new one; paletteBitmap is the palette drawn by showPanel(2) and read by
     * positionPickers and getPixelColor.
     */
    private Bitmap previousBitmap, paletteBitmap;

    private LinearLayout fieldContainer, paramsLayout;

    LinearLayout inputLayout;

    private WccImageView previewImage, thumbnailImage;

    /**
     * Chooses the buildFieldList case; it comes from the Intent extra and onActivityResult does
     * not change it.
     */
    private int contentType;

    private ImageView backImage, nextImage;

    private LinearLayout contentLayout, colorLayout, styleLayout;

    private ScrollView scrollView;

    private SmsInfo smsInfo;

    private WifiInfo wifiInfo;

    private MailInfo emailInfo;

    private QRContactInfo vCardInfo;

    private LocationInfo geoInfo;

    /**
     * MakeCodeHandler bound to this activity and exposed through getHandler.
     */
    Handler uiHandler;

    LinearLayout panelLayout;

    /**
     * Text that is encoded; refreshQrCode replaces it with defaultUrl when it is empty, and
     * request 3's result replaces it too.
     */
    String content;

    private final String logTag = "MakeCodeType";

    private final int requestGallery = 100;

    private final int requestCrop = 101;

    Context context = this;

    private Activity activity = this;

    /**
     * Static, so these values are shared by every instance of this activity and outlive a single
     * instance while the process lives.
     */
    public static int foregroundSeed = 0;

    public static int backgroundSeed = 0;

    int currentMaskIndex = -1;

    private final int styleDefault = 0;

    private final int styleRound = 1;

    private final int styleSquare = 2;

    private final int styleCircle = 3;

    private final int maskIcon0 = R.drawable.make_code_type_eyes_selector_default;

    private final int maskIcon1 = R.drawable.make_code_type_eyes_selector_round;

    private final int maskIcon2 = R.drawable.make_code_type_eyes_selector_square;

    private final int maskIcon3 = R.drawable.make_code_type_eyes_selector_circle;

    private final int styleIcon0 = R.drawable.make_code_type_drawpoint_selector_default;

    private final int styleIcon1 = R.drawable.make_code_type_drawpoint_selector_round;

    private final int styleIcon2 = R.drawable.make_code_type_drawpoint_selector_square;

    private final int styleIcon3 = R.drawable.make_code_type_drawpoint_selector_circle;

    /**
     * Encoded in place of content whenever content is null or empty.
     */
    private String defaultUrl = "www.cydalia.com";

    /**
     * Current plain QR bitmap from QrCodeGenerator.encode; each refreshQrCode replaces it and
     * recycles the previous one.
     */
    Bitmap qrBitmap;

    /**
     * Square export bitmap that applyLogo sets through setLogoBitmap.
     */
    Bitmap logoBitmap;

    String imagePath = "";

    /**
     * Centre image loaded from imagePath; when it holds a bitmap it is shown as the thumbnail and
     * overlaid by applyLogo.
     */
    ImageDrawable imageHolder;

    ImageView colorPickerImage;

    /**
     * Read by showPanel(2): true hides backgroundDragView so only the foreground picker shows;
     * positionPickers sets it before clicking colorPickerImage.
     */
    Boolean isColorsEqual = true;

    int foregroundColor = 0;

    int backgroundColor = 0;

    /**
     * 201 selects the plain bitmap in refreshQrCode; any other value is passed to
     * maskCosmeticBox.composeMagicDrawable as the mask type.
     */
    int maskerType = 201;

    private boolean isNoType = false;

    int maxCodeSize = 300;

    /**
     * Cleared the first time showPanel(2) runs, so positionPickers runs at most once per activity
     * instance.
     */
    private boolean firstPaletteLoad = true;

    /**
     * Returns the index in values whose entry is nearest to the hue args[0]. values must be in
     * descending order, as the palette's row-0 hues are, so an entry above the target sends the
     * search right to mid + 1. The binary search stops at an entry within 3 degrees, or sets mid
     * to 0 when the range closes. mid is then clamped to [5, bufsize - 6], and the closest entry
     * among the 11 slots around it wins, the lowest index on ties. bufsize must be at least 11 or
     * the window leaves the array.
     */
    private static int findClosestHue(int bufsize, float values[], float args[]) {
        int left = 0;
        int right = bufsize - 1;

        // binary search!
        int mid;
        while (true) {
            if (left >= right) {
                // A closed range means no entry came within 3 degrees; after clamping, the scan
                // below then covers only indices 0 to 10.
                mid = 0;
                break;
            }
            mid = (right + left) / 2;
            // E.g. target 120 with values[mid] 130: 123 < 130, so left moves to mid + 1, toward
            // the smaller hues on the right.
            if ((values[mid] > (args[0] - 3)) && (values[mid] < (args[0] + 3))) {
                break;
            } else {
                if ((args[0] + 3) < values[mid])
                    left = mid + 1;
                if ((args[0] - 3) > values[mid])
                    right = mid - 1;
            }
        }
        // boundary detection
        if (mid < 5)
            mid = 5;
        // With the clamp to 5 above, this keeps mid - 5 and mid + 5 inside the array; for bufsize
        // 720 the centre stays between 5 and 714, so the window ends at 719 at most.
        if (mid >= bufsize - 6)
            mid = bufsize - 6;
        // The first pass finds the smallest distance in the window, and the second returns the
        // first index that reaches it.
        float minimal = Float.MAX_VALUE;

        for (int i = mid - 5; i <= mid + 5; i++) {
            minimal = Math.min(minimal, Math.abs(args[0] - values[i]));
        }
        for (int i = mid - 5; i <= mid + 5; i++) {
            if (Math.abs(args[0] - values[i]) == minimal) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search as findClosestHue but on the V component args[2], with a tolerance of 0.03
     * instead of 3 degrees; values must also descend, as the palette's column-0 brightness does
     * from top to bottom.
     */
    private static int findClosestBrightness(int bufsize, float values[], float args[]) {
        int left = 0;
        int right = bufsize - 1;

        // binary search!
        int mid;

        while (true) {
            if (left >= right) {
                mid = 0;
                break;
            }
            mid = (right + left) / 2;
            // E.g. target V 0.5 with an entry of 0.6: 0.53 < 0.6, so the search moves to higher
            // indices, where the palette is darker.
            if ((values[mid] > (args[2] - 0.03)) && (values[mid] < (args[2] + 0.03))) {
                break;
            } else {
                if ((args[2] + 0.03) < values[mid])
                    left = mid + 1;
                if ((args[2] - 0.03) > values[mid])
                    right = mid - 1;
            }
        }
        // boundary detection
        if (mid < 5)
            mid = 5;
        if (mid >= bufsize - 6)
            mid = bufsize - 6;
        float minimal = Float.MAX_VALUE;

        for (int i = mid - 5; i <= mid + 5; i++) {
            minimal = Math.min(minimal, Math.abs(args[2] - values[i]));
        }

        for (int i = mid - 5; i <= mid + 5; i++) {
            if (Math.abs(args[2] - values[i]) == minimal) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps foregroundColor and backgroundColor back to palette coordinates and centres the drag
     * views there (the palette sits at the top-left of their frame). A colour of 0 is taken
     * as "not set", and nothing runs when both are 0. paletteBitmap must already exist at screen
     * width by screen height / 4, which showPanel(2) provides before calling this.
     */
    final void positionPickers() {
        // tries to match the closest position to the defined color values.
        if (foregroundColor != 0 || backgroundColor != 0) {
            // Only H (index 0) and V (index 2) of each HSV triple are used below; saturation is
            // ignored.
            float[] foregroundHsv = new float[3];
            float[] backgroundHsv = new float[3];
            Color.colorToHSV(foregroundColor, foregroundHsv);
            Color.colorToHSV(backgroundColor, backgroundHsv);

            // Must match the size showPanel(2) gives paletteBitmap, or getPixel reads outside it.
            int palWidth = AppUtils.getScreenWidth(context);
            int palHeight = AppUtils.getScreenHeight(context) / 4;
            float[] Hz = new float[palWidth];
            float[] Vz = new float[palHeight];
            float[] getHSV = new float[3];

            // Row 0 is multiplied by nearly white, so it holds full-brightness hues that fall from
            // left to right, the order findClosestHue relies on.
            for (int i = 0; i < palWidth; i++) {
                Color.colorToHSV(paletteBitmap.getPixel(i, 0), getHSV);
                Hz[i] = getHSV[0];
            }
            // Column 0 runs from red at the top to dark red at the bottom, so V falls from about
            // 1.0 to about 0.13 (0x22 of 0xFF), the descending array findClosestBrightness needs.
            for (int i = 0; i < palHeight; i++) {
                Color.colorToHSV(paletteBitmap.getPixel(0, i), getHSV);
                Vz[i] = getHSV[2];
            }

            // Equal colours set isColorsEqual to false and skip placing the foreground view;
            // distinct colours set it to true and place both views. In each case performClick runs
            // ColorPickerClickListener synchronously right here.
            if (foregroundColor == backgroundColor) {
                isColorsEqual = false;
                colorPickerImage.performClick();
            } else {
                isColorsEqual = true;
                colorPickerImage.performClick();
                Point foregroundPoint = new Point();
                foregroundPoint.x = (int) findClosestHue(palWidth, Hz, foregroundHsv);
                // Pure black has V 0, below the darkest palette row of about 0.13, so it is pinned
                // to the bottom row rather than searched.
                if (foregroundColor == Color.BLACK) {
                    foregroundPoint.y = palHeight - 1;
                } else {
                    foregroundPoint.y = (int) findClosestBrightness(palHeight, Vz, foregroundHsv);
                }
                FrameLayout.LayoutParams foregroundParams = (FrameLayout.LayoutParams) foregroundDragView.getLayoutParams();
                // The left and top margins put the view's centre on the point; e.g. a
                // 40-pixel-wide view at hue x 480 gets a left margin of 460.
                foregroundParams.setMargins(foregroundPoint.x - foregroundParams.width / 2, foregroundPoint.y - foregroundParams.height / 2, 0, 0);
                foregroundDragView.setLayoutParams(foregroundParams);
            }

            // Runs after both branches above, so the background view is placed whether or not the
            // colours match.
            Point backgroundPoint = new Point();
            backgroundPoint.x = (int) findClosestHue(palWidth, Hz, backgroundHsv);
            if (backgroundColor == Color.BLACK) {
                backgroundPoint.y = palHeight - 1;
            } else {
                backgroundPoint.y = (int) findClosestBrightness(palHeight, Vz, backgroundHsv);
            }
            FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) backgroundDragView.getLayoutParams();
            backgroundParams.setMargins(backgroundPoint.x - backgroundParams.width / 2, backgroundPoint.y - backgroundParams.height / 2, 0, 0);
            backgroundDragView.setLayoutParams(backgroundParams);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_code_type);

        // QrCodeGenerator is used through static members, so it is reset before this screen sets
        // error correction or the logo flag on it.
        QrCodeGenerator.reset();

        cosmeticListener = new CosmeticListener(this);

        Intent receiveIntent = getIntent();

        // Missing boolean extras default to false and contentType to 0, which matches no case in
        // buildFieldList; content and nameFile may be null.
        isCardMode = receiveIntent.getBooleanExtra("isCard", false);

        isGeoMode = receiveIntent.getBooleanExtra("isGeo", false);

        contentType = receiveIntent.getIntExtra("contentType", 0);

        content = receiveIntent.getStringExtra("content");

        imagePath = receiveIntent.getStringExtra("nameFile");

        // The centre image loads only when nameFile is non-empty; otherwise imageHolder stays null
        // and applyLogo adds no centre image.
        if (StringUtils.isNotEmpty(imagePath))
            imageHolder = ImageSizes.getInstance().loadImage(imagePath, 1);
        isNoType = receiveIntent.getBooleanExtra("isNotype", false);

        // assign each control to an ID.
        titleBar = (WccTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("二维码制作");
        backImage = (ImageView) findViewById(R.id.base_back_logo);
        nextImage = (ImageView) findViewById(R.id.base_next_logo);
        previewImage = (WccImageView) findViewById(R.id.make_code_type_preview_image);
        AppUtils.setViewScale(previewImage, 0.5125, 1.0);

        thumbnailImage = (WccImageView) findViewById(R.id.base_image_view_icon);

        tabBar = (WccTabBar) findViewById(R.id.wcc_tab_bar);

        contentLayout = (LinearLayout) findViewById(R.id.make_code_type_content_layout);

        // The content panel takes two fifths of the screen height; e.g. 1920 px gives 768 px.
        contentLayout.getLayoutParams().height = AppUtils.getScreenHeight(context) * 2 / 5;

        scrollView = (ScrollView) findViewById(R.id.make_code_type_scroll_view);
        fieldContainer = (LinearLayout) findViewById(R.id.make_code_type_field_container);

        paramsLayout = (LinearLayout) findViewById(R.id.make_code_type_params_layout);

        colorLayout = (LinearLayout) findViewById(R.id.make_code_type_color_layout);

        styleLayout = (LinearLayout) findViewById(R.id.make_code_type_style_layout);

        inputLayout = (LinearLayout) findViewById(R.id.make_code_type_input_layout);

        panelLayout = (LinearLayout) findViewById(R.id.make_code_type_panel_layout);

        saveButton = (Button) findViewById(R.id.make_code_type_save_button);
        shareButton = (Button) findViewById(R.id.make_code_type_share_button);
        printButton = (Button) findViewById(R.id.make_code_type_print_button);
        copyButton = (Button) findViewById(R.id.make_code_type_copy_button);

        editButton = (Button) findViewById(R.id.make_code_type_edit_button);
        resetButton = (Button) findViewById(R.id.make_code_type_reset_button);
        previewButton = (Button) findViewById(R.id.make_code_type_preview_button);
        refreshButton = (Button) findViewById(R.id.make_code_type_refresh_button);

        logoCosmeticBox = (CosmeticBox) findViewById(R.id.params_logo_cosmetic_box);
        maskCosmeticBox = (CosmeticBox) findViewById(R.id.params_pattern_cosmetic_box);

        colorPickerImage = (ImageView) findViewById(R.id.make_code_type_color_picker_image);
        huePaletteImage = (ImageView) findViewById(R.id.make_code_type_hue_palette_image);

        // The vertical factor equals 250/620, the same ratio used for the drag views' bottom
        // bounds below.
        AppUtils.setViewScale(huePaletteImage, 0.96875, 0.4032258064516129);

        foregroundDragView = (WccDragView) findViewById(R.id.make_code_type_foreground_drag_view);
        backgroundDragView = (WccDragView) findViewById(R.id.make_code_type_background_drag_view);

        foregroundDragView.setIsQrColor(true);
        backgroundDragView.setIsQrColor(true);

        // Foreground bounds: left and top are 5 dp minus 20 dp (that is, -15 dp), right is the
        // screen width plus 15 dp, and bottom is screen width * 250 / 620 plus 20 dp; e.g. a 1080
        // px width gives 435 px plus 20 dp.
        foregroundDragView.setMaxOffsetLeft(AppUtils.dipToPx(context, 5)
                - AppUtils.dipToPx(context, 20));
        foregroundDragView.setMaxOffsetTop(AppUtils.dipToPx(context, 5)
                - AppUtils.dipToPx(context, 20));
        foregroundDragView.setMaxOffsetRight(AppUtils.getScreenWidth(context)
                + AppUtils.dipToPx(context, 20) - AppUtils.dipToPx(context, 5));
        foregroundDragView.setMaxOffsetBottom(AppUtils.getScreenWidth(context) * 250 / 620
                + AppUtils.dipToPx(context, 20));

        // Same bounds as the foreground view, with 10 dp in place of 20 dp.
        backgroundDragView.setMaxOffsetLeft(AppUtils.dipToPx(context, 5)
                - AppUtils.dipToPx(context, 10));
        backgroundDragView.setMaxOffsetTop(AppUtils.dipToPx(context, 5)
                - AppUtils.dipToPx(context, 10));
        backgroundDragView.setMaxOffsetRight(AppUtils.getScreenWidth(context)
                + AppUtils.dipToPx(context, 10) - AppUtils.dipToPx(context, 5));
        backgroundDragView.setMaxOffsetBottom(AppUtils.getScreenWidth(context) * 250 / 620
                + AppUtils.dipToPx(context, 10));

        confirmButton = (Button) findViewById(R.id.make_code_type_confirm_button);
        cancelImage = (ImageView) findViewById(R.id.make_code_type_cancel_image);

        // Both cosmetic boxes report to one shared CosmeticListener.
        logoCosmeticBox.setListener(cosmeticListener);
        maskCosmeticBox.setListener(cosmeticListener);

        labelList = new ArrayList<String>();

        valueList = new ArrayList<String>();

        tabBar = (WccTabBar) findViewById(R.id.wcc_tab_bar);
        String[] tabStrings = {
                "内容", "参数", "颜色", "样式"
        };

        tabBar.addTab(tabStrings[0], "0", new TabClickListener(
                this, tabBar, "0"));
        tabBar.addTab(tabStrings[1], "1", new TabClickListener(
                this, tabBar, "1"));
        tabBar.addTab(tabStrings[2], "2", new TabClickListener(
                this, tabBar, "2"));
        tabBar.addTab(tabStrings[3], "3", new TabClickListener(
                this, tabBar, "3"));
        // performClick runs the first tab's listener now, before the other buttons get listeners,
        // before buildFieldList runs and before uiHandler exists.
        tabBar.getChildAt(0).performClick();

        nextImage.setOnClickListener(new NextClickListener(this));

        backImage.setOnClickListener(new BackClickListener(this));

        titleBar.setCurActivity(activity);

        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        cancelImage.setOnClickListener(new CancelClickListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));

        shareButton.setOnClickListener(new ShareClickListener(this));

        printButton.setOnClickListener(new PrintClickListener(this));

        copyButton.setOnClickListener(new CopyClickListener(this));

        editButton.setOnClickListener(new EditClickListener(this));

        resetButton.setOnClickListener(new ResetClickListener(this));

        previewButton.setOnClickListener(new PreviewClickListener(this));

        refreshButton.setOnClickListener(new RefreshClickListener(this));
        
        colorPickerImage.setOnClickListener(new ColorPickerClickListener(this));

        // Fields are built before the first encode; refreshQrCode(true, true) then fills both
        // cosmetic boxes' icons from the new bitmap.
        buildFieldList();

        refreshQrCode(true, true);

        // Created last, so getHandler returns null until onCreate finishes.
        uiHandler = new MakeCodeHandler(this);
    }

    public final Handler getHandler() {
        return uiHandler;
    }

    /**
     * Inserts a MediaStore image row with the title, the description, a JPEG type and the current
     * time in milliseconds as DATE_TAKEN, then writes source into it as a JPEG at quality 50.
     * Returns the new content URI as a string, or null when source is null or any step throws; in
     * both cases a row already inserted is deleted, so no empty entry remains.
     */
    public static String insertImageToGallery(
            ContentResolver cr, Bitmap source, String title, String description) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(Calendar.getInstance().getTimeInMillis()));

        Uri url = null;
        String stringUrl = null; /* value to be returned */

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Log.e("MakeCodeType", "url:" + url);
            if (source != null) {
                // The stream is closed in finally even if compress throws; that exception then
                // reaches the outer catch, which deletes the row.
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    imageOut.close();
                }
            } else {
                Log.e("MakeCodeType", "Failed to create thumbnail, removing original");
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Log.e("MakeCodeType", "Failed to insert image", e);
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }

    /**
     * Scales image to a size-by-size square without keeping its aspect ratio; a null image leaves
     * the previous logoBitmap in place.
     */
    protected final void setLogoBitmap(Bitmap image, int size) {
        if (image != null) {
            logoBitmap = Bitmap.createScaledBitmap(image, size, size, true);
        }
    }

    // builds the output bitmap, with the chosen image in the centre if there is one
    void applyLogo(int size) {
        Bitmap centerImage = null;
        if (imageHolder != null && imageHolder.hasBitmap()) {
            // The centre image is always 100 by 100, matching the fixed offsets in overlayLogo.
            centerImage = Bitmap.createScaledBitmap(imageHolder.getBitmap(), 100, 100, true);
        }
        // The box's current masker, not the maskerType field, picks the source; any value other
        // than 201 uses the mask box's composed bitmap.
        if (maskCosmeticBox.getCurMasker() != 201) {
            Bitmap maskedBitmap = maskCosmeticBox.getCurMagicDrawableBmp();
            setLogoBitmap(centerImage != null
                    ? overlayLogo(maskCosmeticBox.getCurMagicDrawableBmp(), centerImage)
                    : maskedBitmap, size);
        } else {
            Bitmap plainBitmap = qrBitmap;
            setLogoBitmap(centerImage != null ? overlayLogo(qrBitmap, centerImage) : plainBitmap, size);
        }
        // logoBitmap is assigned before the thread starts, and the export itself runs off the UI
        // thread.
        new Thread(new ExportTask(this)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 3 with result code 1 supplies new content, flags and an image path; 3662 returns
        // a gallery pick that is passed on for cropping; 3663 returns the cropped image's path.
        switch (requestCode) {
            case 3:
                if (resultCode == 1) {
                    content = data.getStringExtra("content");
                    isNoType = data.getBooleanExtra("isNotype", false);
                    imagePath = data.getStringExtra("nameFile");
                    imageHolder = ImageSizes.getInstance().loadImage(imagePath, 1);
                    if (imageHolder != null) {
                        if (imageHolder.hasBitmap()) {
                            thumbnailImage.setImageBitmap(
                                    Bitmap.createScaledBitmap(imageHolder.getBitmap(),
                                            QrCodeGenerator.codeSize / 4,
                                            QrCodeGenerator.codeSize / 4,
                                            true));
                            // Level H keeps the code decodable with about 30% of its modules
                            // obscured, which leaves room for the centre image.
                            QrCodeGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.H);
                            QrCodeGenerator.setLogoEnabled(true);
                        }
                    }
                    // Fields are rebuilt because content changed; false, false leaves the cosmetic
                    // boxes' icons as they were.
                    buildFieldList();
                    refreshQrCode(false, false);
                }
                break;
            case 3662: {
                try {
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        String[] proj = {
                            MediaStore.Images.Media.DATA
                        };
                        // Resolves the picked URI to a file path through the DATA column; the
                        // cropper still receives the URI itself.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(column_index);
                        Intent intent = new Intent();
                        intent.setClass(context, CutPictureActivity.class);
                        intent.putExtra("image", data.getData());
                        intent.putExtra("isaddphoto", true);
                        // The crop result comes back as request 3663.
                        startActivityForResult(intent, 3663);
                    }
                } catch (Exception e) {
                    // Any failure here, including a null data Intent, is only printed, and the
                    // pick is dropped.
                    e.printStackTrace();
                }
                break;
            }
            case 3663: {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the image changes here, so the fields are not rebuilt; the code is
                    // refreshed only when a bitmap loaded.
                    imagePath = data.getStringExtra("path");
                    imageHolder = ImageSizes.getInstance().loadImage(imagePath, 1);
                    if (imageHolder != null) {
                        if (imageHolder.hasBitmap()) {
                            thumbnailImage.setImageBitmap(
                                    Bitmap.createScaledBitmap(imageHolder.getBitmap(),
                                            QrCodeGenerator.codeSize / 4,
                                            QrCodeGenerator.codeSize / 4,
                                            true));
                            QrCodeGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.H);
                            QrCodeGenerator.setLogoEnabled(true);
                            refreshQrCode(false, false);
                        }
                    }
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重新生成二维码图片并刷新预览。
     * 
     * @param panelAFlag 是否刷新 maskCosmeticBox
     * @param panelBFlag 是否刷新 logoCosmeticBox
     */
    void refreshQrCode(boolean panelAFlag, boolean panelBFlag) {
        try {
            // Null or empty content falls back to defaultUrl, so encode always gets text.
            if (!StringUtils.isNotEmpty(content)) {
                content = defaultUrl;
            }

            // The old bitmap is kept so it can be recycled after the preview switches away from
            // it; if encode throws, qrBitmap stays as it was and nothing is recycled.
            previousBitmap = qrBitmap;
            qrBitmap = QrCodeGenerator.encode(content);

            if (panelAFlag) {
                maskCosmeticBox.populateTopIcons(qrBitmap);
            }

            if (panelBFlag) {
                logoCosmeticBox.populateBottomIcons(qrBitmap);
            }

            // 刷新预览图像
            if (maskerType == 201) {
                // Keeps the mask box in step with the plain preview, since applyLogo reads the
                // choice through getCurMasker.
                maskCosmeticBox.setCurMasker(201);
                previewImage.setImageBitmap(qrBitmap);
            } else {
                previewImage.setImageDrawable(maskCosmeticBox.composeMagicDrawable(qrBitmap,
                        maskerType));
            }

            // Recycling only after the new image is set means the preview never draws a recycled
            // bitmap; previousBitmap must not be shown or used after this.
            if (previousBitmap != null) {
                previousBitmap.recycle();
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap with qrBitmap's size and config. logoBitmap is drawn first, its
     * top-left 50 pixels up and left of the centre, so it is taken to be 100 by 100. qrBitmap is
     * then drawn unscaled over it, so the logo shows only where qrBitmap pixels are not opaque.
     * E.g. a 300 by 300 code puts the logo from 100 to 200 on both axes.
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logoBitmap) {

        Bitmap mergeBitmap = Bitmap.createBitmap(qrBitmap.getWidth(),
                qrBitmap.getHeight(), qrBitmap.getConfig());

        Canvas canvas = new Canvas(mergeBitmap);
        canvas.drawBitmap(
                logoBitmap,
                (qrBitmap.getWidth() / 2) - 100 / 2,
                (qrBitmap.getHeight() / 2) - 100 / 2,
                null);
        canvas.drawBitmap(qrBitmap, new Matrix(), null);
        return mergeBitmap;
    }

    /**
     * Rebuilds the content rows from content. It clears both lists and the container, then fills
     * label/value pairs from the parsed contact in card mode, from the parsed location in geo
     * mode, and by contentType when not in card mode. Each filled branch ends with addFieldViews,
     * which adds a row for every pair currently in the lists.
     */
    private void buildFieldList() {
        labelList.clear();
        valueList.clear();
        fieldContainer.removeAllViews();
        if (isCardMode) {
            // Card mode with a loaded centre image turns the logo on at level H, as
            // onActivityResult does.
            if (imageHolder != null && imageHolder.hasBitmap()) {
                thumbnailImage.setImageBitmap(
                        Bitmap.createScaledBitmap(imageHolder.getBitmap(),
                                QrCodeGenerator.codeSize / 4, QrCodeGenerator.codeSize / 4, true));
                QrCodeGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.H);
                QrCodeGenerator.setLogoEnabled(true);
            }
            scrollView.setVisibility(View.VISIBLE);

            // The cast requires content to parse as a contact; each absent single field is
            // skipped, and each list field adds one row per entry.
            vCardInfo = (QRContactInfo) QRContentInfo.parse(content);
            if (vCardInfo.getName() != null) {
                labelList.add("姓名：");
                valueList.add(vCardInfo.getName().getValue());
            }
            if (vCardInfo.getPhones() != null) {
                for (int pos = 0; pos < vCardInfo.getPhones().size(); ++pos) {
                    labelList.add("电话：");
                    valueList.add(((CommonFieldInfo) vCardInfo.getPhones().get(pos)).getValue());
                }
            }

            if (vCardInfo.getEmails() != null) {
                for (int pos = 0; pos < vCardInfo.getEmails().size(); ++pos) {
                    labelList.add("邮箱：");
                    valueList.add(((CommonFieldInfo) vCardInfo.getEmails().get(pos)).getValue());
                }
            }
            if (vCardInfo.getPostals() != null) {
                for (int pos = 0; pos < vCardInfo.getPostals().size(); ++pos) {
                    labelList.add("地址：");
                    valueList.add(((CommonFieldInfo) vCardInfo.getPostals().get(pos)).getValue());
                }
            }
            if (vCardInfo.getOrgs() != null) {
                for (int pos = 0; pos < vCardInfo.getOrgs().size(); ++pos) {
                    labelList.add("单位：");
                    valueList.add(((CommonFieldInfo) vCardInfo.getOrgs().get(pos)).getValue());
                }
            }
            if (vCardInfo.getTitles() != null) {
                for (int pos = 0; pos < vCardInfo.getTitles().size(); ++pos) {
                    labelList.add("职务：");
                    valueList.add(((CommonFieldInfo) vCardInfo.getTitles().get(pos)).getValue());
                }
            }
            if (vCardInfo.getWebs() != null) {
                for (int pos = 0; pos < vCardInfo.getWebs().size(); ++pos) {
                    labelList.add("传真：");
                    valueList.add(((CommonFieldInfo) vCardInfo.getWebs().get(pos)).getValue());
                }
            }
            if (vCardInfo.getNote() != null) {
                labelList.add("备注：");
                valueList.add(vCardInfo.getNote().getValue());
            }
            addFieldViews();
        }

        if (isGeoMode) {
            scrollView.setVisibility(View.VISIBLE);

            geoInfo = (LocationInfo) QRContentInfo.parse(content);
            if (geoInfo.getCoordinates().getValue() != null) {
                labelList.add("经纬度：");
                valueList.add(geoInfo.getCoordinates().getValue());
            }
            if (geoInfo.getAddress().getValue() != null) {
                labelList.add("地址：");
                valueList.add(geoInfo.getAddress().getValue());
            }

            if (geoInfo.getLandmark().getValue() != null) {
                labelList.add("地标：");
                valueList.add(geoInfo.getLandmark().getValue());
            }

            addFieldViews();
        }

        if (isCardMode == false) {
            // content is null here when the Intent had none, because refreshQrCode applies the
            // default only after the first call from onCreate.
            if (content != null) {
                // contentType values not listed add no rows and no views.
                switch (contentType) {
                    case 19: // 文字
                        labelList.add("文本：");
                        valueList.add(content);
                        addFieldViews();
                        break;

                    case 2: { // 电话
                        labelList.add("电话：");
                        // A TEL: prefix is dropped, so TEL:12345 shows 12345.
                        if (content.startsWith("TEL:")) {
                            valueList.add(content.substring(4,
                                    content.length()));
                        } else {
                            valueList.add(content);
                        }
                        addFieldViews();
                    }
                        break;

                    case 3: { // 邮件
                        emailInfo = (MailInfo) QRContentInfo.parse(content);

                        if (emailInfo.getRecipient() != null) {
                            labelList.add("收件人：");
                            valueList.add(emailInfo.getRecipient());
                        }

                        // An empty subject or body adds no row; both are compared with equals, so
                        // they must be non-null.
                        if (!emailInfo.getSubject().equals("")) {
                            labelList.add("主题：");
                            valueList.add(emailInfo.getSubject());
                        }
                        if (!emailInfo.getBody().equals("")) {
                            labelList.add("内容：");
                            valueList.add(emailInfo.getBody());
                        }

                        addFieldViews();
                    }
                        break;
                    case 5:
                        labelList.add("网址：");
                        valueList.add(content);
                        addFieldViews();
                        break;

                    case 33: { // WiFi信息
                        wifiInfo = (WifiInfo) QRContentInfo.parse(content);

                        if (wifiInfo.getSsid() != null) {
                            labelList.add("名称：");
                            valueList.add(wifiInfo.getSsid());
                        }

                        // When isNoType is set, the password is never listed.
                        if (!isNoType) {
                            if (!wifiInfo.getPassword().equals("")) {
                                labelList.add("密码：");
                                valueList.add(wifiInfo.getPassword());
                            }
                        }

                        if (!wifiInfo.getEncryption().equals("")) {
                            labelList.add("加密方式：");
                            valueList.add(wifiInfo.getEncryption());
                        }

                        addFieldViews();
                    }
                        break;

                    case 37: { // 短信
                        smsInfo = (SmsInfo) QRContentInfo.parse(content);
                        if (smsInfo.getRecipient() != null) {
                            labelList.add("收件人：");
                            valueList.add(smsInfo.getRecipient());
                        }
                        if (!smsInfo.getBody().equals("")) {
                            labelList.add("内容：");
                            valueList.add(smsInfo.getBody());
                        }
                        addFieldViews();
                    }
                        break;
                }
            }
        }
    }

    /**
     * Adds one CommonFieldViewBar per index of labelList, each with the same colour and 13-unit
     * text for label and value; it does not clear the container, so buildFieldList clears it
     * before filling.
     */
    private void addFieldViews() {
        int size = labelList.size();
        CommonFieldViewBar fieldBar;
        for (int i = 0; i < size; ++i) {
            fieldBar = new CommonFieldViewBar(this, null);
            fieldBar.setTvTypeColorRGB(-10197916);
            fieldBar.setTvValueColorRGB(-10197916);
            fieldBar.setTvTypeSize(13);
            fieldBar.setTvValueSize(13);
            fieldBar.bindItem(labelList, valueList, i);
            fieldContainer.addView(fieldBar);
        }
    }

    /**
     * Shows exactly one of scrollView, paramsLayout, colorLayout and styleLayout for types 0 to 3;
     * any other value changes nothing. Type 2 also redraws the palette into a new paletteBitmap on
     * every call.
     */
    public final void showPanel(int type) {
        switch (type) {

            case 0:
                // reveal the proper containers.

                scrollView.setVisibility(View.VISIBLE);
                paramsLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                styleLayout.setVisibility(View.GONE);
                break;
            case 1:
                scrollView.setVisibility(View.GONE);
                paramsLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                styleLayout.setVisibility(View.GONE);

                break;

            case 2:
                // hide other containers, show colorLayout

                scrollView.setVisibility(View.GONE);
                paramsLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                styleLayout.setVisibility(View.GONE);

                Paint p = new Paint();

                // 361 stops from hue 360 down to 0, which LinearGradient spreads evenly across the
                // screen width, so hue falls from left to right; e.g. on a 1080 px screen the
                // middle is near hue 180.
                int wellColors[] = new int[361];
                int i = 0;
                for (int x = 360; x >= 0; x--) {
                    wellColors[i] = Color.HSVToColor(new float[]{x, 1, 1 });
                    i++;
                }

                int paletteHeight = AppUtils.getScreenHeight(context) / 4;
                Shader hueShader = new LinearGradient(0, 0, AppUtils.getScreenWidth(context), 0, wellColors, null,
                        Shader.TileMode.CLAMP);

                // A vertical ramp from white to 0xFF222222; multiplied with the hue, it keeps the
                // full hue on the top row and darkens it to about 13% at the bottom.
                Shader brightnessShader = new LinearGradient(
                        0,
                        0,
                        0,
                        paletteHeight,
                        Color.WHITE,
                        0xFF222222,
                        Shader.TileMode.CLAMP);

                p.setShader(new ComposeShader(brightnessShader, hueShader, PorterDuff.Mode.MULTIPLY));

                // generate gradient coloration.
                paletteBitmap = Bitmap.createBitmap(AppUtils.getScreenWidth(context), paletteHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas cs = new Canvas(paletteBitmap);
                cs.drawRect(
                        huePaletteImage.getScrollX(),
                        huePaletteImage.getScrollY(),
                        AppUtils.getScreenWidth(context),
                        paletteHeight,
                        p);
                huePaletteImage.setImageBitmap(paletteBitmap);

                // When isColorsEqual is set, only the foreground picker is shown.
                if (isColorsEqual == true) {
                    backgroundDragView.setVisibility(View.GONE);
                } else {
                    backgroundDragView.setVisibility(View.VISIBLE);
                    backgroundDragView.setClickable(true);

                }

                foregroundDragView.setVisibility(View.VISIBLE);
                foregroundDragView.setClickable(true);

                // positionPickers needs paletteBitmap, so it is called only after the palette is
                // drawn, and only on the first visit.
                if (isPaletteDone == false && firstPaletteLoad == true) {
                    firstPaletteLoad = false;
                    positionPickers();
                }

                break;

            case 3:
                scrollView.setVisibility(View.GONE);
                paramsLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                styleLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Converts a screen position to a palette colour. The point is clamped into the palette's
     * on-screen rectangle, which changes the caller's Point in place, and is then offset by the
     * image's screen location. E.g. with the palette at (20, 400) and 1080 px wide, x 1200 clamps
     * to 1099 and reads pixel 1079. This relies on the bitmap being shown unscaled at that
     * location and on showPanel(2) having created paletteBitmap.
     */
    public final int getPixelColor(Point drag) {
        int location[] = new int[2];
        huePaletteImage.getLocationOnScreen(location);

        // correct for screen boundaries
        if (drag.x < location[0])
            drag.x = location[0];
        if (drag.x >= location[0] + paletteBitmap.getWidth())
            drag.x = location[0] + paletteBitmap.getWidth() - 1;
        if (drag.y < location[1])
            drag.y = location[1];
        if (drag.y >= location[1] + paletteBitmap.getHeight())
            drag.y = location[1] + paletteBitmap.getHeight() - 1;
        return paletteBitmap.getPixel(drag.x - location[0], drag.y - location[1]);
    }

    @Override
    protected void onDestroy() {
        content = null;
        super.onDestroy();
    }

}
