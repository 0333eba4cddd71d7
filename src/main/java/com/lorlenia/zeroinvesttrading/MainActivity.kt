/*
 * Shows ZalveFenFragment over the whole content area.
 */
package com.lorlenia.zeroinvesttrading

import android.app.Activity
import android.os.Bundle
import zalvefen.ZalveFenFragment

class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the restored fragment stays, because replacing it would discard its state.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(android.R.id.content, ZalveFenFragment()).commit()
        }
    }
}
