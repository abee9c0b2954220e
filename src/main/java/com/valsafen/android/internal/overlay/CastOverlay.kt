package com.valsafen.android.internal.overlay

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Covers the player's view with a plain dark view while the video plays on a Cast receiver.
 */
class CastOverlay(private val container: FrameLayout) {
    private val overlay = View(container.context).apply { setBackgroundColor(Color.DKGRAY) }

    fun show() {
        // A view that already has a parent cannot be added again, so repeated show calls add the
        // overlay only once.
        if (overlay.parent == null) {
            container.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun hide() {
        // Calling hide while the overlay is not shown leaves the container unchanged.
        container.removeView(overlay)
    }
}
