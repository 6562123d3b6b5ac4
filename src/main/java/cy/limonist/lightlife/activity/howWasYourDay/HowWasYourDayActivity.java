package cy.limonist.lightlife.activity.howWasYourDay;

import android.content.Intent;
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
    String[] part1;
    String part2 = "";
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
    String strDate1;
    String dateNew;
    int mount;
    private List<EmojiItem> mSettingsDataList;
    String send_part1, send_part2, sendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_was_your_day);
        mSettingsDataList = new ArrayList<>();
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent extras = getIntent();
        title = extras.getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);
        mCalendar = Calendar.getInstance();
        mDate = new Date();
        mCalendar.setTime(mDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM / yyyy", Locale.getDefault());
        subTitleDate = dateFormat.format(mDate);
        tvMount.setText(subTitleDate);


        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        strDate1 = dateFormat1.format(mCalendar.getTime());

        // starting calendar: one year back to one year ahead
        Calendar startDate = Calendar.getInstance();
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

        pd = new TransparentProgressDialog(cy.limonist.lightlife.activity.howWasYourDay.HowWasYourDayActivity.this, "", true);
        pd.show();
        new cy.limonist.lightlife.activity.howWasYourDay.HowWasYourDayActivity.Connection().execute("");

        laySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.show();
                // the default text is sent as empty
                if (textView.getText().toString().contentEquals(part2))
                    sendText = "";
                else
                    sendText = textView.getText().toString();

                new ConnectionData().execute("");
            }
        });


    }
    private HorizontalCalendarListener mHorizontalCalendarListener = new HorizontalCalendarListener() {
        @Override
        public void onDateSelected(Calendar date, int position) {
            mCalendar = date;
            Date myDate = date.getTime();
            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy E");
            Calendar now = Calendar.getInstance();
            now.setTime(myDate);
            String formatted = format1.format(now.getTime());
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            strDate1 = format2.format(now.getTime());


            mount = mCalendar.get(Calendar.MONTH) + 1;
            String display = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            int today = mCalendar.get(Calendar.YEAR);
            dateNew = mCalendar.get(Calendar.YEAR) + "-" + mount + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);
            tvMount.setText(display + " / " + String.valueOf(today));

        }
    };

    // Fills the emoji grid and shows the default text
    private void setData() {
        GridLayoutManager manager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(manager);
        rvData.setNestedScrollingEnabled(false);
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        textView.setText(part2);
    }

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

            holder.tvTitle.setText(mSettingsDataList.get(position).getTitle());

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sibasDeneme = textView.getText().toString();
                    if (sibasDeneme.contentEquals(part2))
                        textView.setText(mSettingsDataList.get(position).getTitle());
                    else
                        textView.setText(sibasDeneme + mSettingsDataList.get(position).getTitle());
                }
            });

        }

        @Override
        public int getItemCount() {
            return mSettingsDataList.size();
        }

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
        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
            data.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            data.add(new Pair<>("param2", APP.base64Encode("")));
            data.add(new Pair<>("param3", APP.base64Encode(APP.language_id)));
            data.add(new Pair<>("param4", APP.base64Encode("A")));
            String str = APP.post1(data, APP.path + "/get_emoji_list.php");

            if (str != null && !str.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(str.getBytes()));

                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                        part1 = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[#\\]");
                        part2 = APP.base64Decode(APP.getElement(doc, "part2"));
                    }
                    if (!part1[0].contentEquals("")) {
                        for (int i = 0; i < part1.length; i++) {
                            EmojiItem emojiItem = new EmojiItem(part1.length > 0 ? part1[i] : "");
                            mSettingsDataList.add(emojiItem);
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
                APP.show_status(cy.limonist.lightlife.activity.howWasYourDay.HowWasYourDayActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }
    }
    private class ConnectionData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();
            data.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            data.add(new Pair<>("param2", APP.base64Encode(strDate1)));
            data.add(new Pair<>("param3", APP.base64Encode(APP.base64Encode(sendText))));
            data.add(new Pair<>("param4", APP.base64Encode(APP.language_id)));
            data.add(new Pair<>("param5", APP.base64Encode("A")));
            String str = APP.post1(data, APP.path + "/send_feeling_data.php");

            if (str != null && !str.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(str.getBytes()));

                    // With no row, an earlier save's status is not reused.
                    send_part1 = "";
                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                        send_part1 = APP.base64Decode(APP.getElement(doc, "part1"));
                        send_part2 = APP.base64Decode(APP.getElement(doc, "part2"));
                    }
                    if (send_part1.contentEquals("OK")) {
                        return "true";
                    } else if (send_part1.contentEquals("FAIL")) {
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
            if (result.contentEquals("true")) {
                APP.show_status(cy.limonist.lightlife.activity.howWasYourDay.HowWasYourDayActivity.this, 0, send_part2);
            } else if (result.contentEquals("error")) {
                APP.show_status(cy.limonist.lightlife.activity.howWasYourDay.HowWasYourDayActivity.this, 2, send_part2);
            } else {
                APP.show_status(cy.limonist.lightlife.activity.howWasYourDay.HowWasYourDayActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }

        }
    }
}
