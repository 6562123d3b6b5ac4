/*
 * Shows a searchable list of food items for the product id passed in the launching Intent.
 * onCreate reads the "title" and "product_id" extras, shows a progress dialog and starts
 * Connection. Connection posts the base64-encoded id, language and version to the server, parses
 * the XML reply and fills allFoods off the UI thread. onPostExecute dismisses the dialog and then
 * either reports a connection error or calls setData to attach rvCategoryAdapter. Text typed into
 * etSearch runs the adapter's Filter, which points shownFoods at the matching rows, and tapping a
 * row opens FoodValuesDetail with that row's id, name and values.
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
import cy.limonist.lightlife.model.SubFoodData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class SubFoodValues extends AppCompatActivity {
    final Context context = this;

    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;

    /**
     * Both are set from Intent extras in onCreate; id is sent to the server as param1 and title is
     * shown in the header.
     */
    String id,title;
    @BindView(R.id.rvFood)
    RecyclerView rvFood;
/**
 * Null until setData runs after a successful load, and the search listener returns early while it
 * is null, so typing before the reply arrives filters nothing.
 */
rvCategoryAdapter categoryAdapter;
    /**
     * The decoded reply split on "[##]", with one string per food row.
     */
    String[] records;
    /**
     * allFoods holds every parsed row, and shownFoods holds what the adapter shows.
     * After loading, and whenever the query is empty, both refer to the same list object.
     */
    private List<SubFoodData> allFoods;
    private List<SubFoodData> shownFoods;
    /**
     * Shown in onCreate and dismissed in onPostExecute whatever the result.
     */
    private TransparentProgressDialog pd;

    @BindView(R.id.etSearch)
    ClearableEditText etSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_food_values);
        ButterKnife.bind(this);
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title=getIntent().getStringExtra("title");
        id=getIntent().getStringExtra("product_id");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        // Only sets the keyboard's action key to Done; filtering is driven by the text watcher
        // below, not by the editor action.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // All three callbacks filter with the field's current text, so each edit starts several
        // filter passes. The lowercasing in afterTextChanged does not change the matches, because
        // performFiltering lowercases both sides. Filtering is asynchronous, so the
        // notifyDataSetChanged calls here run before the results arrive; the refresh that shows
        // them comes from publishResults.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (categoryAdapter == null) {
                    return;
                }

                String text = etSearch.getText().toString();
                categoryAdapter.getFilter().filter(text);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (categoryAdapter == null) {
                    return;
                }

                String text = etSearch.getText().toString();
                categoryAdapter.getFilter().filter(text);
                categoryAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (categoryAdapter == null) {
                    return;
                }
                String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                categoryAdapter.getFilter().filter(text);
                categoryAdapter.notifyDataSetChanged();
            }
        });

        // Both start empty so the lists exist before the reply arrives; Connection appends to
        // allFoods and then points shownFoods at it.
        allFoods = new ArrayList<>();
        shownFoods = new ArrayList<>();
        pd = new TransparentProgressDialog(SubFoodValues.this, "", true);
        pd.show();
        // doInBackground ignores its argument, so the empty string only satisfies execute.
        new Connection().execute("");


    }

    /**
     * Returns "true" for any reply that parses, even one with no rows, and "false" for a null or
     * "fail" response or any exception while parsing.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String results;

            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();
            // Each value is base64-encoded; param1 carries the product id, param2 the language and
            // param3 the app version.
            postData.add(new Pair<>("param1", APP.base64Encode(id)));
            postData.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            postData.add(new Pair<>("param3", APP.base64Encode(APP.version)));
            results = APP.post(postData, APP.path + "/special_for_you/get_food_sub.php");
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

                // An empty decoded reply splits into the single string "", so this check keeps a
                // blank row out and leaves allFoods empty.
                if (!records[0].contentEquals("")) {

                    for (int i = 0; i < records.length; i++) {
                        // Fields within a row are separated by "[#]". For example,
                        // "7[#]Apple[#]a.png" gives three fields, and the ternaries below pass ""
                        // for positions 3 to 7, so short rows never throw.
                        String[] fields = records[i].split("\\[#\\]");
                        SubFoodData food = new SubFoodData(fields.length > 0 ? fields[0] : "",
                                fields.length > 1 ? fields[1] : "",
                                fields.length > 2 ? fields[2] : "",
                                fields.length > 3 ? fields[3] : "",
                                fields.length > 4 ? fields[4] : "",
                                fields.length > 5 ? fields[5] : "",
                                fields.length > 6 ? fields[6] : "",
                                fields.length > 7 ? fields[7] : ""
                        );
                        allFoods.add(food);
                    }
                }
                shownFoods = allFoods;
                results = "true";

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

            // Any result other than "true" shows the error, and the list is then left without an
            // adapter.
            if (!result.contentEquals("true")) {
                APP.show_status(SubFoodValues.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            } else {
                setData();
            }
        }
    }


    /**
     * The adapter is created only here, after data has loaded; from this point the search listener
     * can filter.
     */
    private void setData() {
        categoryAdapter = new rvCategoryAdapter();
        rvFood.setAdapter(categoryAdapter);
        rvFood.setLayoutManager(new LinearLayoutManager(SubFoodValues.this));
        categoryAdapter.notifyDataSetChanged();
    }


    /**
     * Positions index shownFoods, not allFoods, so after a search they refer to the
     * filtered rows.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> implements Filterable {
        @Override
        public rvCategoryAdapter.GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_food, parent, false);

            return new rvCategoryAdapter.GroceryViewHolder(view);

        }

        @Override
        public void onBindViewHolder(rvCategoryAdapter.GroceryViewHolder holder, final int position) {

            // The listener is replaced on each bind, so a recycled holder opens the row it
            // currently shows.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // FoodValuesDetail receives the same getValues5 string that the row displays
                    // in tvValues.
                    startActivity(new Intent(SubFoodValues.this, FoodValuesDetail.class)
                            .putExtra("id", shownFoods.get(position).getId())
                            .putExtra("name", shownFoods.get(position).getName())
                            .putExtra("values", shownFoods.get(position).getValues5())
                    );
                }
            });
            holder.title.setText(shownFoods.get(position).getName());
            // The image field is parsed as a URI for the drawee view; a row padded with "" gives
            // an empty URI.
            holder.img.setImageURI(Uri.parse(shownFoods.get(position).getImage()));
            holder.tvValues.setText(shownFoods.get(position).getValues5());

        }

        @Override
        public int getItemCount() {
            // Counts shownFoods, so after a search only the matching rows are laid out.
            return shownFoods.size();
        }

        @Override
        public Filter getFilter() {
            // Each call builds a new Filter, and the watcher calls getFilter in every callback, so
            // no filter state carries over between keystrokes.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    // Filled off the UI thread, so publishResults alone swaps it in.
                    List<SubFoodData> filtered;
                    if (charString.isEmpty()) {
                        // For example, clearing the field returns allFoods itself, so every loaded
                        // row shows again.
                        filtered = allFoods;
                    } else {
                        ArrayList<SubFoodData> filteredList = new ArrayList<>();
                        for (SubFoodData row : allFoods) {

                            // case-insensitive name match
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
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // This cast holds because performFiltering stores either allFoods or
                    // filteredList, and both are ArrayLists.
                    shownFoods = (ArrayList<SubFoodData>) filterResults.values;
                    // This refresh runs on the UI thread after the swap, and it is what actually
                    // shows the filtered rows.
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Looks up the row's views once per inflated item, so onBindViewHolder only sets values:
         * ll_root takes the click, title shows the name, tvValues shows the values and img shows
         * the picture.
         */
        public class GroceryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_root;
            MyTextView title,tvValues;
            SimpleDraweeView img;

            public GroceryViewHolder(View view) {
                super(view);

                ll_root = view.findViewById(R.id.llRootButton);

                title = view.findViewById(R.id.tvName);
                tvValues = view.findViewById(R.id.tvValues);
                img = view.findViewById(R.id.ivIcon);

            }

        }
    }
}
