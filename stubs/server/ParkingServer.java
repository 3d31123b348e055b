/*
 * Stand-in for the app's back-end server (the real one behind ApplicationManager.APP_DOMAIN can't
 * be had here): a small in-memory HTTP server on 127.0.0.1 that does the server's work for exactly
 * the calls the app makes. No payment is taken: a sale only stores a parking ticket, and the bank's
 * card page is a plain page that records an active card. Tickets, cities and zones come from
 * tickets.json beside this file (on the class path as /server/tickets.json).
 *
 * Requests carry their params as a JSON body and the headers token, lang and version; replies are
 * {"status":{"code":..,"message":..},"data":..} with the app's ApplicationManager.RESPONSE_* codes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public class ParkingServer {

    // ApplicationManager's RESPONSE_* codes
    static final int OK = 1;
    static final int WRONG_CONTENT = 2;
    static final int EMPTY_TOKEN = 10;
    static final int USER_NOT_EXISTS = 11;
    static final int TOKEN_EXPIRED = 12;
    static final int ALREADY_REGISTERED = 13;
    static final int WRONG_PASSWORD = 14;
    static final int NO_BANK_CARD = 15;
    static final int NOT_OWN_CARD = 19;
    static final int TICKET_NOT_EXISTS = 20;
    static final int DURATION_TOO_SHORT = 21;
    static final int DURATION_TOO_LONG = 22;
    static final int CANT_EXTEND = 33;
    static final int NO_PAYING_TIME = 34;

    static final int CARD_ACTIVE = 7;          // the app shows status > 6 as active
    static final int PAYMENT_ONECLICK = 10;    // ApplicationManager.PAYMENT_TYPE_ONECLICK
    static final int TICKET_ACTIVE = 1;
    static final int TICKET_CANCELLED = 4;
    static final long CANCEL_WINDOW_MS = 45000;

    /** Minutes in one unit of pricePerUnit 2-5 (day, week, month, year), as the app's sliders count them. */
    static final int[] UNIT_MINUTES = {0, 1, 24 * 60, 7 * 24 * 60, 4 * 7 * 24 * 60, 12 * 4 * 7 * 24 * 60};
    /** The dt rows' day codes by Calendar.DAY_OF_WEEK - 1, as ApplicationManager.getDayString. */
    static final String[] DAY_CODES = {"su", "mo", "tu", "we", "th", "fr", "sa"};

    static final String API = "/rest/tsa";
    static final String CARD_PAGE = "/profile/card/initialisation";

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final String ticketsJson;
    private final long dataHash;
    private final Map<Long, TicketData> tickets = new HashMap<>();

    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, Card> cards = new LinkedHashMap<>();
    private final Map<Long, ParkingTicket> sales = new LinkedHashMap<>();
    private int nextCardId = 1;
    private long nextSaleId = 1;

    private ParkingServer(int port) throws IOException {
        byte[] data = readAll(ParkingServer.class.getResourceAsStream("/server/tickets.json"));
        String text = new String(data, StandardCharsets.UTF_8);
        ticketsJson = text.substring(text.indexOf('[')); // drops the file's leading // comment
        CRC32 crc = new CRC32();
        crc.update(data);
        dataHash = crc.getValue() == 0 ? 1 : crc.getValue(); // the app's stored hash starts at 0
        List<TicketData> list = gson.fromJson(ticketsJson, new TypeToken<List<TicketData>>() {
        }.getType());
        for (TicketData t : list) {
            tickets.put(t.id, t);
        }

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ParkingServer start(int port) {
        try {
            return new ParkingServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the parking server", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ParkingServer server = start(port);
        System.out.println("Parking server stand-in on http://127.0.0.1:" + server.getPort()
                + " (APP_DOMAIN; SERVER_URL is that + " + API + ")");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (method.equals("GET") && path.equals(API + "/status")) {
                    JsonObject hash = new JsonObject();
                    hash.addProperty("Status", OK);
                    hash.addProperty("data", dataHash);
                    send(ex, 200, "application/json", hash.toString());
                } else if (method.equals("GET") && path.equals(API + "/tickets")) {
                    send(ex, 200, "application/json", "{\"status\":{\"code\":1,\"message\":\"\"},\"data\":" + ticketsJson + "}");
                } else if (method.equals("GET") && path.equals(CARD_PAGE)) {
                    send(ex, 200, "text/html", cardPage(query(ex.getRequestURI().getRawQuery())));
                } else if (method.equals("POST") && path.startsWith(API + "/")) {
                    Reply reply = post(path.substring(API.length()), ex.getRequestHeaders().getFirst("token"), body(ex));
                    if (reply == null) {
                        send(ex, 404, "text/plain", "Not found");
                    } else {
                        send(ex, 200, "application/json", gson.toJson(reply));
                    }
                } else {
                    send(ex, 404, "text/plain", "Not found");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    /** Answers a POST under /rest/tsa, or null for an unknown call. */
    private Reply post(String call, String token, Map<String, String> p) {
        switch (call) {
            case "/registration":
                return registration(p);
            case "/login":
                return login(p);
            case "/reset":
                return reset(p);
        }
        User user = token == null ? null : usersByToken.get(token);
        boolean known = call.equals("/bankCard/list") || call.equals("/changeCardName") || call.equals("/deleteCard")
                || call.equals("/sale") || call.equals("/myTickets") || call.equals("/cancel")
                || call.startsWith("/userticketInvoice/");
        if (!known) {
            return null;
        }
        if (token == null || token.isEmpty()) {
            return error(EMPTY_TOKEN, "Please log in.");
        }
        if (user == null) {
            return error(TOKEN_EXPIRED, "Your session has expired, please log in again.");
        }
        switch (call) {
            case "/bankCard/list":
                return ok(cardsOf(user));
            case "/changeCardName":
                return changeCard(user, p);
            case "/deleteCard":
                return deleteCard(user, p);
            case "/sale":
                return sale(user, p);
            case "/myTickets":
                return myTickets(user);
            case "/cancel":
                return cancel(user, p);
            default:
                return invoice(user, call.substring("/userticketInvoice/".length()));
        }
    }

    // ---- accounts ----

    private Reply registration(Map<String, String> p) {
        String email = email(p);
        String password = p.get("password");
        if (email.isEmpty() || password == null || password.isEmpty()) {
            return error(WRONG_CONTENT, "E-mail and password are required.");
        }
        if (usersByEmail.containsKey(email)) {
            return error(ALREADY_REGISTERED, "An account with this e-mail already exists.");
        }
        User user = new User();
        user.email = email;
        user.password = password;
        user.currency = p.get("currency");
        usersByEmail.put(email, user);
        return ok("Registration complete.");
    }

    private Reply login(Map<String, String> p) {
        User user = usersByEmail.get(email(p));
        if (user == null) {
            return error(USER_NOT_EXISTS, "There is no account with this e-mail.");
        }
        if (!user.password.equals(p.get("password"))) {
            return error(WRONG_PASSWORD, "Wrong password.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok(data);
    }

    private Reply reset(Map<String, String> p) {
        if (!usersByEmail.containsKey(email(p))) {
            return error(USER_NOT_EXISTS, "There is no account with this e-mail.");
        }
        return ok(null);
    }

    private static String email(Map<String, String> p) {
        String email = p.get("email");
        return email == null ? "" : email.trim().toLowerCase();
    }

    // ---- bank cards ----

    /** The bank's card page stand-in: adds an active card to the user of the token. */
    private String cardPage(Map<String, String> q) {
        String lang = q.containsKey("l") ? escape(q.get("l")) : "en";
        User user = q.get("token") == null ? null : usersByToken.get(q.get("token"));
        if (user == null) {
            return page(lang, "Log in first", "Please log in to the app first, then add a card from the Cards screen.");
        }
        Card card = new Card();
        card.id = nextCardId++;
        card.title = String.format("Card **** %04d", card.id);
        card.status = CARD_ACTIVE;
        card.isDefault = cardsOf(user).isEmpty();
        card.owner = user;
        cards.put(card.id, card);
        return page(lang, "Card added", "Your card " + escape(card.title) + " was added. You can go back to the app.");
    }

    private Reply changeCard(User user, Map<String, String> p) {
        Card card = cards.get(parseInt(p.get("cardId"), -1));
        if (card == null || card.owner != user) {
            return error(NOT_OWN_CARD, "This card does not belong to you.");
        }
        if (p.containsKey("name")) {
            card.title = p.get("name");
        }
        if ("true".equals(p.get("isDefault"))) {
            for (Card c : cardsOf(user)) {
                c.isDefault = c == card;
            }
        }
        return ok(cardsOf(user));
    }

    private Reply deleteCard(User user, Map<String, String> p) {
        Card card = cards.get(parseInt(p.get("cardId"), -1));
        if (card == null || card.owner != user) {
            return error(NOT_OWN_CARD, "This card does not belong to you.");
        }
        cards.remove(card.id);
        return ok(cardsOf(user));
    }

    private List<Card> cardsOf(User user) {
        List<Card> result = new ArrayList<>();
        for (Card c : cards.values()) {
            if (c.owner == user) {
                result.add(c);
            }
        }
        result.sort((a, b) -> Boolean.compare(b.isDefault, a.isDefault)); // the default card first
        return result;
    }

    // ---- parking tickets ----

    private Reply sale(User user, Map<String, String> p) {
        TicketData ticket = tickets.get(parseLong(p.get("ticketId"), -1));
        if (ticket == null) {
            return error(TICKET_NOT_EXISTS, "Unknown ticket.");
        }
        String pn = p.get("pn");
        if (pn == null || pn.trim().isEmpty()) {
            return error(WRONG_CONTENT, "The plate number is missing.");
        }
        if (!p.containsKey("cardId") || cardsOf(user).isEmpty()) {
            return error(NO_BANK_CARD, "You have no bank card.");
        }
        Card card = cards.get(parseInt(p.get("cardId"), -1));
        if (card == null || card.owner != user) {
            return error(NOT_OWN_CARD, "This card does not belong to you.");
        }

        int duration = parseInt(p.get("duration"), 0);
        int unit = parseInt(p.get("pricePerUnit"), 1);
        boolean allDay = "1".equals(p.get("alldayticket"));
        boolean ext = "1".equals(p.get("ext"));
        long now = System.currentTimeMillis() / 1000;
        ParkingTicket running = null;
        for (ParkingTicket s : sales.values()) {
            if (ext && s.owner == user && s.ticketId == ticket.id && s.pn.equals(pn) && s.status == TICKET_ACTIVE
                    && s.validTo > now && (running == null || s.validTo > running.validTo)) {
                running = s;
            }
        }
        long from = running == null ? now : running.validTo; // an extension starts where the running ticket ends
        long minutes;
        double price;
        if (allDay) {
            if (!ticket.allDayTicket) {
                return error(WRONG_CONTENT, "This ticket has no all-day price.");
            }
            minutes = 0; // valid to the end of the day, see below
            price = ticket.allDayTicketPrice;
        } else if (unit >= 2 && unit <= 5) {
            PriceUnit priceUnit = ticket.unit(unit);
            if (priceUnit == null || duration < 1) {
                return error(WRONG_CONTENT, "This ticket is not sold in these units.");
            }
            minutes = (long) duration * UNIT_MINUTES[unit];
            price = priceUnit.price * duration;
        } else {
            // an extension may be as short as the ticket's extension step
            int min = ext && ticket.extGranularity > 0 ? ticket.extGranularity : ticket.minSellingTime;
            if (duration < min) {
                return error(DURATION_TOO_SHORT, "The parking time is shorter than the minimum of " + min + " min.");
            }
            if (duration > ticket.maxSellingTime) {
                return error(DURATION_TOO_LONG, "The parking time is longer than the maximum of " + ticket.maxSellingTime + " min.");
            }
            minutes = duration;
            // priced as BuyTicketActivity.calculatePrice prices it
            price = ticket.tariff_type == 1 ? tablePrice(ticket, from, duration)
                    : ticket.tariff_type == 2 ? intervalPrice(user, ticket, pn, from, duration)
                    : ticket.tariff_type == 3 ? ticket.price : ticket.price * duration / 60.0;
            if ("CZK".equals(ticket.currency)) {
                price = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", price)); // the buy screen's roundPrice
            }
        }

        if (!"1".equals(p.get("force")) && isFreeToday(ticket)) {
            return error(NO_PAYING_TIME, "Parking in the zone " + ticket.zone.title + " is free today");
        }

        if (ext && running == null) {
            return error(CANT_EXTEND, "There is no running ticket for " + pn + " to extend.");
        }

        ParkingTicket sold = new ParkingTicket();
        sold.id = nextSaleId++;
        sold.ticketId = ticket.id;
        sold.pn = pn;
        sold.validFrom = from;
        sold.validTo = allDay ? endOfDay(from) : from + minutes * 60;
        sold.price = Math.round(price * 100) / 100.0;
        sold.status = TICKET_ACTIVE;
        sold.ticketType = PAYMENT_ONECLICK;
        sold.isAllDayTicket = allDay;
        if (p.containsKey("lat") && p.containsKey("lng")) {
            sold.location = new GPSPoint();
            sold.location.lat = Double.parseDouble(p.get("lat"));
            sold.location.lng = Double.parseDouble(p.get("lng"));
        }
        sold.owner = user;
        sold.soldAt = System.currentTimeMillis();
        sales.put(sold.id, sold);
        return ok(stamped(sold));
    }

    /**
     * Table tariff: the st rows' hourly prices for the clock time parked from the start's time of
     * day; a start before the first row or at or after the last row's end counts from the first
     * row's start, and time past the last row's end is not charged.
     */
    private static float tablePrice(TicketData ticket, long from, int duration) {
        if (ticket.st.isEmpty()) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from * 1000);
        int start = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int tableStart = ticket.st.get(0).from();
        int tableEnd = ticket.st.get(ticket.st.size() - 1).to();
        if (start < tableStart || start >= tableEnd) {
            start = tableStart;
        }
        int end = Math.min(start + duration, tableEnd);
        float price = 0;
        for (ZoneTableModel row : ticket.st) {
            int inRow = Math.min(end, row.to()) - Math.max(start, row.from());
            if (inRow > 0) {
                price += inRow * (row.price / 60.0f);
            }
        }
        return price;
    }

    /**
     * Interval tariff: today's dt rows in list order, each its duration at its hourly price, the
     * last one pro rata. Rows this user's tickets of the same ticket and plate ending on the start's
     * day have used up are skipped, a partly used one charged for the rest (with dynamicRepeat,
     * tickets that have ended don't count).
     */
    private float intervalPrice(User user, TicketData ticket, String pn, long from, int duration) {
        long now = System.currentTimeMillis() / 1000;
        int used = 0;
        for (ParkingTicket s : sales.values()) {
            if (s.owner == user && s.ticketId == ticket.id && s.pn.equals(pn) && s.validTo >= startOfDay(from)
                    && s.validTo <= endOfDay(from) && !(ticket.dynamicRepeat && s.validTo < now)) {
                used += (int) ((s.validTo - s.validFrom) / 60);
            }
        }
        String today = DAY_CODES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        int left = duration;
        float price = 0;
        for (DynamicTableModel row : ticket.dt) {
            if (!row.d.equals(today)) {
                continue;
            }
            if (used >= row.duration) {
                used -= row.duration;
                continue;
            }
            int rest = row.duration - used; // what the used minutes left of this row
            used = 0;
            if (left >= rest) {
                left -= rest;
                price += rest / 60f * row.price;
            } else {
                price += left / 60f * row.price;
                break;
            }
        }
        return price;
    }

    /** Today's opening row of the ticket's zone is empty: parking there is free today. */
    private static boolean isFreeToday(TicketData ticket) {
        // Monday-first index, as ApplicationManager.getDayInt: Monday 0 ... Sunday 6
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        OpeningTime today = ticket.zone.times.get(day);
        return today.t.isEmpty() || today.t.get(0).isEmpty();
    }

    private static long startOfDay(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static long endOfDay(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return c.getTimeInMillis() / 1000;
    }

    private Reply myTickets(User user) {
        List<ParkingTicket> result = new ArrayList<>();
        for (ParkingTicket s : sales.values()) {
            if (s.owner == user) {
                result.add(stamped(s));
            }
        }
        Collections.reverse(result); // newest first
        return ok(result);
    }

    private Reply cancel(User user, Map<String, String> p) {
        ParkingTicket sold = sales.get(parseLong(p.get("ttId"), -1));
        if (sold == null || sold.owner != user) {
            return error(TICKET_NOT_EXISTS, "Unknown ticket.");
        }
        if (sold.status != TICKET_ACTIVE) {
            return error(WRONG_CONTENT, "This ticket is already cancelled.");
        }
        if (System.currentTimeMillis() - sold.soldAt > CANCEL_WINDOW_MS) {
            return error(WRONG_CONTENT, "A ticket can only be cancelled within 45 seconds of buying it.");
        }
        sold.status = TICKET_CANCELLED;
        return ok(stamped(sold));
    }

    private Reply invoice(User user, String tid) {
        ParkingTicket sold = sales.get(parseLong(tid, -1));
        if (sold == null || sold.owner != user) {
            return error(TICKET_NOT_EXISTS, "Unknown ticket.");
        }
        TicketData ticket = tickets.get(sold.ticketId);
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        String html = "<html><head><meta charset=\"utf-8\"><title>Invoice " + sold.id + "</title></head><body>"
                + "<h1>Invoice no. " + sold.id + "</h1>"
                + "<p>" + escape(ticket.city.name) + " - " + escape(ticket.zone.title) + " - " + escape(ticket.title) + "</p>"
                + "<table>"
                + "<tr><td>Plate number</td><td>" + escape(sold.pn) + "</td></tr>"
                + "<tr><td>Valid from</td><td>" + f.format(new Date(sold.validFrom * 1000)) + "</td></tr>"
                + "<tr><td>Valid to</td><td>" + f.format(new Date(sold.validTo * 1000)) + "</td></tr>"
                + "<tr><td>Price</td><td>" + String.format("%.2f", sold.price) + " " + escape(ticket.currency) + "</td></tr>"
                + (sold.status == TICKET_CANCELLED ? "<tr><td>Status</td><td>Cancelled</td></tr>" : "")
                + "</table></body></html>";
        return ok(html);
    }

    /** The reply's timestamp is the server clock in seconds; the app takes its offset from it. */
    private static ParkingTicket stamped(ParkingTicket sold) {
        sold.timestamp = System.currentTimeMillis() / 1000;
        return sold;
    }

    // ---- helpers ----

    private static Reply ok(Object data) {
        Reply reply = new Reply();
        reply.status = new Status(OK, "");
        reply.data = data;
        return reply;
    }

    private static Reply error(int code, String message) {
        Reply reply = new Reply();
        reply.status = new Status(code, message);
        return reply;
    }

    /** The JSON object GsonRequest sends as the body, as strings. */
    private Map<String, String> body(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        Map<String, String> params = new HashMap<>();
        if (!text.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : gson.fromJson(text, JsonObject.class).entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        return params;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String page(String lang, String title, String text) {
        return "<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- in-memory records, and the reply shapes in the app's JSON field names ----

    static class User {
        String email;
        String password;
        String currency;
    }

    static class Status {
        int code;
        String message;

        Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    static class Reply {
        Status status;
        Object data;
    }

    static class Card {
        int id;
        String title;
        int status;
        boolean isDefault;
        transient User owner;
    }

    static class GPSPoint {
        double lat;
        double lng;
    }

    static class ParkingTicket {
        long id;
        long ticketId;
        String pn;
        long validFrom;
        long validTo;
        double price;
        int status;
        long timestamp;
        int ticketType;
        boolean isAllDayTicket;
        GPSPoint location;
        transient User owner;
        transient long soldAt;
    }

    // the parts of tickets.json the sale reads

    static class TicketData {
        long id;
        String title;
        String currency;
        int tariff_type;
        float price;
        int minSellingTime;
        int maxSellingTime;
        int extGranularity;
        boolean allDayTicket;
        float allDayTicketPrice;
        boolean dynamicRepeat;
        List<PriceUnit> pricePerUnit;
        List<ZoneTableModel> st;
        List<DynamicTableModel> dt;
        CityData city;
        ZoneData zone;

        PriceUnit unit(int type) {
            for (PriceUnit u : pricePerUnit) {
                if (u.type == type) {
                    return u;
                }
            }
            return null;
        }
    }

    static class PriceUnit {
        int type;
        float price;
    }

    static class ZoneTableModel {
        float price;
        String timeFrom;
        String timeTo;

        int from() {
            return minuteOfDay(timeFrom);
        }

        int to() {
            return minuteOfDay(timeTo);
        }

        /** "HH:mm" as minutes from midnight. */
        static int minuteOfDay(String time) {
            return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
        }
    }

    static class DynamicTableModel {
        String d;
        int duration;
        float price;
    }

    static class CityData {
        String name;
    }

    static class ZoneData {
        String title;
        List<OpeningTime> times;
    }

    static class OpeningTime {
        List<String> t;
    }
}
