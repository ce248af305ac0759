/*
 * One callback method, where index gives the page's position alongside its FrameData.
 */
package com.dorrobex.web.frame;

/**
 * Told by a frame group whenever its current page changes.
 */
public interface FrameLoader {

    void onFrameChanged(int index, FrameData frame);
}
