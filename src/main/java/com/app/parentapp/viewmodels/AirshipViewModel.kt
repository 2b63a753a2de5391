/*
 * Holds a preferences-center fragment in LiveData for the UI to observe, starting at null until
 * setupFragment builds one.
 */
package com.app.parentapp.viewmodels

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollario.livesdk.ui.fragment.PSPreferencesCenterFragment
import javax.inject.Inject

@HiltViewModel
open class AirshipViewModel @Inject constructor(): ViewModel() {

    protected open var _prefsCenterFragment: MutableLiveData<Fragment?> = MutableLiveData(null)
    fun getPrefsCenterFragment(): MutableLiveData<Fragment?> = _prefsCenterFragment

    fun setupFragment(context: Context, prefsCenterId : String, shouldShowHeaderItem : Boolean){
        kotlin.runCatching {
            // Setting value must happen on the main thread; any exception is only printed, so
            // observers keep null or the earlier fragment.
            _prefsCenterFragment.value = PSPreferencesCenterFragment.create(prefsCenterId, shouldShowHeaderItem)
        }.onFailure {
            it.printStackTrace()
        }
    }
}
