/*
 * Holds state for the web view screen, adding nothing to BaseViewModel.
 */
package com.cydalia.tbs.model;

import com.cydalia.common.base.BaseViewModel;

public final class WccWebViewModel extends BaseViewModel {

}
