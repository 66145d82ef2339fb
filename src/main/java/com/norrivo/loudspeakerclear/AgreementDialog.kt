/*
 * Shows a consent prompt that the user can close only by agreeing or refusing. The two underlined
 * links each open AgreementActivity, with an extra that tells it which document to show. Agreeing
 * stores true under "key_agreement_state" through SpUtil and closes the dialog. Refusing runs the
 * optional refuse callback and then closes it.
 */
package com.norrivo.loudspeakerclear

import android.content.Intent
import android.graphics.Paint
import android.view.KeyEvent
import com.norrivo.loudspeakerclear.base.BaseDialogFragment
import com.norrivo.loudspeakerclear.databinding.DialogAgreementBinding
import com.norrivo.loudspeakerclear.ext.setBlockingOnClickListener
import com.norrivo.loudspeakerclear.utils.SpUtil

class AgreementDialog(
    private var refuseListener: (() -> Unit)? = null
) : BaseDialogFragment<DialogAgreementBinding>() {

    override fun initView() {
        super.initView()

        // Together with the back-key listener below, these stop outside taps and system cancel
        // from closing the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // Swallow the back key so the dialog can only be closed by a choice
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        mViewBinding.tvUserAgreement.run {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            setBlockingOnClickListener {
                this@AgreementDialog.context?.let {
                    Intent(it, AgreementActivity::class.java).also { intent ->
                        intent.putExtra("extra_agreement_type", "user_agreement")
                        it.startActivity(intent)
                    }
                }
            }
        }
        mViewBinding.tvPrivacyPolicy.run {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            setBlockingOnClickListener {
                this@AgreementDialog.context?.let {
                    Intent(it, AgreementActivity::class.java).also { intent ->
                        intent.putExtra("extra_agreement_type", "privacy_policy")
                        it.startActivity(intent)
                    }
                }
            }
        }
        mViewBinding.tvAgree.run {
            setBlockingOnClickListener {
                // The flag is saved before dismissing, so code that reads it after the dialog
                // closes sees the consent.
                SpUtil.put("key_agreement_state", true)
                dismiss()
            }
        }
        mViewBinding.tvCancel.run {
            setBlockingOnClickListener {
                // When no callback was passed, refusing only closes the dialog.
                refuseListener?.invoke()
                dismiss()
            }
        }

    }

}
