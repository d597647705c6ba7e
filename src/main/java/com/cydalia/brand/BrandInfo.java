/*
 * Holds one brand's details as parsed fields, plus up to four paged goods lists. The promotion,
 * hot and new getters fall back to the general pearls list while their own list is unset, so a
 * screen can read any of them after one request. The release methods free each list and clear its
 * field. A list that is the same object as the pearls list is freed only once, through the pearls
 * field.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.StoreInfo;

import java.util.List;

/**
 * A brand (or a mall or supermarket shown as one): its name, picture and price, and the goods lists
 * BrandParser fills: the pearls of one request and the promotion, hot and new lists that
 * BrandInfoAgent keeps page by page.
 */
public class BrandInfo extends WccBrandItem {

	private String Id;
	private String Name;
	private String Pinyin;
	private String Baid;
	private int Type;
	private String Message;
	private String ErrorType;
	private String CommentCount;
	private String EndTime;
	private String FollowedTime;
	private String StoreCount;
	private boolean IsFollowed;
	private boolean OutStock;
	/**
	 * true stands for collapsed; initSelected puts it back to that.
	 */
	private boolean Selected = true;
	private PriceInfo Price;
	private CategoryNode CategoryRoot;
	private List<MediaInfo> PromotionPics;
	private List<StoreInfo> Stores;
	private ListPageAble<PearlBaseInfo> Pearls;
	private ListPageAble<PearlBaseInfo> Promos;
	private ListPageAble<PearlBaseInfo> Hots;
	private ListPageAble<PearlBaseInfo> Fashions;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * Upper-case alias of getId; it reads and writes the same field.
	 */
	public String getID() {
		return getId();
	}

	public void setID(String id) {
		setId(id);
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTopText() {
		return Name;
	}

	public String getBottomText() {
		// The currency symbol is joined straight to the price, e.g. symbol "¥" and price "12" give
		// "¥12"; with no price the text is empty.
		return Price == null ? "" : Price.getCurrencySymbol() + Price.getPrice();
	}

	public String getPinyin() {
		return Pinyin;
	}

	public void setPinyin(String pinyin) {
		Pinyin = pinyin;
	}

	public String getBaid() {
		return Baid;
	}

	public void setBaid(String baid) {
		Baid = baid;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getFollowedTime() {
		return FollowedTime;
	}

	public void setFollowedTime(String followedTime) {
		FollowedTime = followedTime;
	}

	public String getStoreCount() {
		return StoreCount;
	}

	public void setStoreCount(String storeCount) {
		StoreCount = storeCount;
	}

	public boolean isFollowed() {
		return IsFollowed;
	}

	public void setIsFollowed(boolean isFollowed) {
		IsFollowed = isFollowed;
	}

	public boolean isOutStock() {
		return OutStock;
	}

	public void setOutStock(boolean outStock) {
		OutStock = outStock;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}

	public void initSelected() {
		Selected = true;
	}

	public PriceInfo getPriceInfo() {
		return Price;
	}

	public void setPriceInfo(PriceInfo price) {
		Price = price;
	}

	public CategoryNode getCategoryRootNode() {
		return CategoryRoot;
	}

	public void setCategoryRoot(CategoryNode root) {
		CategoryRoot = root;
	}

	public List<MediaInfo> getPromotionPics() {
		return PromotionPics;
	}

	public void setPromotionPics(List<MediaInfo> promotionPics) {
		PromotionPics = promotionPics;
	}

	public List<StoreInfo> getStores() {
		return Stores;
	}

	public void setStores(List<StoreInfo> stores) {
		Stores = stores;
	}

	/**
	 * The names of the brand's stores, or null while it has none.
	 */
	public String[] getCategorysName() {
		if (Stores == null || Stores.isEmpty())
			return null;
		String[] names = new String[Stores.size()];
		// The array keeps the order of the stores list.
		for (int i = 0; i < names.length; i++)
			names[i] = Stores.get(i).getName();
		return names;
	}

	public ListPageAble<PearlBaseInfo> getPearls() {
		return Pearls;
	}

	public void setPearls(ListPageAble<PearlBaseInfo> pearls) {
		Pearls = pearls;
	}

	public ListPageAble<PearlBaseInfo> getPromos() {
		// While no promotion list is set, the general pearls list stands in; hots and fashions
		// work the same way.
		return Promos != null ? Promos : Pearls;
	}

	public void setPromos(ListPageAble<PearlBaseInfo> promos) {
		Promos = promos;
	}

	public ListPageAble<PearlBaseInfo> getHots() {
		return Hots != null ? Hots : Pearls;
	}

	public void setHots(ListPageAble<PearlBaseInfo> hots) {
		Hots = hots;
	}

	public ListPageAble<PearlBaseInfo> getFashions() {
		return Fashions != null ? Fashions : Pearls;
	}

	public void setFashions(ListPageAble<PearlBaseInfo> fashions) {
		Fashions = fashions;
	}

	public void ReleasePromos() {
		Promos = release(Promos);
	}

	public void ReleaseHots() {
		Hots = release(Hots);
	}

	public void ReleaseFashions() {
		Fashions = release(Fashions);
	}

	private ListPageAble<PearlBaseInfo> release(ListPageAble<PearlBaseInfo> list) {
		// A list that is the same object as Pearls is left for ReleasePearls, so it is not
		// released twice; the null return clears the caller's field either way.
		if (list != null && list != Pearls)
			list.Release();
		return null;
	}

	public void ReleasePearls() {
		if (Pearls != null)
			Pearls.Release();
		// Once Pearls is cleared, the fallback getters return null for any list that is also
		// unset.
		Pearls = null;
	}

	public void ReleaseAll() {
		Release();
	}

	public void Release() {
		super.Release();
		ReleasePromos();
		ReleaseHots();
		ReleaseFashions();
		// Pearls goes last because release checks the other lists against it; clearing it first
		// would let a list shared with it be released a second time.
		ReleasePearls();
	}
}
