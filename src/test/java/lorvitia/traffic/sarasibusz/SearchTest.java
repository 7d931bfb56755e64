/*
 * Checks BusStop.showOptions against the timetables a set-up MainActivity loads. The answer is
 * split on spaces, and each test picks stop, packed moment and destination so that specific tokens
 * can be checked.
 */
package lorvitia.traffic.sarasibusz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BusStop.showOptions on the timetables that MainActivity loads from the resources. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit builds a new instance for each test, so every test gets freshly loaded stops.
     */
    private final BusStop[] busStops = Robolectric.setupActivity(MainActivity.class).busStops;

    private String[] search(int stop, int momInt, int destination) {
        return busStops[stop].showOptions(momInt, destination).split(" ");
    }

    @Test
    public void eachDayTypeAnswersFromItsOwnTimetable() {
        String[] firstDepartures = {"5:45", "6:00", "7:00", "9:00"};
        for (int type = 1; type <= 4; type++) {
            // type*10000 is 0:00 of that day type, so the fourth token is its first departure.
            assertEquals(firstDepartures[type - 1], search(0, type * 10000, 5)[3]);
        }
    }

    @Test
    public void stopWithoutSpecialsAndNoPreviousDeparture() {
        // 41000 is Sunday 10:00; "Nincs" leads because no departure precedes it.
        assertEquals("Nincs 10:00 10:53 10:47 15:47 19:47",
                busStops[8].showOptions(41000, 9));
    }

    @Test
    public void specialCrossingTheHourSortsAtItsRealTime() {
        // 10800 is a school day at 8:00; tokens 3 to 5 must come out in clock order.
        String[] options = search(4, 10800, 5);
        assertEquals("8:08 8:13 8:53", options[3] + " " + options[4] + " " + options[5]);
    }

    @Test
    public void specialOnlyBeforeItsFinalStationAndNincsWithoutLaterDeparture() {
        assertEquals("19:30 21:00 22:17 22:00", busStops[6].showOptions(42100, 8));
        // With destination 10 the last two slots read "Nincs".
        assertEquals("19:30 21:00 Nincs Nincs", busStops[6].showOptions(42100, 10));
    }
}
