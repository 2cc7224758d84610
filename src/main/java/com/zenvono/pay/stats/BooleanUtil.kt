package com.zenvono.pay.stats

import android.util.Log

/**
 * Runs [canBeTrue] only when [condition] is true, logging which branch was taken.
 */
fun judge(condition: Boolean, canBeTrue: () -> Unit) {
    // The block runs synchronously and nothing is returned.
    if (condition) {
        Log.d("Boolean", "boolean  judge  true")
        canBeTrue()
    } else {
        Log.d("Boolean", "boolean  judge  false")
    }
}
