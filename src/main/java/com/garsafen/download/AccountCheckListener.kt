/*
 * Single-method callback receiving the boolean outcome of an account check.
 */
package com.garsafen.download

interface AccountCheckListener {
    fun onAccountChecked(useAccount: Boolean)
}
