/*
 * Shows a timed slideshow of advertisement images before handing over to LoginActivity. onResume
 * requests the ads endpoint until a response has filled jsonArray, and onCompleted starts one
 * DownloadImageTask per ad. Each finished task adds its bitmap to myList and bumps counter. When
 * counter reaches the number of ads, AnimateandSlideShow runs a Timer that shows one bitmap every
 * three seconds and then opens the login screen with the version from the response. An empty ad
 * list skips the slideshow and goes to login at once.
 */
package com.briridex;

import Service.HTTPCallback;
import Service.HTTPRequest;
import Service.HTTPUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import DB.DBHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsActivity extends AppCompatActivity implements HTTPCallback {
    int countImage;
    String IsActive;
    JSONObject jsonObject;
    JSONArray jsonArray,jsonArray2;
    String image_url,data,ver;
    /**
     * Number of finished downloads, compared with jsonArray.length() to tell when the last image
     * has arrived.
     */
    Integer counter = 0;
    String url;
    ProgressBar progressBar;
    ArrayList cachedImages;
    DBHelper db;
    ImageView bmImage;
    /**
     * Index of the next bitmap to show; reset to 0 when the slideshow starts, then advanced on the
     * UI thread after each image is set.
     */
    int currentImage = -1;
    Timer slideTimer;
    /**
     * Bitmaps in the order their downloads finished; a failed download adds null, so the list
     * length still matches the ad count.
     */
    List<Bitmap> myList = new ArrayList<>();
    /**
     * Set to 1 once the timer has opened LoginActivity, so the next tick cancels the timer instead
     * of starting login again.
     */
    Integer flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        countImage = myList.size();

        bmImage = (ImageView) findViewById(R.id.image);
        progressBar=(ProgressBar)findViewById(R.id.prgs);
        db = new DBHelper(AdsActivity.this);
        // the ads are requested in onResume, which always follows
    }

    @Override
    public void onConnectionFailed() {
    }
    @Override
    public void onConnectionStarted() {

    }
    @Override
    public void onCompleted(JSONObject response) {
        try {
            // Both keys are required: a missing "ads" or "version" throws JSONException, which is
            // only printed, so no download starts and login is not opened.
            jsonArray = response.getJSONArray("ads");
            ver =  response.getString("version");
            if(jsonArray.length()>0 && jsonArray!=null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    image_url = jsonObject.getString("image");
                    Log.e("image_url",""+image_url);
                    cachedImages = db.retreiveImageFromDB();
                    // Each ad gets its own download task; the results come together in
                    // onPostExecute through counter and myList.
                    new DownloadImageTask((ImageView) findViewById(R.id.image))
                            .execute(image_url);
                }
            }
            else{
                // With no ads the slideshow is skipped and login opens straight away, passing on
                // the version read above.
                Intent  intent = new Intent(AdsActivity.this,LoginActivity.class);
                intent.putExtra("flash",data);
                intent.putExtra("version",ver);
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon = null;
            try {
                // Any failure to open or decode the stream is caught and yields null, which
                // onPostExecute still counts as a finished download.
                InputStream in = new URL(HTTPUtil.serverUrl(urldisplay)).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread, so counter and myList are only changed from that thread.
            // Example: with 3 ads, the first two completions only advance currentImage and the
            // third calls AnimateandSlideShow.
            counter++;
            progressBar.setVisibility(View.GONE);

            myList.add(result);
            // start the slideshow once every ad image has been downloaded
            if (counter<jsonArray.length()){
                currentImage = currentImage + 1;
            }
            else {
                AnimateandSlideShow();
            }
        }
    }

    public void AnimateandSlideShow(){

        currentImage=0;
        // show each image for 3 seconds, then open the login screen once
        slideTimer = new Timer();
        // The first tick comes at 0 ms, then one every 3000 ms. With 3 bitmaps, the ticks at 0, 3
        // and 6 s show images 0 to 2, the tick at 9 s opens login and sets flag, and the tick at
        // 12 s cancels the timer.
        slideTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (currentImage <  myList.size()) {
                    // TimerTask runs on a background thread, so the view update is posted to the
                    // UI thread here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapDrawable ob = new BitmapDrawable(getResources(), myList.get(currentImage));
                            Log.e("on post exe 6",""+ob);
                            bmImage.setImageDrawable(ob);
                            currentImage = currentImage + 1;
                        }
                    });
                } else if(flag == 0){
                    flag = 1;
                    Intent intent = new Intent(AdsActivity.this, LoginActivity.class);
                    intent.putExtra("version",ver);
                    intent.putExtra("image_url",image_url);
                    startActivity(intent);
                }
                else{
                    slideTimer.cancel();
                }
            }
        }, 0, 3000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // the ads are requested until they have come: a return to this screen keeps them
        if (jsonArray == null) {
            url="https://api.example/pay_api/ads";
            // Plain GET with no parameters; the reply comes back to onCompleted because this
            // activity is passed as the HTTPCallback.
            new HTTPRequest(AdsActivity.this,null, null, HTTPRequest.METHOD.GET,AdsActivity.this).execute(url);
        }
    }


}
