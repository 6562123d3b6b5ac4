/*
 * Shows a list of entries fetched from the server and opens a different screen for each one.
 * onCreate binds the views, wires the back and measure buttons, shows a progress dialog and starts
 * Connection. Connection posts the user, language and version, then decodes the XML reply into
 * specialItems. Its onPostExecute dismisses the dialog and either builds the list through setData
 * or shows an error. Tapping a row picks the target activity from that row's seque value and
 * passes the row's name as the new screen's title.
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
import cy.limonist.lightlife.model.MySpecialData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MainSpecialForMe extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.layOlcum)
    LinearLayout layOlcum;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    /**
     * Filled by Connection.doInBackground on a background thread. The adapter reads it only after
     * setData attaches it in onPostExecute. It starts empty, so an empty reply shows no rows.
     */
    private List<MySpecialData> specialItems;

    private TransparentProgressDialog pd;
    /**
     * Result of splitting the decoded part1 text on [##], one entry per record.
     */
    String[] records;
    rvCategoryAdapter categoryAdapter;

    final Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_special_for_me);
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layOlcum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainSpecialForMe.this, MainMeasureActivity.class)
                        .putExtra("title", getString(R.string.olcum)));
            }
        });

        // The title comes from the launching intent's title extra and is shown upper-cased.
        String title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        specialItems = new ArrayList<>();
        // The dialog stays up until Connection.onPostExecute dismisses it, whether the load worked
        // or not.
        pd = new TransparentProgressDialog(this, "", true);
        pd.show();
        new Connection().execute("");
    }

    /**
     * Called only after a successful load. It creates the adapter over the already filled
     * specialItems and attaches it with a linear layout and a dp5 item offset.
     */
    private void setData() {
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.addItemDecoration(new ItemOffsetDecoration(MainSpecialForMe.this, R.dimen.dp5));
        rvData.setNestedScrollingEnabled(false);
        categoryAdapter.notifyDataSetChanged();

    }


    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {
        public rvCategoryAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_list_item, parent, false);
            return new GroceryViewHolder(view);
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_root;
            MyTextView title;
            SimpleDraweeView img;

            public GroceryViewHolder(View theView) {
                super(theView);
                ll_root = theView.findViewById(R.id.llRootButton);
                title = theView.findViewById(R.id.tvName);
                img = itemView.findViewById(R.id.ivIcon);
            }
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, int position) {

            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The destination is chosen by an exact match on the row's seque string. Five
                    // values are recognised, and any other value makes the tap do nothing. Each
                    // destination gets the row name as its title extra.
                    if ("SEQUESHOWFOODVALUELIST".equals(specialItems.get(position).getSeque())) {
                        startActivity(new Intent(MainSpecialForMe.this, MainFoodValues.class).putExtra("title", specialItems.get(position).getName()));
                    } else if ("SEUQESHOWNUTRITIONPROGRAM".equals(specialItems.get(position).getSeque())) {
                        startActivity(new Intent(MainSpecialForMe.this, FoodProgram.class).putExtra("title", specialItems.get(position).getName()));
                    } else if ("SEGUEFORMYMEASUREMENT".equals(specialItems.get(position).getSeque())) {
                        startActivity(new Intent(MainSpecialForMe.this, MyMeasurementActivity.class).putExtra("title", specialItems.get(position).getName()));
                    } else if ("SEQUESHOWTARGETWEIGHT".equals(specialItems.get(position).getSeque())) {
                        startActivity(new Intent(MainSpecialForMe.this, MyTargetActivity.class).putExtra("title", specialItems.get(position).getName()));
                    } else if ("SEQUESHOWADDWEIGHT".equals(specialItems.get(position).getSeque())) {
                        startActivity(new Intent(MainSpecialForMe.this, AfterBefore.class).putExtra("title", specialItems.get(position).getName()));
                    }
                }
            });

            holder.title.setText(specialItems.get(position).getName());
            // The image field is parsed as a URI and handed to the drawee view to load.
            holder.img.setImageURI(Uri.parse(specialItems.get(position).getImage()));
        }


        @Override
        public int getItemCount() {
            return specialItems.size();
        }
    }


    /**
     * Loads the list off the UI thread and reports back with the strings true or false, which
     * onPostExecute switches on.
     */
    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            List parametre = new ArrayList<>();
            // Each parameter is base64-encoded. With no signed-in user, the id 0 is sent.
            parametre.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            parametre.add(new Pair<String, String>("param2", APP.base64Encode(APP.language_id)));
            parametre.add(new Pair<String, String>("param3", APP.base64Encode(APP.version)));
            String result = APP.post(parametre, APP.path + "/special_for_you/get_private_to_you_data.php");
            // A null reply or the literal fail counts as a connection failure.
            if (result == null || result.contentEquals("fail"))
                return "false";
            else {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document dom = builder.parse(new ByteArrayInputStream(result.getBytes()));

                    NodeList items = dom.getElementsByTagName("row");
                    for (int i = 0; i < items.getLength(); i++) {
                        // The reply's part1 element holds base64 text. Once decoded, it is split
                        // on [##] into records. This assignment runs only when at least one row
                        // element is present.
                        records = APP.base64Decode(APP.getElement(dom, "part1")).split("\\[##\\]");
                    }
                    // Splitting an empty string yields a single empty entry. So an empty part1
                    // adds no items but still reports true.
                    if (!records[0].contentEquals("")) {

                        for (int i = 0; i < records.length; i++) {

                            // Records are separated by [##], their fields by [#]
                            String[] fields = records[i].split("\\[#\\]");
                            // Missing trailing fields become empty strings. For example, a record
                            // a[#]b splits to [a, b] and builds MySpecialData(a, b, "", "", "").
                            // String.split also drops trailing empty pieces, so a[#]b[#] gives the
                            // same result.
                            MySpecialData model = new MySpecialData(
                                    fields.length > 0 ? fields[0] : "",
                                    fields.length > 1 ? fields[1] : "",
                                    fields.length > 2 ? fields[2] : "",
                                    fields.length > 3 ? fields[3] : "",
                                    fields.length > 4 ? fields[4] : "");

                            specialItems.add(model);
                        }
                    }
                    return "true";
                } catch (Exception ex) {
                    // Any XML parse or decode error ends here, and the task falls through to
                    // report false.
                    ex.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();

            // Only true builds the list. False shows the generic connection error and leaves the
            // RecyclerView without an adapter.
            if (result.contentEquals("true")) {
                setData();
            } else {
                APP.show_status(MainSpecialForMe.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }
}
