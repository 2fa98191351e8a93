// Stand-in for Google Play services' SupportMapFragment: a support Fragment whose view is the
// plain map surface of its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createSurface(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
