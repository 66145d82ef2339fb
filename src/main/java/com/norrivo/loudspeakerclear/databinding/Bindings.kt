/*
 * Hand-written ViewBinding classes, each inflating one layout and exposing its views as properties
 * delegated to the binding itself with by this. provideDelegate gives every such property a lazy
 * lookup that treats the property name as a view id in the app package, so each name must match an
 * id in that layout. The view is found on first read and kept afterwards.
 */
package com.norrivo.loudspeakerclear.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.norrivo.loudspeakerclear.R
import com.norrivo.loudspeakerclear.widget.WaveView
import kotlin.reflect.KProperty

/** Inflates a layout; each property is the view whose id bears its name. */
abstract class LayoutBinding(inflater: LayoutInflater, layout: Int) : ViewBinding {
    /**
     * Inflated with no parent; the root is attached later by setContentView or by returning it
     * from onCreateView.
     */
    private val rootView = inflater.inflate(layout, null)

    override fun getRoot(): View = rootView

    /**
     * Runs once per property while the subclass is constructed; for tvTitle the lookup resolves
     * the id named tvTitle through getIdentifier and searches rootView for it.
     */
    operator fun <T : View> provideDelegate(binding: LayoutBinding, property: KProperty<*>) = lazy {
        rootView.findViewById<T>(rootView.resources.getIdentifier(property.name, "id", rootView.context.packageName))
    }
}

class ActivityMainBinding(inflater: LayoutInflater) : LayoutBinding(inflater, R.layout.activity_main) {
    val appBar: View by this
    val drawerLayout: DrawerLayout by this
    val ivMore: View by this
    val cardClear: View by this
    val cardDedust: View by this
    val cardWeixin: View by this
    val cardDrainage: View by this
    val tvShare: View by this
    val tvSafe: View by this
    val tvUserAgreement: View by this
    val tvPrivacyPolicy: View by this
    val tvContactUs: View by this
    val tvAppVersions: TextView by this
    val tvClearDesc: TextView by this
    val tvMemoryPercent: TextView by this
    val viewMemory: View by this
    val waveMemory: WaveView by this
}

class ActivityContactUsBinding(inflater: LayoutInflater) : LayoutBinding(inflater, R.layout.activity_contact_us) {
    val appBar: View by this
    val ivBack: View by this
}

class ActivityPageBinding(inflater: LayoutInflater) : LayoutBinding(inflater, R.layout.activity_page) {
    val appBar: View by this
    val ivBack: View by this
    val tvTitle: TextView by this
    val tvContent: TextView by this
    val tvAction: TextView by this
}

class DialogAgreementBinding(inflater: LayoutInflater) : LayoutBinding(inflater, R.layout.dialog_agreement) {
    val tvUserAgreement: TextView by this
    val tvPrivacyPolicy: TextView by this
    val tvAgree: View by this
    val tvCancel: View by this
}
