/*
 * Lets callers read a swipe layout's status and open or close it.
 */
package com.elmedex.android.customView;

public interface SwipeLayoutInterface {
    public SwipeLayout.Status getCurrentStatus();

    public void close();

    public void open();
}
