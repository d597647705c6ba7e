/*
 * Shows a bottom sheet where the user picks one item for each property of a product, then buys it,
 * adds it to the cart or returns the choice to the caller. onCreate takes a spec object from the
 * intent or requests one by goods id, and replies go to a static handler. initProperties then
 * builds rows of item views and preselects items, and applySpecMap copies the matching spec's
 * price, stock, count, image and unselectable items into the views. The selection lives in
 * selectedItems and selectedViews, keyed by property id, while itemViews and disabledViews are
 * keyed by 'propId:itemId'.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.GoodsSpec;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallChooseSpecActivity extends WccActivity {
    private String TAG = "MallChooseSpecActivity";
    Context context = this;
    Activity activity = this;
    
    static public int requestCode = 123;
    /**
     * Stays true unless the intent carries a spec object; in that case onCreate posts that object
     * to the handler instead of requesting it.
     */
    private boolean needFetch = true;
    
    private WccImageView goodsImageClickable;
    private WccImageView goodsImage;
    TextView goodsNameView;
    private TextView priceView, originalPriceView;
	private TextView discountView;
    private LinearLayout propertyContainer;
	private TextView stockView;
	private TextView countView;
	private Button button1, button2;
	private Button buyNowButton, addToCartButton;
    private Button confirmButton;
    ProgressBar progressBar;
    
    /**
     * Static, so each new instance replaces it in onCreate and getHandler returns the handler of
     * the most recently created activity; the requests sent from here name it as their callback.
     */
    static Handler callbackHandler;
    String goodsId;
    String storeId;
    String goodsName;
    private ImageAble imageAble;
    
    int type;           // 1: buy and cart buttons, otherwise the confirm button
    
    // data
    GoodsSpec goodsSpec;
    /**
     * Chosen item per property, keyed by the property id parsed to int; buildSelectedSpec looks up
     * the matching spec from it.
     */
    SparseArray<GoodsSpec.PropertyItem> selectedItems;
    /**
     * Item view currently marked selected for each property id.
     */
    SparseArray<View> selectedViews;
    /**
     * Every item view, keyed by 'propId:itemId', so applySpecMap can find the views to disable by
     * key.
     */
    private HashMap<String, View> itemViews;
    /**
     * Views disabled by the last applySpecMap call, kept so they can be enabled again before the
     * next set is disabled.
     */
    private HashMap<String, View> disabledViews;
    /**
     * Product id of the applied spec; buyNow and addToCart send it, and updateButtons requires it.
     */
    String specId;
    GoodsSpec.SpecMap specMap;
    String currencySymbol;
    /**
     * price, originalPrice and discount are overwritten only when showPrices gets a usable value,
     * so they can keep an earlier spec's value.
     */
    String price;
    String originalPrice;
    String discount;
    int stock;
    int minCount;
    int maxCount;
    /**
     * Quantity shown in countView; setCount never lets it go below 0.
     */
    int count;
    
    /**
     * Set to this instance's hashCode in onCreate and sent as MapKey to tag this activity's
     * requests.
     */
    String mapKey;
    
    ImageLoader imageLoader;
    
    static void selectSpecMap(MallChooseSpecActivity activity, GoodsSpec.SpecMap map) {
        activity.applySpecMap(map);
    }
    
    /**
     * Fills name, prices, stock, count and image from the sheet and does nothing for a null sheet.
     * The sheet's name replaces the name from the intent only when it is non-empty, and the count
     * range comes from goodsSpec, which must already be set.
     */
    static void showGoodsInfo(MallChooseSpecActivity activity, MallGoodsInSheet sheet) {
        if (sheet != null) {
            activity.currencySymbol = sheet.getCurrencySymbol();
            if (StringUtils.isNotEmpty(sheet.getName())) {
                activity.goodsName = sheet.getName();
            }
            if (StringUtils.isNotEmpty(activity.goodsName)) {
                activity.goodsNameView.setText(activity.goodsName);
            }
            activity.showPrices(sheet.getPrice(), sheet.getOriginalPrice(), sheet.getDiscount());
            activity.setStock(sheet.getInventory());
            activity.initCount(activity.goodsSpec.getMinCount(), activity.goodsSpec.getMaxCount());
            activity.loadGoodsImage(sheet);
            activity.updateButtons();
        }
    }
    
    /**
     * Builds the property views. Each property preselects the item named in the incoming spec
     * and, when a selection exists, moves on to the first item whose spec has inventory.
     */
    static void initProperties(MallChooseSpecActivity activity, List<GoodsSpec.Property> properties) {
        if (properties != null && properties.size() > 0) {
            String[] selectedKeys;
            if (activity.specMap != null) {
                // The spec key lists the chosen items as 'propId:itemId' parts joined by ';', so
                // '1:10;2:20' splits into '1:10' and '2:20'.
                selectedKeys = activity.specMap.getKey().split("\\;");
            } else {
                selectedKeys = null;
            }
            int propertyCount = properties.size();
            for (int i = 0; i < propertyCount; i++) {
                GoodsSpec.Property property = properties.get(i);
                List<GoodsSpec.PropertyItem> itemList;
                int selectedIndex;
                // Finds the first item whose 'propId:itemId' equals one of the keys; if property 2
                // holds items 20 and 21, the keys above pick index 0. No match leaves index 0.
                if (selectedKeys != null && (itemList = property.getItemList()) != null) {
                    int itemCount = itemList.size();
                    selectedIndex = 0;
                    for (int j = 0; j < itemCount; j++) {
                        GoodsSpec.PropertyItem propItem = itemList.get(j);
                        String itemKey = property.getPropId() + ":" + propItem.getItemId();
                        boolean found = false;
                        for (String selectedKey : selectedKeys) {
                            if (StringUtils.isNotEmpty(selectedKey) && selectedKey.equals(itemKey)) {
                                found = true;
                                selectedIndex = j;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                } else {
                    selectedIndex = 0;
                }
                // selectedItems is empty only for the first property, because addPropertyView
                // records each earlier property's pick; later properties step forward until the
                // selection so far matches a spec with inventory.
                if (activity.selectedItems != null && activity.selectedItems.size() > 0) {
                    List<GoodsSpec.PropertyItem> items = property.getItemList();
                    if (items != null) {
                        int itemCount = items.size();
                        // Each candidate is written into selectedItems before the lookup. If no
                        // item has stock, the index ends at the item count, so addItemsRow marks
                        // no view as selected while selectedItems keeps the last item tried.
                        for (; selectedIndex < itemCount; selectedIndex++) {
                            activity.selectedItems.put(DataConverter.parseInt(property.getPropId()), items.get(selectedIndex));
                            GoodsSpec.SpecMap map = activity.goodsSpec.findSpecMap(activity.selectedItems);
                            if (map != null && map.getInventory() > 0) {
                                break;
                            }
                        }
                    }
                }
                activity.addPropertyView(property, selectedIndex);
            }
            // Runs after every property view has added its pick to selectedItems, so the lookup
            // sees the full selection.
            activity.applySpecMap(activity.buildSelectedSpec());
        }
    }
    
    /**
     * Puts the count as a string, the spec, the prices and a description of the chosen items into
     * an intent, and sets that intent as this activity's result with RESULT_OK.
     */
    static Intent buildResultIntent(MallChooseSpecActivity activity) {
        Intent intent = new Intent();
        intent.putExtra("count", "" + activity.count);
        intent.putExtra("spec", activity.specMap);
        intent.putExtra("price", activity.price);
        intent.putExtra("oprice", activity.originalPrice);
        intent.putExtra("discount", activity.discount);
        String specDescription = "";
        if (activity.goodsSpec != null) {
            List<GoodsSpec.Property> properties = activity.goodsSpec.getPropertyList();
            if (properties != null && properties.size() > 0) {
                int size = properties.size();
                specDescription = "";
                // Each selected item name is wrapped in quote marks and joined to the next by a
                // separator. valueAt walks selectedItems in ascending property-id order and reads
                // one entry per property.
                for (int i = 0; i < size; i++) {
                    specDescription = specDescription + "\u2018" + activity.selectedItems.valueAt(i).getItemName() + "\u2019";
                    if (i != size - 1) {
                        specDescription = specDescription + "\u3001";
                    }
                }
            }
        }
        intent.putExtra("specDescrip", specDescription);
        activity.setResult(RESULT_OK, intent);
        return intent;
    }
    
    /**
     * Checks run in the order login, stock, network, then count and spec id. A missing login opens
     * the login flow, and a zero count or an empty spec id starts nothing and shows no message.
     */
    static void buyNow(MallChooseSpecActivity activity) {
        if (UserSession.isLoggedIn(activity.context)) {
            if (activity.stock > 0) {
                if (AppUtils.isNetworkAvailable()) {
                    String storeId = activity.storeId;
                    String specId = activity.specId;
                    int count = activity.count;
                    if (count > 0 && StringUtils.isNotEmpty(specId)) {
                        Intent intent = new Intent(activity.context, MallShoppingOrderConfirmActivity.class);
                        // Opens order confirmation for a single product entry, with 'from' set to
                        // 1.
                        intent.putExtra("data", OrderConfirmData.create(storeId, specId, count));
                        intent.putExtra("from", 1);
                        activity.startActivity(intent);
                    }
                } else {
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.mall_network_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                AppUtils.showMessage(activity.context, activity.getResources().getString(R.string.mall_stock_empty));
            }
        } else {
            MainActivity.loginException(activity, false, true, false, false);
        }
    }
    
    /**
     * Sends an add-to-cart request of data type 443 for the selected spec id and count; the reply
     * goes to callbackHandler.
     */
    static void addToCart(MallChooseSpecActivity activity) {
        if (activity.stock > 0) {
            if (AppUtils.isNetworkAvailable()) {
                String specId = activity.specId;
                int count = activity.count;
                if (StringUtils.isNotEmpty(specId) && count > 0) {
                    RequestParams requestParams = new RequestParams();
                    // The '@Add2Cart' suffix keeps this request's key apart from the spec request,
                    // which sends mapKey alone.
                    requestParams.put("MapKey", activity.mapKey + "@Add2Cart");
                    requestParams.put("Callback", callbackHandler);
                    requestParams.put("DataType", 443);
                    requestParams.put("Id", specId);
                    requestParams.put("Count", String.valueOf(count));
                    AppUtils.sendCommand(WccApplication.getAppContext(), MessageConstant.RequireData, requestParams);
                } else if (count < 0) {
                    AppUtils.showMessage(activity.context,
                            "\u52a0\u5165\u8d2d\u7269\u8f66\u5931\u8d25,\u60a8\u9009\u62e9\u7684\u5546\u54c1\u6570\u91cf\u4e3a0");
                } else {
                    AppUtils.showMessage(activity.context,
                            "\u52a0\u5165\u8d2d\u7269\u8f66\u5931\u8d25,\u6ca1\u6709\u9009\u62e9\u5546\u54c1");
                }
            } else {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.mall_network_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            AppUtils.showMessage(activity.context, activity.getResources().getString(R.string.mall_stock_empty));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mall_activity_choosespec);
        Display disp = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sizes the window to 70% of the display height at full width and pins it to the bottom,
        // so it opens as a sheet; a display 1920px high gives a window 1344px high.
        p.height = (int) (disp.getHeight() * 0.7);
        p.width = (int) (disp.getWidth() * 1.0);
        p.gravity = Gravity.BOTTOM;
        
        getWindow().setAttributes(p);
        
        mapKey = hashCode() + "";
        imageLoader = new ImageLoader();
        
        Intent intent = getIntent();
        goodsSpec = intent.getParcelableExtra("com.cydalia.GoodSpecObj");
        if (goodsSpec != null) {
            needFetch = false;
        }
        
        goodsId = intent.getStringExtra("goodsId");
        storeId = intent.getStringExtra("storeId");
        goodsName = intent.getStringExtra("goodsName");
        imageAble = intent.getParcelableExtra("imageAble");
        // Defaults to 1, which shows the buy and cart buttons.
        type = intent.getIntExtra("type", 1);
        specMap = intent.getParcelableExtra("spec");
        
        selectedItems = new SparseArray<GoodsSpec.PropertyItem>();
        selectedViews = new SparseArray<View>();
        itemViews = new HashMap<String, View>();
        disabledViews = new HashMap<String, View>();
        
        // Created before any request is sent, so that replies and the posted spec have a target.
        callbackHandler = new SpecHandler(this);
        
        goodsImageClickable = (WccImageView)findViewById(R.id.specimg_clickable);
        progressBar = (ProgressBar) findViewById(R.id.specimg_progressbar);
        goodsImage = (WccImageView) findViewById(R.id.specimg);
        HardWare.setViewLayoutParams(goodsImage,0.21875, 1);
        goodsNameView = (TextView) findViewById(R.id.product_name);
        priceView = (TextView) findViewById(R.id.price);
        originalPriceView = (TextView) findViewById(R.id.specOrigPrice);
        // Draws the original price struck through.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        discountView = (TextView) findViewById(R.id.specDiscount);
        stockView = (TextView)findViewById(R.id.stock);
        button1 = (Button) findViewById(R.id.choose_spec_button1);
        button2 = (Button) findViewById(R.id.choose_spec_button2);
        buyNowButton = (Button) findViewById(R.id.buy_now_button);
        addToCartButton = (Button) findViewById(R.id.add_to_cart_button);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        countView = (TextView)findViewById(R.id.count_view);
        propertyContainer = (LinearLayout)findViewById(R.id.property_container);
        
        goodsImageClickable.setOnClickListener(new GoodsImageClickListener(this));
        button1.setOnClickListener(new SpecButton1ClickListener(this));
        button2.setOnClickListener(new SpecButton2ClickListener(this));
        buyNowButton.setOnClickListener(new BuyNowClickListener(this));
        addToCartButton.setOnClickListener(new AddToCartClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        
        // Shows the image from the intent until a spec supplies its own.
        loadGoodsImage(imageAble);
        
        if (type != 1) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            addToCartButton.setVisibility(View.VISIBLE);
            buyNowButton.setVisibility(View.VISIBLE);
        }
        
        // Runs before any spec is known, so with no spec id all three buttons start disabled.
        updateButtons();
        if (!needFetch) {
            // Posts the passed spec as a search-finished message with data type 446, the type the
            // request below asks for, so the handler receives it under the same type as a fetched
            // spec.
            callbackHandler.obtainMessage(MessageConstant.SearchFinished, 446, 0, goodsSpec).sendToTarget();
        } else if (StringUtils.isNotEmpty(goodsId)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("MapKey", mapKey);
            requestParams.put("Callback", callbackHandler);
            requestParams.put("DataType", 446);
            requestParams.put("Id", goodsId);
            AppUtils.sendCommand(WccApplication.getAppContext(), MessageConstant.RequireData, requestParams);
        } else {
            // With neither a spec nor a goods id there is nothing to show, so it shows a message
            // and closes.
            AppUtils.showMessage(context, "无效的商品");
            finish();
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // Applies the slide-in animation on every resume.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        
        // Stats
        if(!isChild()){
            WccApplication.trackPage("电商-商品规格", "prodSpec");

        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the sheet with the close animation and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Inflates a labelled block for one property and fills it with rows of item views. Each loop
     * pass adds a row and a 5dp spacer, and addItemsRow returns the index where the next row
     * starts.
     */
    private void addPropertyView(GoodsSpec.Property property, int selectedIndex) {
        if (property != null) {
            View propertyView = LayoutInflater.from(context).inflate(R.layout.mall_item_property, propertyContainer, false);
            propertyContainer.addView(propertyView);
            propertyContainer.addView(createSpacer(10));
            TextView propertyNameView = ((TextView) propertyView.findViewById(R.id.property_name));
            propertyNameView.setText(property.getPropName() + "：");
            
            List<GoodsSpec.PropertyItem> itemList = property.getItemList();
            if (itemList != null && itemList.size() > 0) {
                
                LinearLayout itemsContainer = (LinearLayout) propertyView.findViewById(R.id.items_container);
                
                int nameViewWidth = measureWidth(propertyNameView);
                
                // Room for items is the screen width less 35dp and less the measured label width.
                int availableWidth = AppUtils.getScreenWidth(this.context) - AppUtils.dipToPx(context, 35) - nameViewWidth;
                int i = 0;
                int itemCount = itemList.size();
                
                // Ends because addItemsRow always places at least one item on an empty row.
                while (i < itemCount) {
                    LinearLayout containerRow = new LinearLayout(this.context);
                    containerRow.setOrientation(LinearLayout.HORIZONTAL);
                    itemsContainer.addView(containerRow);
                    itemsContainer.addView(createSpacer(5));
                    
                    i = addItemsRow(itemList, containerRow, i, availableWidth, property.getPropId(), selectedIndex);
                }
            }
        }
    }
    
    // Fills one row with items starting at index and returns the index of the first item that did not fit.
    private int addItemsRow(List<GoodsSpec.PropertyItem> itemList, ViewGroup parentView, int index, int containerWidth,
            String propertyId, int selectedIndex) {
        int totalWidth = 0;
        int i = index;
        int itemCount = itemList.size();
        
        while (i < itemCount) {
            GoodsSpec.PropertyItem propItem = itemList.get(i);
            int proertyId = DataConverter.parseInt(propertyId);
            
            int mainTextSize = 16;
            View propItemView = LayoutInflater.from(context).inflate(R.layout.mall_multi_item, parentView, false);
            TextView propItemNameView = (TextView) propItemView.findViewById(R.id.item);
            if (propItem != null) {
                propItemNameView.setText(propItem.getItemName());
                propItemNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainTextSize);
            } else {
                propItemNameView.setVisibility(View.GONE);
            }
            int propViewWidth = measureWidth(propItemView);
            
            // An item too wide for the row moves to a new row, unless the row is still empty.
            if (propViewWidth > containerWidth && totalWidth > 0) {
                return i;
            }
            
            // Alone on a row, a too-wide item shrinks its text 1dp at a time from 16 and stops at
            // 12, even if it is still too wide.
            while (propViewWidth > containerWidth) {
                mainTextSize--;
                propItemNameView = (TextView) propItemView.findViewById(R.id.item);
                propItemNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainTextSize);
                propViewWidth = measureWidth(propItemView);
                
                if (mainTextSize <= 12) {
                    break;
                }
            }
            
            // An item that fits at full size but not after the items already placed starts the
            // next row. A shrunk item is placed anyway, since it can only reach here on an empty
            // row.
            if (totalWidth + propViewWidth > containerWidth && mainTextSize == 16) {
                return i;
            }
            
            totalWidth += propViewWidth;
            parentView.addView(propItemView);
            // The key uses the same format as the spec key parts, so applySpecMap can find this
            // view from getUnselectableItems.
            itemViews.put(propertyId + ":" + propItem.getItemId(), propItemView);
            
            propItemView.setOnClickListener(new SpecItemClickListener(this, proertyId, propItem));
            
            // The preselected item becomes this property's entry in selectedItems and
            // selectedViews.
            if (i == selectedIndex) {
                selectedItems.put(proertyId, propItem);
                selectedViews.put(proertyId, propItemView);
                propItemView.setSelected(true);
            }
            
            int gap = AppUtils.dipToPx(context, 10);
            // If a 10dp gap no longer fits, the row ends after this item. For example, with a
            // 300px row, a 30px gap and 120px items: 120 plus 30 fits, then 270 plus 30 is not
            // over 300, so a gap is added, and the third item returns index 2.
            if (totalWidth + gap > containerWidth) {
                return i + 1;
            }
            
            View spacer = new View(context);
            ViewGroup.LayoutParams spacerLp = new ViewGroup.LayoutParams(gap, 0);
            spacer.setLayoutParams(spacerLp);
            parentView.addView(spacer);
            totalWidth += gap;
            
            i++;
        }
        
        return i;
    }
    
    /**
     * Returns an empty zero-width view with its height given in dp, used as vertical space.
     */
    private View createSpacer(int height) {
        View spacer = new View(context);
        ViewGroup.LayoutParams spacerLp = new ViewGroup.LayoutParams(0, AppUtils.dipToPx(context, height));
        spacer.setLayoutParams(spacerLp);
        return spacer;
    }
    
    /**
     * Measures with no size limit, which gives the view's natural width; null gives 0.
     */
    private static int measureWidth(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredWidth();
        }
        return 0;
    }
    
    /**
     * Makes map the current spec and shows its data. A null map sets stock to 0 and the count to 1
     * with max -1, which disables the buttons while specId keeps its previous value.
     */
    void applySpecMap(GoodsSpec.SpecMap map) {
        specMap = map;
        
        if (map == null) {
            setStock(0);
            initCount(1, -1);
            updateButtons();
        } else {
            specId = map.getProductId();
            showPrices(map.getPrice(), map.getOriginalPrice(), map.getDiscount());
            setStock(map.getInventory());
            // initCount resets the count to the new minimum, so updateButtons has to run after it.
            initCount(map.getMinCount(), map.getMaxCount());
            updateButtons();
            
            ImageAble imageId = new ImageAble();
            imageId.setImage(map.getImage());
            loadGoodsImage(imageId);
            
            // Item keys that cannot be chosen together with this spec.
            List<String> selectables = goodsSpec.getUnselectableItems(map.getKey());
            
            // Re-enables the previous set first, so items disabled for an earlier spec don't stay
            // disabled.
            for (Map.Entry<String, View> entry : disabledViews.entrySet()) {
                entry.getValue().setEnabled(true);
            }
            disabledViews.clear();
            
            // Keys that have no item view are skipped.
            for (String item : selectables) {
                View disabledView = itemViews.get(item);
                if (disabledView != null) {
                    disabledView.setEnabled(false);
                    disabledViews.put(item, disabledView);
                }
            }
        }
    }
    
    /**
     * Shows each value only when present and hides its view otherwise. Prices get the current
     * currency symbol, or ￥ when none is known, so price '99' shows as '￥99'.
     */
    void showPrices(String price, String originalPrice, String discount) {
        if (StringUtils.isNotEmpty(price)) {
            String priceStr = new String("");
            if (StringUtils.isNotEmpty(currencySymbol)) {
                priceStr += currencySymbol;
            } else {
                priceStr += "￥";
            }
            priceStr += price;
            priceView.setText(priceStr);
            priceView.setVisibility(View.VISIBLE);
            this.price = price;
            
        } else {
            priceView.setVisibility(View.GONE);
        }
        
        if (StringUtils.isValid(originalPrice)) {
            String priceStr = new String("");
            if (StringUtils.isNotEmpty(currencySymbol)) {
                priceStr += currencySymbol;
            } else {
                priceStr += "￥";
            }
            priceStr += originalPrice;
            originalPriceView.setText(priceStr);
            originalPriceView.setVisibility(View.VISIBLE);
            this.originalPrice = originalPrice;
        } else {
            originalPriceView.setVisibility(View.GONE);
        }
        
        if (StringUtils.isNotEmpty(discount)) {
            discountView.setText(discount);
            discountView.setVisibility(View.VISIBLE);
            this.discount = discount;
        } else {
            discountView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Clamps negative stock to 0, shows it and returns the stored value.
     */
    int setStock(int value) {
        stock = value;
        if (stock < 0) {
            stock = 0;
        }
        stockView.setText("库存：" + stock);
        return stock;
    }
    
    /**
     * Does nothing for null. Binds the image to goodsImage under its toString key, and shows a
     * loading placeholder while the drawable is absent or not yet loaded.
     */
    void loadGoodsImage(ImageAble image) {
        if (image != null) {
            imageLoader.bind(image.toString(), image, goodsImage);
            
            ImageDrawable dw = image.getImage(new ImageLoadCallback(imageLoader, image));
            
            if ((dw == null || !dw.isLoaded())) {
                goodsImage.setImageResource(R.drawable.ic_img_loading);
            } else {
                goodsImage.setImageDrawable(dw);
            }
        }
    }
    
    /**
     * Clamps negative values to 0 and updates the label; maxCount and the button state are left to
     * the caller.
     */
    final void setCount(int value) {
        if (value >= 0) {
            count = value;
        } else {
            count = 0;
        }
        countView.setText(count + "");
    }
    
    /**
     * A minimum of 0 or less becomes 1. The maximum is stored as given, including -1, and the
     * count is reset to the minimum.
     */
    void initCount(int min, int max) {
        if (min > 0) {
            minCount = min;
        } else {
            minCount = 1;
        }
        maxCount = max;
        
        setCount(minCount);
    }
    
    /**
     * Enables the purchase buttons only when a count, stock and a selected spec are all present.
     */
    final void updateButtons() {
        if((this.count > 0) && (stock > 0) && StringUtils.isNotEmpty(specId)){
            addToCartButton.setEnabled(true);
            buyNowButton.setEnabled(true);
            confirmButton.setEnabled(true);
        } else{
            addToCartButton.setEnabled(false);
            buyNowButton.setEnabled(false);
            confirmButton.setEnabled(false);
        }
    }
    
    /**
     * Null until a spec is loaded; after that, findSpecMap's result for the current selection.
     */
    final GoodsSpec.SpecMap buildSelectedSpec() {
        if (goodsSpec == null) {
            return null;
        }
        return goodsSpec.findSpecMap(selectedItems);
    }
    
    /**
     * Releases the image loader and empties and drops the selection maps, the view maps and the
     * spec data.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.release();
        }
        
        if (selectedViews != null) {
            selectedViews.clear();
            selectedViews = null;
        }
        
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        
        if (itemViews != null) {
            itemViews.clear();
            itemViews = null;
        }
        
        if (disabledViews != null) {
            disabledViews.clear();
            disabledViews = null;
        }
        
        if (goodsSpec != null) {
            goodsSpec.clear();
            goodsSpec = null;
        }
        
    }
    
    /**
     * Returns the handler of the most recently created instance.
     */
    public static Handler getHandler() {
        return callbackHandler;
    }
    
}
