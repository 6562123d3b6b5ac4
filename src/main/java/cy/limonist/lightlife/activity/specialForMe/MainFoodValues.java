/*
 * Shows a searchable list of foods loaded from the server. onCreate wires the back button, title
 * and search box, shows a progress dialog and starts Connection. Connection's background step
 * posts the user, language and version, then parses the reply into allFoods. Its onPostExecute
 * dismisses the dialog and either builds the adapter through setData or shows an error. The
 * adapter draws shownFoods; its filter picks a subset of allFoods by name, publishResults swaps
 * that subset into shownFoods, and tapping a row opens SubFoodValues for that food.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.ClearableEditText;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.MainFoodValueData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MainFoodValues extends AppCompatActivity {

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.rvFood)
    RecyclerView rvFood;
    @BindView(R.id.etSearch)
    ClearableEditText etSearch;


    /**
     * Fields in this class are set on two threads. The background task fills allFoods, and the
     * UI thread reads and swaps shownFoods.
     */
    final Context context = this;
    /**
     * Comes from the caller's "title" extra. It is shown in the header and passed on unchanged to
     * SubFoodValues when a row is tapped.
     */
    String title;
    private TransparentProgressDialog pd;
    /**
     * Holds the most recent split of the decoded payload. It stays null until the background task
     * meets a row element.
     */
    String records[];
    /**
     * Null until setData runs after a successful load. The search listeners test it so that typing
     * before then filters nothing.
     */
    rvCategoryAdapter categoryAdapter;
    /**
     * allFoods holds every parsed item. shownFoods is what the adapter draws: after loading it is
     * allFoods itself, and after a non-empty search it is a new filtered list.
     */
    private List<MainFoodValueData> allFoods, shownFoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_food_values);
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        // Only the display is uppercased; the title field keeps its case for the extra sent on
        // tap.
        tvActivityTitle.setAllCaps(true);


        etSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // All three callbacks run the filter on the current text, so each edit filters more than
        // once. The filter lowercases both sides itself, so the case of matchString does not
        // change the result. Until the load finishes there is no adapter, so typing then does
        // nothing.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (categoryAdapter == null) return;
                String matchString = etSearch.getText().toString();
                categoryAdapter.getFilter().filter(matchString);
                // Filter.filter works asynchronously, so this call redraws the old list. The
                // redraw with the new list comes from publishResults.
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (categoryAdapter == null) return;
                String matchString = etSearch.getText().toString();
                categoryAdapter.getFilter().filter(matchString);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (categoryAdapter == null) return;
                String matchString = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                categoryAdapter.getFilter().filter(matchString);
                categoryAdapter.notifyDataSetChanged();
            }
        });

        // Both lists must exist before the task starts, because doInBackground appends to
        // allFoods.
        allFoods = new ArrayList<>();
        shownFoods = new ArrayList<>();

        // Stays up until onPostExecute, which dismisses it on both success and failure.
        pd = new TransparentProgressDialog(MainFoodValues.this, "", true);
        pd.show();

        // doInBackground ignores its argument, so the empty string has no effect.
        new Connection().execute("");
    }

    /**
     * Called on the UI thread only after a successful load. By then shownFoods refers to allFoods,
     * so the first draw shows every item.
     */
    private void setData() {

        categoryAdapter = new rvCategoryAdapter();
        rvFood.setAdapter(categoryAdapter);
        rvFood.setLayoutManager(new LinearLayoutManager(MainFoodValues.this));
        categoryAdapter.notifyDataSetChanged();

    }

    /**
     * Keeps no state of its own. It reads the activity's shownFoods for drawing and allFoods for
     * filtering, which is why its constructor is empty.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> implements Filterable {

        public rvCategoryAdapter(

        ) {

        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_food, parent, false);
            return new GroceryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {


            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row's id as "product_id" together with this screen's title, so the
                    // next screen knows which food to load.
                    startActivity(new Intent(MainFoodValues.this, SubFoodValues.class).putExtra("title", title).putExtra("product_id",shownFoods.get(position).getId()));


                }
            });

            holder.title.setText(shownFoods.get(position).getName());
            // The third record field, read through getImage, is used as the image URI.
            holder.img.setImageURI(Uri.parse(shownFoods.get(position).getImage()));
        }

        @Override
        public int getItemCount() {
            return shownFoods.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. Its performFiltering runs off the UI thread and
            // its publishResults runs on it, which is why only publishResults touches shownFoods.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString();
                    List<MainFoodValueData> filtered;
                    // Empty text returns allFoods itself rather than a copy, so clearing the
                    // search restores the full list.
                    if (charString.isEmpty()) {
                        filtered = allFoods;
                    } else {
                        ArrayList<MainFoodValueData> filteredList = new ArrayList<>();
                        for (MainFoodValueData row : allFoods) {
                            // Matching ignores case and accepts any substring. For example, "ap"
                            // keeps both "Apple" and "Grape".
                            if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        filtered = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replacing the reference, rather than editing the list, leaves allFoods
                    // intact for the next search.
                    shownFoods = (ArrayList<MainFoodValueData>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Looks up the row's three views once, so binding a recycled row only sets their contents.
         */
        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_root;
            MyTextView title;
            SimpleDraweeView img;

            public GroceryViewHolder(View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(R.id.llRootButton);
                title = itemView.findViewById(R.id.tvName);
                img = itemView.findViewById(R.id.ivIcon);
            }
        }
    }


    /**
     * Runs the network call and parsing off the UI thread. It reports "true" or "false" to
     * onPostExecute, which runs back on the UI thread.
     */
    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> sendData = new ArrayList<>();
            // With no signed-in user, "0" is sent as the id. Each value is base64-encoded before
            // it is posted.
            sendData.add(new Pair<>("param1", APP.base64Encode((APP.main_user != null) ? APP.main_user.id : "0")));
            sendData.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            sendData.add(new Pair<>("param3", APP.base64Encode(APP.version)));
            // A null response or the literal "fail" skips parsing, and the load counts as failed.
            String result = "", response = APP.post(sendData, APP.path + "/special_for_you/get_food_list.php");

            if (response != null && !response.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // getBytes uses the platform's default charset to turn the reply back into
                    // bytes for the XML parser.
                    Document doc = builder.parse(new ByteArrayInputStream(response.getBytes()));

                    // Records are separated by "[##]", fields within a record by "[#]"
                    NodeList nodeList = doc.getElementsByTagName("row");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        // Each pass decodes the document's part1 element again, so records ends up
                        // holding that payload split into records.
                        records = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");

                    }

                    // Splitting an empty payload yields one empty string, so this check means "no
                    // records". If there is no row element at all, records stays null. The resulting
                    // exception is caught, and the load counts as failed.
                    if (!records[0].contentEquals("")) {
                        for (int i = 0; i < records.length; i++) {
                            String fields[] = records[i].split("\\[#\\]");
                            // Missing trailing fields become "". For example, the record
                            // "7[#]Rice" has two fields, so the third constructor argument is "".
                            MainFoodValueData data = new MainFoodValueData(fields.length > 0 ? fields[0] : "", fields.length > 1 ? fields[1] : "", fields.length > 2 ? fields[2] : "");
                            allFoods.add(data);
                        }
                    }
                    // Pointing shownFoods at allFoods makes the adapter show every loaded item at
                    // first.
                    shownFoods = allFoods;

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
            // Any result other than "true" shows the generic connection error, and the list is
            // then never built.
            if (s.contentEquals("true")) {
                setData();
            } else {
                APP.show_status(MainFoodValues.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }
    }

}
