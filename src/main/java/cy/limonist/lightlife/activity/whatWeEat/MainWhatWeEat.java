/*
 * Shows the meals recorded for the day picked on a horizontal calendar and fetches that list from
 * the server each time the screen resumes or a new day is chosen. onCreate binds the views, sets
 * selectedDate to today and builds a calendar spanning twelve months either side. Each load shows
 * the progress dialog and runs a Connection task, which posts the user, date and language to a PHP
 * endpoint, parses the XML reply and builds DailyFoodData items. onPostExecute swaps those into
 * mealList, which rvCategoryAdapter reads by position. Tapping a meal opens AddFoodImage or a
 * zoomed image depending on its control flag.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.MyZoomImageDialog;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.DailyFoodData;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import siclo.com.ezphotopicker.api.EZPhotoPickStorage;

public class MainWhatWeEat extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.layGlass)
    LinearLayout layGlass;
    @BindView(R.id.tvMount)
    MyTextView tvMount;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    /**
     * Stays null until the first load that returns "true"; setData then replaces it on every such
     * load.
     */
    rvCategoryAdapter categoryAdapter;
    /**
     * selectedDate uses the zero-padded "yyyy-MM-dd" pattern and is both sent to the server and
     * passed on to AddFoodImage.
     */
    String selectedDate, subTitleDate, dateNew;
    private HorizontalCalendar horizontalCalendar;
    Uri new_image_uri;
    private TransparentProgressDialog pd;
    /**
     * Shared between Connection and the adapter, and changed only in onPostExecute on the UI
     * thread, so the adapter never sees it half-filled.
     */
    private List<DailyFoodData> mealList;
    EZPhotoPickStorage ezPhotoPickStorage;
    String new_image_name = "", new_image_path = "";
    private Calendar mCalendar;
    private Date mDate;
    String[] mealRecords, part2;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load starts here, and the list
        // reloads whenever the user comes back from a screen this one opened. pd is created in
        // onCreate, so it is never null at this point.
        pd.show();
        new Connection().execute("");
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_what_we_eat);
        // Must run before the listeners below are set, because it fills the @BindView fields
        // through MainWhatWeEat_ViewBinding and they are null until then.
        ButterKnife.bind(MainWhatWeEat.this);
        mealList = new ArrayList<>();
        layGlass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainWhatWeEat.this, WaterActivity.class));
            }
        });
        tvMount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainWhatWeEat.this, WhatWeEarHistoryActivity.class).putExtra("title", getString(R.string.history)));
            }
        });
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvActivityTitle.setText(getIntent().getStringExtra("title"));
        tvActivityTitle.setAllCaps(true);
        // Created here because onResume calls pd.show() and always runs after onCreate.
        pd = new TransparentProgressDialog(MainWhatWeEat.this, "", true);
        mCalendar = Calendar.getInstance();
        mDate = new Date();
        mCalendar.setTime(mDate);
        // Starts as today's date, so the first request asks for today's meals before the user taps
        // anything.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
        SimpleDateFormat format = new SimpleDateFormat("MMMM / yyyy", Locale.getDefault());
        subTitleDate = format.format(mDate);
        tvMount.setText(subTitleDate);
        // Calendar range: 12 months back to 12 months ahead
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -12);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 12);

        // Seven days are visible at once and the top text row is hidden. The listener receives
        // each date the user picks.
        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate).datesNumberOnScreen(7).configure().showTopText(false).end()
                .build();
        horizontalCalendar.setCalendarListener(mHorizontalCalendarListener);
    }

    private HorizontalCalendarListener mHorizontalCalendarListener = new HorizontalCalendarListener() {

        @Override
        public void onDateSelected(Calendar calendar, int position) {
            // The field now refers to the listener's Calendar object, and the fields below are
            // derived from it.
            mCalendar = calendar;
            Date date = calendar.getTime();

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy E");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
            format.format(calendar1.getTime());
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            selectedDate = format2.format(calendar1.getTime());
            // Calendar.MONTH counts from 0, so one is added; the third month gives 3.
            int month = mCalendar.get(Calendar.MONTH) + 1;
            String monthName = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            int year = mCalendar.get(Calendar.YEAR);
            // Unlike selectedDate, month and day are not zero-padded here.
            dateNew = mCalendar.get(Calendar.YEAR) + "-" + month + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);
            tvMount.setText(monthName + " / " + year);
            pd.show();
            // Each selection starts a new load. selectedDate has already been updated above, so the
            // request uses the chosen day.
            new Connection().execute("");
        }
    };

    class Connection extends AsyncTask<String, Void, String> {
        // Filled off the UI thread; onPostExecute hands it to mealList.
        List<DailyFoodData> list = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            List<Pair> pairs = new ArrayList<Pair>();
            // With no signed-in user the id sent is "0". Every value is base64-encoded before
            // posting.
            pairs.add(new Pair("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            pairs.add(new Pair("param2", APP.base64Encode(selectedDate)));
            pairs.add(new Pair("param3", APP.base64Encode(APP.language_id)));
            pairs.add(new Pair("param4", APP.base64Encode("A")));
            // A null reply or the literal "fail" is treated as a failed request and returns
            // "false".
            String response = APP.post(pairs, APP.path + "/get_daily_food_list.php");
            try {
                if (response != null && !response.contentEquals("fail")) {
                    // The whole reply is parsed as XML. Any parse or decode error is caught below
                    // and ends as "false".
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes()));
                    // A reply with no row must not reuse the previous reply's records.
                    mealRecords = new String[]{""};
                    for (int i = 0; i < doc.getElementsByTagName("row").getLength(); i++) {
                        // Records in mealRecords are separated by "[##]" and fields within a record by
                        // "[#]".
                        mealRecords = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");
                        part2 = APP.base64Decode(APP.getElement(doc, "part2")).split("\\[#\\]");
                    }
                    // An empty first record means the day has no meals and returns "null".
                    if (!mealRecords[0].contentEquals("")) {
                        for (int i = 0; i < mealRecords.length; i++) {
                            String[] data = mealRecords[i].split("\\[#\\]");
                            // Missing fields default to "", so a short record cannot throw;
                            // "a[#]b" gives the four values a, b, "" and "".
                            DailyFoodData meal = new DailyFoodData(data.length > 0 ? data[0] : "", data.length > 1 ? data[1] : "",
                                    data.length > 2 ? data[2] : "", data.length > 3 ? data[3] : "");
                            list.add(meal);
                        }
                        return "true";
                    } else {
                        return "null";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                // Execution falls through to the final return, so exceptions also produce "false".
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first, so the dialog closes whatever the outcome.
            if (pd != null) pd.dismiss();
            // The rows shown so far are replaced by this load's, none when it failed.
            mealList.clear();
            mealList.addAll(list);
            // On the first load no adapter exists yet; setData below creates one.
            if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
            // Any result other than "true", including "null" for an empty day, shows the
            // connection error message.
            if (s.contentEquals("true")) {
                setData();
            } else {
                APP.show_status(MainWhatWeEat.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    private void setData() {
        // Each successful load builds a fresh adapter and layout manager over the same mealList.
        // Nested scrolling is turned off for the list.
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(MainWhatWeEat.this));
        rvData.setNestedScrollingEnabled(false);
        categoryAdapter.notifyDataSetChanged();
    }


    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {

        public rvCategoryAdapter() {
        }

        @Override
        public rvCategoryAdapter.GroceryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_food, parent, false);
            return new rvCategoryAdapter.GroceryViewHolder(itemListView);
        }

        @Override
        public void onBindViewHolder(final rvCategoryAdapter.GroceryViewHolder holder, final int position) {
            // data is taken once at bind time. The click handler reads the control flag and image
            // from it, but reads the type and title again by position.
            final DailyFoodData data = mealList.get(position);
            holder.llRootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Control "0" opens AddFoodImage with the meal's type as "id" and the
                    // currently selected date. Any other value shows the meal's image in a zoom
                    // dialog.
                    if (data.getControl().contentEquals("0")) {
                        startActivity(new Intent(MainWhatWeEat.this, AddFoodImage.class).
                                putExtra("id", mealList.get(position).getType()).putExtra("date", selectedDate).
                                putExtra("title", mealList.get(position).getTitle())
                        );
                    } else {
                        new MyZoomImageDialog(MainWhatWeEat.this, data.getTitle(), data.getImage(),
                                null, true).show();
                    }
                }
            });
            holder.name.setText(data.getTitle());
            // The image string is parsed as a Uri, and the drawee view loads from it.
            holder.img.setImageURI(Uri.parse(data.getImage()));
            // Only control "1" gets green with white text. Any other value, "0" included, gets
            // white with black text.
            if (mealList.get(position).getControl().contentEquals("1")) {
                holder.name.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                holder.color.setBackgroundColor(getResources().getColor(R.color.colorGreenNew));

            } else {
                holder.name.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
                holder.color.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
        }

        @Override
        public int getItemCount() {
            // Follows mealList directly, so the clear and addAll in onPostExecute change the count
            // once the adapter is notified.
            return mealList.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llRootButton;
            SimpleDraweeView img;
            MyTextView name;
            ImageView show;
            LinearLayout color;

            public GroceryViewHolder(final View itemView) {
                super(itemView);
                // The child views are looked up once per holder and reused on every bind.
                llRootButton = itemView.findViewById(R.id.llRootButton);
                img = itemView.findViewById(R.id.img);
                name = itemView.findViewById(R.id.name);
                show = itemView.findViewById(R.id.show);
                color = itemView.findViewById(R.id.color);
            }
        }

    }
}
