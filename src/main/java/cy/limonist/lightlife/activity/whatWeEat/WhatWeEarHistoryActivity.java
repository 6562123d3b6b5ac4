/*
 * Shows the eating history for the user id in APP.main_user (or "0" when there is none) and lets
 * the user narrow it to a date range. On start, a background task posts to the history endpoint
 * and parses the XML reply into EatHistory items in historyList. Back on the UI thread it shows
 * the list, the empty panel or an error message. Picking both a start and an end date runs a
 * second task with the range added, and its items replace historyList. The adapter reads
 * historyList live, and one progress dialog is shown before each request and dismissed when that
 * request ends.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.EatHistory;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WhatWeEarHistoryActivity extends AppCompatActivity {


    /**
     * Holds the records from the last parsed reply, split on the literal [##] separator; each task
     * overwrites it and then reads it back.
     */
    String[] records;
    /**
     * Both are dd-MM-yyyy strings from the pickers and stay null until picked; the filtered
     * request is only sent once neither is null, and the strings are sent as they stand.
     */
    String startDate = null, endDate = null;
    /**
     * Created in onCreate and shared by both tasks: shown before each request and dismissed in
     * each onPostExecute.
     */
    private TransparentProgressDialog pd;
    /**
     * setData replaces this with a new instance on each successful load.
     */
    rvAdapter myAdapter;
    /**
     * The adapter reads this list directly and keeps no copy. Connection appends to it, while
     * Connection1's results replace the earlier ones on the UI thread.
     */
    private List<EatHistory> historyList;

    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;
    /**
     * layTrue holds the list and layFalse the no-data panel; setData and setNoData each show one
     * and hide the other.
     */
    @BindView(R.id.layTrue)
    LinearLayout layTrue;
    @BindView(R.id.layFalse)
    LinearLayout layFalse;
    @BindView(R.id.tvDate1)
    MyTextView tvDate1;
    @BindView(R.id.bRapor)
    Button bRapor;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.tvDate2)
    MyTextView tvDate2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_what_we_ear_history);

        // Must come before any bound view is touched, because the title and listeners below use
        // the fields it fills.
        ButterKnife.bind(this);


        // The heading comes from the "title" extra of the starting intent.
        tvActivityTitle.setText(getIntent().getStringExtra("title"));
        tvActivityTitle.setAllCaps(true);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tvDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartCalendar();
            }
        });

        tvDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndCalendar();
            }
        });

        // The report screen receives the history string as its title.
        bRapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WhatWeEarHistoryActivity.this, RaporActivity.class)
                        .putExtra("title", getString(R.string.history)));
            }
        });

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before the first task starts, because Connection appends to it from its
        // background thread.
        historyList = new ArrayList<>();

        // The same dialog is reused for the filtered requests the date pickers start.
        pd = new TransparentProgressDialog(this, "", true);
        pd.show();
        new Connection().execute("");

    }


    /**
     * Called after a successful parse; a fresh adapter over historyList is attached each time, so
     * a filtered reload redraws the whole list.
     */
    private void setData() {
        layFalse.setVisibility(View.GONE);
        layTrue.setVisibility(View.VISIBLE);

        myAdapter = new rvAdapter();
        rvHistory.setAdapter(myAdapter);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Only swaps the panels; the adapter and historyList are left as they are.
     */
    private void setNoData() {
        layFalse.setVisibility(View.VISIBLE);
        layTrue.setVisibility(View.GONE);
    }

    /**
     * Opens a day, month and year picker for the start of the range; the range is capped at the
     * current moment, so no future day can be chosen.
     */
    private void showStartCalendar() {

        GregorianCalendar twoYearsAgo = new GregorianCalendar();
        twoYearsAgo.add(Calendar.YEAR, -2);
        Date minDate = twoYearsAgo.getTime();

        final SimpleDateFormat formatter;
        // The pattern gives a two-digit day, a two-digit month and a four-digit year joined by
        // hyphens; the same formatter builds both the label and the value sent.
        formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        new SingleDateAndTimePickerDialog.Builder(this)
                .backgroundColor(Color.WHITE)
                .mainColor(getResources().getColor(R.color.colorLogoGreen))
                .curved()
                .maxDateRange(new Date())
                .setDayFormatter(formatter)
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .title(getString(R.string.s_date_selection))
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        tvDate1.setText(formatter.format(date));
                        // Storing the formatted text, not the Date, means the server receives the
                        // same string the label shows.
                        startDate = formatter.format(date);
                        // The request waits until the other end has been picked; after that, every
                        // new pick of either date sends a fresh one.
                        if (!(startDate == null || endDate == null)) {
                            pd.show();
                            new Connection1().execute("");
                        }
                    }
                })
                .display();

    }

    /**
     * Picks the end of the range; otherwise the same as showStartCalendar.
     */
    private void showEndCalendar() {

        GregorianCalendar twoYearsAgo = new GregorianCalendar();
        twoYearsAgo.add(Calendar.YEAR, -2);
        Date minDate = twoYearsAgo.getTime();

        final SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        new SingleDateAndTimePickerDialog.Builder(this)
                .backgroundColor(Color.WHITE)
                .mainColor(getResources().getColor(R.color.colorLogoGreen))
                .curved()
                .maxDateRange(new Date())
                .setDayFormatter(formatter)
                .displayMinutes(false)
                .displayHours(false)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .title(getString(R.string.s_date_selection))
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        tvDate2.setText(formatter.format(date));
                        endDate = formatter.format(date);
                        if (!(startDate == null || endDate == null)) {
                            pd.show();
                            new Connection1().execute("");
                        }
                    }
                })
                .display();

    }

    // Do the long-running work in here
    class Connection extends AsyncTask<String, Void, String> {

        /**
         * Loads the unfiltered history by posting the user id, the language id and the fixed flag
         * "A", each Base64-encoded. It returns "true", "null" or "false" for onPostExecute to act
         * on.
         */
        @Override
        protected String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            params.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            params.add(new Pair<>("param3", APP.base64Encode("A")));

            // A null reply or the literal "fail" is treated as a connection error.
            String response = APP.post(params, APP.path + "/what_today_eating/get_what_today_eating_list.php");

            if (response != null && !response.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // Refuse DOCTYPE declarations where the parser supports it
                    try {
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // The reply is turned back into bytes with the platform default charset before
                    // parsing.
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                    Document doc = db.parse(is);
                    NodeList rows = doc.getElementsByTagName("row");
                    // Each pass looks up part1 in the whole document rather than in the current
                    // row, so records ends up holding that one decoded element, split on [##].
                    for (int i = 0; i < rows.getLength(); i++) {

                        records = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");

                    }

                    // Splitting an empty payload yields a single empty string, so an empty first
                    // record means the server sent nothing to show.
                    if (!records[0].contentEquals("")) {
                        for (int i = 0; i < records.length; i++) {
                            // Fields are split on [#]. String.split drops trailing empty strings,
                            // so "x[#]y[#][#]" gives two parts and the other eight fields default
                            // to the empty string.
                            String[] parts = records[i].split("\\[#\\]");

                            // Parts map by position onto the ten constructor arguments; a record
                            // with more than ten parts keeps only the first ten.
                            EatHistory eatHistory = new EatHistory(parts.length > 0 ? parts[0] : "",
                                    parts.length > 1 ? parts[1] : "",
                                    parts.length > 2 ? parts[2] : "",
                                    parts.length > 3 ? parts[3] : "",
                                    parts.length > 4 ? parts[4] : "",
                                    parts.length > 5 ? parts[5] : "",
                                    parts.length > 6 ? parts[6] : "",
                                    parts.length > 7 ? parts[7] : "",
                                    parts.length > 8 ? parts[8] : "",
                                    parts.length > 9 ? parts[9] : "");

                            historyList.add(eatHistory);

                        }
                    } else
                        return "null";




                    return "true";
                } catch (Exception e) {
                    // Any parse or decode failure is reported as a connection error, and items
                    // added before it stay in historyList.
                    e.printStackTrace();
                    return "false";
                }

            } else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // Each of the three result strings leads to one outcome: the list, the empty panel, or
            // a status message.
            if (result.contentEquals("true")) {
                setData();
            } else if (result.contentEquals("null")) {
                setNoData();
            } else if (result.contentEquals("false")) {
                APP.show_status(WhatWeEarHistoryActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * Loads the history between startDate and endDate from the same endpoint. It sends five
     * parameters, with the two dates between the user id and the language id, and parses the reply
     * the same way into its own list.
     */
    class Connection1 extends AsyncTask<String, Void, String> {
        // Filled off the UI thread; onPostExecute hands it to historyList.
        List<EatHistory> list = new ArrayList<>();

        @Override
        protected String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            // Both dates are set here, because the pickers start this task only once neither is
            // null.
            params.add(new Pair<>("param2", APP.base64Encode(startDate)));
            params.add(new Pair<>("param3", APP.base64Encode(endDate)));
            params.add(new Pair<>("param4", APP.base64Encode(APP.language_id)));
            params.add(new Pair<>("param5", APP.base64Encode("A")));

            String response = APP.post(params, APP.path + "/what_today_eating/get_what_today_eating_list.php");

            if (response != null && !response.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // Refuse DOCTYPE declarations where the parser supports it
                    try {
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                    Document doc = db.parse(is);
                    NodeList rows = doc.getElementsByTagName("row");
                    // A reply with no row has no records; the previous reply's are not reused.
                    records = new String[]{""};
                    for (int i = 0; i < rows.getLength(); i++) {

                        records = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");

                    }

                    if (!records[0].contentEquals("")) {
                        for (int i = 0; i < records.length; i++) {
                            String[] parts = records[i].split("\\[#\\]");

                            EatHistory eatHistory = new EatHistory(parts.length > 0 ? parts[0] : "",
                                    parts.length > 1 ? parts[1] : "",
                                    parts.length > 2 ? parts[2] : "",
                                    parts.length > 3 ? parts[3] : "",
                                    parts.length > 4 ? parts[4] : "",
                                    parts.length > 5 ? parts[5] : "",
                                    parts.length > 6 ? parts[6] : "",
                                    parts.length > 7 ? parts[7] : "",
                                    parts.length > 8 ? parts[8] : "",
                                    parts.length > 9 ? parts[9] : "");

                            list.add(eatHistory);

                        }
                    } else
                        return "null";

                    return "true";
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }

            } else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();
            // Replaced only once the response has parsed. A parse failure therefore leaves the
            // previous list in place.
            if (!result.contentEquals("false")) {
                // A "null" result also reaches this branch, so an empty range clears the list
                // before the empty panel is shown.
                historyList.clear();
                historyList.addAll(list);
            }
            if (result.contentEquals("true")) {
                setData();
            } else if (result.contentEquals("null")) {
                setNoData();
            } else if (result.contentEquals("false")) {
                APP.show_status(WhatWeEarHistoryActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * Every row reads straight from historyList by position.
     */
    class rvAdapter extends RecyclerView.Adapter<rvAdapter.GroceryViewHolder> {
        // Provide a suitable constructor (depends on the kind of dataset)
        public rvAdapter() {
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llRootButton;
            MyTextView tvName, tvOgun, tvPorsion, tvCalories, tvDate;
            SimpleDraweeView image1, image2, image3;

            public GroceryViewHolder(View v) {
                super(v);
                llRootButton = v.findViewById(R.id.row);
                tvName = v.findViewById(R.id.tvName);
                tvOgun = v.findViewById(R.id.tvOgun);
                tvPorsion = v.findViewById(R.id.tvPorsion);
                tvCalories = v.findViewById(R.id.tvCalories);
                tvDate = v.findViewById(R.id.tvDate);
                image1 = v.findViewById(R.id.image1);
                image2 = v.findViewById(R.id.image2);
                image3 = v.findViewById(R.id.image3);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eat_history, parent, false);
            return new GroceryViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {
            // The listener captures the position at bind time and opens HistoryEatDetail with that
            // item's detail text in the "detail" extra.
            holder.llRootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WhatWeEarHistoryActivity.this, HistoryEatDetail
                            .class).putExtra("detail",historyList.get(position).getDetail()));
                }
            });
            holder.tvName.setText(historyList.get(position).getName());
            holder.tvOgun.setText(historyList.get(position).getOgun());
            holder.tvPorsion.setText(historyList.get(position).getPorsion());
            holder.tvCalories.setText(historyList.get(position).getCalories());
            holder.tvDate.setText(historyList.get(position).getDate());
            // Image fields are URI strings parsed as they stand; a field missing from the record
            // arrives here as the empty string.
            holder.image1.setImageURI(Uri.parse(historyList.get(position).getImage1()));
            holder.image2.setImageURI(Uri.parse(historyList.get(position).getImage2()));
            holder.image3.setImageURI(Uri.parse(historyList.get(position).getImage3()));
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Counts historyList live, so clearing or refilling it changes the row count the next
            // time the list is laid out.
            return historyList.size();
        }
    }
}
