/*
 * Empty view model that adds nothing to BaseViewModel and relies on its inherited behavior.
 */
package com.cydalia.page.main.model;

import com.cydalia.common.base.BaseViewModel;

public final class HistoryModel extends BaseViewModel {
}
