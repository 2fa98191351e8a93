/*
 * Checks the donor search: FindDonar's nearby count for each group, the Result list for one group,
 * and the donor screen a row opens. It also covers a search with no match, a failed search, and a
 * wider search from the Result slider. Donors are placed at offsets from LAT, LNG, where 0.01
 * degree of latitude is about 1.1 km. An offset of 0.1 falls outside the default radius, and 0.18
 * only falls inside the widened one.
 */
package com.belvilia.blooddonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /** Opens FindDonar from the map, as the user does. */
    FindDonar finder() {
        MapsActivity map = open(MapsActivity.class);
        tap(map, R.id.find);
        return next(map, FindDonar.class);
    }

    /** Searches A- from FindDonar. */
    Result searchANegative() {
        FindDonar finder = finder();
        tap(finder, R.id.blodan);
        return next(finder, Result.class);
    }

    @Test
    public void findDonarCountsEachGroupNearby() throws Exception {
        // Cat and Dan are A-, Eve is A+, and Far is B+ about 11 km north, so the counts are 2, 1
        // and 0.
        donor("Cat", "A-", LAT + 0.01, LNG, "1990-1-1");
        donor("Dan", "A-", LAT, LNG + 0.01, "1990-1-1");
        donor("Eve", "A+", LAT - 0.01, LNG, "1990-1-1");
        donor("Far", "B+", LAT + 0.1, LNG, "1990-1-1");
        FindDonar finder = finder();
        assertEquals("2 Nearby", text(finder, R.id.annearby));
        assertEquals("1 Nearby", text(finder, R.id.anearby));
        assertEquals("0 Nearby", text(finder, R.id.bnearby));
    }

    @Test
    public void groupButtonListsOnlyThatGroupAndRowOpensTheDonor() throws Exception {
        donor("Cat", "A-", LAT + 0.01, LNG, "1980-1-1");
        donor("Eve", "A+", LAT - 0.01, LNG, "1990-1-1");
        // A time zone whose day of month differs from the month number, so the two can't be mixed up.
        TimeZone zone = TimeZone.getDefault();
        // UTC-12 and UTC+14 are 26 hours apart, so if one has a day of month equal to the month
        // number, the other does not. The loop keeps the first zone where they differ.
        for (String id : new String[]{"Etc/GMT+12", "Etc/GMT-14"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(id));
            if (!Utils.formatCurenDdate("d").equals(Utils.formatCurenDdate("M"))) break;
        }
        Result result = searchANegative();
        // today is formatted before the zone is restored, so it matches the date Result produced
        // under the same zone.
        String today = new SimpleDateFormat("EEEE MMM dd,yyyy").format(new Date());
        TimeZone.setDefault(zone);
        ListView list = result.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A-", text(result, R.id.blodname));
        assertEquals("1 Nearby", text(result, R.id.nearby));
        assertEquals(today, text(result, R.id.date));
        shadowOf(list).performItemClick(0);
        MessageActivity donor = next(result, MessageActivity.class);
        // Cat was born on 1980-1-1, so the age shown is the current year minus 1980.
        assertEquals("Age " + (LocalDate.now().getYear() - 1980) + " Year", text(donor, R.id.name));
        assertEquals("A-", text(donor, R.id.blodtype));
        // Cat sits at LAT + 0.01, shown with four decimals as 51.5107.
        assertEquals("Near 51.5107, -0.1246", text(donor, R.id.addrs));
    }

    @Test
    public void searchWithNoMatchSaysRecordNotFound() throws Exception {
        donor("Eve", "B+", LAT, LNG, "1990-1-1");
        FindDonar finder = finder();
        tap(finder, R.id.blodbn);
        assertEquals("Record not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(finder).getNextStartedActivity());
    }

    @Test
    public void searchFailureSaysSoAndOpensNoEarlierResult() throws Exception {
        donor("Cat", "A-", LAT + 0.01, LNG, "1990-1-1");
        searchANegative();
        server.stop();
        FindDonar finder = open(FindDonar.class);
        // After one successful search the server stops, and the counts fall back to "0 Nearby".
        assertEquals("0 Nearby", text(finder, R.id.annearby));
        tap(finder, R.id.blodan);
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // The failed search must show the failure toast and must not reopen the earlier result.
        assertNull(shadowOf(finder).getNextStartedActivity());
    }

    @Test
    public void resultSliderSearchesAgainWithTheLargerRadius() throws Exception {
        donor("Cat", "A-", LAT + 0.01, LNG, "1990-1-1");
        donor("Far", "A-", LAT + 0.18, LNG, "1990-1-1");
        Result result = searchANegative();
        assertEquals("1 Nearby", text(result, R.id.nearby));
        // Far is 0.18 degrees, about 20 km, north and outside the first search; moving the slider
        // to 23 searches again and finds both donors.
        slide(result, 23);
        assertEquals("2 Nearby", text(result, R.id.nearby));
        assertEquals(2, ((ListView) result.findViewById(R.id.list)).getAdapter().getCount());
    }
}
