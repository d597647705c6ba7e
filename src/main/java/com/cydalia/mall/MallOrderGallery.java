/*
 * Shows a list of cart goods in a horizontal Gallery and slows or stops swipes near both ends.
 * initGallery must run before setContents because updateArrows calls the arrow listener that
 * initGallery installs. setContents stores the list, grows a pool of item views to match it,
 * attaches the adapter once and selects position 2. The fling and scroll overrides scale the
 * gesture and ignore moves toward the previous item at positions 1 or 2, or toward the next item
 * at count-3 or count-2. bindItemView fills one cell from a goods entry.
 */
package com.cydalia.mall;

import com.cydalia.R;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.cydalia.datacenter.ImageLoader;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MallOrderGallery extends Gallery {

    String logTag = "WccOrderGallery";
    private Context context;

    private OnLeftRightListener leftRightListener = null;
    private MallOrderGalleryAdapter adapter;
    private int itemType = 0;
    private List<MallGoodsInSheet> goods;

    /**
     * Pool of item views that setContents only appends to, so it never shrinks when a shorter list
     * arrives.
     */
    List<MallOrderGalleryItemView> itemViews;
    Handler notifyHandler;
    ImageLoader imagesNotifier;
    int pendingIndex;

    public MallOrderGallery(Context context) {
        super(context);
        this.context = context;
        itemViews = new ArrayList<>();
    }

    public MallOrderGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        itemViews = new ArrayList<>();
    }

    public void setOnLeftRightListener(OnLeftRightListener listener) {
        leftRightListener = listener;
    }

    /**
     * With five or fewer items both arrows hide; otherwise left shows only above position 2 and
     * right only below getCount()-3, e.g. with 8 items pos 3 shows both, pos 2 hides left, pos 5
     * hides right.
     */
    final void updateArrows(int pos) {

        if (getCount() <= 5) {
            leftRightListener.hideLeft();
            leftRightListener.hideRight();

        } else {

            if (pos <= 2) {
                leftRightListener.hideLeft();

            } else {
                leftRightListener.showLeft();

            }

            if (pos >= getCount() - 3) {
                leftRightListener.hideRight();

            } else {
                leftRightListener.showRight();

            }
        }

    }

    /**
     * Clears spacing and fading edges and wires the arrow, selection and touch listeners; the last
     * two receive this gallery.
     */
    public final void initGallery(OnLeftRightListener listener) {

        setFadingEdgeLength(0);
        setSpacing(0);

        setOnLeftRightListener(listener);

        this.setOnItemClickListener(null);

        setOnItemSelectedListener(new OnGallerySelectedListener(this));

        setOnTouchListener(new OnGalleryTouchListener(this));

    }

    public final void setContents(List<MallGoodsInSheet> list) {

        if (null != list) {

            itemType = 17;
            this.goods = list;

            int itemSz = itemViews.size();
            int dataCount = getDataListSize();

            // Creates views only for the shortfall, e.g. 3 pooled views and 5 goods add views 3
            // and 4.
            if (itemSz < dataCount) {
                for (int i = itemSz; i < dataCount; i++) {

                    MallOrderGalleryItemView itemView = new MallOrderGalleryItemView(context, itemType);
                    itemViews.add(itemView);
                }
            }

            try {

                // The adapter is created and attached once; later calls only replace its items
                // array.
                if (null == adapter) {
                    adapter = new MallOrderGalleryAdapter(this);
                    setAdapter(adapter);
                }

                if (goods == null) {
                    adapter.items = null;
                } else {
                    // toArray copies the list, so later changes to the list reach the adapter only
                    // through another setContents.
                    adapter.items = goods.toArray();
                }

                adapter.notifyDataSetChanged();

                int selPos = this.getSelectedItemPosition();
                updateArrows(selPos);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Position 2 is the lowest one a backward swipe can leave, since the gesture handlers
            // block it there.
            this.setSelection(2, false);

        }
    }

    public void setNotifyHandler(Handler handler) {
        notifyHandler = handler;
    }

    public void setImagesNotifyer(ImageLoader notifyer) {
        this.imagesNotifier = notifyer;
    }

    public int getDataListSize() {
        return goods == null ? 0 : goods.size();
    }

    public final MallGoodsInSheet getItem(int position) {
        MallGoodsInSheet item = null;

        int dataSize = getDataListSize();

        if (position >= 0 && position < dataSize) {
            item = goods.get(position);
        }

        return item;
    }

    /**
     * A positive start-minus-end x means a leftward swipe toward the next item. Within five items
     * of the end it moves toward, horizontal speed is cut to a third, elsewhere to half, and
     * vertical speed always to a sixth, e.g. vX 1200 at position 10 of 30 becomes 600.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        int dest = 0;
        if (e1.getX() - e2.getX() > 0) {
            dest = 1; // fling to next
        } else {
            dest = 0; // fling to previous
        }

        // With 10 items, a selection at 7 or 8 ignores forward flings and one at 1 or 2 ignores
        // backward ones; returning true consumes the fling.
        if ((getSelectedItemPosition() == getCount() - 2 || getSelectedItemPosition() == getCount() - 3) && dest == 1) {
            return true;
        } else if ((getSelectedItemPosition() == 1 || getSelectedItemPosition() == 2) && dest == 0) {
            return true;
        } else if (getSelectedItemPosition() <= 4 && dest == 0) {
            vX = vX / 3;
            vY = vY / 6;
        } else if (getSelectedItemPosition() >= getCount() - 5 && dest == 1) {
            vX = vX / 3;
            vY = vY / 6;
        } else {
            vX = vX / 2;
            vY = vY / 6;
        }
        return super.onFling(e1, e2, vX, vY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int dest = 0;
        if (e2.getAction() == MotionEvent.ACTION_MOVE && e1.getX() - e2.getX() > 0) {
            dest = 1; // scroll to next
        }
        if ((getSelectedItemPosition() == getCount() - 2 || getSelectedItemPosition() == getCount() - 3) && dest == 1) {
            return true; // when select last item ,can't scroll to the right.
        }
        if ((getSelectedItemPosition() == 1 || getSelectedItemPosition() == 2) && dest == 0) {
            return true; // when select first item ,can't scroll to the left.
        }

        return super.onScroll(e1, e2, distanceX / 2, distanceY / 6);

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        try {
            if (null != adapter) {
                int position = adapter.getPosition();
                performItemClick(adapter.getView(), position, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    // Fills an item view with the goods' image, or hides the overlay when the goods has no image.
    static void bindItemView(MallOrderGallery gallery, MallOrderGalleryItemView itemView, Object item) {
        MallGoodsInSheet goods = (MallGoodsInSheet) item;
        if (StringUtils.isNotEmpty(goods.getImageUrl())) {
            itemView.showOverlay();

            ImageDrawable image;
            if (gallery.imagesNotifier != null && gallery.notifyHandler != null) {
                // Runs only when both an image notifier and a handler are set; otherwise image
                // stays null and the default drawable is shown.
                gallery.imagesNotifier.bindImage(goods.toString(), goods, itemView.getBrandImage());
                image = goods.loadImage(new GalleryImageCallback(gallery, goods));
            } else {
                image = null;
            }

            if (image != null && image.isValid()) {
                itemView.setImage(image, -1);
            } else {
                itemView.setImage(null, R.drawable.mall_goods_default);
            }
        } else {
            itemView.hideOverlay();
        }
    }

}
