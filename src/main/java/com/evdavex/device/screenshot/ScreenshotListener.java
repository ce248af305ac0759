package com.evdavex.device.screenshot;

public interface ScreenshotListener {
    void onScreenshot(String path);
}
