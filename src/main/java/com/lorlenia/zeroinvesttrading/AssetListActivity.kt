/*
 * Lists the asset names and, on a tap, finishes with RESULT_OK and an Intent holding that row's
 * name, its price with a rupee sign, the bare price and one fixed drawable id.
 */
package com.lorlenia.zeroinvesttrading

import android.app.ListActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * The assets to trade, from the string-arrays asset_names and asset_prices. Choosing one returns it.
 */
class AssetListActivity : ListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listAdapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.asset_names)
        )
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Both arrays are read at the same position, so asset_prices needs an entry for every
        // name, in the same order.
        val price = resources.getStringArray(R.array.asset_prices)[position]
        val result = Intent()
            .putExtra("text1", resources.getStringArray(R.array.asset_names)[position])
            .putExtra("text2", "₹$price")
            .putExtra("itemPrice", price)
            .putExtra("imageResource", R.drawable.ic_eurusd)
        setResult(RESULT_OK, result)
        finish()
    }
}
