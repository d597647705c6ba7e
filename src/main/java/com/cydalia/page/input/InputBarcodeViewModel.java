/*
 * Serves as InputBarcodeActivity's view model type and adds nothing to BaseViewModel.
 */
package com.cydalia.page.input;

import com.cydalia.common.base.BaseViewModel;

public final class InputBarcodeViewModel extends BaseViewModel {
}
