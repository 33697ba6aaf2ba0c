// Stand-in for the company's token server, which can't be had here: a small working replacement
// written from the app's own calls (MainActivity), on Java-WebSocket and Gson. It keeps companies,
// their displays, counters, tokens and footer messages from tokens.json beside it, checks logins,
// answers the initial data, and pushes token calls, footer messages and the next day when its
// operator asks: one command a line on standard input, or the same methods called by a test.
package tokenserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

public class TokenServer extends WebSocketServer {

    static class Counter {
        String counter_no;
        int token;
    }

    static class Company {
        int asccode;
        String password;
        int company_id;
        String company_name;
        Map<String, String> displays; // display id -> counter_per_page, "" for none
        List<Counter> counters;
        List<String> messages;
    }

    private final List<Company> companies;

    public TokenServer(int port, String dataFile) throws IOException {
        super(new InetSocketAddress("localhost", port));
        setReuseAddr(true);
        try (Reader reader = new FileReader(dataFile)) {
            companies = new Gson().fromJson(reader, new TypeToken<List<Company>>() {
            }.getType());
        }
    }

    public static void main(String[] args) throws Exception {
        TokenServer server = new TokenServer(args.length > 0 ? Integer.parseInt(args[0]) : 8887,
                args.length > 1 ? args[1] : "stubs/tokenserver/tokens.json");
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("Commands: call <company_id> <counter_no> | message <company_id> <text> | nextday | stop");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" ", 3);
            if (words[0].equals("call") && words.length == 3) {
                server.callNext(Integer.parseInt(words[1]), words[2]);
            } else if (words[0].equals("message") && words.length == 3) {
                server.addMessage(Integer.parseInt(words[1]), words[2]);
            } else if (words[0].equals("nextday")) {
                server.nextDay();
            } else if (!words[0].isEmpty()) {
                System.out.println("Unknown command: " + line);
            }
        }
        server.stop(1000);
    }

    @Override
    public void onStart() {
        System.out.println("Token server listening on ws://localhost:" + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("Display connected: " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("Display disconnected: " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("Token server: " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        System.out.println("Request: " + message);
        JsonObject request = JsonParser.parseString(message).getAsJsonObject();
        String usertype = request.get("usertype").getAsString();
        if (usertype.equals("company")) {
            login(conn, request);
        } else if (usertype.equals("getCurrentToken")) {
            initialData(conn, request);
        }
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) ? request.get(key).getAsString() : "";
    }

    private static JsonObject frame(String type, String usertype, boolean success, String message) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.addProperty("usertype", usertype);
        frame.addProperty("success", success);
        frame.addProperty("message", message);
        return frame;
    }

    private void login(WebSocket conn, JsonObject request) {
        for (Company company : companies) {
            if (text(request, "asccode").equals(String.valueOf(company.asccode))
                    && text(request, "password").equals(company.password)) {
                JsonObject reply = frame("login", "company", true, "Login successful");
                JsonObject data = new JsonObject();
                data.addProperty("asccode", company.asccode);
                data.addProperty("company_id", company.company_id);
                data.addProperty("company_name", company.company_name);
                reply.add("data", data);
                conn.send(reply.toString());
                return;
            }
        }
        conn.send(frame("login", "company", false, "Invalid asccode or password").toString());
    }

    private void initialData(WebSocket conn, JsonObject request) {
        Company company = find(text(request, "company_id"));
        String perPage = company == null || !text(request, "asccode").equals(String.valueOf(company.asccode))
                ? null : company.displays.get(text(request, "display_id"));
        if (perPage == null) {
            conn.send(frame("counter_list_with_token", "display", false, "Unknown company or display").toString());
            return;
        }
        conn.setAttachment(company);
        JsonObject setting = frame("display_setting", "display", true, "");
        JsonArray settingData = new JsonArray();
        if (!perPage.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("counter_per_page", perPage);
            settingData.add(row);
        }
        setting.add("data", settingData);
        conn.send(setting.toString());
        conn.send(messagesFrame(company));
        JsonObject list = frame("counter_list_with_token", "display", true, "");
        JsonArray items = new JsonArray();
        for (Counter counter : company.counters) {
            JsonObject item = new JsonObject();
            item.addProperty("counter_no", counter.counter_no);
            item.addProperty("token_no", String.valueOf(counter.token));
            items.add(item);
        }
        list.add("data", items);
        conn.send(list.toString());
    }

    private Company find(String companyId) {
        for (Company company : companies) {
            if (String.valueOf(company.company_id).equals(companyId)) {
                return company;
            }
        }
        return null;
    }

    private String messagesFrame(Company company) {
        JsonObject frame = frame("display_messages", "display", true, "");
        JsonArray data = new JsonArray();
        for (String message : company.messages) {
            JsonObject row = new JsonObject();
            row.addProperty("message", message);
            data.add(row);
        }
        frame.add("data", data);
        return frame.toString();
    }

    /** Sends to the displays that asked for this company's data (or to all, for null). */
    private void push(Company company, String frame) {
        for (WebSocket conn : getConnections()) {
            if (conn.getAttachment() != null && (company == null || conn.getAttachment() == company)) {
                conn.send(frame);
            }
        }
    }

    /** Calls the next token at a counter: its number goes up by one and the displays are told. */
    public synchronized void callNext(int companyId, String counterNo) {
        Company company = find(String.valueOf(companyId));
        for (Counter counter : company == null ? List.<Counter>of() : company.counters) {
            if (counter.counter_no.equals(counterNo)) {
                counter.token++;
                JsonObject call = frame("current_token_list", "display", true, "");
                JsonObject data = new JsonObject();
                data.addProperty("counter", counter.counter_no);
                data.addProperty("token", String.valueOf(counter.token));
                call.add("data", data);
                push(company, call.toString());
                return;
            }
        }
        System.out.println("No counter " + counterNo + " at company " + companyId);
    }

    public synchronized void addMessage(int companyId, String message) {
        Company company = find(String.valueOf(companyId));
        if (company != null) {
            company.messages.add(message);
            push(company, messagesFrame(company));
        }
    }

    /** Starts the next day: every token starts over and every display is told. */
    public synchronized void nextDay() {
        for (Company company : companies) {
            for (Counter counter : company.counters) {
                counter.token = 0;
            }
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("type", "next_date");
        frame.addProperty("usertype", "nextdate");
        push(null, frame.toString());
    }
}
