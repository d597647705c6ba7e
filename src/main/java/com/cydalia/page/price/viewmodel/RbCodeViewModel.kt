/*
 * Looks up an rb code for a barcode and an rb code through RbCodeRepository in a viewModelScope
 * coroutine, then posts the returned string to rbCode.
 */
package com.cydalia.page.price.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.price.repository.RbCodeRepository
import com.cydalia.common.base.BaseViewModel
import kotlinx.coroutines.launch

class RbCodeViewModel(private val rbCodeRepository: RbCodeRepository) :
    BaseViewModel() {

    private val _rbCode: MutableLiveData<String> = MutableLiveData()
    val rbCode: LiveData<String> get() = _rbCode

    fun getRbCodeInfo(barcode: String, rbCode: String) {
        viewModelScope.launch(launchContext()) {
            val result =
                rbCodeRepository.getRbCodeInfo(barcode, rbCode)
            if (result is Result.Success) {
                _rbCode.postValue(result.data)
            } else {
                // Every non-Success result posts an empty string, so observers receive a value for
                // each call, failures included.
                _rbCode.postValue("")
            }
        }
    }
}
