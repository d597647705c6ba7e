/*
 * Shows one of eight attention or collection lists, chosen by the AttentionType intent extra.
 * onCreate reads the type, places the matching new fragment into that type's own FrameLayout, sets
 * the title bar text and makes that container visible. Values outside 101 to 108 add no fragment
 * and change neither the title nor any container. Several fragments receive Bundle flags in their
 * arguments before being attached.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.exposure.ExposureMyFragment;
import com.cydalia.mall.MyCollectFragment;
import com.cydalia.mart.MartPosterCollectFragment;
import com.cydalia.mart.MartProductListFragment;
import com.cydalia.util.WccTitleBar;

public class UserAttentionActivity extends  BaseFragmentActivity {
	
	private String logTag = "UserAttentionActivity";
	private Context context = this;
	private Activity activity = this;
	
	private WccTitleBar titleBar;
	private FrameLayout productsContainer;
	private FrameLayout storesContainer;
	private FrameLayout posterContainer;
	private FrameLayout promotionContainer;
	private FrameLayout claimContainer;
	private FrameLayout newsContainer;
	private FrameLayout collectContainer;
	private FrameLayout brandContainer;
	
	private int attentionType = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_attention);
		
		// Defaults to 101, the followed-products list, when the launching intent carries no
		// AttentionType.
		attentionType = getIntent().getIntExtra("AttentionType", 101);
		
		titleBar = (WccTitleBar) this.findViewById(R.id.app_titlebar);
		productsContainer = (FrameLayout) findViewById(R.id.user_attention_products_container);
		storesContainer = (FrameLayout) findViewById(R.id.user_attention_stores_container);
		posterContainer = (FrameLayout) findViewById(R.id.user_attention_poster_container);
		promotionContainer = (FrameLayout) findViewById(R.id.user_attention_promotion_container);
		claimContainer = (FrameLayout) findViewById(R.id.user_attention_claim_container);
		newsContainer = (FrameLayout) findViewById(R.id.user_attention_news_container);
		collectContainer = (FrameLayout) findViewById(R.id.user_attention_collect_container);
		brandContainer = (FrameLayout) findViewById(R.id.user_attention_brand_container);
		
		// Binds the title bar to this activity before any case sets its title.
		titleBar.setCurActivity(activity);
		switch (attentionType) {
		case 101:
			// Every case repeats the same steps: replace its container with a new fragment, then
			// commit allowing state loss so a commit after state saving does not throw. Any
			// exception is swallowed, so the title and visibility are still set even if the commit
			// fails.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			MyProductsFragment productsFragment = new MyProductsFragment();
			ft.replace(R.id.user_attention_products_container, productsFragment);
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("关注的商品");
			productsContainer.setVisibility(View.VISIBLE);
			break;
		// Unlike the products case, the stores, poster, promotion and mall-collect fragments
		// receive IsFromUserCenter=true in their arguments.
		case 102:
			ft = getSupportFragmentManager().beginTransaction();
			MyStoresFragment storesFragment = new MyStoresFragment();
			Bundle storesBundle = new Bundle();
			storesBundle.putBoolean("IsFromUserCenter", true);
			storesFragment.setArguments(storesBundle);
			ft.replace(R.id.user_attention_stores_container, storesFragment);
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("关注的超市");
			storesContainer.setVisibility(View.VISIBLE);
			break;
		case 103:
			ft = getSupportFragmentManager().beginTransaction();
			MartPosterCollectFragment posterFragment = new MartPosterCollectFragment();
			Bundle posterBundle = new Bundle();
			posterBundle.putBoolean("IsFromUserCenter", true);
			posterFragment.setArguments(posterBundle);
			ft.replace(R.id.user_attention_poster_container, posterFragment);
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("关注的海报");
			posterContainer.setVisibility(View.VISIBLE);
			break;
		case 104:
			ft = getSupportFragmentManager().beginTransaction();
			// The page type is set directly on the fragment, while RequestActive travels in the
			// arguments next to IsFromUserCenter. setArguments is called before replace and
			// commit, since arguments are meant to be supplied before the fragment is attached.
			MartProductListFragment promoFragment = new MartProductListFragment();
			promoFragment.setPageType(65794);
			Bundle promoBundle = new Bundle();
			promoBundle.putBoolean("RequestActive", true);
			promoBundle.putBoolean("IsFromUserCenter", true);
			promoFragment.setArguments(promoBundle);
			ft.replace(R.id.user_attention_promotion_container, promoFragment);
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("关注的促销");
			promotionContainer.setVisibility(View.VISIBLE);
			break;
		case 105:
			ft = getSupportFragmentManager().beginTransaction();
			// The claimed-products fragment, like the products one, is attached without any
			// arguments.
			UserClaimFragment claimFragment = new UserClaimFragment();
			ft.replace(R.id.user_attention_claim_container, claimFragment);
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("认领的商品");
			claimContainer.setVisibility(View.VISIBLE);
			break;
		// The news list reuses the exposure fragment with ShowCollectOnly set, instead of
		// IsFromUserCenter.
		case 106:
			ft = getSupportFragmentManager().beginTransaction();
			ExposureMyFragment myFragment = new ExposureMyFragment();
			Bundle myBundle = new Bundle();
			myBundle.putBoolean("ShowCollectOnly", true);
			myFragment.setArguments(myBundle);
			ft.replace(R.id.user_attention_news_container, myFragment);
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("关注的新闻");
			newsContainer.setVisibility(View.VISIBLE);
			break;
		case 107:
			ft = getSupportFragmentManager().beginTransaction();
			MyCollectFragment myCollectFragment = new MyCollectFragment();
			Bundle myCollectBundle = new Bundle();
			myCollectBundle.putBoolean("IsFromUserCenter", true);
			myCollectFragment.setArguments(myCollectBundle);
			ft.replace(R.id.user_attention_collect_container, myCollectFragment);
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("商城关注");
			collectContainer.setVisibility(View.VISIBLE);
			break;
		// The brand fragment is created inline and gets no arguments.
		case 108:
			ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.user_attention_brand_container, new MyBrandFragment());
			try {
				ft.commitAllowingStateLoss();
			}catch (Exception e) {
			}
			titleBar.setTitle("关注的品牌");
			brandContainer.setVisibility(View.VISIBLE);
			break;
		// An unknown type ends here with no fragment added, no title set and every container left
		// as the layout declares it.
		default:
			break;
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
