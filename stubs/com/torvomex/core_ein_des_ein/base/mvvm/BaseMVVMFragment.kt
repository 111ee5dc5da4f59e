// Stand-in for the maker's core package (com.torvomex.core_ein_des_ein): not served by the registry; a small working replacement.
package com.torvomex.core_ein_des_ein.base.mvvm

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import kotlin.reflect.KClass

/**
 * A fragment with its layout and the view model that Koin provides. Once the view exists it
 * calls initUI, then onBindStates, then onBindEvents.
 */
abstract class BaseMVVMFragment<VM : BaseViewModel>(
    @LayoutRes layoutId: Int,
    viewModelClass: KClass<VM>
) : Fragment(layoutId) {

    val viewModel: VM by viewModelForClass(viewModelClass)

    abstract fun initUI()

    abstract fun onBindStates()

    abstract fun onBindEvents()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        onBindStates()
        onBindEvents()
    }
}
