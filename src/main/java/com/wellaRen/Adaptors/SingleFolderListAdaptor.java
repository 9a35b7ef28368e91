/*
 * Backs the list of videos in one folder: each row shows the file name, the size text, a duration
 * filled in by a background task, and a Glide thumbnail with a spinner that stays until the load
 * ends. The list given to the most recent constructor is also kept in a static field that getItems
 * hands to other code. Tapping a row starts VideoPlayerActivity with the row position as a string
 * extra. Durations come from ListviewAdapterForListFolderVideos.readDuration, run off the UI
 * thread.
 */
package com.wellaRen.Adaptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.wellaRen.LoaderTest.VideoItem;
import com.wellaRen.R;
import com.wellaRen.VideoPlayerActivity;
import com.gmail.samehadar.iosdialog.CamomileSpinner;

import java.io.File;
import java.util.List;

public class SingleFolderListAdaptor extends ArrayAdapter<VideoItem> {
    private Context context;
    private int resourceId;
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Static, so it is shared by all instances: each new adapter replaces it, and getItems returns
     * the list of the one built last, or null before any adapter exists.
     */
    static  List<VideoItem> items;


    public  static List<VideoItem>  getItems()
    {
        return items;
    }

    public SingleFolderListAdaptor(Context context, int resource, List<VideoItem> objects) {
        super(context, resource, objects);
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        resourceId = resource;
        items=objects;
    }

    /**
     * Starts one task per getView call; the text is set in onPostExecute, on the UI thread, on the
     * TextView passed in.
     */
    @SuppressLint("StaticFieldLeak")
    private void getVideoDuration(final TextView videoDuration, final File file) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // A file gone from disk, or one without a duration, shows none.
                try {
                    return ListviewAdapterForListFolderVideos.readDuration(context, file);
                } catch (RuntimeException e) {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String duration) {
                videoDuration.setText(duration);
            }
        }.execute();
    }

    @SuppressLint({"StaticFieldLeak", "DefaultLocale"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = convertView.findViewById(R.id.imageview_video);
            viewHolder.videoName = convertView.findViewById(R.id.tv_video_name);
            viewHolder.videoSize = convertView.findViewById(R.id.tv_video_size);
            viewHolder.videoDuration = convertView.findViewById(R.id.tv_video_duration);
            viewHolder.progressBar = convertView.findViewById(R.id.progressbar);
            viewHolder.container = convertView.findViewById(R.id.rl_main);
            // The spinner starts once, when the row view is created; each thumbnail load hides it,
            // whether it succeeds or fails.
            viewHolder.progressBar.start();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final VideoItem videoItem = getItem(position);
        File file = new File(videoItem.getFilePath());

        // Until this task finishes, a recycled row keeps the duration text it last showed.
        getVideoDuration(viewHolder.videoDuration, file);
        if (file.exists()) {
            final ViewHolder finalViewHolder = viewHolder;
            // Both callbacks return false, so Glide still delivers the image or its failure
            // handling to the target; they only hide the spinner.
            Glide.with(context).load(Uri.fromFile(file)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    finalViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    finalViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.thumbnail);
        } else {
            // A missing file has no thumbnail: the row drops a recycled one, and its spinner.
            Glide.with(context).clear(viewHolder.thumbnail);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startVideo = new Intent(context, VideoPlayerActivity.class);
                // The position goes as a decimal string, e.g. row 3 sends "3"; the file path
                // itself is not put in the intent.
                startVideo.putExtra("position", "" +position+ "");
                Log.e("Check_File_Path_First", videoItem.getFilePath());
                // NEW_TASK lets startActivity work from a context that is not an Activity.
                startVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startVideo);
            }
        });
        viewHolder.videoName.setText(videoItem.getFileName());
        viewHolder.videoSize.setText(videoItem.getFileSize());
        return convertView;
    }

    /**
     * One per inflated row view, kept in its tag.
     */
    private class ViewHolder {
        ImageView thumbnail;
        TextView videoName;
        TextView videoSize;
        TextView videoDuration;
        CamomileSpinner progressBar;
        LinearLayout container;
    }

}
