package m3

import android.view.View
import zalvefen.ZalveFenFragment

/**
 * Picks the prediction duration with the given index (1 = 15 s, 2 = 30 s, 3 = 60 s).
 */
open class ClickListener(private val fragment: ZalveFenFragment, private val index: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The index is set before the refresh, so updateDurationUi reads the new choice.
        fragment.durationIndex = index
        fragment.updateDurationUi()
    }
}
