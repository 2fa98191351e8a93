/*
 * Fills one row_about view per AboutObject with its heading and text; when the list hands back an
 * old row as convertView, that row is refilled instead of a new one being inflated.
 */
package com.belvilia.blooddonar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AboutAdapter extends ArrayAdapter<AboutObject> {

    public AboutAdapter(Context context, List<AboutObject> list) {
        // The layout id 0 is never inflated, because getView supplies every row itself.
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_about, parent, false);
        }
        AboutObject obj = getItem(position);
        ((TextView) convertView.findViewById(R.id.heading)).setText(obj.getAboutheading());
        ((TextView) convertView.findViewById(R.id.text)).setText(obj.getAbouttext());
        return convertView;
    }
}
