package com.seltaza.imageconvertes.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.seltaza.imageconvertes.Activities.ViewImageActivity;
import com.seltaza.imageconvertes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * Replaced by the constructor argument, which is stored by reference rather than copied, so
     * deletions also change the caller's list.
     */
    List <String> imagePaths = new ArrayList<>();
    Context context;
    String imageType;

    public ImageAdapter(Context context, List <String> imagePaths,String imageType) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.imageType = imageType;
    }

    /**
     * Listeners are set once when the holder is created, and each click reads getAdapterPosition,
     * so a recycled holder acts on whatever row it is bound to at the time.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageButton shareButton,deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.savedIV);
            shareButton = itemView.findViewById(R.id.shrBtn);
            deleteButton = itemView.findViewById(R.id.viewBtn);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(imagePaths.get(getAdapterPosition()));
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie under its configured paths; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(context,
                            "com.seltaza.imageconvertes.provider",
                            file);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType(imageType.equals("pdf") ? "application/pdf" : "image/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, "");
                    share.putExtra(Intent.EXTRA_TEXT, "");
                    share.putExtra(Intent.EXTRA_STREAM, photoURI);

                    // If no activity can take the chooser intent, the user sees a toast instead of
                    // a crash.
                    try{
                        context.startActivity(Intent.createChooser(share, "Share your Image"));
                    }catch (ActivityNotFoundException e){
                        Toast.makeText(context,"No App Available",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(imagePaths.get(getAdapterPosition()));
                    // Nothing happens when the file is already gone.
                    if( file.exists() ) {
                        if(file.delete()) {
                            // The path is removed before notifyDataSetChanged, so the refreshed
                            // grid is drawn from the shortened list.
                            imagePaths.remove(getAdapterPosition());

                            ImageAdapter.this.notifyDataSetChanged();

                            // Rescanning the deleted path lets the media store drop its entry; the
                            // callback only logs.
                            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                                public void onScanCompleted(String path, Uri uri) {
                                    Log.e("ExternalStorage", "Scanned " + path + ":");
                                    Log.e("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                            Toast.makeText(context,"Deleted",Toast.LENGTH_SHORT).show();

                        } else {
                            Log.e("-->", "file not Deleted :");
                        }

                        // Once the last path is gone the host screen closes; this relies on
                        // context being an Activity, as it is when SavedActivity passes itself.
                        if (imagePaths.size() <= 0){
                            ((Activity)context).finish();
                        }
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(imagePaths.get(getAdapterPosition()));
                    Uri photoURI = FileProvider.getUriForFile(context,
                            "com.seltaza.imageconvertes.provider",
                            file);
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    // NEW_TASK lets the start work from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(photoURI);
                    // Passing imageType as "type" lets ViewImageActivity choose between its PDF
                    // and image viewers.
                    intent.putExtra("type",imageType);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
            bindItem(holder,position);

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_item, parent, false);
        return new ImageViewHolder(layoutView);
    }

    public void bindItem(ImageViewHolder holder, int position){
        // thumbnail(0.5f) shows a copy at half the target size first, while the full load runs.
        if(imageType.equals("pdf")){
            Glide.with(context).load(R.drawable.pdf)
                    .thumbnail(0.5f)
                    .into(holder.imageView);
        }else {
            Glide.with(context).load(imagePaths.get(position))
                    .thumbnail(0.5f)
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count drops as items are deleted.
        return this.imagePaths.size();
    }
}
