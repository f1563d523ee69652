/*
 * Maps each main-screen tab to its fixed position index.
 */
package com.dramerex.main

/**
 * The tabs of the main screen, by position.
 */
enum class TabType(val index: Int) {
    TAB_YUKE(0)
}
