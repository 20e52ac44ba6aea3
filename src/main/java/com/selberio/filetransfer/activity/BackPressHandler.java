package com.selberio.filetransfer.activity;

/**
 * Gets the back press before its screen does.
 */
public interface BackPressHandler {
    /**
     * @return true when the press was used, so the screen does nothing more with it
     */
    boolean handleBackPress();
}
