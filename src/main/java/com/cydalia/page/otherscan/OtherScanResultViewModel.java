/*
 * Declares an empty view model that adds nothing to BaseViewModel.
 */
package com.cydalia.page.otherscan;

import com.cydalia.common.base.BaseViewModel;

public final class OtherScanResultViewModel extends BaseViewModel {
}
