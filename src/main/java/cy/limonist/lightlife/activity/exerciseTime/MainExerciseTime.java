/*
 * Runs a timed session screen for an activity identified by the intent extras title, type, id and
 * image; type "9" selects one set of start/finish labels and any other value selects the other. On
 * creation it asks the server for the last saved session and, if the response has a seconds value,
 * resumes counting from that total. Tapping the status area toggles start and stop, and each
 * toggle posts a time to the server. The fields control, startRun, elapsedSeconds and saved_time
 * are shared by the click handler, both background tasks and the per-second timer loop, so a stop
 * relies on the earlier load having filled saved_time.
 */
package cy.limonist.lightlife.activity.exerciseTime;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MainExerciseTime extends AppCompatActivity {
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.layOtherInfo)
    LinearLayout layOtherInfo;
    @BindView(R.id.layStatus)
    LinearLayout layStatus;
    @BindView(R.id.tvSatutus)
    MyTextView tvSatutus;
    @BindView(R.id.tvDakika)
    MyTextView tvDakika;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.tvSaniye)
    MyTextView tvSaniye;
    @BindView(R.id.tvSaat)
    MyTextView tvSaat;
    @BindView(R.id.tvTime)
    MyTextView tvTime;
    @BindView(R.id.tvInfo)
    MyTextView tvInfo;
    @BindView(R.id.imgBig)
    SimpleDraweeView imgBig;


    /**
     * Chooses what the next status tap does: 0 starts a session and 1 stops it. It is set to 1
     * either by a start tap or when the loaded minute value is non-empty.
     */
    int control = 0;
    /**
     * Copy of elapsedSeconds taken at the start of each timer frame and split into hours, minutes
     * and seconds.
     */
    private int seconds = 0;
    String insertId = null;
    /**
     * Decides whether the timer loop advances. After a successful save, it also decides whether
     * the screen closes: it closes only when this is false.
     */
    private boolean startRun;
    /**
     * Running total in seconds that the timer loop shows. It is seeded from the loaded hour,
     * minute and second values.
     */
    private int elapsedSeconds;
    Chronometer chron;
    String myTime;
    String myNewTime;
    String title;
    String type;
    String id;
    String image;
    String insertResult;
    String hour;
    String minute;
    String second;
    /**
     * The loaded hour, minute and second values, each converted to seconds before they are summed
     * into elapsedSeconds.
     */
    int fromHours, fromMinutes, fromSeconds;
    /**
     * The part5 value from the last load. A stop sends it back instead of the current time.
     */
    String saved_time;
    private TransparentProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_exercise_time);
        // One progress dialog serves both requests. Each request shows it before it runs and
        // dismisses it in onPostExecute.
        pd = new TransparentProgressDialog(this, "", true);
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        // The type extra must be present, because contentEquals is called on it here and in every
        // later type check.
        if (type.contentEquals("9")) {
            tvInfo.setText(R.string.egzersizegunluk);
        } else {
            tvInfo.setText(R.string.egzersizegunluk3);
        }
        id = getIntent().getStringExtra("id");
        image = getIntent().getStringExtra("image");
        imgBig.setImageURI(Uri.parse(image));
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A local chronometer used only for the tvTime display through OnTick. It is separate from
        // the hh:mm:ss fields that startTimer fills.
        final Chronometer chron = findViewById(R.id.chronometer);
        layOtherInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen with the same id, type and image, and passes the text
                // shown in tvInfo as its title.
                startActivity(new Intent(MainExerciseTime.this, HistoryTime.class).putExtra("id", id).putExtra("title", tvInfo.getText().toString()).putExtra("type", type).putExtra("image", image));
            }
        });

        // Starts the asynchronous load of the last session. Its result arrives later in
        // Connection.onPostExecute and may switch control and start the timer.
        getInfoDate();

        layStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control == 0) {
                    if (type.contentEquals("9")) {
                        tvSatutus.setText(getString(R.string.egzersizefinish));
                    } else {
                        tvSatutus.setText(getString(R.string.sleep1));
                    }
                    control = 1;
                    // The timer's first frame is posted to the main thread, so it runs after this
                    // handler returns and sees startRun already set to true.
                    startTimer();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    // Current local time as hours and minutes, for example "14:05". A start sends
                    // this value to the server.
                    myTime = dateFormat.format(Calendar.getInstance().getTime());
                    setData(myTime);
                    startRun = true;
                    // OnTick turns the chronometer's elapsed time into text, for example
                    // "00:00:05", and writes it into tvTime on each tick.
                    OnTick onTick = new OnTick(tvTime, "HH:mm:ss");
                    chron.setOnChronometerTickListener(onTick);
                    chron.start();
                } else {
                    if (type.contentEquals("9")) {
                        tvSatutus.setText(getString(R.string.egzersizestart));
                    } else {
                        tvSatutus.setText(getString(R.string.sleep));
                    }
                    // With startRun false, a successful request closes the screen and the timer
                    // display stops advancing.
                    startRun = false;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    myTime = dateFormat.format(Calendar.getInstance().getTime());
                    chron.stop();
                    // Sends saved_time rather than the freshly formatted myTime. When the request
                    // succeeds, onPostExecute finishes the screen because startRun is now false.
                    setData(saved_time);
                }

            }
        });

    }

    /**
     * Shows the dialog and posts the given time on a background thread. The outcome is handled in
     * ConnectionSetData.onPostExecute.
     */
    private void setData(String time) {
        pd.show();
        new ConnectionSetData().execute(time);
    }

    class ConnectionSetData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // All five parameters are base64-encoded. The user id falls back to "0" when no user
            // is set.
            params.add(new Pair("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            // The time setData was given: the current time on a start, saved_time (the part5 value
            // from the last get_last_sleeping_date_time response) on a stop.
            params.add(new Pair("param2", APP.base64Encode(arg0[0])));
            params.add(new Pair("param3", APP.base64Encode(type)));
            params.add(new Pair("param4", APP.base64Encode(APP.language_id)));
            params.add(new Pair("param5", APP.base64Encode("A")));

            String response = APP.post(params, APP.path + "/special_for_you/insert_sleeping_date_time.php");

            // A null response or the literal "fail" counts as a failed save without any parsing.
            if (response == null || response.contentEquals("fail")) {
                return "false";
            }

            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                // The response is turned into bytes with the platform default charset before it
                // goes to the XML parser.
                InputStream inputStream = new ByteArrayInputStream(response.getBytes());
                Document documentFromStream = documentBuilder.parse(inputStream);
                NodeList nodeList = documentFromStream.getElementsByTagName("row");
                // With no row, insertResult stays empty and the result is "false".
                insertResult = "";
                for (int i = 0; i < nodeList.getLength(); i++) {
                    // getElement searches the whole document, so every row yields the same value.
                    insertResult = APP.base64Decode(APP.getElement(documentFromStream, "part1"));
                }
                if (!insertResult.contentEquals("")) {
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null) {
                pd.dismiss();
            }
            // Any result other than "true", including a parse exception, shows the connection
            // error and leaves the screen open.
            if (!s.contentEquals("true")) {
                APP.show_status(MainExerciseTime.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            } else {
                // Only a successful stop finishes the screen. A successful start keeps it open
                // with the timer running.
                if (!startRun) {
                    finish();
                }
            }
        }
    }

    /**
     * Called once from onCreate. The empty argument passed to execute is not read by
     * doInBackground.
     */
    private void getInfoDate() {
        pd.show();
        new Connection().execute("");
    }

    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            // Sends an empty time, unlike the save request, which sends a real time in param2.
            params.add(new Pair("param2", APP.base64Encode("")));
            params.add(new Pair("param3", APP.base64Encode(type)));
            params.add(new Pair("param4", APP.base64Encode(APP.language_id)));
            params.add(new Pair("param5", APP.base64Encode("A")));

            String response = APP.post(params, APP.path + "/special_for_you/get_last_sleeping_date_time.php");

            if (response == null || response.contentEquals("fail")) {
                return "false";
            }

            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(response.getBytes());
                Document documentFromStream = documentBuilder.parse(inputStream);
                NodeList nodeList = documentFromStream.getElementsByTagName("row");
                // Each iteration reads the first part1, part2, part3 and part5 found in the whole
                // document, so several rows give the same values as one row.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    hour = APP.base64Decode(APP.getElement(documentFromStream, "part1"));
                    minute = APP.base64Decode(APP.getElement(documentFromStream, "part2"));
                    second = APP.base64Decode(APP.getElement(documentFromStream, "part3"));
                    saved_time = APP.base64Decode(APP.getElement(documentFromStream, "part5"));
                }

                return "true";

            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null) {
                pd.dismiss();
            }

            if (!s.contentEquals("true")) {
                APP.show_status(MainExerciseTime.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            } else {
                // An empty hour leaves fromHours unchanged. For example, "1" gives 3600.
                if (!hour.contentEquals("")) {
                    tvSaat.setText(hour);
                    fromHours = Integer.parseInt(hour) * 3600;
                }
                if (!minute.contentEquals("")) {
                    tvDakika.setText(minute);
                    // A non-empty minute is taken to mean a session is in progress, so the next
                    // status tap goes to the stop branch.
                    control = 1;
                    // For example, "5" gives 5 * 3600 = 18000, and 18000 / 60 = 300 seconds.
                    fromMinutes = (Integer.parseInt(minute) * 3600) / 60;
                }
                // With no second value, no session is resumed: only the start label is set, and
                // the timer is not started here.
                if (second.contentEquals("")) {
                    if (type.contentEquals("9")) {
                        tvSatutus.setText(getString(R.string.egzersizestart));
                    } else {
                        tvSatutus.setText(getString(R.string.sleep));
                    }
                } else {
                    tvSaniye.setText(second);
                    fromSeconds = Integer.parseInt(second);
                    // fromHours or fromMinutes keep their previous value (0 at first) when hour or
                    // minute is empty.
                    elapsedSeconds = fromHours + fromMinutes + fromSeconds;
                    startTimer();
                    startRun = true;
                    if (type.contentEquals("9")) {
                        tvSatutus.setText(getString(R.string.egzersizefinish));
                    } else {
                        tvSatutus.setText(getString(R.string.sleep1));
                    }
                }
            }
        }
    }


    // Shows the elapsed seconds as hh:mm:ss, refreshing once per second
    private void startTimer() {
        // Each call starts its own loop that reposts itself every second until the screen is
        // destroyed. Calling it twice makes elapsedSeconds advance twice per second.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The value is shown before the increment, so the first frame shows the loaded
                // total. Example: 3907 gives h 1, m 5, s 7, shown as 01:05:07.
                seconds = elapsedSeconds;
                int h = seconds / 3600;
                int m = (seconds % 3600) / 60;
                int s = seconds % 60;
                String sStr = String.format("%02d", s);
                String mStr = String.format("%02d", m);
                String hStr = String.format("%02d", h);
                tvSaniye.setText(sStr);
                tvDakika.setText(mStr);
                tvSaat.setText(hStr);
                // Once startRun is false, the loop keeps redrawing the same value, so the display
                // freezes at the last total.
                if (startRun) {
                    elapsedSeconds++;
                }
                // The loop ends only when the activity is destroyed. Until then it reschedules
                // itself every 1000 ms on the same handler.
                if (!isDestroyed()) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }


}
