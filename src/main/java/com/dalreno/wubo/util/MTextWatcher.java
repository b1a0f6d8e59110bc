/*
 * Binds an EditText to its clear button in the constructor and stays registered as the field's
 * watcher. INVISIBLE rather than GONE keeps the button's space, so the layout does not jump as
 * text appears.
 */
package com.dalreno.wubo.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the clear button only while the field has text; the button empties the field.
 */
public class MTextWatcher implements TextWatcher {
    private final View clear;

    public MTextWatcher(final EditText editText, View clear) {
        this.clear = clear;
        editText.addTextChangedListener(this);
        // Set once here because no text change has fired yet for text already in the field.
        clear.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides the button.
                editText.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
