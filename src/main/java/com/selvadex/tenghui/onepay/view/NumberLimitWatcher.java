/*
 * Caps a numeric field at maxValue, turns a leading zero into 1 and reports each resulting number,
 * together with this watcher's index, to the listener; empty text reports 0.
 */
package com.selvadex.tenghui.onepay.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.selvadex.tenghui.onepay.listener.IndexChangeListener;

public class NumberLimitWatcher implements TextWatcher {
    private int index;
    private int maxValue;
    private int value;

    /**
     * setListener must be called first, as each reporting path uses the listener without a null
     * check.
     */
    private IndexChangeListener listener;

    public NumberLimitWatcher(int index, int maxValue) {
        this.index = index;
        this.maxValue = maxValue;
    }

    public void setListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        Log.i("temp", text);
        // Text that is not a plain integer makes parseInt throw NumberFormatException, which
        // nothing here catches.
        if (text.length() >= 1) {
            value = Integer.parseInt(text);
            if (text.startsWith("0")) {
                // The leading zero is swapped for 1, so "0" becomes "1" and "05" becomes "15"; the
                // value is then re-read from the edited text.
                editable.delete(0, 1);
                editable.insert(0, "1");
                value = Integer.parseInt(editable.toString());
                listener.onIndexChanged(index, value);
            } else if (value > maxValue) {
                value = maxValue;
                // Shows the limit; the edit runs this watcher again, which reports it.
                editable.replace(0, editable.length(), "" + value);
            } else {
                listener.onIndexChanged(index, value);
            }
        } else {
            listener.onIndexChanged(index, 0);
        }
    }
}
