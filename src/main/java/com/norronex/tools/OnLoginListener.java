package com.norronex.tools;

/**
 * The listener type that LoginActivity keeps (setOnLoginListener); nothing calls it yet, so it
 * declares no methods.
 */
public interface OnLoginListener {
}
