/*
 * Fetches the user's diet program from the server as HTML, shows it in a WebView, and lets the
 * user share a picture of it. onCreate shows the progress dialog and starts Connection. Its
 * doInBackground posts the request and stores the decoded HTML in programHtml. Its onPostExecute
 * then picks between the content layout and the empty layout. The share button runs
 * takeScreenshot, which copies the WebView's pixels into a JPEG, swaps the WebView for imgShare
 * showing that image, and sends a PNG redrawn from imgShare through a share chooser. The loading
 * and sharing paths use one progress dialog, pd.
 */
package cy.limonist.lightlife.activity.specialForMe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.limonist.lightlife.APP;
import cy.limonist.lightlife.R;
import cy.limonist.lightlife.dialog.TransparentProgressDialog;
import cy.limonist.lightlife.extras.MyTextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FoodProgram extends AppCompatActivity {
    @BindView(R.id.layBack)
    LinearLayout layBack;
    @BindView(R.id.layShare)
    LinearLayout layShare;
    @BindView(R.id.tvActivityTitle)
    MyTextView tvActivityTitle;
    @BindView(R.id.imgShare)
    ImageView imgShare;
    @BindView(R.id.web)
    WebView web;
    @BindView(R.id.layTrue)
    LinearLayout layTrue;
    @BindView(R.id.layFalse)
    LinearLayout layFalse;

    /**
     * pd is shown while loading and while sharing. It is dismissed in onPostExecute, on every exit
     * from takeScreenshot, and in onDestroy.
     */
    private TransparentProgressDialog pd;

    /**
     * Holds "no" until takeScreenshot has written the JPEG, then holds that file's path.
     */
    private String sharePath="no";

    /**
     * Written on the background thread in doInBackground and read in onPostExecute on the UI
     * thread. AsyncTask runs these in that order, so the read sees the write.
     */
    String programHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_program);
        ButterKnife.bind(this);

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title = getIntent().getStringExtra("title");
        tvActivityTitle.setText(title);
        tvActivityTitle.setAllCaps(true);

        // The dialog is shown before the task starts, so the dismiss in onPostExecute always has
        // something to close.
        pd = new TransparentProgressDialog(FoodProgram.this, "", true);
        pd.show();

        new Connection().execute("");

        layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // takeScreenshot runs synchronously on the UI thread, so the dialog is dismissed
                // again before this click handler returns.
                pd.show();
                takeScreenshot();
            }
        });


    }

    /**
     * Works in two stages. It captures the WebView into a JPEG and shows that image in imgShare in
     * place of the WebView. It then redraws imgShare into a PNG in the external cache and offers
     * that file to other apps.
     */
    private void takeScreenshot() {

        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            // The name is the Date's default toString text plus ".jpeg", placed directly under
            // external storage.
            String screenshotPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpeg";
            WebView webView = findViewById(R.id.web);
            // The drawing cache is switched on only long enough to build a bitmap of what the
            // WebView currently draws.
            webView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
            webView.setDrawingCacheEnabled(false);

            File imageFile = new File(screenshotPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            String imgpath = imageFile.getPath();
            // BitmapFactory.decodeFile returns null if the JPEG cannot be decoded. The setHasAlpha
            // call below then throws, and the outer catch handles it.
            Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            // Hiding the WebView leaves imgShare, now holding the captured image, as the visible
            // content.
            web.setVisibility(View.GONE);

            bmp.setHasAlpha(true);
            imgShare.setImageBitmap(bmp);

            sharePath = imgpath;

            //get the bitmap
            Bitmap bitmapForShare = getBitmapFromView(imgShare);
            try {
                pd.dismiss();
                // The fixed file name means each share overwrites the previous PNG in the app's
                // external cache directory.
                File file = new File(this.getExternalCacheDir(), "logicchip.png");
                FileOutputStream fout = new FileOutputStream(file);
                bitmapForShare.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
                file.setReadable(true, false);
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("image/png");
                startActivity(Intent.createChooser(intent, "Share image via"));
            } catch (Exception e) {
                pd.dismiss();
                APP.show_status(FoodProgram.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
                e.printStackTrace();
            }

        } catch (Throwable e) {

// Several error may come out with file handling or OOM
            pd.dismiss();
            APP.show_status(FoodProgram.this, 1, getResources().getString(R.string.s_unexpected_connection_error_has_occured));
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the activity is destroyed while loading or sharing, so the dialog
        // window does not outlive its activity.
        pd.dismiss();
        super.onDestroy();
    }

    //create a bitmap
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then fill the canvas with transparency
            canvas.drawColor(Color.TRANSPARENT);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();
            // Every parameter is base64 encoded. The user id falls back to "0" when no user is
            // logged in.
            postData.add(new Pair<String, String>("param1", APP.base64Encode((APP.main_user != null ? APP.main_user.id : "0"))));
            postData.add(new Pair<String, String>("param2", APP.base64Encode(APP.language_id)));
            postData.add(new Pair<String, String>("param3", APP.base64Encode(APP.version)));
            String result = APP.post(postData, APP.path + "/special_for_you/get_diet_program.php");
            // A null reply or the literal "fail" counts as a failed request.
            if (result == null || result.equals("fail")) {
                return "false";
            } else {
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(result.getBytes()));


                    // Runs once per <row> element and reads part1 from the document each time.
                    // With zero rows, programHtml stays null, and onPostExecute then shows the
                    // empty layout.
                    for (int k = 0; k < doc.getElementsByTagName("row").getLength(); k++) {
                        programHtml = APP.base64Decode(APP.getElement(doc, "part1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any XML parsing or decoding error is reported to onPostExecute as "false".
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
            // Only a "true" result with non-empty HTML shows the content and the share button. An
            // empty program and a failed request both show layFalse and hide sharing.
            if (s.contentEquals("true")){
                if (programHtml != null && !programHtml.contentEquals("")){
                    layFalse.setVisibility(View.GONE);
                    layTrue.setVisibility(View.VISIBLE);
                    layShare.setVisibility(View.VISIBLE);
                    web.loadData(programHtml, "text/html", "utf-8");
                    // A transparent WebView lets the layout's own background show behind the HTML.
                    web.setBackgroundColor(Color.TRANSPARENT);
                }else{
                    layShare.setVisibility(View.GONE);
                    layFalse.setVisibility(View.VISIBLE);
                    layTrue.setVisibility(View.GONE);
                }
            }else {
                layShare.setVisibility(View.GONE);
                layFalse.setVisibility(View.VISIBLE);
                layTrue.setVisibility(View.GONE);
            }
        }
    }
}
