package com.belvilia.blooddonar;

import android.graphics.Bitmap;

/**
 * Hands the picked photo on to Utils.bitmap, which the profile shows.
 */
public class Createbtmap {

    public Createbtmap() {
        // Utils.bitmap starts as Utils.bitmp until setBm replaces it.
        Utils.bitmap = Utils.bitmp;
    }

    public void setBm(Bitmap bm) {
        Utils.bitmap = bm;
    }
}
