/*
 * Shows the list of measurement tools loaded from the server and opens the matching calculator
 * screen on tap. onCreate sets the back button and title, shows a progress dialog and starts
 * Connection. Connection posts the user, a constant, the language and the version, and parses the
 * reply into mDataList. Its onPostExecute dismisses the dialog and then either calls setData,
 * which attaches the adapter, or shows an error. The adapter draws mDataList directly, and each
 * row's click compares the item's sequence key with six fixed literals to pick the screen to
 * start.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.ItemOffsetDecoration;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.MeasureData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MainMeasureActivity extends AppCompatActivity {
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.rvData)
    RecyclerView rvData;


    /**
     * Kept so that setData can pass the activity as a context to the item decoration.
     */
    final Context context = this;
    String title;
    /**
     * Filled only by the background task and read only by the adapter. The adapter exists only
     * after the task has finished.
     */
    private List<MeasureData> mDataList;
    /**
     * Stays null until a row element is met, in the same way as in the parsing step.
     */
    String records[];
    rvAdapter myAdapter;
    private TransparentProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_measure);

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

        // Must exist before the task starts, because doInBackground appends to it.
        mDataList = new ArrayList<>();
        // Dismissed in onPostExecute whether the load succeeds or fails.
        pd = new TransparentProgressDialog(MainMeasureActivity.this, "", true);
        pd.show();

        new Connection().execute("");

    }

    /**
     * Runs once per successful load. Calling it again would add a second item decoration and
     * double the spacing.
     */
    private void setData() {
        myAdapter = new rvAdapter();
        rvData.setAdapter(myAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(MainMeasureActivity.this));
        // Adds an offset of R.dimen.dp5 around each item.
        rvData.addItemDecoration(new ItemOffsetDecoration(context, R.dimen.dp5));
        // With nested scrolling off, the list does not take part in scrolling with a scrolling
        // parent.
        rvData.setNestedScrollingEnabled(false);
        myAdapter.notifyDataSetChanged();

    }

    class rvAdapter extends RecyclerView.Adapter<rvAdapter.GroceryViewHolder> {

        public rvAdapter() {

        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measure, parent, false);
            return new GroceryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, int position) {

            // Captured as final so the click listener uses this row's item.
            final MeasureData data = mDataList.get(position);

            // Opens the calculator screen matching the item's sequence key
            holder.llRootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks are independent, but a key can equal at most one literal. So at
                    // most one screen starts, and a key that matches none of the literals opens
                    // nothing.
                    if ("SEQUESHOWBEDENKITLEINDEKSI".contentEquals(data.getSeque())) {
                        // Each target gets the same three extras: "id", "name" and "type".
                        startActivity(new Intent(MainMeasureActivity.this, BKIActivity.class).putExtra("id", data.getId()).putExtra("name", data.getTitle()).putExtra("type", data.getType()));
                    }
                    if ("SEQUESHOWBELCEVRESI".contentEquals(data.getSeque())) {
                        startActivity(new Intent(MainMeasureActivity.this, BelCevresiActivity.class).putExtra("id", data.getId()).putExtra("name", data.getTitle()).putExtra("type", data.getType()));
                    }
                    if ("SEQUESHOWBAZALMETABOLIZMA".contentEquals(data.getSeque())) {
                        startActivity(new Intent(MainMeasureActivity.this, BazalActivity.class).putExtra("id", data.getId()).putExtra("name", data.getTitle()).putExtra("type", data.getType()));
                    }
                    if ("SEQUESHOWDAILYENERGY".contentEquals(data.getSeque())) {
                        startActivity(new Intent(MainMeasureActivity.this, EnerjiActivity.class).putExtra("id", data.getId()).putExtra("name", data.getTitle()).putExtra("type", data.getType()));
                    }
                    if ("SEQUESHOWEXERCISESCALORY".contentEquals(data.getSeque())) {
                        startActivity(new Intent(MainMeasureActivity.this, CaloriesActivity.class).putExtra("id", data.getId()).putExtra("name", data.getTitle()).putExtra("type", data.getType()));
                    }
                    if ("SEQUESHOWYAGYAKMANABZI".contentEquals(data.getSeque())) {
                        startActivity(new Intent(MainMeasureActivity.this, YagYakmaActivity.class).putExtra("id", data.getId()).putExtra("name", data.getTitle()).putExtra("type", data.getType()));
                    }
                }
            });
            holder.tvName.setText(data.getTitle());
            holder.ivIcon.setImageURI(Uri.parse(data.getImage()));
        }

        @Override
        public int getItemCount() {
            // Nothing is drawn before setData, because the adapter is created only after loading.
            return mDataList.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llRootButton;
            MyTextView tvName;
            SimpleDraweeView ivIcon;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                llRootButton = itemView.findViewById(R.id.llRootButton);
                tvName = itemView.findViewById(R.id.tvName);
                ivIcon = itemView.findViewById(R.id.ivIcon);
            }
        }
    }


    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> sendData = new ArrayList<>();
            sendData.add(new Pair<>("param1", APP.base64Encode((APP.main_user != null) ? APP.main_user.id : "0")));
            // param2 is a fixed value, unlike the other parameters, which come from app state.
            sendData.add(new Pair<>("param2", APP.base64Encode("3")));
            sendData.add(new Pair<>("param3", APP.base64Encode(APP.language_id)));
            sendData.add(new Pair<>("param4", APP.base64Encode(APP.version)));
            // A null response or the literal "fail" counts as a failed load.
            String result = "", response = APP.post(sendData, APP.path + "/special_for_you/get_measure_title_list.php");

            if (response != null && !response.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // The reply is converted with the platform's default charset before XML
                    // parsing.
                    Document doc = builder.parse(new ByteArrayInputStream(response.getBytes()));

                    // Records are separated by "[##]", fields within a record by "[#]"
                    NodeList nodeList = doc.getElementsByTagName("row");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        records = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");

                    }

                    // Splitting an empty payload yields one empty string, so this check means "no
                    // records". If there is no row element, records stays null. The resulting
                    // exception is caught, and the load counts as failed.
                    if (!records[0].contentEquals("")) {
                        for (int i = 0; i < records.length; i++) {
                            String fields[] = records[i].split("\\[#\\]");
                            // Missing trailing fields default to "". For example, a record with
                            // three fields gives "" for the fourth and fifth constructor
                            // arguments.
                            MeasureData data = new MeasureData(fields.length > 0 ? fields[0] : "", fields.length > 1 ? fields[1] : "", fields.length > 2 ? fields[2] : "",fields.length > 3 ? fields[3] : "",fields.length > 4 ? fields[4] : "");
                            mDataList.add(data);
                        }
                    }

                    // Reaching this point means parsing threw nothing. An empty payload still
                    // counts as success and shows an empty list.
                    result = "true";
                } catch (Exception e) {
                    result = "false";
                    e.printStackTrace();
                }

            } else {
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null)
                pd.dismiss();
            // Only the exact string "true" builds the list; anything else shows the connection
            // error.
            if (s.contentEquals("true")) {
                setData();
            } else {
                APP.show_status(MainMeasureActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }
    }

}
