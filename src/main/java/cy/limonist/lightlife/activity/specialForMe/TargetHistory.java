/*
 * Shows the history of target weight entries for APP.main_user. onCreate shows a progress dialog
 * and starts Connection. Connection posts the user id (or "0" when there is no user), language and
 * version, parses the XML reply into historyRows and returns "true", "null" or "false".
 * onPostExecute then shows the list through setData, shows the empty panel through showEmptyView,
 * or hides both panels and reports a connection error. After loading, layTrue and layFalse are
 * toggled so at most one of them is visible.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.content.Context;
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
import cy.limonist.lightlife.model.TargetHistoryData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class TargetHistory extends AppCompatActivity {
    final Context context = this;

    @BindView(R.id.layTrue)
    LinearLayout layTrue;
    @BindView(R.id.layFalse)
    LinearLayout layFalse;
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;

    /**
     * Stays null unless the reply had rows; setData creates it.
     */
    rvCategoryAdapter categoryAdapter;
    /**
     * The decoded reply split on "[##]", with one string per history entry.
     */
    String[] records;
    private TransparentProgressDialog pd;
    /**
     * Filled by Connection in reply order and read by the adapter by position; nothing reorders or
     * filters it.
     */
    private List<TargetHistoryData> historyRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_history);
        ButterKnife.bind(this);
        tvActivityTitle.setText(R.string.calculetehistory);
        tvActivityTitle.setAllCaps(true);
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyRows = new ArrayList<>();
        pd = new TransparentProgressDialog(TargetHistory.this, "", true);
        pd.show();
        new TargetHistory.Connection().execute("");


    }

    /**
     * Dismisses the dialog if the activity closes before the reply arrives; pd is set in onCreate
     * before the task starts.
     */
    @Override
    protected void onDestroy() {
        pd.dismiss();
        super.onDestroy();
    }

    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String results;

            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();
            // When there is no APP.main_user, the id "0" is sent in its place.
            postData.add(new Pair<>("param1", APP.base64Encode(APP.main_user!=null?APP.main_user.id:"0")));
            postData.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            postData.add(new Pair<>("param3", APP.base64Encode(APP.version)));
            results = APP.post(postData, APP.path + "/special_for_you/get_target_detail.php");
            if (results == null || results.contentEquals("fail")) {
                return "false";
            }

            try {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document xmlDoc = builder.parse(new ByteArrayInputStream(results.getBytes()));
                // Every pass reads the same "part1" element. With no row element, records stays
                // null, the check below throws, and the catch returns "false".
                for (int i = 0; i < xmlDoc.getElementsByTagName("row").getLength(); i++) {
                    records = APP.base64Decode(APP.getElement(xmlDoc, "part1")).split("\\[##\\]");

                }

                // An empty decoded reply splits into the single string "", and here it is reported
                // as "null" so the user sees the empty panel instead of a blank list.
                if (!records[0].contentEquals("")) {

                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\[#\\]");
                        // Missing trailing fields become "". For example, the row "a[#]b" passes a
                        // and b, with "" for the last two arguments.
                        TargetHistoryData row = new TargetHistoryData(fields.length > 0 ? fields[0] : "",
                                fields.length > 1 ? fields[1] : "",
                                fields.length > 2 ? fields[2] : "",
                                fields.length > 3 ? fields[3] : ""
                        );
                        historyRows.add(row);
                    }

                    results = "true";
                } else {
                    results = "null";
                }
            } catch (Exception e) {
                e.printStackTrace();
                results = "false";
            }

            return results;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {

                setData();
            } else if (result.contentEquals("null")) {
                showEmptyView();
            } else {
                // On a network or parse failure both panels are hidden, so only the error message
                // is shown.
                layFalse.setVisibility(View.GONE);
                layTrue.setVisibility(View.GONE);
                APP.show_status(TargetHistory.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * Shows the list panel and hides the empty panel before attaching the adapter over
     * historyRows.
     */
    private void setData() {
        layFalse.setVisibility(View.GONE);
        layTrue.setVisibility(View.VISIBLE);
        categoryAdapter = new TargetHistory.rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(TargetHistory.this));
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Used when the server reply decoded to an empty string.
     */
    private void showEmptyView() {
        layFalse.setVisibility(View.VISIBLE);
        layTrue.setVisibility(View.GONE);

    }

    class rvCategoryAdapter extends RecyclerView.Adapter<TargetHistory.rvCategoryAdapter.GroceryViewHolder> {
        @Override
        public TargetHistory.rvCategoryAdapter.GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target_history, parent, false);

            return new TargetHistory.rvCategoryAdapter.GroceryViewHolder(view);

        }

        @Override
        public void onBindViewHolder(TargetHistory.rvCategoryAdapter.GroceryViewHolder holder, final int position) {

            // position indexes historyRows directly, since nothing filters the list.
            TargetHistoryData data=historyRows.get(position);
            holder.tvKilo.setText(data.getCurrentWeight());
            holder.tvTargetKilo.setText(data.getTargetWeight());
            holder.tvDate.setText(data.getDate());

        }

        @Override
        public int getItemCount() {
            return historyRows.size();
        }

        /**
         * Holds the three text views that onBindViewHolder fills with the current weight, the
         * target weight and the date.
         */
        public class GroceryViewHolder extends RecyclerView.ViewHolder {

            LinearLayout llRootButton;
            MyTextView tvKilo,tvTargetKilo,tvDate;


            public GroceryViewHolder(View view) {
                super(view);

                llRootButton = view.findViewById(R.id.llRootButton);
                tvKilo = view.findViewById(R.id.tvKilo);
                tvTargetKilo = view.findViewById(R.id.tvTargetKilo);
                 tvDate = view.findViewById(R.id.tvDate);


            }

        }
    }

}
