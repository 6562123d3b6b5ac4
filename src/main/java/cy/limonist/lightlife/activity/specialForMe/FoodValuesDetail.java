/*
 * Shows the nutrition rows for one food item. The food id, display name and summary values arrive
 * as intent extras. onCreate fills the header and starts Connection. Its doInBackground posts the
 * id, decodes the part1 text, splits it into records and then fields, and appends one
 * FoodDetailData per record to detailRows. On success onPostExecute calls setData, which attaches
 * rvCategoryAdapter to read detailRows directly. On failure it shows an error status.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import cy.limonist.lightlife.model.FoodDetailData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FoodValuesDetail extends AppCompatActivity {
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.tvCalories)
    MyTextView tvCalories;
    @BindView(R.id.tvValues)
    MyTextView tvValues;
    @BindView(R.id.rvData)
    RecyclerView rvData;

    rvCategoryAdapter categoryAdapter;

    private TransparentProgressDialog pd;
    /**
     * id is the key sent as param1. name becomes the title and value fills tvValues.
     */
    private String name, id, value;
    final Context context = this;

    /**
     * Filled only on the background thread. It is read by the adapter only after setData runs in
     * onPostExecute.
     */
    private List<FoodDetailData> detailRows;

    /**
     * Holds the records split from part1 using the "[##]" separator.
     */
    String[] records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_values_detail);
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        value = getIntent().getStringExtra("values");

        detailRows = new ArrayList<>();

        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);
        tvValues.setText(value);

        pd = new TransparentProgressDialog(FoodValuesDetail.this, "", true);
        pd.show();

        new Connection().execute("");

    }

    /**
     * Called once from onPostExecute, after detailRows is complete. It builds a new adapter over
     * that list.
     */
    private void setData() {
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(FoodValuesDetail.this));
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * All eight radius values are zero, so the drawable is a plain square-cornered rectangle in
     * the given color.
     */
    private Drawable getDrawableWithRadius(int color) {
        // Initialize a new GradientDrawable instance
        GradientDrawable gd = new GradientDrawable();

        // Set the GradientDrawable 8 corner radius
        gd.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0, });

        // Set GradientDrawable solid color
        gd.setColor(color);

        // Return the GradientDrawable
        return gd;
    }
    /**
     * Holds no data of its own. Item count and row contents come straight from detailRows.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {

        public rvCategoryAdapter() {
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_food_detay_row, parent, false);

            return new GroceryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final GroceryViewHolder holder, final int position) {


            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            holder.tvName.setText(detailRows.get(position).getName());
            holder.tvValue.setText(detailRows.get(position).getValues());

            // The color fields hold hex digits without the leading '#', so "FF8800" becomes
            // "#FF8800". Color.parseColor throws IllegalArgumentException for anything that is not
            // a valid color.
            String titleColor = "#" + detailRows.get(position).getTitleColor();
            String cellColor = "#" + detailRows.get(position).getCellBackColor();

            // Alternates the row styles. Positions 0, 2 and 4 draw title-colored text on a
            // cell-colored background. Positions 1, 3 and 5 draw cell-colored text on white.
            if (position%2 ==0 ){
                holder.tvName.setTextColor(Color.parseColor(titleColor));
                holder.tvValue.setTextColor(Color.parseColor(titleColor));
                holder.ll_root.setBackground(getDrawableWithRadius(Color.parseColor(cellColor)));

            } else {
                holder.tvName.setTextColor(Color.parseColor(cellColor));
                holder.tvValue.setTextColor(Color.parseColor(cellColor));
                holder.ll_root.setBackground(getDrawableWithRadius(Color.WHITE));

            }
        }

        @Override
        public int getItemCount() {
            return detailRows.size();
        }

        /**
         * Looks up the row views once per inflated row so rebinding does not repeat findViewById.
         */
        public class GroceryViewHolder extends RecyclerView.ViewHolder{

            LinearLayout ll_root;
            MyTextView tvName, tvValue;

            public GroceryViewHolder(View itemView) {
                super(itemView);

                ll_root = itemView.findViewById(R.id.layRow);

                tvName = itemView.findViewById(R.id.tvName);
                tvValue = itemView.findViewById(R.id.tvValue);
            }
        }
    }
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();
            // The food id from the intent is the request key. Like the other parameters, it is
            // base64 encoded.
            postData.add(new Pair<String, String>("param1", APP.base64Encode(id)));
            postData.add(new Pair<String, String>("param2", APP.base64Encode(APP.language_id)));
            postData.add(new Pair<String, String>("param3", APP.base64Encode(APP.version)));
            String result = APP.post(postData, APP.path + "/special_for_you/get_food_detail.php");
            if (result == null || result.equals("fail")) {
                return "false";
            } else {
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(result.getBytes()));


                    for (int k = 0; k < doc.getElementsByTagName("row").getLength(); k++) {
                        // The square brackets are escaped because String.split takes a regex, so
                        // the literal text "[##]" separates records.
                        records = APP.base64Decode(APP.getElement(doc, "part1")).split("\\[##\\]");
                    }
                    // An empty part1 splits into a single empty string, so this check leaves
                    // detailRows empty and no rows are shown.
                    if (!records[0].contentEquals("")) {
                        for (int i = 0; i < records.length ; i++) {
                            // Fields are separated by the literal "[#]". Missing trailing fields
                            // become "", so "Protein[#]12 g" yields fields[0] "Protein", fields[1]
                            // "12 g", and "" for the last two.
                            String[] fields = records[i].split("\\[#\\]");
                            FoodDetailData row = new FoodDetailData(
                                    fields.length > 0 ?fields[0] : "",
                                    fields.length > 1 ?fields[1] : "",
                                    fields.length > 2 ?fields[2] : "",
                                    fields.length > 3 ?fields[3] : ""
                            );
                            detailRows.add(row);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
                return "true";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd!=null){
                pd.dismiss();
            }
            // Only "true" fills the list. Any failure shows the error status and leaves the list
            // without an adapter.
            if (s.contentEquals("true")){
                setData();
            }else {
                APP.show_status(FoodValuesDetail.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }
}
