/*
 * Empty view-model type that only fixes the type argument of BaseScanActivity.
 */
package com.cydalia.scan.basescan;

import com.cydalia.common.base.BaseViewModel;

public final class BaseScanViewModel extends BaseViewModel {
}
