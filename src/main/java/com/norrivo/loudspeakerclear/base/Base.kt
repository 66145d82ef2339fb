/*
 * Base classes that build a screen's ViewBinding by reflection from the subclass's generic type
 * argument, so a subclass only names its binding type. InjectActivity and BaseDialogFragment set
 * mViewBinding before subclass code that runs after super; PageActivity then adds the shared page
 * header with status-bar padding, a back button that finishes, and the activity title.
 */
package com.norrivo.loudspeakerclear.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.norrivo.loudspeakerclear.databinding.ActivityPageBinding
import com.norrivo.loudspeakerclear.ext.setBlockingOnClickListener
import com.norrivo.loudspeakerclear.utils.ScreenUtil
import java.lang.reflect.ParameterizedType

/**
 * Climbs superclasses to the nearest parameterized one and calls its first type argument's
 * LayoutInflater constructor; for DedustActivity the climb passes PageActivity, reaches
 * InjectActivity<ActivityPageBinding> and returns ActivityPageBinding(inflater).
 */
@Suppress("UNCHECKED_CAST")
fun <VB> Any.inflateBinding(inflater: LayoutInflater): VB {
    var type = javaClass.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return (type.actualTypeArguments[0] as Class<*>).getConstructor(LayoutInflater::class.java).newInstance(inflater) as VB
}

abstract class InjectActivity<VB : ViewBinding> : FragmentActivity() {
    lateinit var mViewBinding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = inflateBinding(layoutInflater)
        setContentView(mViewBinding.root)
    }
}

abstract class PageActivity : InjectActivity<ActivityPageBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.setStatusBarHeightToPadding(mViewBinding.appBar)
        mViewBinding.ivBack.setBlockingOnClickListener { finish() }
        // Subclasses that set tvTitle after super.onCreate, as AgreementActivity does, replace
        // this label.
        mViewBinding.tvTitle.text = title
    }
}

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {
    lateinit var mViewBinding: VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mViewBinding = inflateBinding(inflater)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initView()

    open fun initView() {}
}

abstract class BaseViewModel : ViewModel()
