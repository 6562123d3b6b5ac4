/*
 * Shows one day's water intake as a grid of glass cells, with a list of info entries, and lets the
 * user add a glass or pick a daily target. Each resume and each calendar selection starts
 * Connection, which posts selectedDate and fills glassCount, targetLitres, infoEntries, targetUnit
 * and targetHeader. Its onPostExecute copies the parsed entries into infoList and calls setData,
 * which rebuilds both grids. ConnectionTarget runs once from onCreate and fills waterTargets for
 * the picker dialog. Tapping the add cell runs ConnectionWater, which on success reruns
 * Connection, and choosing a target row runs ConnectionData. The tasks pass results through the
 * activity's fields and read each XML reply's partN elements with APP.base64Decode.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.EmojiItem;
import cy.limonist.lightlife.model.WaterTarget;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class WaterActivity extends AppCompatActivity {

    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.rvGlass)
    RecyclerView rvGlass;
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvDate)
    MyTextView tvDate;
    @BindView(R.id.tvTarget)
    MyTextView tvTarget;
    @BindView(R.id.tvMount)
    MyTextView tvMount;
    /**
     * Covers from 12 months before today to 12 months after it; each selection goes to
     * mHorizontalCalendarListener.
     */
    private HorizontalCalendar horizontalCalendar;
    /**
     * Replaced by the calendar passed to each date selection; the month subtitle and dateNew are
     * read from it.
     */
    private Calendar mCalendar;
    private Date mDate;
    /**
     * Only Connection.onPostExecute refills this list, on the UI thread; rvCategoryAdapter reads
     * it when it binds.
     */
    private List<EmojiItem> infoList;
    rvCategoryAdapter categoryAdapter;
    rvCategoryAdapterGlass categoryAdapterGlass;
    /**
     * selectedDate holds the selected day as yyyy-MM-dd and is the date every request sends, so it
     * must be set before a task starts.
     */
    String dateNew,subTitleDate,selectedDate, addStatus, addMessage, sendWater3;
    /**
     * Created at the end of onCreate and shown before Connection and ConnectionWater run; their
     * onPostExecute hides it.
     */
    private TransparentProgressDialog pd;
    /**
     * targetOptions holds ConnectionTarget's part1 split on the literal text [#], and one
     * WaterTarget is made per piece.
     */
    String[] part1,targetOptions;
    String infoText;
    /**
     * glassCount, targetLitres, infoEntries, targetUnit and targetHeader come from the count reply
     * in Connection. The glass grid and the target dialog read them, so both need a finished
     * Connection first.
     */
    String targetLitres,glassCount,myPart1;
    String chosenTarget,targetStatus,targetMessage,targetHeader,targetUnit;
    /**
     * Daily target as a number of glasses, set at the end of setData; 0 turns off the target mark
     * in the glass grid.
     */
    int targetGlass;
    /**
     * Scratch flag shared by every glass bind: set to 1 for the add cell and 0 for others, then
     * read straight away in the same bind.
     */
    int showControl;
    String[] infoEntries;
    /**
     * Filled by ConnectionTarget; rvCityAdapter reads it for each row's text and for the name a
     * tap sends.
     */
    private List<WaterTarget> waterTargets;
    rvCityAdapter targetAdapter;
    Dialog targetDialog;
    final Context context = this;

    @Override
    protected void onResume() {
        super.onResume();
        // pd exists by now, because onCreate runs before onResume; Connection's onPostExecute
        // dismisses it on success and on failure.
        pd.show();
        // Runs on every resume, the first included, so the day's data is reloaded whenever the
        // screen comes back to the front.
        new Connection().execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);
        infoList = new ArrayList<>();
        waterTargets = new ArrayList<>();
        // Must follow setContentView, because the binding searches the window's decor view; the
        // listeners below need tvTarget and layBack already set.
        ButterKnife.bind(this);

        tvTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new adapter on each tap; it reads waterTargets when it binds, so the dialog
                // lists whatever ConnectionTarget has loaded by then.
                targetAdapter = new rvCityAdapter();
                showTargets();

            }
        });

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        mCalendar = Calendar.getInstance();// creates calendar
        mDate = new Date();
        mCalendar.setTime(mDate);// sets calendar time/date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Set before ConnectionTarget starts, because its background thread reads selectedDate.
        selectedDate = sdf.format(mCalendar.getTime());
        tvDate.setText(selectedDate);

        subTitleDate = new SimpleDateFormat("MMMM / yyyy", Locale.getDefault()).format(mDate);

        tvMount.setText(subTitleDate);

        new ConnectionTarget().execute("");

        // The two bounds below make the calendar reach 12 months back and 12 months ahead of
        // today, with seven days visible at a time.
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

        // Created last; nothing earlier in onCreate shows pd, and onResume, which does, runs only
        // after onCreate returns.
        pd = new TransparentProgressDialog(this, "", true);

    }

    private HorizontalCalendarListener mHorizontalCalendarListener = new HorizontalCalendarListener() {
        @Override
        public void onDateSelected(Calendar calendar, int position) {

            // Keeps the listener's calendar, so later reads of mCalendar see the selected day.
            mCalendar = calendar;

            Date date = mCalendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy E");
            Calendar selected = Calendar.getInstance();
            selected.setTime(date);
            sdf.format(selected.getTime());

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // Same yyyy-MM-dd form as in onCreate; the Connection started below sends this value.
            selectedDate = sdf1.format(selected.getTime());
            tvDate.setText(selectedDate);
            // Calendar.MONTH counts from 0, so 1 is added: March is stored as 2 and becomes 3.
            int month = mCalendar.get(Calendar.MONTH) + 1;
            // Full month name in the device locale, used for the subtitle, e.g. "March / 2024" in
            // an English locale.
            String monthString = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            int yearInt = mCalendar.get(Calendar.YEAR);
            // The parts are not zero-padded: 5 March 2024 gives 2024-3-5, while selectedDate gives
            // 2024-03-05.
            dateNew = mCalendar.get(Calendar.YEAR) + "-" +month + "-" +mCalendar.get(Calendar.DAY_OF_MONTH);
            tvMount.setText(monthString + " / " + yearInt);
            // Shown before the reload; Connection's onPostExecute hides it whatever the result.
            pd.show();
            new Connection().execute("");

        }
    };


    /**
     * Rebuilds both lists from the last Connection reply. It requires infoList to hold at
     * least one entry. An empty part3 still yields one entry with an empty title, because
     * splitting "" returns one empty element, and that empty title hides rvData.
     */
    private void setData() {

        if (infoList.get(0).getTitle().contentEquals("")) {

            rvData.setVisibility(View.GONE);
            // In this branch the new adapter is not attached to rvData; the list is only hidden.
            categoryAdapter = new rvCategoryAdapter();
            categoryAdapter.notifyDataSetChanged();

        } else {

            rvData.setVisibility(View.VISIBLE);

            // Info entries are laid out two per row, and nested scrolling is turned off so the
            // list scrolls with its parent.
            GridLayoutManager infoLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
            rvData.setLayoutManager(infoLayoutManager);
            rvData.setNestedScrollingEnabled(false);

            categoryAdapter = new rvCategoryAdapter();
            rvData.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();

        }

        // Glass cells are laid out six per row; the adapter counts glassCount + 1 cells, the extra
        // one being the add cell.
        GridLayoutManager glassLayoutManager = new GridLayoutManager(this, 6, LinearLayoutManager.VERTICAL, false);
        rvGlass.setLayoutManager(glassLayoutManager);
        rvGlass.setNestedScrollingEnabled(false);

        categoryAdapterGlass = new rvCategoryAdapterGlass();
        rvGlass.setAdapter(categoryAdapterGlass);
        categoryAdapterGlass.notifyDataSetChanged();

        // number of 200 ml glasses in the daily target (given in litres)
        targetGlass=Integer.parseInt(targetLitres)*1000;
        // Integer division, so 2 litres give 2000 / 200 = 10 glasses. targetLitres must be a whole
        // number, since parseInt throws NumberFormatException on text such as "1.5".
        targetGlass=targetGlass/200;

    }

    /**
     * Opens the target picker. The header shows targetHeader and each row appends targetUnit, both
     * from the count reply, so they stay null until a Connection has finished.
     */
    private void showTargets() {

        // A dialog in the Theme_Black_NoTitleBar style with a transparent window background, so
        // only the layout's own views are visible.
        targetDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        targetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        targetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        targetDialog.setContentView(R.layout.dialog_water_target);
        targetDialog.setCancelable(true);
        targetDialog.setCanceledOnTouchOutside(true);
        LinearLayout dialogRoot = targetDialog.findViewById(R.id.main);
        RecyclerView rvTarget = targetDialog.findViewById(R.id.rvTarget);
        MyTextView tvValues = targetDialog.findViewById(R.id.tvValues);
        tvValues.setText(targetHeader);
        // targetAdapter must already exist; the tvTarget listener creates it just before calling
        // this method.
        rvTarget.setAdapter(targetAdapter);
        rvTarget.setLayoutManager(new LinearLayoutManager(context));
        targetAdapter.notifyDataSetChanged();
        // A tap on the root layout, outside any row, closes the dialog; back presses and outside
        // touches close it through the settings above.
        dialogRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                targetDialog.dismiss();

            }
        });


        targetDialog.show();
    }

    /**
     * Lists waterTargets in the target dialog; tapping a row closes the dialog and posts that
     * row's name.
     */
    class rvCityAdapter extends RecyclerView.Adapter<rvCityAdapter.GroceryViewHolder> {

        public rvCityAdapter(
        ) {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_water, parent, false);

            return new GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {

            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row stores its name in chosenTarget, which ConnectionData then sends
                    // as param2.
                    targetDialog.dismiss();
                    chosenTarget=waterTargets.get(position).getName();
                    new ConnectionData().execute("");
                }
            });

            // Row text is the target name, a space, then targetUnit; before any Connection has
            // finished, the unit prints as the text "null".
            holder.title.setText(waterTargets.get(position).getName()+" "+targetUnit);

        }

        @Override
        public int getItemCount() {
            return waterTargets.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_root;
            MyTextView title;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(R.id.llRootButton);
                title = itemView.findViewById(R.id.tvName);
            }
        }
    }

    /**
     * Draws glassCount glass cells and then one add cell. With glassCount "3" there are 4 cells:
     * positions 0 to 2 are glasses and position 3 is the add cell.
     */
    class rvCategoryAdapterGlass extends RecyclerView.Adapter<rvCategoryAdapterGlass.GroceryViewHolder> {


        public rvCategoryAdapterGlass(
        ) {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_glass, parent, false);

            return new GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the add cell reacts to taps; a tap posts glassCount + 1 for selectedDate.
                    if(position==Integer.parseInt(glassCount)){

                        pd.show();
                        new ConnectionWater().execute("");

                    }

                }
            });

            // The add cell is the one at index glassCount; every other cell hides its add label.
            if(position==Integer.parseInt(glassCount)){

                holder.add.setVisibility(View.VISIBLE);
                showControl=1;

            }else{

                showControl=0;
                holder.add.setVisibility(View.GONE);

            }

            // The target mark is set only on ordinary cells when a target exists; for the add
            // cell, or when targetGlass is 0, this leaves ok's visibility as it was.
            if(targetGlass==0 || showControl==1){

            }else{

                // Marks the cell that reaches the target. With targetGlass 10 this is position 9,
                // so the mark shows only once glassCount is at least 10; with fewer glasses,
                // position 9 is missing or is the add cell.
                if(position==targetGlass-1){

                    holder.ok.setVisibility(View.VISIBLE);

                }else{

                    holder.ok.setVisibility(View.GONE);

                }

            }

        }

        @Override
        public int getItemCount() {

            // glassCount must hold a whole number from the last count reply before rvGlass is
            // given this adapter.
            return Integer.parseInt(glassCount)+1;

        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout row;
            TextView add;
            ImageView ok;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                row=itemView.findViewById(R.id.row);
                add=itemView.findViewById(R.id.add);
                ok=itemView.findViewById(R.id.ok);
            }
        }
    }


    /**
     * Shows the title of each infoList entry in the two-column grid; a tap on a row does nothing.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {


        public rvCategoryAdapter(
        ) {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_emoji, parent, false);

            return new GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {

            holder.tvTitle.setText(infoList.get(position).getTitle());
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        @Override
        public int getItemCount() {
            return infoList.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout row;
            TextView tvTitle;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                row=itemView.findViewById(R.id.row);
                tvTitle=itemView.findViewById(R.id.tvTitle);
            }
        }
    }



    /**
     * Posts the chosen target (chosenTarget) for the current user. doInBackground returns "true" for
     * an OK reply and "error" for FAIL. It returns "false" for any other reply, a failed post or a
     * parse error.
     */
    private class ConnectionData extends AsyncTask<String, Void, String> {

        /**
         * Starts as "fail"; it is replaced by the post result and then by "true", "error" or
         * "false" for onPostExecute.
         */
        String output = "fail";


        protected String doInBackground(String... params) {

            List<Pair> nameValuePairs = new ArrayList<>();

            // param1 is the user id, or "0" when no user is signed in; every value is passed
            // through APP.base64Encode before it is posted.
            nameValuePairs.add(new Pair("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            nameValuePairs.add(new Pair("param2", APP.base64Encode(chosenTarget)));
            nameValuePairs.add(new Pair("param3", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair("param4", APP.base64Encode("A")));

            output = APP.post(nameValuePairs, APP.path + "/send_water_target.php");

            // A null or "fail" reply skips parsing and ends as "false" in the branches below.
            if (output != null && !output.contentEquals("fail")) {

                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // The parser is set not to expand entity references while it reads the reply.
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(output.getBytes());
                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("row");

                    // Values are read from the whole document, not from each row. With no row
                    // element targetStatus stays empty and the result is "false".
                    targetStatus = "";
                    for (int i = 0; i < nodes.getLength(); i++) {

                        targetStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        targetMessage = APP.base64Decode(APP.getElement(doc, "part2"));

                    }

                    if (targetStatus.contentEquals("OK")) {
                        output = "true";
                    } else if (targetStatus.contentEquals("FAIL")) {
                        output = "error";
                    } else {
                        output = "false";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    output = "false";
                }
            } else if (output != null && output.contentEquals("fail")) {
                output = "false";
            } else {
                output = "false";
            }

            return output;
        }


        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }
            // targetMessage is the server's part2 text; show_status gets code 0 for OK, 2 for FAIL
            // and 1 with the generic error string for other results.
            if (result.contentEquals("true")) {

                APP.show_status(WaterActivity.this, 0, targetMessage);

            } else if (result.contentEquals("error")) {

                APP.show_status(WaterActivity.this, 2, targetMessage);

            } else {

                APP.show_status(WaterActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }

    }



    /**
     * Loads the count and related fields for selectedDate. param1 falls back to "0" when no user is
     * signed in. A "true" result calls setData on the main thread; any other result shows the
     * generic error.
     */
    class Connection extends AsyncTask<String, Void, String> {


        String output = "fail";
        // Filled off the UI thread; onPostExecute hands it to infoList.
        List<EmojiItem> list = new ArrayList<>();

        protected String doInBackground(String... params) {


            List<Pair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new Pair("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            // selectedDate must already be set; onCreate and the date listener both set it before
            // they start this task.
            nameValuePairs.add(new Pair("param2", APP.base64Encode(selectedDate)));
            nameValuePairs.add(new Pair("param3", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair("param4", APP.base64Encode("A")));

            output = APP.post(nameValuePairs, APP.path + "/get_water_count.php");

            if (output != null && !output.contentEquals("fail")) {

                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(output.getBytes());
                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("row");

                    // Values are read from the whole document, not from each row element; with no
                    // row element the fields keep the values they had before.
                    for (int i = 0; i < nodes.getLength(); i++) {

                        glassCount = APP.base64Decode(APP.getElement(doc, "part1"));
                        targetLitres = APP.base64Decode(APP.getElement(doc, "part2"));
                        // part3 is split on the literal text [#]: "a[#]b" gives ["a", "b"], and an
                        // empty part3 gives one empty string.
                        infoEntries = APP.base64Decode(APP.getElement(doc, "part3")).split("\\[#\\]");
                        infoText = APP.base64Decode(APP.getElement(doc, "part3"));

                        targetUnit= APP.base64Decode(APP.getElement(doc, "part4"));
                        targetHeader= APP.base64Decode(APP.getElement(doc, "part5"));

                    }

                    if (infoText != "") {
                        for (int i = 0; i < infoEntries.length; i++) {
                            EmojiItem infoItem = new EmojiItem(infoEntries.length > 0 ? infoEntries[i] : "");
                            list.add(infoItem);
                        }
                    }


                    // "true" here means only that the reply parsed; unlike ConnectionData and
                    // ConnectionWater, no status element is checked.
                    output = "true";

                } catch (Exception e) {
                    e.printStackTrace();
                    output = "false";
                }
            } else if (output != null && output.contentEquals("fail")) {
                output = "false";
            } else {
                output = "false";
            }

            return output;
        }


        protected void onPostExecute(String result) {

            if (pd != null)
                pd.dismiss();

            if (result.contentEquals("true")) {
                // infoList is replaced only here on the UI thread; setData then rebuilds both
                // grids from it and from the fields set in doInBackground.
                infoList.clear();
                infoList.addAll(list);
                setData();
            } else {
                // On failure infoList and both grids are left as they were.
                APP.show_status(WaterActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }

    }


    /**
     * Loads the target options for the picker into waterTargets. It is started once from onCreate
     * and does not use pd.
     */
    class ConnectionTarget extends AsyncTask<String, Void, String> {


        String output = "fail";

        protected String doInBackground(String... params) {


            List<Pair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new Pair("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            nameValuePairs.add(new Pair("param2", APP.base64Encode(selectedDate)));
            nameValuePairs.add(new Pair("param3", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair("param4", APP.base64Encode("A")));

            output = APP.post(nameValuePairs, APP.path + "/get_water_target_data.php");

            if (output != null && !output.contentEquals("fail")) {

                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(output.getBytes());
                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("row");

                    // With no row element targetOptions keeps its earlier value; on the first run
                    // it is null, so indexing it below throws and the catch returns "false".
                    for (int i = 0; i < nodes.getLength(); i++) {

                        targetOptions = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[#\\]");

                    }

                    // Cleared before refilling; an empty first option leaves the picker list
                    // empty.
                    waterTargets.clear();
                    if (targetOptions[0].contentEquals("")) {

                    } else {
                        for (int i = 0; i < targetOptions.length; i++) {
                            WaterTarget waterTarget = new WaterTarget(targetOptions.length > 0 ? targetOptions[i] : "");
                            waterTargets.add(waterTarget);
                        }
                    }

                    output = "true";

                } catch (Exception e) {
                    e.printStackTrace();
                    output = "false";
                }
            } else if (output != null && output.contentEquals("fail")) {
                output = "false";
            } else {
                output = "false";
            }

            return output;
        }


        protected void onPostExecute(String result) {

            // Nothing to do on success: waterTargets is already filled, and the picker reads it
            // when it opens.
            if (result.contentEquals("true")) {

            } else {
                APP.show_status(WaterActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }

    }



    /**
     * Adds one glass by sending glassCount + 1 for selectedDate. On OK it reloads through Connection,
     * so glassCount and the grid come from the server rather than being bumped locally. On FAIL it
     * shows the server's part2 text.
     */
    class ConnectionWater extends AsyncTask<String, Void, String> {

        String output = "fail";

        protected String doInBackground(String... params) {

            List<Pair> nameValuePairs = new ArrayList<>();
            int addGlass;
            // Based on the last count reply: a glassCount of "3" sends 4.
            addGlass=Integer.parseInt(glassCount);
            addGlass=addGlass+1;

            nameValuePairs.add(new Pair("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            nameValuePairs.add(new Pair("param2", APP.base64Encode(selectedDate)));
            nameValuePairs.add(new Pair("param3", APP.base64Encode(String.valueOf(addGlass))));
            // The order differs from the other requests: the new count is param3, so the language
            // id and the fixed "A" move to param4 and param5.
            nameValuePairs.add(new Pair("param4", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair("param5", APP.base64Encode("A")));

            output = APP.post(nameValuePairs, APP.path + "/send_water_count.php");

            if (output != null && !output.contentEquals("fail")) {

                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(output.getBytes());
                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("row");

                    for (int i = 0; i < nodes.getLength(); i++) {

                        addStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        addMessage = APP.base64Decode(APP.getElement(doc, "part2"));
                        sendWater3 = APP.base64Decode(APP.getElement(doc, "part3"));

                    }

                    // addStatus is the decoded part1; "OK" and "FAIL" pick the result, and
                    // anything else gives "false".
                    if (addStatus.contentEquals("OK")) {

                        output = "true";

                    } else if (addStatus.contentEquals("FAIL")) {

                        output = "error";

                    } else {

                        output = "false";

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    output = "false";
                }
            } else if (output != null && output.contentEquals("fail")) {
                output = "false";
            } else {
                output = "false";
            }

            return output;
        }


        protected void onPostExecute(String result) {

            // Hidden first and shown again for the reload on success, so it stays up until
            // Connection finishes.
            pd.dismiss();
            if (result.contentEquals("true")) {

                pd.show();
                new Connection().execute("");

            } else if (result.contentEquals("error")) {

                // addMessage is the server's part2 text for a FAIL reply.
                APP.show_status(WaterActivity.this, 2, addMessage);

            } else {

                APP.show_status(WaterActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }

        }

    }




}
