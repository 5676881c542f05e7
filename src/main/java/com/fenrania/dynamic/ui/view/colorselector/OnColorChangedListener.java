package com.fenrania.dynamic.ui.view.colorselector;

import android.view.View;

/**
 * Listeners registered with ColorCircle.addOnColorChangedListener receive both callbacks with the
 * view that changed.
 */
public interface OnColorChangedListener {
    /**
     * Called when the color changes.
     * 
     * @param picker
     *            The view whose color changed
     * @param color
     *            The new color
     */
    public void onColorChanged(View picker, int color);
    
    
    /**
     * Called after the color has been picked.
     * 
     * @param picker
     *            The view whose color changed
     * @param color
     *            The new color
     */
    public void onColorPicked(View picker, int color);

}
