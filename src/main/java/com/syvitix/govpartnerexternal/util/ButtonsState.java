/*
 * Package-private enum listing three button states: gone, left visible and right visible.
 */
package com.syvitix.govpartnerexternal.util;

@SuppressWarnings("WeakerAccess")
enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
