/*
 * Shows each TermsObject as a row_terms view with its heading and terms text, and reuses rows the
 * list passes back instead of inflating new ones.
 */
package com.belvilia.blooddonar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class TermsAdapter extends ArrayAdapter<TermsObject> {

    public TermsAdapter(Context context, List<TermsObject> list) {
        // The layout id 0 is never inflated, since getView builds each row itself.
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_terms, parent, false);
        }
        TermsObject obj = getItem(position);
        ((TextView) convertView.findViewById(R.id.heading)).setText(obj.getHeading());
        ((TextView) convertView.findViewById(R.id.text)).setText(obj.getTermstext());
        return convertView;
    }
}
