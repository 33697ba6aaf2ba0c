/*
 * Robolectric tests of MainActivity against a TokenServer WebSocket server on a fixed local port.
 * setUp points the token.server.url property, which Constants.getServerUrl reads, at that port
 * before any activity launches, and the server subclass records every incoming message in requests
 * so tests can count and inspect what the app sent. The socket threads and the main looper meet
 * through waitUntil, which polls a condition while idling the looper. Tests read the token grid
 * through its view tree, and tearDown closes the activity before stopping the server.
 */
package quarivex.token.display.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import my.app.utils.sound.SoundUtil;
import quarivex.token.display.aws.Common.MyPreference;
import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Differs from the default port in Constants, so the app under test only reaches this server.
     */
    private static final int PORT = 18887;
    /**
     * Written on the server's threads and read on the test thread, hence a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private TokenServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        System.setProperty("token.server.url", "ws://localhost:" + PORT);
        server = startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test never launched, or already destroyed and cleared, its activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Waits up to 1000 ms for the server to close, freeing the port for the next test.
        server.stop(1000);
    }

    private TokenServer startServer() throws Exception {
        // start runs the server on its own thread; the latch makes startServer return only after
        // onStart, so the app's first connection attempt finds the port listening.
        CountDownLatch started = new CountDownLatch(1);
        TokenServer tokenServer = new TokenServer(PORT, "stubs/tokenserver/tokens.json") {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public synchronized void onMessage(WebSocket conn, String message) {
                // Recorded before the server answers, so a request is already in the list by the
                // time its reply reaches the app.
                requests.add(message);
                super.onMessage(conn, message);
            }
        };
        tokenServer.start();
        started.await();
        return tokenServer;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails after 10 s; each turn idles the main looper so posted socket callbacks run, then
        // sleeps 20 ms to give the socket threads time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void idleFor(int seconds) {
        // Moves the looper's fake clock forward, running timed posts due in that span without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void launch() {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Stores a login for company 7 before launch, so the activity starts on the display view, then
     * waits for the grid built from the counter list.
     */
    private void launchStored(int displayId) throws InterruptedException {
        MyPreference preference = new MyPreference(RuntimeEnvironment.getApplication());
        preference.setAsccode(1001);
        preference.setCompanyId(7);
        preference.setDisplayId(displayId);
        launch();
        waitUntil(() -> grid() != null);
    }

    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The columns of the token grid, or null before the counter list came. */
    private ViewGroup grid() {
        ViewGroup container = activity.findViewById(R.id.token_container);
        // The grid is the container's first child; each of its children is one column.
        return container.getChildCount() == 0 ? null : (ViewGroup) container.getChildAt(0);
    }

    private TextView tokenAt(int column, int row) {
        return ((ViewGroup) grid().getChildAt(column)).getChildAt(row).findViewById(R.id.txt_token_no);
    }

    private List<String> tokens() {
        List<String> tokens = new ArrayList<>();
        for (int column = 0; column < grid().getChildCount(); column++) {
            // Row 0 of each column is the header, so counter rows start at 1.
            for (int row = 1; row < ((ViewGroup) grid().getChildAt(column)).getChildCount(); row++) {
                tokens.add(tokenAt(column, row).getText().toString());
            }
        }
        return tokens;
    }

    /** A private field of the code under test, e.g. MyPlayer's queue. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass is not found.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    private void login(String asccode, String password, String displayId) {
        ((TextView) activity.findViewById(R.id.txtAsccode)).setText(asccode);
        ((TextView) activity.findViewById(R.id.txtPassword)).setText(password);
        ((TextView) activity.findViewById(R.id.txtId)).setText(displayId);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void startShowsLoginOrTheStoredCompanysDisplay() throws Exception {
        launch();
        waitUntil(() -> shows(R.id.llLoginView));
        // With no stored login the app sends no request.
        assertTrue(!shows(R.id.llDisplayView) && requests.isEmpty());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The launch sets the music stream one step below its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause();

        launchStored(1);
        assertTrue(shows(R.id.llDisplayView) && !shows(R.id.llLoginView));
        // Compared as parsed JSON so key order and spacing don't matter; ids go as strings and
        // maxtime is empty.
        assertEquals(JsonParser.parseString("{\"usertype\":\"getCurrentToken\",\"asccode\":\"1001\","
                + "\"company_id\":\"7\",\"maxtime\":\"\",\"display_id\":\"1\"}"), JsonParser.parseString(requests.get(0)));
    }

    @Test
    public void loginValidatesThenShowsTheServersAnswer() throws Exception {
        launch();
        waitUntil(() -> shows(R.id.llLoginView));
        login("", "secret", "1");
        assertEquals("Asccode required.", ((TextView) activity.findViewById(R.id.txtAsccode)).getError());
        login("1001", "secret", "");
        assertEquals("Display id required", ((TextView) activity.findViewById(R.id.txtId)).getError());
        // An 11-digit id is refused as invalid rather than as missing.
        login("1001", "secret", "12345678901");
        assertEquals("Invalid display id", ((TextView) activity.findViewById(R.id.txtId)).getError());
        // A second later still no request has gone out for any of the three refused logins.
        idleFor(1);
        assertTrue(requests.isEmpty());

        login("1001", "wrong", "1");
        // The wrong password does reach the server; its failure message lands in txtStatus while
        // login stays on screen.
        waitUntil(() -> !text(R.id.txtStatus).isEmpty());
        assertEquals("Invalid asccode or password", text(R.id.txtStatus));
        assertTrue(shows(R.id.llLoginView));

        idleFor(2);
        login("1001", "secret", "1");
        waitUntil(() -> grid() != null);
        MyPreference preference = new MyPreference(activity);
        assertEquals(7, preference.getCompanyId());
        assertEquals(1001, preference.getAsccode());
        // There is no getter for the name, so it is read from the raw preferences.
        assertEquals("City Clinic", preference.preference.getString("companyName", ""));
        // A successful login clears the typed asccode and password.
        assertTrue(text(R.id.txtAsccode).isEmpty() && text(R.id.txtPassword).isEmpty());
        assertTrue(shows(R.id.llDisplayView) && !shows(R.id.llLoginView));
    }

    @Test
    public void gridHasColumnsOfTheRowCountAndFourWhenTheSettingIsEmpty() throws Exception {
        launchStored(2);
        assertEquals(3, grid().getChildCount());
        // Display 2's ten counters at four per column fill two columns and leave two for the
        // third.
        int[] rows = {5, 5, 3}; // a header row and counter rows
        for (int column = 0; column < 3; column++) {
            assertEquals(rows[column], ((ViewGroup) grid().getChildAt(column)).getChildCount());
        }
        View first = ((ViewGroup) grid().getChildAt(0)).getChildAt(1);
        assertEquals("1", ((TextView) first.findViewById(R.id.txt_counter_no)).getText().toString());
        assertEquals("12", tokenAt(0, 1).getText().toString());
        // The third column's second counter shows R1, so counter numbers need not be digits.
        assertEquals("R1", ((TextView) ((ViewGroup) grid().getChildAt(2)).getChildAt(2)
                .findViewById(R.id.txt_counter_no)).getText().toString());
    }

    @Test
    public void footerShowsTheFirstMessageAtOnceAndRotatesEveryMinute() throws Exception {
        launchStored(1);
        waitUntil(() -> !text(R.id.txt_footer).isEmpty());
        // Half a minute in, the first message still shows; each further 60 s moves on, wrapping
        // after the third.
        idleFor(30);
        for (String message : new String[]{"Welcome to City Clinic", "Please keep your token ready",
                "Thank you for waiting", "Welcome to City Clinic"}) {
            assertEquals(message, text(R.id.txt_footer));
            idleFor(60);
        }
        // New messages show from the first at once, and the minute starts over.
        server.addMessage(7, "Closed on Sunday");
        waitUntil(() -> text(R.id.txt_footer).equals("Welcome to City Clinic"));
        idleFor(45);
        assertEquals("Welcome to City Clinic", text(R.id.txt_footer));
        idleFor(30);
        assertEquals("Please keep your token ready", text(R.id.txt_footer));
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the activity removes the pending footer rotation from its handler.
        assertFalse(activity.handler.hasCallbacks(activity.footerRunnable));
    }

    @Test
    public void tokenCallUpdatesItsCountersRowBlinksAndSpeaksForADigitCounter() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launchStored(1);
        server.callNext(7, "R1");
        waitUntil(() -> tokenAt(2, 2).getText().toString().equals("19"));
        // A call at the letter counter R1 updates its row but starts no player.
        assertNull(activity.myPlayer);

        // Taken before the call, so the colour after the blink can be compared with it.
        int white = tokenAt(0, 1).getCurrentTextColor();
        server.callNext(7, "1");
        waitUntil(() -> tokenAt(0, 1).getText().toString().equals("13"));
        // The new token gets one animation; once the looper runs, its colour is back to the
        // earlier one.
        assertEquals(1, shadowOf(tokenAt(0, 1)).getAnimations().size());
        idleFor(0);
        assertEquals(white, tokenAt(0, 1).getCurrentTextColor());
        // The player's queue is exactly what SoundUtil builds for counter 1 and token 13.
        assertEquals(new SoundUtil().playTokenNumberWithCounter(1, "13"), field(activity.myPlayer, "soundList"));
        MediaPlayer player = field(activity.myPlayer, "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // A call for a counter that isn't on screen changes nothing.
        List<String> before = tokens();
        // Counter 99 is not in the grid; the call to counter 2 after it is awaited as a marker,
        // since both arrive in order on the one socket.
        server.broadcast("{\"type\":\"current_token_list\",\"usertype\":\"display\",\"success\":true,"
                + "\"data\":{\"counter\":\"99\",\"token\":\"5\"}}");
        server.callNext(7, "2");
        waitUntil(() -> tokenAt(0, 2).getText().toString().equals("6"));
        // Only counter 2's cell, second in the list, differs from before.
        before.set(1, "6");
        assertEquals(before, tokens());
    }

    @Test
    public void nextDayAsksForTheGridAgain() throws Exception {
        launchStored(1);
        server.nextDay();
        // The next-day push makes the app send a second request, and the reloaded grid shows token
        // 0.
        waitUntil(() -> requests.size() == 2 && tokenAt(0, 1).getText().toString().equals("0"));
    }

    @Test
    public void reconnectsAfterARemoteCloseButNotAfterPause() throws Exception {
        launchStored(1);
        server.stop(1000);
        server = startServer();
        // After a server-side close the app reconnects and sends its token request again.
        waitUntil(() -> requests.size() == 2);

        controller.pause();
        server.stop(1000);
        server = startServer();
        Thread.sleep(1000);
        idleFor(1);
        // While paused no reconnect happens, even after a second of real and fake time.
        assertEquals(2, requests.size());
        controller.resume();
        // Resuming connects and asks again, and a remote close after that again leads to a
        // reconnect.
        waitUntil(() -> requests.size() == 3);
        server.stop(1000);
        server = startServer();
        waitUntil(() -> requests.size() == 4);
    }

    @Test
    public void aFailedSendOffersRetryAndASendOnAClosedSocketReconnects() throws Exception {
        // Port 0 picks a free port.
        try (ServerSocket silent = new ServerSocket(0)) {
            // It takes the connection but never answers the handshake, so the socket stays unopened.
            System.setProperty("token.server.url", "ws://localhost:" + silent.getLocalPort());
            launch();
            try (Socket first = silent.accept()) {
                login("1001", "secret", "1");
                // The login send fails on the unopened socket; the dialog's positive button
                // retries, which opens the second connection accepted below.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idleFor(0);
                // Bounds the wait for that second connection to 10 s.
                silent.setSoTimeout(10000);
                try (Socket second = silent.accept()) {
                    controller.pause();
                }
            }
        }
        // webClient is static, so its closed state can be read after the sockets are gone.
        waitUntil(() -> MainActivity.webClient.isClosed());
        System.setProperty("token.server.url", "ws://localhost:" + PORT);
        idleFor(2);
        login("1001", "secret", "1");
        // A login on the closed socket opens a new connection to the server instead of sending, so
        // the server sees one connection and no request while login stays shown.
        waitUntil(() -> server.getConnections().size() == 1 && shows(R.id.llLoginView));
        assertTrue(requests.isEmpty());
    }
}
