/*
 * Checks ApplicationManager's pricing and wording against hand-worked tariffs: calculatePrice for
 * hourly, fixed, per-day, interval and table tariffs, formatTicketTime's unit words, the table and
 * interval tariff descriptions, and getParkingTime. Fixtures come from the helpers at the bottom.
 * Rows tagged with today() or notToday() make the day filter testable on any weekday. tablePriceAt
 * moves the default time zone so that the table tariff can be priced at a chosen hour.
 */
package com.parking;

import com.parking.manager.ApplicationManager;
import com.parking.model.DynamicTableModel;
import com.parking.model.ParkingTicket;
import com.parking.model.PriceUnit;
import com.parking.model.Ticket;
import com.parking.model.ZoneTableModel;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;

/** The pricing and wording rules of ApplicationManager that the ticket jobs rest on. */
public class PriceRulesTest extends AppTestBase {

    /**
     * Milliseconds, matching System.currentTimeMillis in tablePriceAt.
     */
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void calculatePriceFollowsEachTariff() {
        ApplicationManager manager = ApplicationManager.getInstance();
        // Hourly, and in CZK rounded up to whole crowns (40 CZK/h for 40 min is 26.67).
        assertEquals(1.0f, manager.calculatePrice(ticket(0, "EUR", 1.5f), 40, "BA123AB"), 0.001f);
        assertEquals(27f, manager.calculatePrice(ticket(0, "CZK", 40f), 40, "BA123AB"), 0f);
        // A zone without a currency is priced as one that isn't in CZK.
        assertEquals(1.0f, manager.calculatePrice(ticket(0, null, 1.5f), 40, "BA123AB"), 0.001f);
        // Fixed price, whatever the time.
        assertEquals(50f, manager.calculatePrice(ticket(3, "CZK", 50f), 120, "BA123AB"), 0f);
        // Day units: whole days only.
        Ticket days = ticket(0, "CZK", 20f);
        days.minSellingTime = 1440;
        PriceUnit day = new PriceUnit();
        day.type = ApplicationManager.PRICE_PER_DAY;
        day.price = 150f;
        days.pricePerUnit.add(day);
        // With a per-day unit of 150, 2880 minutes are two whole days, 300. 2000 minutes are one
        // day plus 560 minutes, and the remainder is not charged, so the price is 150.
        assertEquals(300f, manager.calculatePrice(days, 2880, "BA123AB"), 0f);
        assertEquals(150f, manager.calculatePrice(days, 2000, "BA123AB"), 0f);

        // Interval: today's rows 60 min at 0.5/h, 60 at 1.0/h, 240 at 2.0/h; another day's row is
        // ignored. Minutes the plate already bought today use the first intervals up.
        Ticket interval = ticket(2, "EUR", 1f);
        interval.id = 201;
        interval.dt.add(interval(notToday(), 60, 9f));
        interval.dt.add(interval(today(), 60, 0.5f));
        interval.dt.add(interval(today(), 60, 1f));
        interval.dt.add(interval(today(), 240, 2f));
        // Nothing bought yet: 60 min at 0.5/h is 0.5, 60 min at 1.0/h is 1.0, and the last 30 min
        // at 2.0/h is 1.0, total 2.5; the other day's row at 9.0 takes no part.
        assertEquals(2.5f, manager.calculatePrice(interval, 150, "BA123AB"), 0.001f);
        ParkingTicket bought = new ParkingTicket();
        bought.id = 1;
        bought.ticketId = 201;
        bought.pn = "BA123AB";
        // startOfDay returns epoch seconds, so this ticket ends at 09:00 today and, by the next
        // line, lasts one hour.
        bought.validTo = manager.startOfDay(new Date()) + 9 * 3600;
        bought.validFrom = bought.validTo - 3600;
        manager.copyToRealmOrUpdate(bought);
        // The hour already bought today uses up the first 60-minute interval. 150 minutes then
        // start in the second one: 60 at 1.0 is 1.0 and 90 at 2.0 is 3.0, total 4.0.
        assertEquals(4.0f, manager.calculatePrice(interval, 150, "BA123AB"), 0.001f);
        // 30 min more leave 30 min of the second interval: 0.5 + 2 h at 2.0
        ParkingTicket more = new ParkingTicket();
        more.id = 2;
        more.ticketId = 201;
        more.pn = "BA123AB";
        more.validTo = bought.validTo;
        more.validFrom = more.validTo - 1800;
        manager.copyToRealmOrUpdate(more);
        assertEquals(4.5f, manager.calculatePrice(interval, 150, "BA123AB"), 0.001f);
        // A plate with nothing bought today falls back to the 2.5 of the empty case.
        assertEquals(2.5f, manager.calculatePrice(interval, 150, "ZA999ZZ"), 0.001f);
        interval.currency = "CZK";
        // In CZK the same 2.5 is rounded up to a whole crown, 3.
        assertEquals(3f, manager.calculatePrice(interval, 150, "ZA999ZZ"), 0f);

        // Table (08:00-12:00 at 1.0/h, 12:00-18:00 at 2.0/h) by the time of day.
        assertEquals(3.0f, tablePriceAt(11, 120), 0.001f);
        // Starting at 06:00, the two hours are priced from 08:00, both within the 1.0/h row.
        assertEquals(2.0f, tablePriceAt(6, 120), 0.001f);   // from the opening
        // From 17:00 only the stretch up to 18:00 is charged, at 2.0/h, though 120 minutes were
        // asked.
        assertEquals(2.0f, tablePriceAt(17, 120), 0.001f);  // only up to the closing
        // At 20:00 the table is closed, so the 60 minutes are priced from the next 08:00 at 1.0/h.
        assertEquals(1.0f, tablePriceAt(20, 60), 0.001f);   // after closing: from the next opening
    }

