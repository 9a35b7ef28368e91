/*
 * Backs a list of video folders: each row shows a folder's name and how many media paths from
 * Function.getAllMedia sit directly in it, and tapping the row opens SingleFolderListActivity with
 * that folder's path. getView builds each row through getVideosInFolder, which rescans the whole
 * media list and keeps the entries whose parent directory matches the folder path exactly.
 * readDuration is a static helper that turns a file's duration metadata into an h:mm:ss string;
 * SingleFolderListAdaptor calls it from a background task.
 */
package com.wellaRen.Adaptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaRen.LoaderTest.FolderItem;
import com.wellaRen.LoaderTest.Function;
import com.wellaRen.LoaderTest.VideoItem;
import com.wellaRen.R;
import com.wellaRen.SingleFolderListActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListviewAdapterForListFolderVideos extends ArrayAdapter<FolderItem> {
    private Context context;
    private int resourceId;
    /**
     * getCount and getItem read this list directly rather than through the superclass, so its size
     * is the row count.
     */
    List<FolderItem> folders;


    /**
     * Set during getView: currentFolder holds the row being built, and position serves as the loop
     * index over that row's videos.
     */
    FolderItem currentFolder;
    int position;
    LayoutInflater inflater;
    /**
     * Written by the background task in getDuration, so it holds null until the first such task
     * finishes, and a read on another thread may see an older value.
     */
    String duration;

    public ListviewAdapterForListFolderVideos(Context context, int resource, List<FolderItem> objects) {
        super(context, resource, objects);
        this.context = context;
        folders = objects;
        resourceId = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // Returns the current field value; the background task updates it later.
    @SuppressLint("StaticFieldLeak")
    private String getDuration(final File file) {

        // The result goes only to the duration field; onPreExecute and onPostExecute add nothing
        // to the base behaviour.
        final AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                duration = readDuration(context, file);
                return duration;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        asyncTask.execute();

        return duration;
    }

    /**
     * Reads the file's duration metadata and writes it as hours, minutes and seconds. Runs the
     * retriever, so callers keep it off the UI thread.
     */
    static String readDuration(Context context, File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A missing or unreadable file makes setDataSource throw a RuntimeException subclass, as
        // does parseDouble below when extractMetadata returns null; SingleFolderListAdaptor
        // catches both.
        retriever.setDataSource(context, Uri.fromFile(file));
        // The value is the length in milliseconds as a decimal string, e.g. "3725000".
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // Declares IOException from API 29 on.
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        double timeInMillisec = Double.parseDouble(duration);
        Log.e("DURATION", "" + timeInMillisec);

        // The cast binds before %, so seconds are whole: 3725000 ms is 3725 s, and 3725 % 60 = 5;
        // minutes are 3725000 / 60000 = 62.08, % 60 = 2.08, cast to 2.
        int seconds = (int) (timeInMillisec / 1000) % 60;
        int minutes = (int) ((timeInMillisec / (1000 * 60)) % 60);
        // 3725000 / 3600000 = 1.03 gives 1; hours wrap at 24, so a 25-hour file reads as 1.
        int hours = (int) ((timeInMillisec / (1000 * 60 * 60)) % 24);
        Log.e("DURATION", hours + ":" + minutes + ":" + seconds);

        duration = "";
        // Hours 1 to 9 get a leading zero and 0 or 10 to 23 do not: 3725000 ms gives "01:02:05",
        // while 45000 ms gives "0:00:45".
        if (hours > 0 && hours < 10) {
            duration = "0" + hours + ":";
        } else {
            duration += hours + ":";
        }

        // Minutes and seconds are always padded to two digits.
        if (minutes < 10) {
            duration += "0" + minutes + ":";
        } else {
            duration += minutes + ":";
        }
        if (seconds < 10) {
            duration += "0" + seconds;
        } else {
            duration += seconds + "";
        }
        return duration;
    }

    /**
     * Matches each media file's parent absolute path to folderPath as an exact string, so files in
     * subfolders are not counted and a different form of the same path, such as one with a
     * trailing slash, matches nothing. Each call rescans the full media list.
     */
    List<VideoItem> getVideosInFolder(String folderPath) {
        List<VideoItem> videoItems = new ArrayList<>();
        ArrayList<String> allMedia = Function.getAllMedia(context);
        for (int i = 0; i < allMedia.size(); i++) {
            File file = new File(allMedia.get(i));
            File folder = new File(file.getParent());
            String path = folder.getAbsolutePath();
            if (path.equals(folderPath)) {
                VideoItem videoItem = new VideoItem();
                String filename = file.getName();
                videoItem.setFileName(filename);
                videoItem.setFilePath(allMedia.get(i));
                Log.d("keykrnaa", allMedia.get(i));
                videoItems.add(videoItem);
            }
        }

        return videoItems;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public FolderItem getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated once and then reused; the tag keeps the ViewHolder so recycled views
        // skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = layoutInflater.inflate(resourceId, null, false);
            viewHolder.folderName = convertView.findViewById(R.id.tv_foldername);
            viewHolder.folderCount = convertView.findViewById(R.id.tv_foldercount);
            viewHolder.folderNameLayout = convertView.findViewById(R.id.r1_folder_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        currentFolder = getItem(position);

        // The row label is the last segment of the folder path, e.g. "/storage/Movies" gives
        // "Movies".
        File file = new File(folders.get(position).getFilePath());
        List<VideoItem> videoItems = getVideosInFolder(currentFolder.getFilePath());

        final String[] dataArr = new String[videoItems.size()];
        final String[] dataNameArr = new String[videoItems.size()];
        // The loop index is the position field, not the getView parameter, so the click listener
        // below still sees the row's own position. The two arrays hold each video's path and name
        // in list order.
        for (this.position = 0; this.position < videoItems.size(); this.position++) {
            dataArr[this.position] = videoItems.get(this.position).getFilePath();
            dataNameArr[this.position] = videoItems.get(this.position).getFileName();
        }
        // Exactly one video reads "(1 Video)"; zero or several use the plural, e.g. "(0 Videos)".
        if (videoItems.size() == 1 && videoItems.size() != 0) {
            viewHolder.folderCount.setText("(" + videoItems.size() + " Video)");

        } else {
            viewHolder.folderCount.setText("(" + videoItems.size() + " Videos)");

        }
        if (videoItems.size() != 0) {
            viewHolder.folderName.setText(file.getName());
        } else {
            // A recycled row keeps no earlier folder's name.
            viewHolder.folderName.setText(null);
        }

        viewHolder.folderNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is looked up at tap time, from the position this getView call was
                // given.
                final String folderpath = getItem(position).getFilePath();
                Intent foldervideos = new Intent(context, SingleFolderListActivity.class);
                foldervideos.putExtra("folder", folderpath);
                Log.e("FilePath", "" + folderpath + "");
                // NEW_TASK lets startActivity work from a context that is not an Activity;
                // CLEAR_TOP finishes the activities above an existing SingleFolderListActivity so
                // that instance comes to the front.
                foldervideos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                foldervideos.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(foldervideos);
            }
        });
        return convertView;
    }

    /**
     * One per inflated row view, kept in its tag.
     */
    class ViewHolder {
        TextView folderName;
        TextView folderCount;
        RelativeLayout folderNameLayout;
    }
}
