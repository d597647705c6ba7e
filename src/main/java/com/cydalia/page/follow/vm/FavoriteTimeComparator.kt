/*
 * Orders followed-store items by favoriteTime, newest first, by comparing the second argument
 * against the first.
 */
package com.cydalia.page.follow.vm

import com.cydalia.net.model.follow.FollowStoreItemModel

class FavoriteTimeComparator : Comparator<FollowStoreItemModel> {
    override fun compare(p1: FollowStoreItemModel, p2: FollowStoreItemModel): Int {
        return compareValues(p2.favoriteTime, p1.favoriteTime)
    }
}