    @Test
    public void formatTicketTimeWordsMinutesHoursDaysWeeksMonthsAndYear() {
        ApplicationManager manager = ApplicationManager.getInstance();
        // A fraction of a minute still reads as one minute.
        assertEquals("1 min", manager.formatTicketTime(0.5));
        assertEquals("45 min", manager.formatTicketTime(45));
        assertEquals("1 h", manager.formatTicketTime(60));
        assertEquals("2 h", manager.formatTicketTime(120));
        assertEquals("1h 30min", manager.formatTicketTime(90));
        assertEquals("1 day", manager.formatTicketTime(1440));
        // Leftover minutes under a day are dropped: 1500 minutes read as 1 day.
        assertEquals("1 day", manager.formatTicketTime(1500));
        assertEquals("2 days", manager.formatTicketTime(2 * 1440));
        assertEquals("5 days", manager.formatTicketTime(5 * 1440));
        // Seven days switch to weeks, thirty days to months, and twelve thirty-day months to a
        // year.
        assertEquals("1 week", manager.formatTicketTime(7 * 1440));
        assertEquals("3 weeks", manager.formatTicketTime(21 * 1440));
        assertEquals("1 month", manager.formatTicketTime(30 * 1440));
        assertEquals("2 months", manager.formatTicketTime(60 * 1440));
        assertEquals("7 months", manager.formatTicketTime(210 * 1440));
        assertEquals("1 year", manager.formatTicketTime(12 * 30 * 1440));
    }

    @Test
    public void tariffTextsListTodaysRows() {
        ApplicationManager manager = ApplicationManager.getInstance();
        // The first expected line depends on the weekday, because the "wod" and "end" rows cover
        // the same hours at different prices; the "wek" row shows either way.
        boolean weekend = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        RealmList<ZoneTableModel> st = new RealmList<>();
        st.add(row(notToday(), 3f, "06:00", "08:00"));
        st.add(row("wod", 1f, "08:00", "12:00"));
        st.add(row("end", 0.5f, "08:00", "12:00"));
        st.add(row("wek", 2f, "12:00", "18:00"));
        st.add(row(today(), 1.5f, "18:00", "20:00"));
        // The other day's row is left out; whole prices print without decimals (1, 2) and others
        // with two (0.50, 1.50).
        assertEquals((weekend ? "08:00 - 12:00 0.50 EUR / h" : "08:00 - 12:00 1 EUR / h")
                + "\n12:00 - 18:00 2 EUR / h\n18:00 - 20:00 1.50 EUR / h", manager.generateTableTariffString(st, "EUR"));

        // Rows of 60 min at 0.5, 60 at 1.0 and 240 at 2.0 read as a first hour, then one more hour
        // at 1, then the last row's hourly rate.
        assertEquals("0.50 EUR for the first hour\nthen 1 EUR for the next 1 h\nthen 2 EUR per hour",
                manager.generateDynamicTariffString(dt(60, 0.5f, 60, 1f, 240, 2f), "EUR"));
        // A free first row: the next row takes the first-hour wording.
        assertEquals("The first 30 min are free\n1 EUR for the first hour\nthen 4 EUR for the next 2 h\nthen 3 EUR per hour",
                manager.generateDynamicTariffString(dt(30, 0f, 60, 1f, 120, 2f, 60, 3f), "EUR"));
        // A single row is worded as the price of its whole duration: 30 minutes at 2 CZK/h is 1
        // CZK, and 120 minutes at 1 EUR/h reads as two hours for 2.
        assertEquals("1 CZK for the first 30 minutes", manager.generateDynamicTariffString(dt(30, 2f), "CZK"));
        assertEquals("2 EUR for the first two hours", manager.generateDynamicTariffString(dt(120, 1f), "EUR"));
        assertEquals("1.80 EUR for the first 3 h", manager.generateDynamicTariffString(dt(180, 0.6f), "EUR"));
    }

