/*
 * Lets the user set height, weight, age, gender and an exercise, sends them to a server and shows
 * the value it returns. On creation the Connection task posts to get_value_for_step.php, and the
 * XML reply fills exerciseList and the maximum and starting value of each of the three seek bars.
 * The seek bar callbacks and the gender images write myHeight, myWeight, myAge and myGender, and a
 * tap in the exercise dialog sets exerciseValue. The calculate button then runs ConnectionSetData,
 * which posts these values to send_measure.php and hands the reply's value and description to
 * showValues(). Both tasks share the progress dialog pd and the replyStatus field.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.ExerciseData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

public class EnerjiActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {


    /**
     * Filled from the launching intent in onCreate. name becomes the title, and type is sent as a
     * parameter in both server requests.
     */
    String id, name, type;

    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;

    /**
     * One progress dialog for both requests: getData() and setData() show it, and each task's
     * onPostExecute dismisses it.
     */
    private TransparentProgressDialog pd;
    @BindView(R.id.layBack)
    LinearLayout layBack;

    /**
     * The ids dynamicSeekbar, dynamicSeekbar1 and dynamicSeekbar2 map to height, weight and age.
     * Each bar gets its maximum and start progress from the first server reply.
     */
    @BindView(R.id.dynamicSeekbar)
    DynamicSeekBarView heightBar;
    @BindView(R.id.dynamicSeekbar1)
    DynamicSeekBarView weightBar;
    @BindView(R.id.dynamicSeekbar2)
    DynamicSeekBarView ageBar;

    @BindView(R.id.layCalculete)
    LinearLayout layCalculete;
    @BindView(R.id.imgWoman)
    ImageView imgWoman;
    @BindView(R.id.imgMan)
    ImageView imgMan;
    @BindView(R.id.imgWomanCheck)
    ImageView imgWomanCheck;
    @BindView(R.id.imgManCheck)
    ImageView imgManCheck;
    @BindView(R.id.layEx)
    LinearLayout layEx;

    /**
     * These strings are parsed from the get_value_for_step reply on the background thread and
     * turned into ints in Connection.onPostExecute.
     */
    String maxHeight, maxWeight,maxAge;
    String startHeight, startWeight,startAge;


    @BindView(R.id.tvType)
    MyTextView tvType;

    /**
     * 0 means not set, and the calculate handler tests each one against 0, so a seek bar left at
     * progress 0 counts as missing. myGender becomes 1 after a tap on the man image and 2 after a
     * tap on the woman image.
     */
    int myAge, myGender, myWeight, myHeight;

    /**
     * Created empty in onCreate, appended to by Connection.doInBackground and read by
     * rvCityAdapter for its rows.
     */
    private List<ExerciseData> exerciseList;
    rvCityAdapter exerciseAdapter;
    final Context context = this;
    /**
     * Holds the most recently opened exercise dialog so that the adapter's item click can dismiss
     * it.
     */
    Dialog exerciseDialog;
    /**
     * Both tasks write replyStatus, and a task reports "true" only when it is non-empty.
     * replyDescription and replyValue come from the send_measure reply.
     */
    String replyStatus, replyDescription, replyValue;
    String[] exerciseEntries, tableEntries;
    /**
     * Set from the chosen exercise's values field. While it is still null, the calculate button
     * does not send a request.
     */
    String exerciseValue = null;
    /**
     * ConnectionSetData.onPostExecute copies replyValue and replyDescription here just before
     * showValues() reads them.
     */
    String values, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enerji);
        ButterKnife.bind(this);

        pd = new TransparentProgressDialog(this, "", true);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        tvActivityTitle.setText(name);
        tvActivityTitle.setAllCaps(true);
        exerciseList = new ArrayList<>();

        // All inputs start as unset, so the calculate checks report each one until the user moves
        // its bar or picks a gender.
        myAge = 0;
        myGender = 0;
        myWeight = 0;
        myHeight = 0;

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shows only the man check mark and records gender 1. The woman image below does the same
        // with the woman check mark and 2.
        imgMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgManCheck.setVisibility(View.VISIBLE);
                imgWomanCheck.setVisibility(View.GONE);
                myGender = 1;
            }
        });
        imgWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgManCheck.setVisibility(View.GONE);
                imgWomanCheck.setVisibility(View.VISIBLE);
                myGender = 2;
            }
        });
        layCalculete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each zero-valued input shows its own status message, so one tap can show
                // several. These checks do not return, and whether setData() runs depends only on
                // exerciseValue being non-null.
                if (myHeight == 0) {
                    APP.show_status(EnerjiActivity.this, 1, getResources().getString(R.string.hei));
                }
                if (myWeight == 0) {
                    APP.show_status(EnerjiActivity.this, 1, getResources().getString(R.string.weih));
                }

                if (myAge == 0) {
                    APP.show_status(EnerjiActivity.this, 1, getResources().getString(R.string.yass));
                }
                if (myGender == 0) {
                    APP.show_status(EnerjiActivity.this, 1, getResources().getString(R.string.cinsiyet));

                }

                if (exerciseValue == null) {
                    APP.show_status(EnerjiActivity.this, 1, getResources().getString(R.string.ex_status1));

                } else {
                    setData();
                }

            }
        });

        // A new adapter is built on every tap. It reads exerciseList directly, so it shows
        // whatever the last load put there.
        layEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exerciseAdapter = new rvCityAdapter();
                showExercise();
            }
        });

        heightBar.setSeekBarChangeListener(this);
        weightBar.setSeekBarChangeListener(this);
        ageBar.setSeekBarChangeListener(this);

        heightBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is shown with its unit and stored unchanged. For example, progress 172
                // shows "172 Cm" and sets myHeight to 172.
                heightBar.setInfoText(i + " Cm", i);
                myHeight = i;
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same pattern with "Kg": progress 68 shows "68 Kg" and sets myWeight to 68.
                weightBar.setInfoText(i + " Kg", i);
                myWeight = i;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        ageBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // i + "" turns the progress into plain text with no unit, so progress 35 shows
                // "35" and sets myAge to 35.
                ageBar.setInfoText(i + "", i);
                myAge = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Starts the load of the exercise list and the seek bar limits. Both only arrive once
        // Connection finishes.
        getData();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * pd is shown before the task starts, and Connection.onPostExecute dismisses it on success and
     * on failure. doInBackground does not read the string argument.
     */
    private void getData() {
        pd.show();
        new Connection().execute("");
    }


    /**
     * Sends the current inputs. pd stays up until ConnectionSetData.onPostExecute dismisses it.
     */
    private void setData() {
        pd.show();
        new ConnectionSetData().execute("");
    }

    /**
     * Builds and shows the result dialog from values and description, so both must be set before
     * the call. ConnectionSetData.onPostExecute sets them right before calling this.
     */
    private void showValues() {
        // A dialog of its own, so the exercise dialog kept in exerciseDialog is left
        // untouched.
        final Dialog resultDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);

        // A transparent background and no title leave only the layout's own content visible. The
        // no-title feature is requested before setContentView, which Dialog requires.
        resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.dialog_show_measure);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);
        LinearLayout main = resultDialog.findViewById(R.id.main);
        LinearLayout layInfo = resultDialog.findViewById(R.id.layInfo);
        LinearLayout layClose = resultDialog.findViewById(R.id.layClose);
        MyTextView tvValues = resultDialog.findViewById(R.id.tvValues);
        MyTextView tvDescription = resultDialog.findViewById(R.id.tvDescription);

        // If values is "2400", the text is the result1 string, a space, then "2400".
        tvValues.setText(getString(R.string.result1) + " " + values);
        tvDescription.setText(description);
        // The info block is hidden when the server sent an empty description.
        if (description.contentEquals("")) {
            layInfo.setVisibility(View.GONE);
        } else {
            layInfo.setVisibility(View.VISIBLE);
        }
        // A tap on the root layout or on layClose closes the dialog.
        main.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Shows the exercise list in a new dialog, using the adapter the layEx handler builds just
     * before calling this. exerciseAdapter must therefore be non-null here.
     */
    private void showExercise() {
        exerciseDialog = new Dialog(EnerjiActivity.this, android.R.style.Theme_Black_NoTitleBar);

        exerciseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exerciseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exerciseDialog.setContentView(R.layout.dialog_show_exercise);
        exerciseDialog.setCancelable(true);
        exerciseDialog.setCanceledOnTouchOutside(true);
        LinearLayout main = exerciseDialog.findViewById(R.id.main);
        RecyclerView rvData = exerciseDialog.findViewById(R.id.rvData);

        // The rows come from exerciseList as it stands now. If the first load has not finished,
        // the list opens with no rows.
        rvData.setAdapter(exerciseAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(context));
        exerciseAdapter.notifyDataSetChanged();
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exerciseDialog.dismiss();
            }
        });

        exerciseDialog.show();
    }


    /**
     * Adapter over the activity's exerciseList. It holds no data of its own and shows one row per
     * exercise with its name.
     */
    class rvCityAdapter extends RecyclerView.Adapter<rvCityAdapter.GroceryViewHolder> {

        public rvCityAdapter() {
        }

        @Override
        public rvCityAdapter.GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroceryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_city_name, parent, false));
        }

        @Override
        public void onBindViewHolder(final rvCityAdapter.GroceryViewHolder holder, final int position) {
            // The listener keeps the bound position. A tap closes the current exercise dialog,
            // shows that exercise's name in tvType and stores its values string in exerciseValue
            // for the calculate request.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exerciseDialog.dismiss();
                    tvType.setText(exerciseList.get(position).getName());
                    exerciseValue = exerciseList.get(position).getValues();
                }
            });
            holder.title.setText(exerciseList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            // The row count follows exerciseList directly, so an empty list gives an empty dialog.
            return exerciseList.size();
        }

        /**
         * Caches each row's clickable root and its name view, so binding does not search the row
         * again.
         */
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
     * Loads the exercise list and the seek bar limits on a background thread, then applies them to
     * the views in onPostExecute on the main thread.
     */
    class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            // Every parameter is Base64-encoded with APP.base64Encode. A user id of "0" is sent
            // when APP.main_user is null, and param3 is always the fixed "A".
            nameValuePairs.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<String, String>("param2", APP.base64Encode(APP.language_id)));
            nameValuePairs.add(new Pair<String, String>("param3", APP.base64Encode("A")));
            nameValuePairs.add(new Pair<String, String>("param4", APP.base64Encode(type)));
            // A null reply or the literal "fail" skips parsing and reports "false".
            String resp = APP.post(nameValuePairs, APP.path + "/special_for_you/get_value_for_step.php");

            if (resp != null && !resp.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // getBytes() here uses the platform default charset to turn the reply back
                    // into bytes for the XML parser.
                    InputStream is = new ByteArrayInputStream(resp.getBytes());
                    Document doc = db.parse(is);
                    // The loop runs once per row element, but each read below passes the whole
                    // document to APP.getElement rather than the row node.
                    NodeList nodes = doc.getElementsByTagName("row");
                    for (int i = 0; i < nodes.getLength(); i++) {
                        // exercises are separated by [##], their fields by [#]
                        exerciseEntries = (APP.base64Decode(APP.getElement(doc, "part7"))).split(Pattern.quote("[##]"));
                        for (int j = 0; j < exerciseEntries.length; j++) {
                            // Pattern.quote makes the brackets literal. Unquoted, [#] would be a
                            // regex character class matching a lone "#". For example,
                            // "a[#]b[#]c[##]d" gives two entries: "a[#]b[#]c" splits into three
                            // fields, while "d" has one field and becomes ExerciseData("d", "",
                            // "").
                            String[] fields = exerciseEntries[j].split(Pattern.quote("[#]"));

                            ExerciseData exercise = new ExerciseData(
                                    fields.length > 0 ? fields[0] : "",
                                    fields.length > 1 ? fields[1] : "",
                                    fields.length > 2 ? fields[2] : "");
                            exerciseList.add(exercise);
                        }

                        // part1 is the status tested after the loop. part3/part6 give the height
                        // max and start, part9/part12 the weight ones, and part13/part16 the age
                        // ones.
                        replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        APP.base64Decode(APP.getElement(doc, "part2"));
                        maxHeight = APP.base64Decode(APP.getElement(doc, "part3"));
                        APP.base64Decode(APP.getElement(doc, "part4"));
                        APP.base64Decode(APP.getElement(doc, "part5"));
                        startHeight = APP.base64Decode(APP.getElement(doc, "part6"));



                        maxWeight = APP.base64Decode(APP.getElement(doc, "part9"));
                        APP.base64Decode(APP.getElement(doc, "part10"));
                        APP.base64Decode(APP.getElement(doc, "part11"));
                        startWeight = APP.base64Decode(APP.getElement(doc, "part12"));

                        maxAge = APP.base64Decode(APP.getElement(doc, "part13"));
                        startAge = APP.base64Decode(APP.getElement(doc, "part16"));
                        APP.base64Decode(APP.getElement(doc, "part10"));
                        APP.base64Decode(APP.getElement(doc, "part11"));


                    }

                    // If no "row" element exists on the first load, replyStatus is still null. The
                    // NullPointerException is caught below and reported as "false".
                    if (!replyStatus.contentEquals("")) {
                        return "true";
                    }
                    return "false";

                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            }

            return "false";


        }


        /**
         * Runs on the main thread, so it can touch the views.
         */
        @Override
        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }
            // Integer.valueOf and Integer.parseInt throw NumberFormatException for a non-numeric
            // or null string, and nothing here catches it.
            if (result.contentEquals("true")) {
                ageBar.setMax(Integer.valueOf(maxAge));
                ageBar.setProgress(Integer.parseInt(startAge));

                heightBar.setMax(Integer.valueOf(maxHeight));
                heightBar.setProgress(Integer.valueOf(startHeight));

                weightBar.setMax(Integer.valueOf(maxWeight));
                weightBar.setProgress(Integer.valueOf(startWeight));


            } else {

                // On failure the bars keep their current values, and exerciseList keeps any
                // entries added before an exception.
                APP.show_status(EnerjiActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }
    }


    /**
     * Sends the chosen gender, height, weight, exercise value and age, and fetches the computed
     * result and its description.
     */
    class ConnectionSetData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {


            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            // Numbers go as decimal strings before Base64 encoding, so myHeight 172 becomes "172".
            // Gender is the 0, 1 or 2 code set by the image taps.
            nameValuePairs.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<String, String>("param2", APP.base64Encode(type)));
            nameValuePairs.add(new Pair<String, String>("param3", APP.base64Encode(String.valueOf(myGender))));
            nameValuePairs.add(new Pair<String, String>("param4", APP.base64Encode(String.valueOf(myHeight))));
            nameValuePairs.add(new Pair<String, String>("param5", APP.base64Encode(String.valueOf(myWeight))));
            // This is never null in practice, because the calculate handler calls setData() only
            // when exerciseValue is set.
            nameValuePairs.add(new Pair<String, String>("param6", APP.base64Encode(exerciseValue)));
            nameValuePairs.add(new Pair<String, String>("param7", APP.base64Encode(String.valueOf(myAge))));


            String resp = APP.post(nameValuePairs, APP.path + "/special_for_you/send_measure.php");

            if (resp != null && !resp.contentEquals("fail")) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(resp.getBytes());
                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("row");
                    // Reset first, so a reply with no row element gives "false" instead of reusing
                    // the status left by an earlier request.
                    replyStatus = "";
                    for (int i = 0; i < nodes.getLength(); i++) {

                        // If there are several rows, the last iteration's values are the ones
                        // kept.
                        replyStatus = APP.base64Decode(APP.getElement(doc, "part1"));
                        replyDescription = APP.base64Decode(APP.getElement(doc, "part2"));
                        replyValue = APP.base64Decode(APP.getElement(doc, "part3"));

                    }

                    if (!replyStatus.contentEquals("")) {
                        return "true";
                    }
                    return "false";

                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            }

            return "false";


        }


        @Override
        protected void onPostExecute(String result) {

            if (pd != null) {
                pd.dismiss();
            }
            if (result.contentEquals("true")) {
                // values and description are replaced only on success, so a failed request leaves
                // the previous result in place.
                values = replyValue;
                description = replyDescription;
                showValues();

            } else {

                APP.show_status(EnerjiActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }

        }
    }


}
