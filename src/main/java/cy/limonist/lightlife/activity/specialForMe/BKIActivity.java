/*
 * Screen where the user picks a height and a weight on two seek bars, sends them to a server, and
 * sees the reply in a dialog. On creation it reads id, name and type from the intent and starts
 * Connection. Connection posts base64-encoded parameters, parses the XML reply, and sets the seek
 * bar limits, an info text and a table of BKIData rows shown by rvCategoryAdapter. Tapping the
 * calculate layout requires both values to be nonzero. ConnectionSetData then posts the measures,
 * and on success showValues displays the returned value and description. Both tasks share the
 * progress dialog pd and the reply fields, which are written in doInBackground and read in
 * onPostExecute.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.ItemOffsetDecoration;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.BKIData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

public class BKIActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener{
    @BindView(R.id.dynamicSeekbar)
    DynamicSeekBarView heightBar;
    @BindView(R.id.dynamicSeekbar1)
    DynamicSeekBarView weightBar;
    @BindView(R.id.layCalculete)
    LinearLayout layCalculete;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.tv)
    MyTextView tvInfo;
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.rvData)
    RecyclerView rvData;
    rvCategoryAdapter categoryAdapter;

    /**
     * Kept as a field so the anonymous listeners and ItemOffsetDecoration can use the activity as
     * a Context.
     */
    final Context context = this;
    private TransparentProgressDialog pd;
    /**
     * type is base64-encoded into both requests, and name becomes the screen title.
     */
    String id, name, type;
    private List<BKIData> tableRows;
    /**
     * Nothing in this class changes myAge or myGender after onCreate sets them to 0, so
     * ConnectionSetData sends "0" for both. Height and weight come only from the seek bar
     * listeners.
     */
    int  myAge, myGender, myHeight, myWeight;
    /**
     * Copied from ConnectionSetData's reply just before showValues reads them.
     */
    private String values;
    private String description;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bki);
        ButterKnife.bind(this);
        // A single progress dialog is shared by both requests: it is shown before each task starts
        // and dismissed in each onPostExecute.
        pd = new TransparentProgressDialog(this, "", true);

        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");

        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);
        tableRows = new ArrayList<>();
        myAge = 0;
        myGender = 0;
        myWeight = 0;
        myHeight = 0;

        tableRows = new ArrayList<>();

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layCalculete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Height is checked first, so when both are zero only the height message appears.
                // A seek bar left at progress 0 counts as not set.
                if (myHeight == 0) {
                    APP.show_status(BKIActivity.this, 1, getResources().getString(R.string.hei));
                } else if (myWeight == 0) {
                    APP.show_status(BKIActivity.this, 1, getResources().getString(R.string.weih));
                }else{
                    setData();
                }
            }
        });

        heightBar.setSeekBarChangeListener(this);
        weightBar.setSeekBarChangeListener(this);

        heightBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label text and its position follow the thumb; for example, progress 170
                // shows "170 Cm" at 170. myHeight mirrors the bar so the calculate click reads the
                // latest value.
                heightBar.setInfoText(progress + " Cm", progress);
                myHeight=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        weightBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same as height: progress 80 shows "80 Kg" and stores 80 in myWeight.
                weightBar.setInfoText(progress + " Kg", progress);
                myWeight=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The first load starts only after all views and listeners are set up, so its
        // onPostExecute can change the bars and the list.
        getData();
    }

    /**
     * The "" argument is ignored, because doInBackground builds its own parameters from the
     * fields.
     */
    private void setData() {
        pd.show();
        new ConnectionSetData().execute("");
    }

    private void getData() {
        pd.show();
        new Connection().execute("");
    }

    /**
     * Filled on the background thread by the tasks. AsyncTask runs onPostExecute after
     * doInBackground returns, and only then does the UI thread read these fields.
     */
    String[] exerciseEntries;
    String[] tableEntries;
    String replyStatus;
    String replyDescription;
    String replyValue;

    /**
     * Limits arrive as strings, where an empty string means absent. onPostExecute parses them with
     * Integer.valueOf, so a non-numeric value throws there.
     */
    String startHeight;
    String maxHeight;
    String startWeight;
    String maxWeight;
    String startAge;
    String maxAge;
    String info;

    /**
     * Shows the result in a dialog: the value line, plus the description block only when the
     * description is non-empty. description must not be null here, because contentEquals is called
     * on it.
     */
    private void showValues() {
        final Dialog resultDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        // The theme fills the screen, and the transparent background leaves only the layout's own
        // content visible.
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_show_measure);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        LinearLayout layMain = resultDialog.findViewById(R.id.main);
        LinearLayout layInfo = resultDialog.findViewById(R.id.layInfo);
        LinearLayout layClose = resultDialog.findViewById(R.id.layClose);
        MyTextView tvValues = resultDialog.findViewById(R.id.tvValues);
        MyTextView tvDescription = resultDialog.findViewById(R.id.tvDescription);

        // For example, values "24.5" shows the result1 string, a space, then "24.5".
        tvValues.setText(getString(R.string.result1) + " " + values);
        tvDescription.setText(description);

        if(description.contentEquals("")){
            layInfo.setVisibility(View.GONE);
        }else{
            layInfo.setVisibility(View.VISIBLE);
        }

        // A tap on the main layout closes the dialog, and so does the close button below.
        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        resultDialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends the chosen measures to send_measure.php and reports success when the reply's part1 is
     * non-empty.
     */
    class ConnectionSetData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<>();
            // With no logged-in user, the id "0" is sent. param6 is always the encoding of an
            // empty string.
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<>("param2", APP.base64Encode(type)));
            params.add(new Pair<>("param3", APP.base64Encode(String.valueOf(myGender))));
            params.add(new Pair<>("param4", APP.base64Encode(String.valueOf(myHeight))));
            params.add(new Pair<>("param5", APP.base64Encode(String.valueOf(myWeight))));
            params.add(new Pair<>("param6", APP.base64Encode("")));
            params.add(new Pair<>("param7", APP.base64Encode(String.valueOf(myAge))));

            String xml = APP.post(params, APP.path + "/special_for_you/send_measure.php");
            // A null reply and the literal "fail" are both treated as a failed request.
            if (xml != null && !xml.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    Document doc = builder.parse(inputStream);
                    NodeList rowList = doc.getElementsByTagName("row");

                    // Every pass reads the first part elements of the whole document, not of row
                    // i, so several rows give the same values. replyStatus is shared with
                    // Connection, so it is cleared first: with no rows the result is "false".
                    replyStatus = "";
                    for (int i = 0; i < rowList.getLength(); i++) {
                        replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        replyDescription = APP.base64Decode(APP.getElement(doc, "part2"));
                        replyValue = APP.base64Decode(APP.getElement(doc, "part3"));
                    }
                    if (!replyStatus.contentEquals("")) {
                        return "true";
                    } else {
                        return "false";
                    }
                } catch (Exception e) {
                    // A parse error ends up at the final return, so the task reports "false".
                    e.printStackTrace();

                }
            } else {
                return "false";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // pd is dismissed before the result is checked, so it closes on success and on
            // failure.
            if (pd != null) {
                pd.dismiss();
            }
            // On success, the reply fields move into values and description before showValues
            // reads them.
            if (result.contentEquals("true")) {
                values = replyValue;
                description = replyDescription;
                showValues();
            } else {
                APP.show_status(BKIActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }

    }

    /**
     * Loads the settings for this type from get_value_for_step.php: the bar limits, the info text
     * and the table rows. The request sends the user id, the language id, the fixed letter "A" and
     * the type.
     */
    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            params.add(new Pair<>("param2", APP.base64Encode(APP.language_id)));
            params.add(new Pair<>("param3", APP.base64Encode("A")));
            params.add(new Pair<>("param4", APP.base64Encode(type)));

            String xml = APP.post(params, APP.path + "/special_for_you/get_value_for_step.php");
            if (xml != null && !xml.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    Document doc = builder.parse(inputStream);
                    NodeList rowList = doc.getElementsByTagName("row");

                    for (int i = 0; i < rowList.getLength(); i++) {
                        // The regex escapes the brackets, so splitting happens at the literal
                        // "[##]". An empty part gives one empty entry.
                        exerciseEntries = (APP.base64Decode(APP.getElement(doc, "part7"))).split("\\[##\\]");
                        tableEntries = (APP.base64Decode(APP.getElement(doc, "part17"))).split("\\[##\\]");


                        for (int j = 0; j < tableEntries.length; j++) {
                            // Each entry splits at the literal "[#]" into id, range and category,
                            // and any missing field becomes "". For example, "7[#]10-20[#]Low"
                            // gives BKIData("7", "10-20", "Low").
                            String[] fields = tableEntries[j].split("\\[#\\]");
                            BKIData tableRow = new BKIData(
                                    fields.length > 0 ? fields[0] : "",
                                    fields.length > 1 ? fields[1] : "",
                                    fields.length > 2 ? fields[2] : "");
                            tableRows.add(tableRow);
                        }

                        // the remaining unassigned parts are decoded but not used
                        replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        APP.base64Decode(APP.getElement(doc, "part2"));
                        maxHeight = APP.base64Decode(APP.getElement(doc, "part3"));
                        APP.base64Decode(APP.getElement(doc, "part4"));
                        APP.base64Decode(APP.getElement(doc, "part5"));
                        startHeight = APP.base64Decode(APP.getElement(doc, "part6"));
                        info = APP.base64Decode(APP.getElement(doc, "part8"));

                        maxWeight = APP.base64Decode(APP.getElement(doc, "part9"));
                        APP.base64Decode(APP.getElement(doc, "part10"));
                        APP.base64Decode(APP.getElement(doc, "part11"));
                        startWeight = APP.base64Decode(APP.getElement(doc, "part12"));

                        maxAge = APP.base64Decode(APP.getElement(doc, "part13"));
                        APP.base64Decode(APP.getElement(doc, "part14"));
                        APP.base64Decode(APP.getElement(doc, "part15"));
                        startAge = APP.base64Decode(APP.getElement(doc, "part16"));


                    }
                    // replyStatus is not reset in this task. If the first load has no row
                    // elements, it is still null, contentEquals throws inside the try, and the
                    // catch leads to "false".
                    if (!replyStatus.contentEquals("")) {
                        return "true";
                    } else {
                        return "false";
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                return "false";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {

                // On success, info and the four limit strings must be non-null, because
                // contentEquals is called on each of them.
                if (!info.contentEquals("")) {
                    tvInfo.setText(info);
                }
                // When both values are present, the setMax with maxHeight below overrides this one.
                if (!startHeight.contentEquals("")) {
                    heightBar.setMax(Integer.valueOf(startHeight));
                }

                if (!maxHeight.contentEquals("")) {
                    heightBar.setMax(Integer.valueOf(maxHeight));
                    // The label shows maxHeight and is positioned at startHeight, or at maxHeight
                    // when startHeight is empty.
                    heightBar.setInfoText(maxHeight + " Cm", Integer.parseInt(startHeight.contentEquals("") ? maxHeight : startHeight));
                }

                if (!startWeight.contentEquals("")) {
                    // maxWeight, when present, overrides this maximum below.
                    weightBar.setMax(Integer.valueOf(startWeight));
                }

                if (!maxWeight.contentEquals("")) {
                    weightBar.setMax(Integer.valueOf(maxWeight));
                    // Unlike height, the weight label uses maxWeight for both the text and the
                    // position.
                    weightBar.setInfoText(maxWeight + " Kg", Integer.parseInt(maxWeight));
                }

                // The adapter is created only after a successful load and reads tableRows
                // directly.
                categoryAdapter = new rvCategoryAdapter();
                rvData.setAdapter(categoryAdapter);
                rvData.setLayoutManager(new LinearLayoutManager(BKIActivity.this));
                rvData.addItemDecoration(new ItemOffsetDecoration(context, R.dimen.dp5));
                rvData.setNestedScrollingEnabled(false);
                categoryAdapter.notifyDataSetChanged();

            } else {
                // On failure, the bars keep their layout defaults and no adapter is attached, so
                // the list stays empty.
                APP.show_status(BKIActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }


    }

    /**
     * Shows the range and category of each BKIData; its id, the first field, is not displayed.
     */
    class rvCategoryAdapter extends RecyclerView.Adapter<rvCategoryAdapter.GroceryViewHolder> {
        public rvCategoryAdapter() {
        }


        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroceryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bki, parent, false));
        }


        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {
             // The position indexes tableRows directly, so the list must not change without a
             // notifyDataSetChanged call before the next bind.
             BKIData tableRow = tableRows.get(position);

            holder.tvValue1.setText(tableRow.getRange());
            holder.tvValue2.setText(tableRow.getCategory());


        }



        @Override
        public int getItemCount() {
             // The count is read live from tableRows, so any change to the list must be followed
             // by a notify call.
             return tableRows.size();
        }

        public class GroceryViewHolder extends RecyclerView.ViewHolder {
         /**
          * tvValue1 shows a row's range and tvValue2 shows its category.
          */
         public MyTextView tvValue1, tvValue2;


            public GroceryViewHolder(View view) {
                super(view);

                tvValue1 = view.findViewById(R.id.tvValue1);
                tvValue2 = view.findViewById(R.id.tvValue2);

            }
        }
    }
}
