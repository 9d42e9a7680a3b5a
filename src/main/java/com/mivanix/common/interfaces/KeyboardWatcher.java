package com.mivanix.common.interfaces;

/**
 * Interface for classes that will implement the method keyboardStateChanged. This method will be
 * triggered by a calling class that has the ability to recognize a change in keyboard state
 */
public interface KeyboardWatcher {
    /***
     * Called whenever the visibility of the keyboard changes
     * @param isKeyboardVisible True if the keyboard is now visible
     */
    void keyboardStateChanged(boolean isKeyboardVisible);
}
