// Replacement for BaseRecyclerViewAdapterHelper 2.9 (not on Maven Central): an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
