/*
 * Shows each BloodgroupObject as a row_blood_group view that holds only its name, and refills rows
 * the list passes back for reuse.
 */
package com.belvilia.blooddonar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BloodGroupAdapter extends ArrayAdapter<BloodgroupObject> {

    public BloodGroupAdapter(Context context, ArrayList<BloodgroupObject> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_blood_group, parent, false);
        }
        // The name is read straight from the object's field, so that field must stay visible to
        // this package.
        BloodgroupObject obj = getItem(position);
        ((TextView) convertView.findViewById(R.id.groupname)).setText(obj.name);
        return convertView;
    }
}
