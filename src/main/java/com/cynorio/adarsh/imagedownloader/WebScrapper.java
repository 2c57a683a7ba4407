package com.cynorio.adarsh.imagedownloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Downloads a Bing image results page, reads each result's full and thumbnail URLs, and shows them
 * in the results RecyclerView.
 */
public class WebScrapper extends AsyncTask<String, Void, String> {
    Document doc;
    Elements images;
    ProgressDialog pdia;
    int size=0;
    ArrayList imageDatas = new ArrayList();
    String bingUrl, searchQuery;
    Context ctx;

    public WebScrapper(Context ctx, String layout, String searchQuery){
        // The query is percent-encoded and wrapped in quotes, so "red car" gives
        // ...q="red%20car".
        this.searchQuery = Uri.encode(searchQuery);
        this.ctx = ctx;
        this.bingUrl = SearchEngines.BING_PREFIX_QUERY + '"' + this.searchQuery + '"'
                + SearchEngines.BING_POSTFIX_ONLY_LAYOUT_QUERY + layout;
    }

    public WebScrapper(String searchQuery, Context ctx){
        this.searchQuery = searchQuery;
        this.ctx = ctx;
        this.bingUrl = getBingUrl(searchQuery);
    }

    public WebScrapper(String searchQuery, String size, Context ctx){
        this.searchQuery = searchQuery;
        this.ctx = ctx;
        this.bingUrl = getBingUrl(searchQuery, size);
    }

    public WebScrapper(String searchQuery, String size, String layout, Context ctx){
        this.searchQuery = searchQuery;
        this.ctx = ctx;
        this.bingUrl = getBingUrl(searchQuery, size, layout);
    }

    /**
     * Method to get Bing search URL
     */
    public String getBingUrl(String searchQuery){
        // Example: query "red car" and size "large" give
        // ...q="red%20car"&qft=+filterui:imagesize-large.
        searchQuery = Uri.encode(searchQuery);
        return SearchEngines.BING_PREFIX_QUERY + '"'+ searchQuery+ '"';
    }

    /**
     * Overloaded method to get Bing search URL
     */
    public String getBingUrl(String searchQuery, String size){
        searchQuery = Uri.encode(searchQuery);
        return SearchEngines.BING_PREFIX_QUERY +'"'+ searchQuery +'"'
                + SearchEngines.BING_POSTFIX_SIZE_QUERY + size;
    }

    /**
     * Overloaded method to get Bing search URL
     */
    public String getBingUrl(String searchQuery, String size, String layout){
        searchQuery = Uri.encode(searchQuery);
        return SearchEngines.BING_PREFIX_QUERY +'"'+ searchQuery +'"'
                + SearchEngines.BING_POSTFIX_SIZE_QUERY+size + SearchEngines.BING_POSTFIX_LAYOUT_QUERY+layout;
    }

    /**
     * Method to get jsoup parsed html document
     */
    public Document getDocument(String url){
        try {
            // On IOException doc keeps its previous value, which is null for a fresh task.
            doc =  Jsoup.connect(url).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Method to get all elements with anchor class in the search results
     */
    public Elements getImageElements(Document doc){
        return doc.select("a."+SearchEngines.BING_IMAGE_ANCHOR_CLASS);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pdia = ProgressDialog.show(ctx, "Loading...","fetching data from server",true,false);
    }

    @Override
    protected String doInBackground(String... strings) {
        //log the bing url
        Log.d("WS","URL"+bingUrl);

        //get html document of the url
        doc = getDocument(bingUrl);

        //Get all the images in a page
        if(doc!=null){
            images = getImageElements(doc);
        }

        // If doc was null, images is null and the loop throws; the catch below then leaves the
        // list empty.
        try {
            //for each image do...
            for (Element e : images) {
                JSONObject reader;
                // The "m" attribute holds JSON with at least "murl" (full image) and "turl"
                // (thumbnail).
                String metadata = e.attr("m");

                // Incrementing the number of images
                size++;
                // A result with malformed or incomplete JSON is skipped; the rest are still read.
                try {
                    reader = new JSONObject(metadata);
                    String murl= reader.getString("murl");
                    String turl = reader.getString("turl");
                    ImageData imageData = new ImageData();
                    imageData.setImageUrl(murl);
                    imageData.setThumbUrl(turl);
                    imageDatas.add(imageData);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // "false" when no image was read, so onPostExecute shows the "no image" toast.
        return imageDatas.isEmpty() ? "false" : "true";
    }

    @Override
    protected void onPostExecute(String isImagefound) {
        super.onPostExecute(isImagefound);
        pdia.dismiss();

        //layout constrain - main parent of recycler view
        View rootView = ((Activity) this.ctx).getWindow().getDecorView().findViewById(R.id.result_constraint);

        // size spinner
        Spinner sizeSpinner = rootView.findViewById(R.id.spinner_size);

        // recycler view - to display search results-images
        RecyclerView recyclerView = rootView.findViewById(R.id.card_recycler_view);

        //it signifies high performance - because size of the recycler view is fixed
        recyclerView.setHasFixedSize(true);

        //use a linear layout manager
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.ctx);
        recyclerView.setLayoutManager(layoutManager);

        // Initialize the adapter
        ArrayList<ImageData> imageData = getImageDatas();
        MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(this.ctx, imageData);
        recyclerView.setAdapter(adapter);

        // if there is no image
        if(isImagefound.equals("false")) {
            Toast.makeText(this.ctx, "SORRY NO IMAGE IS FOUND", Toast.LENGTH_SHORT).show();
        }
    }

    public ArrayList getImageDatas() {
        return imageDatas;
    }
}
