/*
 * Shows each AlertObject as a row_alert view with the sender's name, the message and the post
 * date, and reuses any row the list passes back instead of inflating it again.
 */
package com.belvilia.blooddonar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class AlertAdapter extends ArrayAdapter<AlertObject> {

    public AlertAdapter(Context context, List<AlertObject> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_alert, parent, false);
        }
        // The post date is shown exactly as the string stored in the object, with no formatting.
        AlertObject obj = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(obj.getName());
        ((TextView) convertView.findViewById(R.id.message)).setText(obj.getMessage());
        ((TextView) convertView.findViewById(R.id.date)).setText(obj.getPostdate());
        return convertView;
    }
}
