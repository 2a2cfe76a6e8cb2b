/*
 * Handles the picker dialog's two buttons. Cancel only dismisses the dialog, while OK passes the
 * concatenation of both selected entries to the dialog's listener and then dismisses it.
 */
package com.dranonia.property.view;

import android.util.Log;
import android.view.View;

import com.dranonia.property.R;

class ValuesPickerClickListener implements View.OnClickListener {
    final ValuesPickerDialog dialog;

    ValuesPickerClickListener(ValuesPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vp_cancle) {
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_vp_ok) {
            // Nothing is reported if either list is empty or no listener is set, but the dialog
            // still closes.
            if (dialog.firstValues != null && dialog.firstValues.size() > 0
                    && dialog.secondValues != null && dialog.secondValues.size() > 0
                    && dialog.listener != null) {
                Log.e("valu", (String) dialog.firstValues.get(dialog.firstPicker.getValue()));
                // Picker values are indices into the lists, so selecting "A" and "3" reports "A3".
                dialog.listener.onPickerValues((String) dialog.firstValues.get(dialog.firstPicker.getValue()) + (String) dialog.secondValues.get(dialog.secondPicker.getValue()));
            }
            dialog.dismiss();
        }
    }

}
