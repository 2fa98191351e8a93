/*
 * Fills a row_search view for each SearchObject, refills rows the list hands back for reuse, and
 * adds the words around the age and the distance.
 */
package com.belvilia.blooddonar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvilia.blooddonar.Object.SearchObject;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchObject> {

    public SearchAdapter(Context context, List<SearchObject> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_search, parent, false);
        }
        // An age of 34 and a distance of "2.5" show as "Age 34 years" and "2.5 km"; a null
        // distance shows as "null km", since string joining writes null.
        SearchObject obj = getItem(position);
        ((TextView) convertView.findViewById(R.id.bloodtype)).setText(obj.getBloodtype());
        ((TextView) convertView.findViewById(R.id.age)).setText("Age " + obj.getAge() + " years");
        ((TextView) convertView.findViewById(R.id.distance)).setText(obj.getDistance() + " km");
        ((TextView) convertView.findViewById(R.id.address)).setText(obj.getAddress());
        return convertView;
    }
}
