/*
 * Receives the combined value chosen in the two-column picker dialog.
 */
package com.dranonia.property.view;

public interface OnPickerValuesListener {
    void onPickerValues(String value);
}
