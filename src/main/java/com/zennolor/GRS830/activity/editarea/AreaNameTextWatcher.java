package com.zennolor.GRS830.activity.editarea;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the area name within 10 characters, also when an input method commits a longer text past
 * the length filter.
 */
class AreaNameTextWatcher implements TextWatcher {

    final EditText nameInput;

    AreaNameTextWatcher(EditText nameInput) {
        this.nameInput = nameInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 10) {
            nameInput.setText(s.subSequence(0, 10));
            nameInput.setSelection(10);
        }
    }
}