    @Test
    public void parkingTimeShowsHoursTodayAndTheDateLater() {
        ApplicationManager manager = ApplicationManager.getInstance();
        long midnight = manager.startOfDay(new Date());
        // Both ends fall today, so only the hours are shown.
        assertEquals("13:00 - 14:30", manager.getParkingTime(midnight + 13 * 3600, midnight + 14 * 3600 + 1800));
        long tomorrow = manager.endOfDay(new Date()) + 1;
        // An end on a later day adds its date in dd.MM.yyyy before the time.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date(tomorrow * 1000)) + " 10:00",
                manager.getParkingTime(midnight + 13 * 3600, tomorrow + 10 * 3600));
    }

    /** The table price with the device clock moved (by its time zone) to half a minute past the hour. */
    private static float tablePriceAt(int hour, int minutes) {
        TimeZone original = TimeZone.getDefault();
        // System.currentTimeMillis() % DAY is the UTC time of day, so the offset is the shift that
        // makes local time read hour:00:30. For example, at 10:15:00 UTC and hour 11 the offset is
        // 45 min 30 s; the outer modulo keeps the result within one day.
        long offset = ((hour * HOUR + 30000 - System.currentTimeMillis() % DAY) % DAY + DAY) % DAY;
        // Offsets of half a day or more are moved back a day, keeping the raw offset within plus
        // or minus twelve hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= DAY / 2 ? offset - DAY : offset), "test"));
        try {
            Ticket table = ticket(1, "EUR", 1.5f);
            table.st.add(row("wek", 1f, "08:00", "12:00"));
            table.st.add(row("wek", 2f, "12:00", "18:00"));
            return ApplicationManager.getInstance().calculatePrice(table, minutes, "BA123AB");
        } finally {
            TimeZone.setDefault(original);
        }
    }

    private static Ticket ticket(int tariff, String currency, float price) {
        Ticket ticket = new Ticket();
        ticket.tariff_type = tariff;
        ticket.currency = currency;
        ticket.price = price;
        // A 30-minute minimum by default; the per-day case raises it to 1440.
        ticket.minSellingTime = 30;
        ticket.pricePerUnit = new RealmList<>();
        ticket.dt = new RealmList<>();
        ticket.st = new RealmList<>();
        return ticket;
    }

    private static ZoneTableModel row(String day, float price, String from, String to) {
        ZoneTableModel row = new ZoneTableModel();
        row.d = day;
        row.price = price;
        row.timeFrom = from;
        row.timeTo = to;
        return row;
    }

    private static DynamicTableModel interval(String day, int duration, float price) {
        DynamicTableModel row = new DynamicTableModel();
        row.d = day;
        row.duration = duration;
        row.price = price;
        return row;
    }

    /** Today's interval rows from (duration, price) pairs. */
    private static RealmList<DynamicTableModel> dt(Object... durationsAndPrices) {
        RealmList<DynamicTableModel> rows = new RealmList<>();
        for (int i = 0; i < durationsAndPrices.length; i += 2) {
            // Arguments must alternate Integer and Float (int and float literals); any other types
            // fail these casts.
            rows.add(interval(today(), (Integer) durationsAndPrices[i], (Float) durationsAndPrices[i + 1]));
        }
        return rows;
    }

    private static String today() {
        return ApplicationManager.getInstance().getDayString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    private static String notToday() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); % 7 + 1 gives the next day and wraps 7
        // to 1, so it always differs from today.
        return ApplicationManager.getInstance().getDayString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1);
    }
}
