// Stand-in for Google Play services' GoogleMap: not a renderer. Its surface is a plain FrameLayout
// where each marker is a pin view (contentDescription = the marker's title) placed by a linear
// projection around the camera target; a tap on a pin shows the adapter's info window, and a tap
// on that window calls the OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Map<Marker, View> pins = new LinkedHashMap<>();
    private FrameLayout surface;
    private View window;
    private Marker windowMarker;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private InfoWindowAdapter adapter;
    private OnInfoWindowClickListener clickListener;

    View createSurface(Context context) {
        surface = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                for (Map.Entry<Marker, View> e : pins.entrySet()) {
                    place(e.getValue(), e.getKey(), 0, r - l, b - t);
                    if (e.getKey() == windowMarker) {
                        place(window, windowMarker, e.getValue().getMeasuredHeight(), r - l, b - t);
                    }
                }
            }
        };
        surface.setBackgroundColor(Color.rgb(200, 225, 190));
        window = null;
        windowMarker = null;
        for (Marker m : pins.keySet()) {
            addPin(m);
        }
        return surface;
    }

    // Puts the view's bottom centre at the marker's point, raised by lift, kept inside the surface.
    private void place(View v, Marker m, int lift, int w, int h) {
        double scale = Math.pow(2, zoom) / 360;
        int x = (int) (w * (0.5 + (m.getPosition().longitude - target.longitude) * scale));
        int y = (int) (h * (0.5 - (m.getPosition().latitude - target.latitude) * scale));
        int vw = v.getMeasuredWidth(), vh = v.getMeasuredHeight();
        x = Math.max(0, Math.min(w - vw, x - vw / 2));
        y = Math.max(0, Math.min(h - vh, y - vh - lift));
        v.layout(x, y, x + vw, y + vh);
    }

    private void addPin(final Marker m) {
        Context c = surface.getContext();
        ImageView pin = new ImageView(c);
        if (m.icon != null) {
            pin.setImageResource(m.icon.resId);
        } else {
            ShapeDrawable d = new ShapeDrawable(new OvalShape());
            int size = (int) (24 * c.getResources().getDisplayMetrics().density);
            d.setIntrinsicWidth(size);
            d.setIntrinsicHeight(size);
            d.getPaint().setColor(Color.RED);
            pin.setImageDrawable(d);
        }
        pin.setContentDescription(m.getTitle());
        pin.setOnClickListener(v -> showInfoWindow(m));
        surface.addView(pin, new FrameLayout.LayoutParams(-2, -2));
        pins.put(m, pin);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        pins.put(m, null);
        if (surface != null) {
            addPin(m);
        }
        return m;
    }

    public void clear() {
        pins.clear();
        window = null;
        windowMarker = null;
        if (surface != null) {
            surface.removeAllViews();
        }
    }

    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        if (surface != null) {
            surface.requestLayout();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        clickListener = listener;
    }

    public void showInfoWindow(final Marker m) {
        if (surface == null || !pins.containsKey(m)) {
            return;
        }
        View v = adapter == null ? null : adapter.getInfoWindow(m);
        if (v == null && adapter != null) {
            v = adapter.getInfoContents(m);
        }
        if (v == null) {
            TextView t = new TextView(surface.getContext());
            t.setText(m.getTitle());
            t.setTextColor(Color.BLACK);
            v = t;
        }
        if (v.getBackground() == null) {
            v.setBackgroundColor(Color.WHITE);
        }
        v.setOnClickListener(x -> {
            if (clickListener != null) {
                clickListener.onInfoWindowClick(m);
            }
        });
        surface.removeView(window);
        window = v;
        windowMarker = m;
        surface.addView(v, new FrameLayout.LayoutParams(-2, -2));
    }
}
