/*
 * Unit checks for Moment: decoding of packed integers, day types at weekend and summer boundaries,
 * wrapping of later(), the before-eight workday rule and the text formats, including the empty
 * "Nincs" moment.
 */
package lorvitia.traffic.sarasibusz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class MomentTest {

    @Test
    public void encodingAndTheDayTypeOfNow() {
        Moment m = new Moment(21405);
        assertEquals(2, m.getType());
        assertEquals(14, m.getHours());
        assertEquals(5, m.getMinutes());
        assertEquals(1405, new Moment(2, 1405).getTime());

        // Compared with dayType of the live clock rather than a fixed value, so the check does not
        // depend on the day it runs.
        assertEquals(Moment.dayType(Calendar.getInstance()), new Moment(99999).getType());
        assertEquals(4, Moment.dayType(new GregorianCalendar(2026, Calendar.JUNE, 21)));
        assertEquals(3, Moment.dayType(new GregorianCalendar(2026, Calendar.JUNE, 20)));
        // June 15 falls just before the first summer day (616) and June 16 just on it; August 31
        // and September 1 test the other end.
        assertEquals(1, Moment.dayType(new GregorianCalendar(2026, Calendar.JUNE, 15)));
        assertEquals(2, Moment.dayType(new GregorianCalendar(2026, Calendar.JUNE, 16)));
        assertEquals(2, Moment.dayType(new GregorianCalendar(2026, Calendar.AUGUST, 31)));
        assertEquals(1, Moment.dayType(new GregorianCalendar(2026, Calendar.SEPTEMBER, 1)));
    }

    @Test
    public void laterCarriesIntoTheHoursAndWrapsAtMidnight() {
        assertEquals(805, new Moment(1, 750).later(15).getTime());
        // 23:50 plus 20 wraps to 0:10, which getTime() packs as 10; the next line shows the day
        // type does not advance.
        assertEquals(10, new Moment(3, 2350).later(20).getTime());
        assertEquals(3, new Moment(3, 2350).later(20).getType());
    }

    @Test
    public void fastRouteIsForWorkdaysBeforeEight() {
        assertTrue(Moment.isTimeFastRoute(1, 759));
        assertTrue(Moment.isTimeFastRoute(2, 600));
        assertFalse(Moment.isTimeFastRoute(1, 800));
        assertFalse(Moment.isTimeFastRoute(3, 600));
        assertFalse(Moment.isTimeFastRoute(4, 600));
        // 20759 decodes to type 2 at 7:59, which is before 800.
        assertTrue(new Moment(20759).isFastRouteMoment());
    }

    @Test
    public void formats() {
        assertEquals("7:05", new Moment(1, 705).getMomentTimeFormat());
        assertEquals("05", new Moment(1, 705).getMinutesFormat());
        assertEquals("Nincs", new Moment().getMomentTimeFormat());
        // The empty moment packs to -100, so it sorts before any departure.
        assertTrue(new Moment().getTime() < 0);
    }
}
