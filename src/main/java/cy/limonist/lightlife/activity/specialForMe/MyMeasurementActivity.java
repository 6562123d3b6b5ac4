/*
 * Shows a server-supplied list of measurement categories and opens a detail or history screen for
 * the tapped one. onCreate binds the views, shows a progress dialog and starts Connection.
 * Connection posts the request and parses the XML reply into measureTitles on a background thread.
 * Its onPostExecute runs on the UI thread, dismisses the dialog, and either calls setData to
 * attach the adapter or shows an error. measureTitles is shared by the task, which appends to it,
 * and the adapter, which reads it by index.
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
import cy.limonist.lightlife.activity.exerciseTime.HistoryTime;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.ItemOffsetDecoration;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.MeasureTitle;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MyMeasurementActivity extends AppCompatActivity
{
    @BindView(R.id.layBack)         LinearLayout layBack;
    @BindView(R.id.tvActivityTitle) MyTextView   tvActivityTitle;
    @BindView(R.id.rvData)          RecyclerView rvData;

    /**
     * Stays null until setData runs after a successful load.
     */
    rvCategoryAdapter categoryAdapter;

    /**
     * Holds the activity itself and is set when the instance is built, so it is usable from inner
     * classes.
     */
    final Context context = MyMeasurementActivity.this;

    /**
     * rvData has no adapter until setData, so the list is not read while the background task is
     * still appending to it.
     */
    private List<MeasureTitle> measureTitles;

    private TransparentProgressDialog pd;
    /**
     * Raw rows of the decoded "part1" text, split on "[##]". They are assigned in doInBackground.
     */
    String records[];

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_measurement);
        // Must run before any @BindView field is touched, because until then layBack,
        // tvActivityTitle and rvData are null.
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        String title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        measureTitles = new ArrayList<>();
        // The dialog is shown before the task starts, and onPostExecute dismisses it on both the
        // success and the failure path.
        pd = new TransparentProgressDialog(MyMeasurementActivity.this,"",true);
        pd.show();
        // The "" argument reaches doInBackground as urls but is never read there.
        new Connection().execute("");
    }

    /**
     * Called only after a successful load, when measureTitles is already filled.
     */
    private void setData ()
    {
        categoryAdapter = new rvCategoryAdapter();
        rvData.setAdapter(categoryAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(MyMeasurementActivity.this));
        rvData.addItemDecoration(new ItemOffsetDecoration(context, R.dimen.dp5));
        // Turns off nested scrolling for this list.
        rvData.setNestedScrollingEnabled(false);
        // The adapter already reads measureTitles directly, so this only asks for the rows to be
        // redrawn from the list as it is now.
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter reads straight from measureTitles and keeps no rows of its own.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder>
    {
        public rvCategoryAdapter()
        {

        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_list_item, parent, false);
            return new GroceryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position)
        {
            // The listener captures the position at bind time and reads that entry of
            // measureTitles when the row is clicked.
            holder.ll_root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The id is compared exactly. For "9", HistoryTime opens with type "9" and the
                    // egzersizegunluk title. For "10", it opens with type "10" and the
                    // egzersizegunluk3 title. Any other id, including "09", goes to
                    // MyMeasureDetail.
                    if (measureTitles.get(position).getId().contentEquals("9") )
                    {
                        startActivity(new Intent (MyMeasurementActivity.this, HistoryTime.class)
                                .putExtra("id",measureTitles.get(position).getId())
                                .putExtra("title", getString(R.string.egzersizegunluk))
                                .putExtra("type","9")
                                .putExtra("image",measureTitles.get(position).getImage()));
                    }
                    else if (measureTitles.get(position).getId().contentEquals("10") )
                    {
                        startActivity(new Intent (MyMeasurementActivity.this, HistoryTime.class)
                                .putExtra("id",measureTitles.get(position).getId())
                                .putExtra("title", getString(R.string.egzersizegunluk3))
                                .putExtra("type","10")
                                .putExtra("image",measureTitles.get(position).getImage()));
                    }
                    else
                    {
                        // The detail screen gets the item's own title as "name" rather than a
                        // fixed string resource.
                        startActivity(new Intent (MyMeasurementActivity.this, MyMeasureDetail.class)
                                .putExtra("id",measureTitles.get(position).getId())
                                .putExtra("name",measureTitles.get(position).getTitle())
                                .putExtra("image",measureTitles.get(position).getImage()));
                    }
                }

            });

            holder.title.setText(measureTitles.get(position).getTitle());
            holder.title.setTextColor(getResources().getColor(R.color.colorLogoGreen));
            // The image field is used as-is as a URI, so an empty image string gives an empty URI.
            holder.img.setImageURI(Uri.parse(measureTitles.get(position).getImage()));
        }

        @Override
        public int getItemCount()
        {
            // The count is zero before the first load, since measureTitles starts empty.
            return measureTitles.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder
        {
            MyTextView title;
            LinearLayout ll_root;
            SimpleDraweeView img;

            /**
             * The three child views are looked up once per holder and reused each time the holder
             * is bound to another position.
             */
            public GroceryViewHolder(View view)
            {
                super(view);

                ll_root  = view.findViewById(R.id.llRootButton);
                title    = view.findViewById(R.id.tvName);
                img      = view.findViewById(R.id.ivIcon);
            }
        }
    }

    /**
     * Posts the user id, language and version, each base64-encoded, and fills measureTitles
     * from the XML reply. It runs off the UI thread, and the list is shown only in onPostExecute.
     */
    class Connection extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... urls)
        {
            List nameValuePairs = new ArrayList<>();
            // When no user is logged in, "0" is sent as the user id. param2 is always an encoded
            // empty string.
            nameValuePairs.add(new Pair("param1", APP.base64Encode(APP.main_user == null ? "0" : APP.main_user.id) ));
            nameValuePairs.add(new Pair("param2",APP.base64Encode("")));
            nameValuePairs.add(new Pair("param3",APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair("param4",APP.base64Encode(APP.version)));

            // A null reply or the literal text "fail" skips parsing and ends with "false".
            String responseText = APP.post(nameValuePairs, APP.path+"/special_for_you/get_measure_title_list.php");

            if (responseText != null && !responseText.contentEquals("fail"))
            {
                try
                {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // getBytes uses the platform default charset to turn the reply back into bytes
                    // for the XML parser.
                    Document doc = builder.parse(new ByteArrayInputStream(responseText.getBytes()));

                    // Every pass reads the same "part1" element. Whenever at least one "row"
                    // element exists, records ends up as a single decode of part1.
                    for (int i=0 ; i < doc.getElementsByTagName("row").getLength() ; i++)
                    {
                        // The brackets are escaped because split takes a regex. For example,
                        // "1[#]Waist[##]2[#]Hips" gives two records, "1[#]Waist" and "2[#]Hips".
                        records = APP.base64Decode(APP.getElement(doc,"part1")).split("\\[##\\]");
                    }

                    // An empty part1 splits into one empty string. In that case no titles are
                    // added, but "true" is still returned, and the list shows no rows.
                    if (!records [0].contentEquals(""))
                    {
                        for (int i =0 ; i < records.length;i++)
                        {
                            // Missing fields are filled with "". split also drops trailing empty
                            // strings, so both "3[#]Hips" and "3[#]Hips[#][#]" give two fields and
                            // MeasureTitle("3","Hips","","","").
                            String fields [] = records[i].split("\\[#\\]");

                            MeasureTitle measureTitle = new MeasureTitle(
                                    fields.length > 0 ? fields[0]:"",
                                    fields.length > 1 ? fields [1]:"",
                                    fields.length > 2 ? fields [2]:"",
                                    fields.length > 3 ? fields [3]:"",
                                    fields.length > 4 ? fields [4]:"");

                            measureTitles.add(measureTitle);
                        }
                    }

                    return "true";
                }
                catch (Exception e)
                {
                    // Any parse or indexing error is logged and leads to "false". Titles already
                    // added before the error stay in measureTitles.
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(pd!=null)
                pd.dismiss();

            if (result.contentEquals("true"))
            {
                setData();
            }
            else
            {
                // Status kind 1 goes with error text here, and MyTargetActivity uses 0 for its
                // success message.
                APP.show_status(MyMeasurementActivity.this,1,getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }
}
