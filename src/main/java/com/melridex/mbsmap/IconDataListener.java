/*
 * Receives icon load results; listeners sharing a class tag replace each other.
 */
package com.melridex.mbsmap;

public interface IconDataListener {
    int getClassTag();

    void onIconDataUpdate(boolean success);
}
