/*
 * Shows the privacy policy or the user agreement in the shared page layout, with no action button.
 */
package com.norrivo.loudspeakerclear

import android.os.Bundle
import android.view.View
import com.norrivo.loudspeakerclear.base.PageActivity

class AgreementActivity : PageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other or missing extra falls back to the user agreement.
        val privacy = intent.getStringExtra("extra_agreement_type") == "privacy_policy"
        mViewBinding.tvTitle.setText(if (privacy) R.string.privacy_policy else R.string.user_agreement)
        mViewBinding.tvContent.setText(if (privacy) R.string.privacy_policy_text else R.string.user_agreement_text)
        mViewBinding.tvAction.visibility = View.GONE
    }
}
