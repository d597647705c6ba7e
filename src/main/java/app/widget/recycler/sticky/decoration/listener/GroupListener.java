package app.widget.recycler.sticky.decoration.listener;

import com.chad.library.adapter.base.decoration.StickyItemDecoration;

/**
 * Names the group of each row for a sticky-header decoration.
 */
public interface GroupListener extends StickyItemDecoration.GroupListener {
}
