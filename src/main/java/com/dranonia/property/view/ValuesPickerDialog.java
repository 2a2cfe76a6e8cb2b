/*
 * A two-column picker dialog that shows a list of strings in each NumberPicker. The content view
 * is inflated and wired in the constructor, so setTitle and setValues can be called before the
 * dialog is shown; onCreate only attaches it and sizes the window. setValues loads both lists into
 * the dialog's own lists and into the pickers. When OK is pressed, ValuesPickerClickListener reads
 * them back by picker index to notify the OnPickerValuesListener.
 */
package com.dranonia.property.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranonia.property.R;

import java.util.ArrayList;
import java.util.List;

public class ValuesPickerDialog extends Dialog {
    private Context context = null;
    private TextView titleView = null;
    NumberPicker firstPicker = null;
    NumberPicker secondPicker = null;
    private Button cancelButton = null;
    private Button okButton = null;
    List firstValues = new ArrayList();
    List secondValues = new ArrayList();
    OnPickerValuesListener listener = null;
    private View contentView = null;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it to the buttons.
     */
    View.OnClickListener clickListener = new ValuesPickerClickListener(this);

    public ValuesPickerDialog(Context context) {
        this(context, 0);
    }

    public ValuesPickerDialog(Context context, int theme) {
        super(context, R.style.customDialog);
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_valuespicker, null);
        initViews(contentView);
    }

    private void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.tv_vp_title);
        firstPicker = (NumberPicker) contentView.findViewById(R.id.np_vp);
        secondPicker = (NumberPicker) contentView.findViewById(R.id.np_vp1);
        cancelButton = (Button) contentView.findViewById(R.id.btn_vp_cancle);
        okButton = (Button) contentView.findViewById(R.id.btn_vp_ok);
        // Makes the first picker's text child non-focusable so it cannot take focus for text
        // entry; only the first picker is changed.
        for (int i = 0; i < firstPicker.getChildCount(); i++) {
            View view = firstPicker.getChildAt(i);

            if (view instanceof EditText) {

                ((EditText) view).setFocusable(false);
                Log.e("valu  ", "i = " + i + "   *****");
            }
        }

        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    public void setValuesListener(OnPickerValuesListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValues(List firstValues, List secondValues) {
        // A null or empty first list returns early and leaves both columns unchanged. The second
        // list must be non-null and non-empty, because its maximum becomes size - 1.
        if (firstValues == null || firstValues.size() <= 0) {
            return;
        } else {
            // Each call replaces the stored lists and the displayed values, so a second call shows
            // and reports only its own entries.
            this.firstValues.clear();
            // Cleared before the range changes, so a new range longer than the old displayed array
            // is never checked against that array.
            firstPicker.setDisplayedValues(null);
            String[] values = new String[firstValues.size()];
            for (int i = 0; i < firstValues.size(); i++) {
                // Elements must be Strings, or the cast throws ClassCastException.
                this.firstValues.add((String) firstValues.get(i));
                values[i] = (String) firstValues.get(i);
            }
            firstPicker.setMinValue(0);
            // For ["A","B"] the range is 0..1, so each picker value is an index into the list.
            firstPicker.setMaxValue(this.firstValues.size() - 1);
            firstPicker.setDisplayedValues(values);
        }

        this.secondValues.clear();
        secondPicker.setDisplayedValues(null);
        String[] values2 = new String[secondValues.size()];
        for (int i = 0; i < secondValues.size(); i++) {
            this.secondValues.add((String) secondValues.get(i));
            values2[i] = (String) secondValues.get(i);
        }

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(this.secondValues.size() - 1);
        secondPicker.setDisplayedValues(values2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a 1080 by 1920 display the dialog is 972 pixels wide and 960 pixels tall.
        wl.height = (int) (d.heightPixels * 0.5);
        wl.width = (int) (d.widthPixels * 0.9);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

}
