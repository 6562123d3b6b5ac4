/*
 * Lists the saved measurement results for one measure type and lets the user delete them. The id,
 * name and image intent extras select the type, set the screen title and supply the icon shown on
 * every row. Connection fetches the rows. ConnectionRemove deletes one and, on success, starts
 * Connection again so the list is reloaded from the server. The edit button toggles mIsEditMode,
 * which the adapter reads on bind to show or hide each row's remove button. The progress dialog is
 * shown before each task and dismissed in that task's onPostExecute.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.ItemOffsetDecoration;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.MeasureResult;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MyMeasureDetail extends AppCompatActivity {
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.bEdit)
    Button bEdit;
    @BindView(R.id.layFalse)
    LinearLayout layFalse;

    rvCategoryAdapter categoryAdapter;
    private List<MeasureResult> measureResults;
    private TransparentProgressDialog pd;
    /**
     * Decoded part1 text split on [##], written by Connection.doInBackground.
     */
    String[] records;

    /**
     * id, name and image come from the intent. removeStatus and removeId are set around each
     * delete request.
     */
    String id, name, image, removeStatus, removeId;
    /**
     * Held by the activity rather than the adapter, so the new adapter that setData creates after
     * a reload keeps the current edit state.
     */
    private boolean mIsEditMode = false;
    final Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_measure_detail);
        // id is sent to the server, name becomes the title, and image becomes the icon of every
        // row.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);

        measureResults = new ArrayList<>();
        pd = new TransparentProgressDialog(this, "", true);
        pd.show();
        new Connection().execute("");

        bEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first successful load there is no adapter, and a tap does nothing.
                if (categoryAdapter == null) return;
                // Toggling rebinds every row so the remove buttons appear or disappear. The label
                // reads edit in view mode and okey while editing.
                if (categoryAdapter.isEditMode()) {
                    categoryAdapter.enableEditMode(false);
                    categoryAdapter.notifyDataSetChanged();
                    bEdit.setText(getString(R.string.edit));
                } else {
                    bEdit.setText(getString(R.string.okey));
                    categoryAdapter.enableEditMode(true);
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs after each successful load, including reloads after a removal, and replaces the adapter
     * each time.
     */
    private void setData() {
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(MyMeasureDetail.this, R.dimen.dp5);
        // Because setData can run many times, the offset is added only when the list has no
        // decoration yet. Without this check the spacing would stack up with every reload.
        if (rvData.getItemDecorationCount() == 0)
            rvData.addItemDecoration(itemDecoration);
        rvData.setNestedScrollingEnabled(false);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the result's id in removeId for ConnectionRemove to read. The dialog stays up until
     * that task finishes.
     */
    private void removeData(MeasureResult result) {
        pd.show();
        removeId = result.getId();
        new ConnectionRemove().execute("");
    }

    class ConnectionRemove extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            List parametre = new ArrayList<>();
            parametre.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            parametre.add(new Pair<String, String>("param2", APP.base64Encode(removeId)));
            parametre.add(new Pair<String, String>("param3", APP.base64Encode(APP.language_id)));
            parametre.add(new Pair<String, String>("param4", APP.base64Encode(APP.version)));
            // Sends the user, the result id, the language and the version, each base64-encoded.
            String result = APP.post(parametre, APP.path + "/special_for_you/send_remove_request.php");
            if (result == null || result.contentEquals("fail"))
                return "false";
            else {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document dom = builder.parse(new ByteArrayInputStream(result.getBytes()));

                    NodeList items = dom.getElementsByTagName("row");
                    for (int i = 0; i < items.getLength(); i++) {
                        removeStatus = APP.base64Decode(APP.getElement(dom, "part1"));
                    }
                    // Maps the decoded status: OK gives true, FAIL gives error, and any other text
                    // gives hata. onPostExecute treats only true as success.
                    if (removeStatus.contentEquals("OK"))
                        return "true";
                    else if (removeStatus.contentEquals("FAIL"))
                        return "error";
                    else return "hata";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();

            // The error, hata and false results all fall through to the generic message below.
            if (result.contentEquals("true")) {
                // Reload the list after a successful removal
                pd.show();
                new Connection().execute("");
            } else {
                APP.show_status(MyMeasureDetail.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }

    }


    /**
     * Reads measureResults directly. That list is changed only in Connection.onPostExecute, on the
     * UI thread.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {
        public rvCategoryAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measure_result, parent, false);
            return new GroceryViewHolder(view);
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView ivIcon;
            public MyTextView tvTitle, tvDate, tvDescription, tvBirim;
            public ImageButton ibRemove;
            public LinearLayout llRootButton;

            public GroceryViewHolder(View theView) {
                super(theView);
                llRootButton = theView.findViewById(R.id.llRootButton);
                ivIcon = theView.findViewById(R.id.ivIcon);
                ibRemove = theView.findViewById(R.id.ibRemove);
                tvTitle = theView.findViewById(R.id.tvTitle);
                tvDate = theView.findViewById(R.id.tvDate);
                tvDescription = theView.findViewById(R.id.tvDescription);
                tvBirim = theView.findViewById(R.id.tvBirim);
            }
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, int position) {
            // Every row uses the single image passed in the intent rather than a per-row icon.
            holder.ivIcon.setImageURI(Uri.parse(image));
            holder.tvTitle.setText(measureResults.get(position).getTypeName());
            holder.tvDate.setText(measureResults.get(position).getDate());
            holder.tvBirim.setText(measureResults.get(position).getValue());
            holder.tvDescription.setText(measureResults.get(position).getDescription());

            holder.ivIcon.setImageURI(Uri.parse(image));
            // The remove button is shown and wired only in edit mode. Tapping it removes the
            // result at the bound position.
            if (mIsEditMode) {
                holder.ibRemove.setVisibility(View.VISIBLE);
                holder.ibRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeData(measureResults.get(position));
                    }
                });
            } else {
                holder.ibRemove.setVisibility(View.GONE);
            }
        }

        /**
         * Only sets the flag. Rows pick it up after notifyDataSetChanged, which the edit button
         * calls right after.
         */
        public void enableEditMode(boolean enabled) {
            mIsEditMode = enabled;
        }

        public boolean isEditMode() {
            return mIsEditMode;
        }


        @Override
        public int getItemCount() {
            return measureResults.size();
        }
    }


    /**
     * Fetches the results for id and reports true when records were parsed, true1 when the server
     * sent FAIL, or false on no reply, fail or a parse error.
     */
    class Connection extends AsyncTask<String, Void, String> {
        // Filled off the UI thread; onPostExecute hands it to the adapter's list.
        private final List<MeasureResult> rows = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            List parametre = new ArrayList<>();
            parametre.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            parametre.add(new Pair<String, String>("param2", APP.base64Encode(id)));
            parametre.add(new Pair<String, String>("param3", APP.base64Encode(APP.language_id)));
            parametre.add(new Pair<String, String>("param4", APP.base64Encode(APP.version)));
            String result = APP.post(parametre, APP.path + "/special_for_you/get_measure_result.php");
            // A null reply or the literal fail ends the task with false.
            if (result == null || result.contentEquals("fail"))
                return "false";
            else {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document dom = builder.parse(new ByteArrayInputStream(result.getBytes()));

                    NodeList items = dom.getElementsByTagName("row");
                    for (int i = 0; i < items.getLength(); i++) {
                        // The decoded part1 text is split on [##]. This assignment runs only when
                        // at least one row element exists.
                        records = APP.base64Decode(APP.getElement(dom, "part1")).split("\\[##\\]");
                    }
                    // FAIL in the first record marks an empty result; any other text is parsed as
                    // records.
                    if (!records[0].contentEquals("FAIL")) {

                        for (int i = 0; i < records.length; i++) {

                            // Records are separated by [##], their fields by [#]
                            String[] fields = records[i].split("\\[#\\]");
                            // Up to eight fields are taken by position, and missing ones become
                            // empty strings. For example, x[#]y gives MeasureResult(x, y, "", "",
                            // "", "", "", "").
                            MeasureResult model = new MeasureResult(
                                    fields.length > 0 ? fields[0] : "",
                                    fields.length > 1 ? fields[1] : "",
                                    fields.length > 2 ? fields[2] : "",
                                    fields.length > 3 ? fields[3] : "",
                                    fields.length > 4 ? fields[4] : "",
                                    fields.length > 5 ? fields[5] : "",
                                    fields.length > 6 ? fields[6] : "",
                                    fields.length > 7 ? fields[7] : "");

                            rows.add(model);
                        }
                        return "true";
                    } else
                        // No measurements recorded
                        return "true1";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null)
                pd.dismiss();

            // For true and true1 the old list is replaced, so true1 leaves it empty. On false the
            // previous rows stay.
            if (!result.contentEquals("false")) {
                measureResults.clear();
                measureResults.addAll(rows);
            }
            if (result.contentEquals("true")) {
                layFalse.setVisibility(View.GONE);
                bEdit.setVisibility(View.VISIBLE);
                setData();
            } else if (result.contentEquals("true1")) {
                // Shows the empty-state view and hides the list and the edit button.
                layFalse.setVisibility(View.VISIBLE);
                rvData.setVisibility(View.GONE);
                bEdit.setVisibility(View.GONE);
            } else {
                APP.show_status(MyMeasureDetail.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }
}
