/*
 * Shows a screen where the user picks a day on a horizontal calendar, builds a text by tapping
 * emoji titles in a two-column grid, and posts that text for the chosen day. At creation it sets
 * up the calendar and starts Connection, which posts the user id, the language id and two fixed
 * values to get_emoji_list.php and parses the XML reply into emojiList and defaultText. When
 * Connection ends, its onPostExecute calls setData to build the grid. The calendar listener keeps
 * selectedDate and the month label in step with the chosen day. Tapping save starts
 * ConnectionData, which posts selectedDate and the text to send_feeling_data.php and shows the
 * message that comes back, and the shared progress dialog pd is shown before each task and
 * dismissed when it ends.
 */
package cy.limonist.lightlife.activity.howWasYourDay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.EmojiItem;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class HowWasYourDayActivity extends AppCompatActivity {
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;

    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.tvMount)
    MyTextView tvMount;
    String title;
    String[] emojiTitles;
    /**
     * defaultText starts empty and is replaced by the server's part2 value; the grid tap and save
     * handlers compare the shown text with it to tell the placeholder from real input.
     */
    String defaultText = "";
    rvCategoryAdapter categoryAdapter;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.laySave)
    LinearLayout laySave;
    private HorizontalCalendar horizontalCalendar;
    private TransparentProgressDialog pd;
    private Calendar mCalendar;
    private Date mDate;
    String subTitleDate;
    /**
     * Holds the day as yyyy-MM-dd: today at start, then each calendar pick; ConnectionData sends
     * it as param2.
     */
    String selectedDate;
    String dateNew;
    int month;
    /**
     * Filled on the Connection worker thread and read by the adapter only after setData runs once
     * that task has ended.
     */
    private List<EmojiItem> emojiList;
    /**
     * sendText is set on the UI thread just before ConnectionData starts; saveStatus and
     * saveMessage are written by that task's worker and read in its onPostExecute.
     */
    String saveStatus, saveMessage, sendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_was_your_day);
        emojiList = new ArrayList<>();
        // Binding must follow setContentView, because the binding looks each view up in the
        // inflated layout and fails on any that is missing.
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);
        mCalendar = Calendar.getInstance();
        mDate = new Date();
        mCalendar.setTime(mDate);
        // Full month name, a slash and the year in the device locale; onDateSelected rebuilds the
        // label in the same shape for the picked day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM / yyyy", Locale.getDefault());
        subTitleDate = dateFormat.format(mDate);
        tvMount.setText(subTitleDate);


        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = dateFormat1.format(mCalendar.getTime());

        // starting calendar: one year back to one year ahead
        Calendar startDate = Calendar.getInstance();
        // Both bounds count from now, so the strip spans 24 months with today in the middle.
        startDate.add(Calendar.MONTH, -12);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 12);

        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(7)
                .configure()
                .showTopText(false)
                .end()
                .build();
        horizontalCalendar.setCalendarListener(mHorizontalCalendarListener);

        // One dialog serves both tasks: it is shown here and on save, and dismissed in each
        // onPostExecute.
        pd = new TransparentProgressDialog(HowWasYourDayActivity.this, "", true);
        pd.show();
        // The grid is built only after this task ends, so until then the screen has no emoji
        // cells.
        new Connection().execute("");

        laySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.show();
                // the default text is sent as empty
                if (textView.getText().toString().contentEquals(defaultText))
                    sendText = "";
                else
                    sendText = textView.getText().toString();

                new ConnectionData().execute("");
            }
        });


    }
    private HorizontalCalendarListener mHorizontalCalendarListener = new HorizontalCalendarListener() {
        @Override
        public void onDateSelected(Calendar calendar, int position) {
            // The listener's Calendar replaces mCalendar, and the date string is taken from a
            // separate copy of its time.
            mCalendar = calendar;
            Date myDate = calendar.getTime();
            Calendar selected = Calendar.getInstance();
            selected.setTime(myDate);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            selectedDate = format2.format(selected.getTime());


            // Calendar.MONTH is zero based, so the first month gives 1 here.
            month = mCalendar.get(Calendar.MONTH) + 1;
            String monthName = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            int year = mCalendar.get(Calendar.YEAR);
            // Not zero padded: day 5 of month 3 gives a -3-5 ending, while selectedDate pads the
            // same day to -03-05.
            dateNew = mCalendar.get(Calendar.YEAR) + "-" + month + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);
            tvMount.setText(monthName + " / " + year);

        }
    };

    // Fills the emoji grid and shows the default text
    private void setData() {
        // Two columns scrolling vertically; nested scrolling is turned off so the grid does not
        // run its own nested scroll.
        GridLayoutManager manager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(manager);
        rvData.setNestedScrollingEnabled(false);
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        // Each rebuild of the grid resets the text to the placeholder.
        textView.setText(defaultText);
    }

    /**
     * Draws one cell per emojiList entry, showing its title; tapping a cell adds that title to
     * textView.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {


        public rvCategoryAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());


            View view = layoutInflater.inflate(R.layout.item_emoji, parent, false);
            return new GroceryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {

            holder.tvTitle.setText(emojiList.get(position).getTitle());

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String currentText = textView.getText().toString();
                    // While the placeholder is shown, a tap on X replaces it with X; a later tap
                    // on Y appends, giving XY.
                    if (currentText.contentEquals(defaultText))
                        textView.setText(emojiList.get(position).getTitle());
                    else
                        textView.setText(currentText + emojiList.get(position).getTitle());
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count comes straight from emojiList, so the grid shows nothing until Connection
            // has filled it.
            return emojiList.size();
        }

        /**
         * Holds the row that takes the tap and the title view, found once for each inflated cell.
         */
        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout row;
            TextView tvTitle;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                row = itemView.findViewById(R.id.row);
                tvTitle = itemView.findViewById(R.id.tvTitle);

            }
        }
    }

    // Loads the emoji list and the default text
    class Connection extends AsyncTask<String, Void, String> {
        /**
         * Runs off the UI thread and returns "true" only when the reply parses; a null reply, the
         * "fail" marker or a parse exception gives "false".
         */
        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
            // Without a logged-in user the id is sent as "0".
            data.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            data.add(new Pair<>("param2", APP.base64Encode("")));
            data.add(new Pair<>("param3", APP.base64Encode(APP.language_id)));
            data.add(new Pair<>("param4", APP.base64Encode("A")));
            String response = APP.post(data, APP.path + "/get_emoji_list.php");

            if (response != null && !response.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(response.getBytes()));

                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                        // part1 is split on the literal [#] marker, so A[#]B[#]C gives the three
                        // titles A, B and C.
                        emojiTitles = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[#\\]");
                        defaultText = APP.base64Decode(APP.getElement(doc, "part2"));
                    }
                    // Splitting an empty string gives one empty element, so an empty part1 leaves
                    // emojiList empty instead of adding a blank cell.
                    if (!emojiTitles[0].contentEquals("")) {
                        for (int i = 0; i < emojiTitles.length; i++) {
                            EmojiItem emojiItem = new EmojiItem(emojiTitles.length > 0 ? emojiTitles[i] : "");
                            emojiList.add(emojiItem);
                        }
                    }
                    return "true";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                return "false";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            if (result.contentEquals("true")) {

                setData();

            } else {
                APP.show_status(HowWasYourDayActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }
    }
    /**
     * Posts the chosen day and the built text, then maps the reply's status to a result for
     * onPostExecute.
     */
    private class ConnectionData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
            data.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            data.add(new Pair<>("param2", APP.base64Encode(selectedDate)));
            // The text is encoded twice, while every other parameter is encoded once.
            data.add(new Pair<>("param3", APP.base64Encode(APP.base64Encode(sendText))));
            data.add(new Pair<>("param4", APP.base64Encode(APP.language_id)));
            data.add(new Pair<>("param5", APP.base64Encode("A")));
            String response = APP.post(data, APP.path + "/send_feeling_data.php");

            if (response != null && !response.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(response.getBytes()));

                    // With no row, an earlier save's status is not reused.
                    saveStatus = "";
                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                        saveStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        saveMessage = APP.base64Decode(APP.getElement(doc, "part2"));
                    }
                    // "OK" maps to "true" and "FAIL" to "error"; any other status, including the
                    // empty one left when there is no row, gives "false".
                    if (saveStatus.contentEquals("OK")) {
                        return "true";
                    } else if (saveStatus.contentEquals("FAIL")) {
                        return "error";
                    }
                    return "false";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                return "false";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // Both server outcomes show the server's own message with different status codes; only
            // a transport or parse failure shows the generic error string.
            if (result.contentEquals("true")) {
                APP.show_status(HowWasYourDayActivity.this, 0, saveMessage);
            } else if (result.contentEquals("error")) {
                APP.show_status(HowWasYourDayActivity.this, 2, saveMessage);
            } else {
                APP.show_status(HowWasYourDayActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }

        }
    }
}
