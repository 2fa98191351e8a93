/*
 * Static fields shared by every screen in the process: user identity strings, screen-to-screen
 * flags, the lists that back the various adapters, and the server base address. There is also one
 * helper that formats the current time. Nothing is synchronized, and values last only as long as
 * the process.
 */
package com.belvilia.blooddonar;

import android.graphics.Bitmap;
import android.location.LocationManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilia.blooddonar.Object.MapObject;
import com.belvilia.blooddonar.Object.SearchObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {
    public static LocationManager locationManager;
    public static String provider1;
    public static int p = 5;
    public static int popupposition = 0;
    public static int fbbit = 10;
    public static int age = 0;
    public static boolean liststatus = false;
    public static String regid = "";
    public static String sign = "";
    public static String imgurl = "";
    public static int tab = 0;
    /**
     * The terms screen sets this to "terms" just before opening the main menu.
     */
    public static String crossstatus = "";
    /**
     * Read by the terms screen to choose between the accept/decline bar (false) and the menu
     * button (true).
     */
    public static boolean termsstatus = false;
    public static boolean notificationflag = false;
    public static List<MapObject> maplist = new ArrayList<MapObject>();
    public static List<AlertObject> alertlist = new ArrayList<AlertObject>();
    public static List<SearchObject> searchList = new ArrayList<SearchObject>();
    public static List<NearbyObject> nearbyList = new ArrayList<NearbyObject>();
    /**
     * The terms screen replaces this list with a new instance rather than clearing it, so any
     * reference held elsewhere keeps the old contents.
     */
    public static List<TermsObject> termsList = new ArrayList<TermsObject>();
    public static List<AboutObject> aboutList = new ArrayList<AboutObject>();
    public static RelativeLayout alerttoplay;
    public static ArrayList<BloodgroupObject> users = new ArrayList<BloodgroupObject>();
        public  static String urlFinal = "http://api.example/bloodDonor/users/addusers";

    public static TextView qty;
    /**
     * Unlike the string fields above, these have no initializer and start as null until some
     * screen assigns them.
     */
    public static String
            uid,
            name,
            email,
            gender,
            status,
            result,
            blodtype,
            createImagepath;
    public static SearchObject srchobj;
    public static Bitmap bitmap;


    public static Bitmap bitmp;

    /**
     * Formats the moment of the call with the given SimpleDateFormat pattern, in the default
     * locale and time zone. For example, "dd-MM-yyyy" gives a zero-padded day, month and
     * four-digit year joined by hyphens. An invalid pattern throws IllegalArgumentException, and a
     * null pattern throws NullPointerException.
     */
    public static String formatCurenDdate(String pattern) {
        String formatedDate = null;
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        formatedDate = simpleDateFormat.format(date);
        return formatedDate;
    }
}
