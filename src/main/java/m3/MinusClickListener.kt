package m3

import android.view.View
import zalvefen.ZalveFenFragment

/**
 * Lowers the invest amount by step, never below 1.
 */
open class MinusClickListener(private val fragment: ZalveFenFragment, private val step: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Anything but a whole number in txtInvest, empty text included, throws
        // NumberFormatException here.
        val amount = fragment.txtInvest.text.toString().toInt() - step
        // The result is clamped at 1: from 1 with a step of 1 it stays "1".
        fragment.txtInvest.text = maxOf(1, amount).toString()
    }
}
