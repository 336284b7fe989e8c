/*
 * Item-click handler for a picker dialog: it writes the chosen entry's name into the target text
 * view, stores the position as the province or city index depending on which flag the activity has
 * set, blanks the fields below that level, and closes the dialog.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class AddressPickerItemClickListener implements AdapterView.OnItemClickListener {

    final AddAddressActivity activity;

    final TextView view;

    final List list;

    final android.support.v7.app.AlertDialog dialog;

    AddressPickerItemClickListener(AddAddressActivity activity, TextView view, List list, android.support.v7.app.AlertDialog dialog) {
        this.activity = activity;
        this.view = view;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Each list element must be a Map with a "name" entry, or the casts throw
        // ClassCastException.
        view.setText((CharSequence)((Map)list.get(position)).get("name"));
        if (activity.provinceSelected) {
            activity.provinceIndex = position;
            // A new province makes the shown city and region stale, so both are blanked.
            activity.cityText.setText("");
            activity.regionText.setText("");

            activity.provinceSelected = false;
        }
        if (activity.citySelected) {
            activity.cityIndex = position;
            activity.regionText.setText("");

            activity.citySelected = false;
        }

        dialog.dismiss();
    }
}
