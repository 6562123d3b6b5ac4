/*
 * Shows a report screen: on start it fetches titles and report lines from the server in the
 * background, then fills a horizontal title list and a vertical line list. Tapping a title
 * highlights it and fetches the lines for that title's id, which replace the shown lines. Both
 * tasks post the user id (or "0" with no user), the language id and fixed values, each
 * base64-encoded. They parse an XML reply and split its decoded parts on "[##]" and "[#]"
 * separators. The progress dialog is shown before each task starts and is dismissed in that task's
 * onPostExecute.
 */
package cy.limonist.lightlife.activity.whatWeEat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.RaporData;
import cy.limonist.lightlife.model.TitleData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RaporActivity extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.rvTitle)
    RecyclerView rvTitle;
    @BindView(R.id.rvData)
    RecyclerView rvData;

    /**
     * These adapters are rebuilt by setData and setReportData rather than reused.
     */
    rvAdapter myAdapter;
    rvAdapterTitle myAdapterTitle;

    /**
     * Holds the decoded record strings from the latest reply; each record's fields are separated
     * by "[#]".
     */
    String[] lineRecords;
    String titleNames;
    String titleIds;

    /**
     * ConnectionNew sends this id as param2; it is set from the tapped title just before that task
     * starts.
     */
    String selectedTitleId = null;


    /**
     * rvAdapter reads this list; Connection appends to it, and ConnectionNew replaces its
     * contents.
     */
    private List<RaporData> reportList;
    private List<TitleData> titleList;

    private TransparentProgressDialog pd;


    /**
     * Index of the highlighted title; starting at 0 highlights the first title after the first
     * load, before any tap.
     */
    private int selectedPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapor);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The header text comes from the "title" extra of the starting intent.
        String title = intent.getStringExtra("title");

        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The lists must exist before Connection runs, because its background work writes into
        // them.
        titleList = new ArrayList<TitleData>();
        reportList = new ArrayList<RaporData>();
        // The dialog shown here is dismissed by Connection.onPostExecute on both success and
        // failure.
        pd = new TransparentProgressDialog(this, "", true);
        pd.show();
        new Connection().execute("");

    }

    /**
     * Runs once the first fetch succeeds; it attaches new adapters to both lists so that they read
     * the filled titleList and reportList. The title list gets a horizontal layout manager.
     */
    private void setData() {

        myAdapter = new rvAdapter();
        rvData.setAdapter(myAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        myAdapter.notifyDataSetChanged();

        //start titles //////////////////////
        myAdapterTitle = new rvAdapterTitle();
        rvTitle.setAdapter(myAdapterTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvTitle.setLayoutManager(layoutManager);
        myAdapterTitle.notifyDataSetChanged();
        //end titles //////////////////////

    }

    /**
     * Rebuilds only the line list after a title fetch; the title adapter, and with it the
     * highlighted title, stays as it is.
     */
    private void setReportData() {

        myAdapter = new rvAdapter();
        rvData.setAdapter(myAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        myAdapter.notifyDataSetChanged();


    }

    /**
     * Shows the names in titleList; the row at selectedPosition gets the highlight.
     */
    class rvAdapterTitle extends RecyclerView.Adapter<rvAdapterTitle.GroceryViewHolder> {


        public rvAdapterTitle() {

        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_sub_category_title, parent, false);
            return new GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {


            holder.tvName.setText(titleList.get(position).getName());

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing every row removes the highlight from the old row and adds it to
                    // the tapped one.
                    selectedPosition = position;
                    // update recycleview
                    notifyDataSetChanged();


                    // This must be set before execute, because ConnectionNew's background work
                    // reads the field when it builds param2.
                    selectedTitleId = titleList.get(position).getId();

                    pd.show();
                    new ConnectionNew().execute("");


                }
            });

            // Both branches set every styled property because row views are recycled; without the
            // else branch, a reused row would keep a stale green background.
            if (selectedPosition == position) {
                holder.itemView.setSelected(true);
                holder.set.setBackground(getResources().getDrawable(R.drawable.btn_back_button_logo_green));
                holder.tvName.setTextColor(getResources().getColor(R.color.colorWhite));

            } else {
                holder.itemView.setSelected(false);
                holder.set.setBackground(null);
                holder.tvName.setTextColor(getResources().getColor(R.color.colorLogoGreen));
            }


        }

        @Override
        public int getItemCount() {
            return titleList.size();
        }


        public class GroceryViewHolder extends RecyclerView.ViewHolder {

            MyTextView tvName;
            LinearLayout row;
            LinearLayout set;

            public GroceryViewHolder(View itemView) {
                super(itemView);

                row = itemView.findViewById(R.id.row);
                set = itemView.findViewById(R.id.set);
                tvName = itemView.findViewById(R.id.tvName);

            }
        }
    }


    /**
     * Shows reportList as one row per record, with its name and values text.
     */
    class rvAdapter extends RecyclerView.Adapter<rvAdapter.GroceryViewHolder> {

        public rvAdapter() {

        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_rapor, parent, false);
            return new GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {

            RaporData line = reportList.get(position);
            holder.tvName.setText(line.getName());
            holder.tvValues.setText(line.getValues());


        }

        @Override
        public int getItemCount() {
            return reportList.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            public MyTextView tvName;
            public MyTextView tvValues;

            public LinearLayout llRootButton;

            public GroceryViewHolder(View view) {
                super(view);

                llRootButton = view.findViewById(R.id.llRootButton);

                tvName = view.findViewById(R.id.tvName);
                tvValues = view.findViewById(R.id.tvValues);


            }
        }
    }

    /**
     * First fetch: loads titles and report lines together; the "true" or "false" result decides
     * what onPostExecute does.
     */
    class Connection extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... str) {

            List<Pair<String, String>> post_data = new ArrayList<Pair<String, String>>();

            String current_id = "0";
            if (APP.main_user != null)
                current_id = APP.main_user.id;

            // Each value is base64-encoded before posting; param2 is empty here, whereas
            // ConnectionNew sends the selected title id.
            post_data.add(new Pair<String, String>("param1", APP.base64Encode(current_id)));  // current user id
            post_data.add(new Pair<String, String>("param2", APP.base64Encode("")));
            post_data.add(new Pair<String, String>("param3", APP.base64Encode(APP.language_id)));  //   language id
            post_data.add(new Pair<String, String>("param4", APP.base64Encode("A")));


            String response = APP.post(post_data, APP.path + "/what_today_eating/get_what_today_eating_selection.php");
            // A null reply or the literal "fail" is treated as a connection error.
            if (response == null || response.contentEquals("fail")) {

                return "false";
            }
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                Document doc = dBuilder.parse(is);
                NodeList nodelist = doc.getElementsByTagName("row");
                // Each pass reads from the whole document and assigns the same fields, so only the
                // last pass's values are kept. With no "row" element, titleNames stays null and its
                // check below throws. The catch then returns "false".
                for (int temp = 0; temp < nodelist.getLength(); temp++) {

                    lineRecords = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");
                    titleNames = APP.base64Decode(APP.getElement(doc, "part2"));
                    titleIds = APP.base64Decode(APP.getElement(doc, "part3"));

                }//for

                // The title list is cleared before it is refilled, but report lines are appended
                // without clearing.
                titleList.clear();

                if (!titleNames.contentEquals("")) {

                    // The names drive the loop, and a missing id becomes "". Example: names
                    // "A[#]B[#]C" with ids "1[#]2" give the pairs (1,A), (2,B) and ("",C).
                    String[] names = titleNames.split("\\[#]");
                    String[] ids = titleIds.split("\\[#]");

                    for (int i = 0; i < names.length; i++) {

                        TitleData titleData = new TitleData(ids.length > i ? ids[i] : "", names.length > i ? names[i] : "");
                        titleList.add(titleData);
                    }

                }

                // Splitting an empty string yields one empty element, so this check skips the case
                // with no records. Example: "Eggs[#]2[#]x[##]Bread[#]1" gives the records
                // ("Eggs","2","x") and ("Bread","1",""), with any missing field filled as "".
                if (!lineRecords[0].contentEquals("")) {
                    for (int i = 0; i < lineRecords.length; i++) {
                        String[] data = lineRecords[i].split("\\[#\\]");
                        RaporData line = new RaporData(data.length > 0 ? data[0] : "", data.length > 1 ? data[1] : "", data.length > 2 ? data[2] : "");
                        reportList.add(line);
                    }
                }


                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }

        }


        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before the result is checked, so it also closes on failure.
            if (pd != null)
                pd.dismiss();

            // doInBackground only ever returns "true" or "false", so exactly one branch runs.
            if (result.contentEquals("true")) {


                setData();


            } else if (result.contentEquals("false")) {

                APP.show_status(RaporActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }


        }

    }

    /**
     * Fetches report lines for selectedTitleId from a separate endpoint and replaces the shown
     * lines; the titles are left as they are.
     */
    class ConnectionNew extends AsyncTask<String, Void, String> {
        // Filled off the UI thread; onPostExecute hands it to reportList.
        List<RaporData> lines = new ArrayList<RaporData>();

        protected String doInBackground(String... str) {

            List<Pair<String, String>> post_data = new ArrayList<Pair<String, String>>();

            String current_id = "0";
            if (APP.main_user != null)
                current_id = APP.main_user.id;

            post_data.add(new Pair<String, String>("param1", APP.base64Encode(current_id)));  // current user id
            post_data.add(new Pair<String, String>("param2", APP.base64Encode(selectedTitleId)));
            post_data.add(new Pair<String, String>("param3", APP.base64Encode(APP.language_id)));  //   language id
            post_data.add(new Pair<String, String>("param4", APP.base64Encode("A")));


            // This is a separate endpoint; param2 carries the tapped title's id.
            String response = APP.post(post_data, APP.path + "/what_today_eating/get_total_selection_request.php");
            if (response == null || response.contentEquals("fail")) {

                return "false";
            }
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                Document doc = dBuilder.parse(is);
                NodeList nodelist = doc.getElementsByTagName("row");
                // A reply with no row has no lines; the previous reply's are not reused.
                lineRecords = new String[]{""};
                for (int temp = 0; temp < nodelist.getLength(); temp++) {

                    lineRecords = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");

                }//for


                // Records are parsed as in Connection: split on "[##]", fields split on "[#]",
                // absent fields set to "".
                if (!lineRecords[0].contentEquals("")) {
                    for (int i = 0; i < lineRecords.length; i++) {
                        String[] data = lineRecords[i].split("\\[#\\]");
                        RaporData line = new RaporData(data.length > 0 ? data[0] : "", data.length > 1 ? data[1] : "", data.length > 2 ? data[2] : "");
                        lines.add(line);
                    }
                }


                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }

        }


        @Override
        protected void onPostExecute(String result) {

            if (pd != null)
                pd.dismiss();

            // reportList is replaced only on success; on failure the previously shown lines stay
            // and an error is shown.
            if (result.contentEquals("true")) {

                // Clearing and then adding keeps the same list object that rvAdapter reads.
                reportList.clear();
                reportList.addAll(lines);
                setReportData();

            } else if (result.contentEquals("false")) {

                APP.show_status(RaporActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));

            }


        }

    }
}
