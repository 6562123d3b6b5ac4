/*
 * Shows the current user's notifications in a list and lets the user delete them. onCreate shows a
 * progress dialog and starts Connection. Connection posts Base64-encoded parameters to
 * get_notifications.php, parses the XML reply into NotificationData rows and, on the UI thread,
 * copies them into mNotificationList and attaches a fresh rvAdapter. The Edit button flips the
 * activity-wide mIsEditMode flag, which makes each row show its remove button. Pressing one stores
 * the row's id in selected_item_id and runs Connection2; when the server confirms, Connection2
 * starts Connection again, so the list is reloaded from the server.
 */
package cy.limonist.lightlife.activity.menu;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;
import cy.limonist.lightlife.model.NotificationData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class NotificationActivity extends AppCompatActivity {

    final Context context = this;
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.bEdit)
    Button bEdit;
    @BindView(R.id.rvData)
    RecyclerView rvData;

    /**
     * Kept on the activity rather than the adapter, so the edit state survives when a reload
     * replaces myAdapter with a new instance; onBindViewHolder reads it for every row it binds.
     */
    private boolean mIsEditMode = false;
    /**
     * Shared by both tasks: it is shown before Connection and before each Connection2, and
     * dismissed by whichever task ends the chain.
     */
    private TransparentProgressDialog pd;
    /**
     * Written by Connection2 on its background thread and read after it finishes; removeMessage is
     * the server text shown when a removal reports FAIL.
     */
    private String removeStatus, removeMessage;
    /**
     * Set by a row's remove button just before Connection2 starts and sent as its param2.
     */
    protected String selected_item_id = "";
    /**
     * Backing list for rvAdapter; it is only changed in place (clear, then addAll), so every
     * adapter instance reads the same list object.
     */
    private List<NotificationData> mNotificationList;
    @BindView(R.id.layTrue)
    LinearLayout layTrue;
    @BindView(R.id.layFalse)
    LinearLayout layFalse;
    /**
     * Null until the first load returns rows, which is why the bEdit listener checks it.
     */
    rvAdapter myAdapter;
    /**
     * Holds the decoded records of the latest load; written on the background thread.
     */
    String[] records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);

        // The screen title comes from the launching intent under the "title" key.
        String title = getIntent().getStringExtra("title");

        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNotificationList = new ArrayList<>();

        // The dialog stays up until Connection's onPostExecute dismisses it, whatever the result.
        pd = new TransparentProgressDialog(NotificationActivity.this, "", true);
        pd.show();
        new Connection().execute("");

        bEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the adapter only exists once notifications were loaded
                if (myAdapter == null) {
                    return;
                }
                // Toggling needs notifyDataSetChanged because the remove buttons are only shown or
                // hidden while rows are being bound.
                if (myAdapter.isEditMode()) {
                    myAdapter.enableEditMode(false);
                    myAdapter.notifyDataSetChanged();
                    bEdit.setText(getString(R.string.edit));
                } else {
                    bEdit.setText(getString(R.string.okey));
                    myAdapter.enableEditMode(true);
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    class Connection extends AsyncTask<String, Void, String> {
        // Filled in the background, handed to the adapter's list in onPostExecute
        private final List<NotificationData> list = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            // param1 falls back to "0" when there is no main_user; every value is Base64-encoded
            // before posting.
            nameValuePairs.add(new Pair<String, String>("param1", APP.base64Encode(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<String, String>("param2", APP.base64Encode("A")));
            nameValuePairs.add(new Pair<String, String>("param3", APP.base64Encode(APP.language_id)));
            String resp = APP.post(nameValuePairs, APP.path + "/get_notifications.php");
            // A null reply or the literal text "fail" counts as a connection failure.
            if (resp == null || resp.contentEquals("fail")) {
                return "false";
            } else {
                try {
                    DocumentBuilder dbuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document d = dbuilder.parse(new ByteArrayInputStream(resp.getBytes()));

                    NodeList nodeList = d.getElementsByTagName("row");
                    // With no row, no earlier records are reused: the empty-state layout shows.
                    records = new String[]{""};
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        // All records arrive as one Base64-encoded part1 element; once decoded,
                        // records are separated by "[##]".
                        records = APP.base64Decode(APP.getElement(d, "part1")).split("\\[##\\]");
                    }

                    // Splitting an empty string yields [""], so an empty payload ends up here and
                    // is reported as "null".
                    if (records[0].contentEquals("")) {
                        return "null";
                    } else {
                        for (int i = 0; i < records.length; i++) {

                            // Fields are separated by "[#]". split also drops trailing empty
                            // fields, so a record "7[#]Hi[#]" yields only two; the length checks
                            // below fill the other six with empty strings instead of throwing.
                            String[] fields = records[i].split("\\[#\\]");

                            NotificationData item = new NotificationData(
                                    fields.length > 0 ? fields[0] : "",
                                    fields.length > 1 ? fields[1] : "",
                                    fields.length > 2 ? fields[2] : "",
                                    fields.length > 3 ? fields[3] : "",
                                    fields.length > 4 ? fields[4] : "",
                                    fields.length > 5 ? fields[5] : "",
                                    fields.length > 6 ? fields[6] : "",
                                    fields.length > 7 ? fields[7] : "");

                            list.add(item);
                        }

                        return "true";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog
            if (pd != null)
                pd.dismiss();

            // drop the previously loaded rows so a reload does not duplicate them
            if (!result.contentEquals("false")) {
                mNotificationList.clear();
                mNotificationList.addAll(list);
            }

            // On "null" only the empty-state layout is shown. On "false" the previously loaded
            // rows are kept and an error message is shown.
            if (result.contentEquals("true")) {

                layFalse.setVisibility(View.GONE);
                layTrue.setVisibility(View.VISIBLE);

                // A new adapter is built on each successful load, including the reload after a
                // removal; edit mode carries over because mIsEditMode lives on the activity.
                myAdapter = new rvAdapter();
                rvData.setAdapter(myAdapter);
                rvData.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                myAdapter.notifyDataSetChanged();
            } else if (result.contentEquals("null")) {
                layFalse.setVisibility(View.VISIBLE);
                layTrue.setVisibility(View.GONE);
            } else {
                APP.show_status(NotificationActivity.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    class Connection2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            nameValuePairs.add(new Pair<>("param1", APP.base64Encode(APP.main_user.id)));
            // selected_item_id names the row to delete; the device's android_id is sent alongside
            // it.
            nameValuePairs.add(new Pair<>("param2", APP.base64Encode(selected_item_id)));
            nameValuePairs.add(new Pair<>("param3", APP.base64Encode(APP.android_id)));
            nameValuePairs.add(new Pair<>("param4", APP.base64Encode("A")));

            String resp = APP.post(nameValuePairs, APP.path + "/remove_notification.php");
            if (resp == null || resp.contentEquals("fail")) {
                return "false";
            } else {
                try {
                    DocumentBuilder dbuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document d = dbuilder.parse(new ByteArrayInputStream(resp.getBytes()));

                    NodeList nodeList = d.getElementsByTagName("row");

                    // The status and message come from the part1 and part2 elements, both
                    // Base64-decoded.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        removeStatus = APP.getElement(d, "part1");
                        removeStatus = APP.base64Decode(removeStatus);
                        removeMessage = APP.getElement(d, "part2");
                        removeMessage = APP.base64Decode(removeMessage);
                    }

                    // "OK" becomes "true", "FAIL" becomes "error" (the server's message is then
                    // shown), and any other status falls through to the generic error in
                    // onPostExecute.
                    if (removeStatus.contentEquals("OK")) {
                        return "true";
                    } else if (removeStatus.contentEquals("FAIL")) {
                        return "error";
                    } else {
                        return "hata";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "false";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is deliberately left showing; the reload's onPostExecute dismisses it
            // once the list has been refreshed.
            if (result.contentEquals("true")) {
                new Connection().execute("");
            } else if (result.contentEquals("error")) {

                // dismiss the dialog
                if (pd != null)
                    pd.dismiss();

                APP.show_status(NotificationActivity.this, 2, removeMessage);
            } else {

                // dismiss the dialog
                if (pd != null)
                    pd.dismiss();

                APP.show_status(NotificationActivity.this, 1, getString(R.string.s_unexpected_connection_error_has_occured));
            }
        }
    }

    /**
     * Holds no data of its own: each row is read from mNotificationList, and edit mode from the
     * activity's flag.
     */
    class rvAdapter extends RecyclerView.Adapter<rvAdapter.GroceryViewHolder> {

        public class GroceryViewHolder extends RecyclerView.ViewHolder {

            LinearLayout llRootButton, layShow;

            MyTextView tvTitle, tvDate;

            TextView tvText;

            ImageView ibRemove;

            /**
             * Holds the views of one notification row
             */
            public GroceryViewHolder(View view) {
                super(view);
                this.llRootButton = view.findViewById(R.id.row_grid);
                this.tvTitle = view.findViewById(R.id.tvTitle);
                this.tvDate = view.findViewById(R.id.tvDate);
                this.tvText = view.findViewById(R.id.tvText);
                this.ibRemove = view.findViewById(R.id.ibRemove);
                this.layShow = view.findViewById(R.id.layShow);
            }
        }

        @Override
        public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the item layout
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification_list, parent, false);
            return new GroceryViewHolder(v); // pass the view to View Holder
        }

        @Override
        public void onBindViewHolder(GroceryViewHolder holder, final int position) {

            // The click listener is attached only in edit mode; outside it the button is hidden,
            // so an older listener left from an earlier bind cannot be pressed.
            if (mIsEditMode) {
                holder.ibRemove.setVisibility(View.VISIBLE);
                holder.layShow.setVisibility(View.VISIBLE);

                holder.ibRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured when the row was bound; the list only
                        // changes after the server confirms the removal and the reload completes.
                        selected_item_id = mNotificationList.get(position).getmId();

                        pd.show();
                        new Connection2().execute("");
                    }
                });
            } else {
                holder.ibRemove.setVisibility(View.GONE);
                holder.layShow.setVisibility(View.GONE);
            }

            holder.tvTitle.setText(mNotificationList.get(position).getmTitle());
            holder.tvDate.setText(mNotificationList.get(position).getmDate());
            holder.tvText.setText(mNotificationList.get(position).getmText());
        }

        @Override
        public int getItemCount() {
            return mNotificationList.size();
        }

        /**
         * Only flips the flag; the caller must call notifyDataSetChanged for visible rows to
         * redraw.
         */
        public void enableEditMode(boolean enabled) {
            NotificationActivity.this.mIsEditMode = enabled;
        }

        public boolean isEditMode() {
            return mIsEditMode;
        }
    }
}
