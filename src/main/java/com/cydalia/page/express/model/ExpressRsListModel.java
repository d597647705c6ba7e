/*
 * Declares a view model that adds no members to BaseViewModel.
 */
package com.cydalia.page.express.model;

import com.cydalia.common.base.BaseViewModel;

public final class ExpressRsListModel extends BaseViewModel {
}
