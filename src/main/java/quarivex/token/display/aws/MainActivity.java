/*
 * Runs a counter and token display board that talks to a server over a WebSocket. onResume opens
 * the connection and onPause closes it, and when the socket opens the activity shows either the
 * login form or the board, depending on whether a company id is stored. Requests go out as flat
 * JSON maps, and each reply is handled on the UI thread according to its type field. A settings
 * reply fixes how many rows each column holds, a counter list rebuilds the grid, and a token
 * update blinks the matching row and queues a spoken announcement. The shared static client and
 * the forced-close flag decide whether a dropped connection reconnects.
 */
package quarivex.token.display.aws;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.app.utils.sound.MyPlayer;
import my.app.utils.sound.SoundUtil;

import quarivex.app.utils.DeviceUtil;
import quarivex.app.utils.Messages;
import quarivex.app.utils.ValidationUtil;
import quarivex.token.display.aws.Common.Constants;
import quarivex.token.display.aws.Common.MyPreference;
import quarivex.token.display.aws.models.DisplayItem;
import quarivex.token.display.aws.models.DisplayMessages;
import quarivex.token.display.aws.models.ServiceResponse;
import quarivex.token.display.aws.models.Token;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    TextView txtStatus, txtFooter;
    TextInputEditText txtAsccode, txtPassword, txtId;
    /**
     * Static so the static Reconnect thread can reach it. Each connectToServer call replaces it
     * with a fresh client, and Reconnect acts on whichever client is current when it runs.
     */
    static WebClient webClient;
    /**
     * Created on the main thread, so the footer ticks and login lockout posted to it run there.
     */
    Handler handler;
    /**
     * Rows per column of the board. It stays 0 until a display_setting reply sets it, and falls
     * back to 4 when that reply's data array is empty.
     */
    int rowCountInColumn = 0;

    List<DisplayItem> displayItemList;
    List<DisplayMessages> footerMessagesList;
    /**
     * Data row views of the latest grid, in item order. Token updates search it by counter text,
     * so it is cleared each time the grid is rebuilt.
     */
    List<View> viewList = new ArrayList<>();

    MyPlayer myPlayer;
    SoundUtil soundUtil;

    /**
     * Index of the next footer message to show.
     */
    int currentFooterIndex = 0;
    /**
     * Set for 2 s after a login passes validation, so repeated taps do not send duplicate login
     * requests.
     */
    boolean isClicked = false;
    /**
     * True after onPause closes the socket, which makes onClose skip the automatic reconnect.
     */
    boolean isForceFullyClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views must be bound before any server reply or footer tick touches them.
        init();
        setFullVolume();
    }

    private void init() {
        txtStatus = findViewById(R.id.txtStatus);
        txtAsccode = findViewById(R.id.txtAsccode);
        txtPassword = findViewById(R.id.txtPassword);
        txtFooter = findViewById(R.id.txt_footer);
        txtId = findViewById(R.id.txtId);

        txtFooter.setSelected(true);
        displayItemList = new ArrayList<>();
        footerMessagesList = new ArrayList<>();

        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DeviceUtil.hideNavigation(this);
        // Only a close made by onPause is final; after a resume a remote close reconnects again.
        isForceFullyClosed = false;
        Messages.log("Trying to connect server...");
        // A new client is built on every resume. The view to show is decided in onOpen once the
        // handshake succeeds.
        connectToServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 60 s footer rotation, which otherwise keeps rescheduling itself after the
        // activity is gone.
        handler.removeCallbacks(footerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Messages.log("Close connection...");
        // Closing here sets the forced-close flag first, so the resulting onClose does not
        // reconnect while the activity is in the background.
        disconnectFromServer();
    }

    public void loginClick(View view) {

        // Validation runs in field order and stops at the first empty field, which gets the error
        // message.
        txtStatus.setText("");
        if (ValidationUtil.isEmptyEditext(txtAsccode, "Asccode required."))
            return;

        if (ValidationUtil.isEmptyEditext(txtPassword,
                "Password required"))
            return;

        if (ValidationUtil.isEmptyEditext(txtId,
                "Display id required"))
            return;

        // Checked after validation, so a tap that fails validation never starts the 2 s lockout.
        if (isClicked)
            return;

        isClicked = true;

        // Releases the lockout 2 s later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClicked = false;
            }
        }, 2000);

        MyPreference preference = new MyPreference(this);
        // The display id must be a decimal int. It is stored before the request so getInitialData
        // can send it after login. Any other id is refused on its field, as the checks above do.
        try {
            preference.setDisplayId(Integer.parseInt(txtId.getText().toString()));
        } catch (NumberFormatException e) {
            txtId.setError("Invalid display id");
            isClicked = false;
            return;
        }

        // Only the credentials go in this request; the display id stays in preferences for the
        // later data request.
        Map<String, String> params = new HashMap<>();
        params.put("usertype", "company");
        params.put("asccode", txtAsccode.getText().toString());
        params.put("password", txtPassword.getText().toString());
        // Sent only if the socket is open. Otherwise sendToServer starts a new connection and this
        // request is not resent.
        sendToServer(new Gson().toJson(params));
    }

    /**
     * Called with the data object of a successful company login reply. Fields are saved one by
     * one, so if a later field is missing or not a number, the earlier ones stay saved, the
     * exception is logged and the login form stays visible.
     */
    private void loginResponse(JsonObject jsonObject) {
        try {
            MyPreference preference = new MyPreference(this);
            preference.setAsccode(jsonObject.get("asccode").getAsInt());
            preference.setCompanyId(jsonObject.get("company_id").getAsInt());
            preference.setCompanyName(jsonObject.get("company_name").getAsString());
            clearLogin();
            // The board is shown before any data arrives; the grid fills in when a counter list
            // reply comes back.
            setView(1);
            getInitialData();
        } catch (Exception e) {
            e.printStackTrace();
            Messages.log("loginResponse:" + e.toString());
        }
    }

    private void clearLogin() {
        txtAsccode.setText("");
        txtPassword.setText("");
        txtStatus.setText("");
    }

    /**
     * 0 shows the login form and 1 shows the board; the two layouts are never visible together.
     */
    private void setView(int flag) {
        findViewById(R.id.llLoginView).setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.llDisplayView).setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * connect returns at once and the handshake runs on the library's own thread. Network failures
     * therefore arrive in onError or onClose, and this catch sees only setup errors such as a
     * malformed URI.
     */
    private void connectToServer() {
        try {
            URI uri = new URI(Constants.getServerUrl());
            webClient = new WebClient(uri);
            webClient.connect();

        } catch (Exception e) {
            e.printStackTrace();
            Messages.log("connectToServer:" + e.toString());
        }

    }

    private void sendToServer(String params) {
        Messages.log("sendToServer");
        try {
            // A null client means no connection was attempted yet, and the message is skipped.
            if (webClient != null && params != null) {
                // A closed client is not reused here. A new one is created and this message is
                // dropped. Once the new client opens, onOpen requests the board data again if a
                // company id is stored.
                if (!webClient.isClosed()) {
                    webClient.send(params);
                    Messages.log("Request: " + params);
                } else {
                    connectToServer();
                }
            }
        } catch (Exception e) {
            // An exception from send, for example while the socket is not yet open, offers a
            // manual retry instead of reconnecting automatically.
            reconnectToServerDialog();
            Messages.log("sendToServer:" + e.toString());
            e.printStackTrace();
        }
    }

    private void disconnectFromServer() {
        try {
            // Set before close, so the onClose triggered by this close already sees the flag.
            isForceFullyClosed = true;
            if (webClient != null) {
                if (!webClient.isClosed()) {
                    webClient.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Messages.log("disconnectFromServer:" + e.toString());
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Retry builds a new client, and
     * Cancel leaves the connection down.
     */
    private void reconnectToServerDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Internet Connection");
            builder.setMessage("You are not connected to the internet.\nMake sure Wi-Fi is on, Airplane Mode is off and try again.");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    connectToServer();
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Messages.log("reconnectToServerDialog:" + e.toString());
        }

    }

    /**
     * Requests the board data with the ids saved at login and the display id saved in loginClick;
     * the replies return through onMessage. It is sent after login, on every open of a display
     * that has a company id, and when the server sends nextdate.
     */
    private void getInitialData() {
        MyPreference preference = new MyPreference(this);
        Map<String, String> params = new HashMap<>();
        params.put("usertype", "getCurrentToken");
        params.put("asccode", String.valueOf(preference.getAsccode()));
        params.put("company_id", String.valueOf(preference.getCompanyId()));
        params.put("maxtime", "");
        params.put("display_id", String.valueOf(preference.getDisplayId()));
        sendToServer(new Gson().toJson(params));
    }

    private void prepareView() {
        DeviceUtil.hideNavigation(this);
        setTokenView();
    }

    private void setTokenView() {

        // Columns needed for all items. For example, 10 items at 4 rows per column give ceil(2.5)
        // = 3 columns.
        int totalColumns = (int) Math.ceil((float) displayItemList.size() / rowCountInColumn);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(10, 10, 10, 10);
        linearLayout.setGravity(Gravity.CENTER);
        // Old row views are dropped so token updates only match rows in the new grid.
        viewList.clear();
        int pos = 0;
        for (int column = 0; column < totalColumns; column++) {
            LinearLayout layout = new LinearLayout(this);
            // Zero width with weight 1 gives every column the same width.
            layout.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            layout.setOrientation(LinearLayout.VERTICAL);
            // The weight sum equals the rows per column and each data row has weight 1, so rows
            // keep the same height even in a short last column. With 4 rows per column and 2
            // items, those two rows fill half the height left below the header.
            layout.setWeightSum(rowCountInColumn);
            layout.addView(addHeaderView());
            // pos runs on across columns, so with 10 items and 4 rows the columns hold items 0 to
            // 3, 4 to 7 and 8 to 9.
            for (int row = 0; row < rowCountInColumn; row++, pos++) {

                // Ends the last column early once all items are placed.
                if (pos > displayItemList.size() - 1)
                    break;

                DisplayItem item = displayItemList.get(pos);
                layout.addView(addDataView(item.getCounterNo(), item.getTokenNo()));
            }

            linearLayout.addView(layout);
        }
        ((LinearLayout) findViewById(R.id.token_container)).removeAllViews();
        ((LinearLayout) findViewById(R.id.token_container)).addView(linearLayout);
    }

    /**
     * Each column gets its own header row. Headers are not added to viewList, so token updates
     * never match them.
     */
    private View addHeaderView() {
        View headerView = View.inflate(this, R.layout.temp_header, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView txtCounterNo = headerView.findViewById(R.id.txt_counter_no);
        TextView txtTokenNo = headerView.findViewById(R.id.txt_token_no);
        txtCounterNo.setText("Counter");
        txtTokenNo.setText("Token");
        return headerView;
    }

    private View addDataView(String counterNo, String tokenNo) {
        View mView = View.inflate(this, R.layout.temp, null);
        // Zero height with weight 1 shares the column height equally among the data rows.
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f));
        TextView txtCounterNo = mView.findViewById(R.id.txt_counter_no);
        TextView txtTokenNo = mView.findViewById(R.id.txt_token_no);
        txtCounterNo.setText(counterNo);
        txtTokenNo.setText(tokenNo);
        // Registered here so updateViewWithSound can find the row by its counter text.
        viewList.add(mView);
        return mView;
    }

    /**
     * Sets the music stream to one step below its maximum; for example, a maximum of 15 becomes
     * 14. FLAG_PLAY_SOUND plays the system tone for the change.
     */
    private void setFullVolume() {
        try {
            AudioManager aManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (aManager != null) {
                int maxVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                maxVolume = maxVolume - 1;
                Messages.log("Max Volume:" + maxVolume);
                aManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
                        AudioManager.FLAG_PLAY_SOUND);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first row whose counter text equals the update's counter, replaces its token and
     * blinks it in the accent color. Only that first match changes. An update for a counter with
     * no row changes nothing and plays nothing.
     */
    private void updateViewWithSound(Token data) {

        String counterNo = data.getCounter();

        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            TextView txtCounterNo = view.findViewById(R.id.txt_counter_no);
            if (txtCounterNo.getText().toString().equals(counterNo)) {
                TextView txtTokenNo = view.findViewById(R.id.txt_token_no);

                // Captured before the blink so the end callback can restore the row's own color.
                final int oldTxtTokenColor = txtTokenNo.getCurrentTextColor();
                String tokenNo = data.getToken();
                txtTokenNo.setText(tokenNo);
                final Animation animationBlink = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.blink);
                txtTokenNo.startAnimation(animationBlink);

                try {

                    // A counter that is not a whole number throws here, so the row still blinks
                    // but no announcement plays. A null token also skips the sound.
                    Integer.parseInt(counterNo);
                    if (tokenNo != null) {
                        Messages.log("Play sound for " + tokenNo);
                        preparingForSound(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Messages.log(e.toString());
                }

                animationBlink.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        txtTokenNo.setTextColor(getResources().getColor(R.color.colorAccent));
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtTokenNo.setTextColor(oldTxtTokenColor);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            }
        }

    }

    /**
     * Creates the player and an English sound utility on first use and reuses them afterwards. The
     * result of playTokenNumberWithCounter for this counter and token is handed to addFiles.
     * Errors are logged and the board update goes on without sound.
     */
    private void playSound(String tokenNo, int counterNo) {
        try {

            if (myPlayer == null)
                myPlayer = new MyPlayer(this);

            if (soundUtil == null) {
                soundUtil = new SoundUtil();
                soundUtil.setLanguage(SoundUtil.Lang.ENGLISH);
            }

            if (!TextUtils.isEmpty("")) {
                if ("".toUpperCase().equals("HINDI")) {
                    soundUtil.setLanguage(SoundUtil.Lang.HINDI);
                } else if ("".toUpperCase().equals("NEPALI")) {
                    soundUtil.setLanguage(SoundUtil.Lang.NEPALI);
                } else if ("".toUpperCase().equals("MALLU")) {
                    soundUtil.setLanguage(SoundUtil.Lang.MALAYALAM);
                } else if ("".toUpperCase().equals("TELUGU")) {
                    soundUtil.setLanguage(SoundUtil.Lang.TELUGU);
                } else {
                    soundUtil.setLanguage(SoundUtil.Lang.ENGLISH);
                }
            }

            myPlayer.addFiles(soundUtil.playTokenNumberWithCounter(counterNo, tokenNo));

        } catch (Exception e) {
            Messages.log("playSound: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sound needs a digits-only counter, which is parsed to the int playSound takes; for example,
     * counter "07" is passed as 7.
     */
    private void preparingForSound(Token data) {
        if (TextUtils.isDigitsOnly(data.getCounter())) {
            playSound(data.getToken(), Integer.parseInt(data.getCounter()));
        }
    }

    /**
     * Library callbacks run on the socket's own threads, so every view change is posted with
     * runOnUiThread.
     */
    class WebClient extends WebSocketClient {
        public WebClient(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            Messages.log("Server connected to " + Constants.getServerUrl());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyPreference preference = new MyPreference(MainActivity.this);
                    // A stored company id above 0 means this display already logged in, so it goes
                    // straight to the board and asks for data.
                    if (preference.getCompanyId() > 0) {
                        setView(1);
                        getInitialData();
                    } else {
                        setView(0);
                    }
                }
            });
        }

        @Override
        public void onMessage(String message) {
            // Null or empty frames are ignored before anything is posted to the UI thread.
            if (message != null && !message.isEmpty()) {
                Messages.log("Response: " + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // org.json first checks that the text is a JSON object, so arrays or
                            // plain text are dropped before Gson parses them.
                            if (!isJsonObject(message))
                                return;

                            JsonObject jsonObject = new Gson().fromJson(message, JsonObject.class);
                            // Type names are compared case-insensitively. A message with no type
                            // field fails at this first check and is only logged by the outer
                            // catch, even if it carries a usertype.
                            if (jsonObject.get("type").getAsString()
                                    .toLowerCase().equals("display_messages".toLowerCase())) {
                                Type type = new TypeToken<List<DisplayMessages>>() {
                                }.getType();
                                footerMessagesList = new Gson()
                                        .fromJson(jsonObject.get("data")
                                                .getAsJsonArray(), type);
                                // The footer starts showing the new messages immediately, from the
                                // first, and the pending tick is dropped so only one rotation runs.
                                currentFooterIndex = 0;
                                handler.removeCallbacks(footerRunnable);
                                footerRunnable.run();
                            } else if (jsonObject.get("type").getAsString()
                                    .toLowerCase().equals("display_setting".toLowerCase())) {

                                try {
                                    if (jsonObject.get("data").getAsJsonArray().size() > 0) {
                                        JsonObject data = jsonObject.get("data").getAsJsonArray()
                                                .get(0).getAsJsonObject();
                                        // counter_per_page is read as a string and then parsed, so
                                        // both "6" and 6 give 6, and a bad value leaves the
                                        // previous count. The new count applies at the next grid
                                        // build; the current grid is not redrawn.
                                        rowCountInColumn = Integer.parseInt(data.get("counter_per_page").getAsString());
                                    } else {
                                        rowCountInColumn = 4;
                                    }

                                } catch (Exception e) {
                                    Messages.log(e.toString());
                                    e.printStackTrace();
                                }

                            } else if (jsonObject.has("usertype")) {
                                if (jsonObject.get("usertype").getAsString()
                                        .toLowerCase().equals("company")) {
                                    ServiceResponse serviceResponse = new Gson()
                                            .fromJson(jsonObject, ServiceResponse.class);
                                    if (!serviceResponse.isSuccess()) {
                                        // A failed login shows the server's message under the form
                                        // and keeps the login view.
                                        txtStatus.setText(serviceResponse.getMessage());
                                    } else {
                                        loginResponse(jsonObject.getAsJsonObject("data"));
                                    }
                                } else if (jsonObject.get("type").getAsString()
                                        .toLowerCase().equals("counter_list_with_token".toLowerCase())) {

                                    ServiceResponse serviceResponse = new Gson()
                                            .fromJson(jsonObject, ServiceResponse.class);
                                    if (!serviceResponse.isSuccess()) {

                                    } else {
                                        Type type = new TypeToken<List<DisplayItem>>() {
                                        }.getType();
                                        // The whole list is replaced, and the grid is rebuilt from
                                        // it with the current rows per column.
                                        displayItemList = new Gson()
                                                .fromJson(jsonObject.get("data")
                                                        .getAsJsonArray(), type);
                                        prepareView();
                                    }
                                } else if (jsonObject.get("type").getAsString()
                                        .toLowerCase().equals("current_token_list".toLowerCase())) {
                                    ServiceResponse serviceResponse = new Gson()
                                            .fromJson(jsonObject, ServiceResponse.class);
                                    if (!serviceResponse.isSuccess()) {

                                    } else {
                                        Token data = new Gson().fromJson(
                                                jsonObject.get("data").getAsJsonObject(), Token.class);
                                        updateViewWithSound(data);
                                    }
                                } else if (jsonObject.get("usertype").getAsString()
                                        .toLowerCase().equals("nextdate".toLowerCase())) {

                                    // nextdate makes the display ask for its data again with the
                                    // saved ids.
                                    getInitialData();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Messages.log("onMessage:" + e.toString());
                        }
                    }
                });
            }
        }

        boolean isJsonObject(String str) {
            try {
                new JSONObject(str);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Messages.log("Server disconnected.");
            if (!isForceFullyClosed)
                new Reconnect().start();
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();
            Messages.log("onError:" + ex.toString());
        }
    }

    /**
     * Reconnects whichever client the static field holds at run time, blocking this thread until
     * the attempt ends. A failure is only logged.
     */
    static class Reconnect extends Thread {
        @Override
        public void run() {
            try {
                webClient.reconnectBlocking();
            } catch (Exception e) {
                Messages.log("Reconnect:" + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * The footer rotates one message every 60 s, e.g. with 3 messages the indexes go 0, 1, 2, 0.
     * The index wraps when it reaches the end or the list has shrunk. An empty list shows nothing
     * but keeps rescheduling until onDestroy removes it.
     */
    Runnable footerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (footerMessagesList == null)
                    footerMessagesList = new ArrayList<>();

                // Wraps to the first message once the index has passed the end, for example after
                // the third of 3 messages, or after a shorter list arrived.
                if (currentFooterIndex >= footerMessagesList.size()) {
                    currentFooterIndex = 0;
                }
                if (footerMessagesList != null && currentFooterIndex < footerMessagesList.size()) {
                    txtFooter.setText(footerMessagesList.get(currentFooterIndex++).getMessage());
                }
                // An exception above skips this reschedule, which stops the rotation until a new
                // display_messages reply starts it again.
                handler.postDelayed(footerRunnable, 60000);
            } catch (Exception e) {
                Messages.log(e.toString());
            }

        }
    };

}
