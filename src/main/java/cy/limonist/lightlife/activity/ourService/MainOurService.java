/*
 * Shows a list of services fetched from the server and sends a tapped row to either a sub-list
 * screen or a detail screen. onCreate shows a progress dialog and starts Connection. Its
 * background step posts the request, parses the XML reply and fills mServiceList. Its
 * onPostExecute step dismisses the dialog on the UI thread and, on success, calls setData to
 * attach the adapter. The adapter reads mServiceList directly, so the list must be complete before
 * setData runs. A row whose sub flag is "1" opens SubOurService with its id and title; any other
 * row opens OurServiceDetail with its description and title.
 */
package cy.limonist.lightlife.activity.ourService;

import android.content.Context;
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
import cy.limonist.lightlife.extras.ItemOffsetDecoration;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.MainOurSpecial;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MainOurService extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.rvData)
    RecyclerView rvData;

    private TransparentProgressDialog pd;

    rvCategoryAdapter categoryAdapter;
    /**
     * Starts empty in onCreate and is appended to only by Connection.doInBackground. The adapter
     * reads it once setData has attached the adapter.
     */
    private List<MainOurSpecial> mServiceList;
    /**
     * Stays null until a reply containing at least one row element is parsed.
     */
    String[] records;
    /**
     * Held in a field so onDestroy can cancel the same request that onCreate started.
     */
    private Connection connection;

    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_our_service);

        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller passes the title under the "title" extra. setAllCaps changes only how it is
        // drawn, not the stored text.
        String name = getIntent().getStringExtra("title");

        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);

        // Created before the task starts so that doInBackground has a list to append to.
        mServiceList = new ArrayList<>();
        pd = new TransparentProgressDialog(this, "", true);
        // The dialog stays up until onPostExecute dismisses it, whether the load succeeded or
        // failed.
        pd.show();
        connection = new Connection();
        connection.execute("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A list arriving after this must not touch the closed screen
        connection.cancel(true);
    }

    /**
     * Runs only from onPostExecute after a successful load. It wraps the already filled
     * mServiceList in a new adapter and spaces the rows by the dp5 dimension.
     */
    private void setData() {

        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen.dp5);
        rvData.addItemDecoration(itemDecoration);
        rvData.setNestedScrollingEnabled(false);
        categoryAdapter.notifyDataSetChanged();

    }

    /**
     * Binds each MainOurSpecial to an item_our_service row. The data itself stays in the
     * activity's mServiceList.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {


        public rvCategoryAdapter() {
        }

        @Override
        public rvCategoryAdapter.GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_our_service, parent, false);

            return new rvCategoryAdapter.GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final rvCategoryAdapter.GroceryViewHolder holder, final int position) {

            // position is captured when the row is bound and is used again at click time to pick
            // the entry.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only an exact "1" opens the sub-list, passing the row id as its category.
                    // Any other value, including an empty one, falls through to the detail page.
                    if(mServiceList.get(position).getIsHaveSub().contentEquals("1")){
                        startActivity(new Intent(MainOurService.this, SubOurService.class)
                        .putExtra("id", mServiceList.get(position).getId())
                        .putExtra("name", mServiceList.get(position).getService_title()));
                    } else {
                        startActivity(new Intent(MainOurService.this, OurServiceDetail.class)
                                .putExtra("desc", mServiceList.get(position).getService_desc())
                                .putExtra("name", mServiceList.get(position).getService_title()));
                    }

                }
            });


            // The row shows the service name, while both screens opened from it are titled with
            // the service title.
            holder.title.setText(mServiceList.get(position).getService_name());
        }

        @Override
        public int getItemCount() {
            return mServiceList.size();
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
     * Posts the user id ("0" when nobody is signed in), a fixed "A" and the language id, each
     * base64-encoded, then fills mServiceList from the reply. This runs off the UI thread,
     * and the adapter sees the list only after onPostExecute.
     */
    class Connection extends AsyncTask<String, Void, String> {

        /**
         * Returns "true" for any reply that parses, even one with no records. Returns "false" when
         * the reply is null, is the literal "fail", or parsing throws.
         */
        protected String doInBackground(String... sUrl) {

            List<Pair> values = new ArrayList<Pair>();

            // param1 falls back to "0" when main_user is null.
            values.add(new Pair("param1", APP.base64Encode((APP.main_user != null ? APP.main_user.id : "0"))));
            values.add(new Pair("param2", APP.base64Encode("A")));
            values.add(new Pair("param3", APP.base64Encode(APP.language_id)));

            String response = APP.post(values, APP.path + "/get_our_services_list.php");
            if (response != null && !response.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();

                    Document doc = db.parse(new ByteArrayInputStream(response.getBytes()));
                    NodeList nl = doc.getElementsByTagName("row");
                    for (int i = 0; i < nl.getLength(); i++) {

                        // records is overwritten on each pass, so only the value from the last
                        // pass is used below.
                        records = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");

                    }

                    // Records are separated by [##], their fields by [#]
                    if (!records[0].contentEquals("")) {
                        MainOurSpecial mItem;

                        // For example, a decoded payload "a[#]b[##]c" gives records ["a[#]b",
                        // "c"]. The first becomes data ["a", "b"], so its last three fields are
                        // "", and the second gives ["c"]. An empty payload splits to [""] and is
                        // skipped by the check above, which leaves the list empty but still
                        // returns "true".
                        for (int i = 0; i < records.length; i++) {
                            String[] data = records[i].split("\\[#\\]");
                            // Any missing trailing field is passed as "", so a short record never
                            // indexes past the end of data.
                            mItem = new MainOurSpecial(data.length > 0 ? data[0] : "", data.length > 1 ? data[1] : "", data.length > 2 ? data[2] : "",
                                    data.length > 3 ? data[3] : "", data.length > 4 ? data[4] : "");
                            mServiceList.add(mItem);
                        }
                    }

                    return "true";

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "false";
                }

            } else
                return "false";

        }

        /**
         * Runs on the UI thread, which is why it can touch pd and rvData here.
         */
        protected void onPostExecute(final String result) {
            // Dismissed before the branch so the spinner closes on both outcomes.
            if (pd != null)
                pd.dismiss();

            if (result.contentEquals("true")) {
                setData();
            } else {

                // On failure the adapter is never attached, so the list stays blank behind the
                // error message.
                APP.show_status(MainOurService.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }
}
