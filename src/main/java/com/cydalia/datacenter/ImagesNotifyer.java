/*
 * Tracks pending image loads by tag and applies each loaded bitmap to its view. putTag stores the
 * image source, view and optional list adapter under a tag, and maps the view's hash code to that
 * tag. UpdateView applies the bitmap only while the view is still mapped to that same tag, so a
 * view reused for a newer tag ignores the older result. Once the tags match, every entry for the
 * tag is removed, whether or not a bitmap was applied.
 */
package com.cydalia.datacenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;

import java.util.HashMap;
import java.util.Map;

public class ImagesNotifyer {
	Map<String, ImageAble> imageInfos = new HashMap<String, ImageAble>();
	Map<String, WccImageView> imageViews = new HashMap<String, WccImageView>();
	Map<String, String> viewTags = new HashMap<String, String>();
	Map<String, WccListAdapter> listAdapters = new HashMap<String, WccListAdapter>();

	public void putTag(String Tag, ImageAble info, WccImageView view) {
		putTag(Tag, info, view, null);
	}

	public void putTag(String Tag, ImageAble info, WccImageView view, WccListAdapter listAdapter) {
		if((view != null) ) {
			if (Tag != null) {
				imageInfos.put(Tag, info);
				imageViews.put(Tag, view);
			}
			// A later putTag for the same view overwrites this entry, even with a null tag, which
			// makes the earlier tag stale.
			viewTags.put("" + view.hashCode(), Tag);

			if (listAdapter != null) {
				listAdapters.put(Tag, listAdapter);
			}
		}
	}

	public int[] UpdateView(String Tag){
		// Stays {0, 0} unless a usable bitmap was applied.
		int imgSize[] = new int[2];
		ImageAble info =imageInfos.get(Tag);
		WccImageView view =imageViews.get(Tag);
		if((info != null) && (view != null)) {
			String ViewTag = viewTags.get("" + view.hashCode());
			if(Tag.equals(ViewTag)){
				Bitmap bm = info.getBitmap();
				
				if(bm != null && !bm.isRecycled()){
					// these scale types stretch the bitmap over the whole view
					switch (info.getScaleType()) {
					case 2:
					case 18:
						view.setScaleType(ImageView.ScaleType.FIT_XY);
						break;
					default:
						break;
					}
					view.setImageBitmap(bm);
					view.invalidate();
					
					imgSize[0] = bm.getWidth();
					imgSize[1] = bm.getHeight();
					
					WccListAdapter listAdapter = listAdapters.get(Tag);
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
				
				imageInfos.remove(Tag);
				imageViews.remove(Tag);
				viewTags.remove("" + view.hashCode());
				listAdapters.remove(Tag);
			}
		}
		return imgSize;
	}

	public void Clear() {
		if (imageInfos != null) {
			imageInfos.clear();
		}

		if (imageViews != null) {
			imageViews.clear();
		}

		if (viewTags != null) {
			viewTags.clear();
		}
		
		if (listAdapters != null) {
			listAdapters.clear();
		}
	}
}
