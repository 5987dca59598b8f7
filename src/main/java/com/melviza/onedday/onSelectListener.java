/*
 * Callback fired after the date picker has saved a new date.
 */
package com.melviza.onedday;

public interface onSelectListener {
    void selected();
}
