/*
 * Binds a list of ImageData to rows that each hold a thumbnail, a download button and a share
 * button. Each button press starts a new DownloadImage task, which fetches the full-size image off
 * the main thread. A second parameter of "false" or "true" picks the mode. In download mode the
 * bitmap is saved under a name the user types. In share mode it is saved to a "Shared Images"
 * folder and offered to a share chooser. storeImage reads the same mode to pick its folder and
 * returns either the file name or the string "false".
 */
package com.cynorio.adarsh.imagedownloader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    /**
     * The list passed to the constructor is kept by reference, and positions index straight into
     * it.
     */
    private ArrayList<ImageData> imageDatas;
    private Context context;

    public MyRecyclerViewAdapter(Context context, ArrayList<ImageData> data) {
        this.context = context;
        this.imageDatas = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView imageView;
        Button downloadBtn;
        Button shareBtn;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
            downloadBtn = view.findViewById(R.id.download_btn);
            shareBtn = view.findViewById(R.id.share_btn);
        }
    }
    @Override
    public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_image_row, viewGroup, false);
        MyRecyclerViewAdapter.ViewHolder vh = new MyRecyclerViewAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Only the thumbnail URL is loaded into the row, with the placeholder shown until Picasso
        // finishes. The full image URL is fetched only when a button is pressed.
        Picasso.with(context).load(imageDatas.get(position).getThumbUrl()).placeholder(R.drawable.place_holder).into(viewHolder.imageView);
        viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = imageDatas.get(position).getImageUrl();
                // "false" selects download mode: the user is asked for a name and the file goes
                // straight into Values.DIR.
                new DownloadImage().execute(url, "false");
            }
        });

        viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = imageDatas.get(position).getImageUrl();
                // "true" selects share mode: the file is saved under a fixed name and then handed
                // to a share chooser.
                new DownloadImage().execute(url, "true");
            }
        });
    }

    @Override
    public int getItemCount() {return imageDatas.size();}

    private class DownloadImage extends AsyncTask<String, Void, Bitmap>{
        /**
         * This default is overwritten by params[1] in doInBackground before onPostExecute or
         * storeImage read it.
         */
        String share = "true";
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task holds its own dialog, so downloads started together each dismiss theirs.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle("fetching image");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imageURL = params[0];
            // The mode is stored in a field because onPostExecute and storeImage run later on the
            // main thread and need it there.
            share = params[1];
            // Stays null if opening or decoding the stream fails; onPostExecute then reports the
            // failure and saves nothing.
            Bitmap bitmap = null;

            try {
                // Download Image from URL
                InputStream input = new URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            // A null bitmap means the download or decode failed, so only a toast is shown and
            // nothing is written.
            if (result == null) {
                Toast.makeText(context, "Could not fetch the image", Toast.LENGTH_LONG).show();
            } else if(share.equals("false")){
                // A full-screen translucent dialog asks for the file name. Saving happens only
                // when OK is pressed, and cancelling the dialog saves nothing.
                final Dialog dialog = new Dialog(context,
                        android.R.style.Theme_Translucent_NoTitleBar);

                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.get_image_name);
                final Button ok = dialog.findViewById(R.id.set_name_btn);
                final EditText imageName = dialog.findViewById(R.id.editText_image_name);
                ok.setText("OK");
                ok.setTextSize(20);

                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The typed text is used as is. An empty entry produces the file name
                        // ".jpg".
                        dialog.cancel();
                        storeImage(result, imageName.getText().toString());
                    }
                });
                dialog.show();
            }else {
                // Because of the fixed name, repeated shares collide, and storeImage adds
                // suffixes, giving for example Share_Onto_gallery1.jpg.
                String imagename = "Share_Onto_gallery";
                String filename = storeImage(result, imagename);
                // storeImage returns "false" when the write failed, and in that case no chooser is
                // opened.
                if (!filename.equals("false")) {
                    // This rebuilds the same location storeImage wrote to. Values.DIR already ends
                    // in "/", so the path is root/DCIM/Online Photo Gallery/Shared Images/<name>.
                    String path = Values.root + "/" + Values.DIR + "Shared Images/" + filename;
                    Uri bmpUri = Uri.fromFile(new File(path));
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    context.startActivity(Intent.createChooser(sendIntent, "Share Image"));
                }
            }
            // Close progressdialog
            mProgressDialog.dismiss();
        }

        private String storeImage(Bitmap image, String imageName) {
            File mediaStorageDir;
            boolean success;
            // "false" saves directly into Values.DIR. Any other mode saves into its "Shared
            // Images" subfolder.
            if(share.equals("false"))
                mediaStorageDir = Environment.getExternalStoragePublicDirectory(Values.DIR);
            else
                mediaStorageDir = Environment.getExternalStoragePublicDirectory(Values.DIR + "Shared Images");
            String filename = "false";

            // mkdirs returns false when the folder already exists, so the result is only logged
            // and does not stop the write.
            success = mediaStorageDir.mkdirs();

            if (success)
                Log.v("Files", "Directory created");

            filename = imageName + ".jpg";
            File file = new File(mediaStorageDir, filename);
            Log.v("Files", "" + mediaStorageDir.exists());
            Log.v("Files", "" + mediaStorageDir.isDirectory());
            // Name clashes are resolved by appending "1" and trying again: if "cat.jpg" and
            // "cat1.jpg" both exist, the image is saved as "cat11.jpg".
            if(file.exists())
                return storeImage(image, imageName + "1");
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                // The bitmap is written as JPEG at quality 90, whatever format it was downloaded
                // in.
                image.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                Toast.makeText(context, "File Saved at" + Values.DIR, Toast.LENGTH_LONG).show();
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                // "false" is the failure signal that the share path checks before opening the
                // chooser.
                filename = "false";
                // A failed write closes the stream and leaves no partial file behind.
                try {
                    if (fOut != null) fOut.close();
                } catch (IOException ignored) {
                }
                file.delete();
                e.printStackTrace();
            }
            // Only the bare file name is returned, so callers must rebuild the folder path
            // themselves.
            return filename;
        }


    }

}
