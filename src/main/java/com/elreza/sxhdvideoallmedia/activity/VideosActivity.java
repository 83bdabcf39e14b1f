/*
 * Lists the device's video folders from MediaStore as a searchable one-column list, with a
 * selection mode for deleting whole folders. fillList runs a grouped query for one row per bucket
 * and counts each bucket's videos with videoCountByAlbum. onResume rebuilds the list and a fresh
 * VideoAlbumAdapter each time the screen shows. The adapter puts its list into the activity's
 * albums field, which is the same list as beans, so the search filter, the row clicks and the
 * delete handler all change one shared list. The selection, filesCounter and the toolbar icons are
 * reset together by the close button, the back key and a finished delete.
 */
package com.elreza.sxhdvideoallmedia.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreza.sxhdvideoallmedia.AdsCode.AllAdsKeyPlace;
import com.elreza.sxhdvideoallmedia.AdsCode.CommonAds;
import com.elreza.sxhdvideoallmedia.R;
import com.elreza.sxhdvideoallmedia.Utils.AppPreferances;
import com.elreza.sxhdvideoallmedia.bean.AlbumBean;
import com.elreza.sxhdvideoallmedia.bean.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends AppCompatActivity {

    /**
     * The title shows "Select Album" normally and the selected count while in selection mode.
     */
    public TextView errorDisplay, title;
    public LinearLayout progressBar;

    ContentResolver contentResolver;
    /**
     * After an adapter is built, albums and beans point to one list; searching rewrites it in
     * place.
     */
    ArrayList<AlbumBean> beans, albums;
    /**
     * Holds the videos of the album being deleted; it is replaced for each selected album in turn.
     */
    ArrayList<VideoBean> delvids = new ArrayList<>();

    AppPreferances appPref;
    VideoAlbumAdapter adapter;
    RecyclerView rvi_video_album;
    LinearLayout rootView;

    ImageView menu, iv_back, iv_close, delete, play;
    SearchView searchView;

    /**
     * True while rows toggle selection instead of opening the folder; the delete and close icons
     * are shown only while it is set.
     */
    boolean selection = false;
    /**
     * Number of rows selected so far, shown in the title as "N Items Selected".
     */
    int filesCounter = 0;

    /**
     * Builds one AlbumBean per video folder, newest folder first, and returns an empty list while
     * storage may not be read.
     */
    private ArrayList<AlbumBean> fillList() {
        ArrayList<AlbumBean> elements = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return elements;
        }
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};
        // Selection injected into the query so rows are grouped per bucket
        String where = "1) GROUP BY 1,(2";
        // The DESC order on MAX(datetaken) sorts the grouped rows so the folder with the latest
        // video comes first.
        Cursor cur = getContentResolver().query(videoUri, projection, where, null, "MAX(datetaken) DESC");

        if (cur.moveToFirst()) {
            String bucket;
            int bucketColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketIdColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            do {

                bucket = cur.getString(bucketColumn);
                String date = cur.getString(dateColumn);
                String path = cur.getString(dataColumn);
                long bucketId = cur.getInt(bucketIdColumn);

                // Rows without a folder name are dropped.
                if (bucket != null && bucket.length() > 0) {
                    AlbumBean album = new AlbumBean();
                    album.setFolderName(bucket);
                    try {
                        // A null or non-numeric date throws, the error is ignored and the folder
                        // date is left as AlbumBean sets it.
                        album.setFolderDate(Long.parseLong(date));
                    } catch (Exception e) {
                    }

                    // The folder path comes from the parent of the sample video's file path, so
                    // "/a/b/clip.mp4" gives "/a/b".
                    File file = new File(path);
                    album.setFolderPath(file.getParent());
                    album.setSelected(false);
                    album.setImageThumb(path);
                    album.setFolderID(bucketId + "");
                    // Runs one more count query per folder row.
                    album.setTotalFiles(videoCountByAlbum(bucketId + ""));
                    // Of two rows with the same parent path, only the first one reached is kept,
                    // which is the newer given the sort order.
                    boolean add = true;
                    if (elements.size() != 0) {
                        for (int i = 0; i < elements.size(); i++) {
                            if (elements.get(i).getFolderPath().equals(album.getFolderPath())) {
                                add = false;
                                break;
                            }
                        }
                    }
                    if (add) {
                        elements.add(album);
                    }
                }
            } while (cur.moveToNext());
        }
        cur.close();


        return elements;
    }

    /**
     * Removes the file from disk, then its MediaStore row, so the folder list read afterwards no
     * longer counts it.
     */
    public void DeleteSelectedFiles(String path) {
        File file = new File(path);
        file.delete();
        DeleteViaQuary(file);
    }

    /**
     * Finds the video row whose DATA column equals the file's absolute path and deletes it by its
     * content URI.
     */
    private void DeleteViaQuary(File file) {
        String selection = MediaStore.Images.Media.DATA;
        String[] selectionArgs = new String[]{file.getAbsolutePath()};


        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID
        };

        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection + " = ?",
                selectionArgs,
                null);
        // Only the first matching row is deleted; when nothing matches, MediaStore is left
        // unchanged.
        if (c.moveToFirst()) {

            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));

            Uri deleteUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    id);

            contentResolver.delete(deleteUri, null, null);
        }

        c.close();


    }

    /**
     * Counts the videos whose BUCKET_ID equals the given id; a bucket with no rows gives 0.
     */
    private int videoCountByAlbum(String bucketId) {
        String selection = MediaStore.Video.Media.BUCKET_ID + " = \"" + bucketId + "\"";
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        Cursor cursor = getContentResolver().query(uri, null, selection, null, orderBy);
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return count;
        }
        return 0;
    }

    /**
     * Reads every video in one bucket, newest first, into VideoBean items; on any query error it
     * logs and returns what was read so far.
     */
    private ArrayList<VideoBean> fillVids(String bucketId) {
        ArrayList<VideoBean> videoItems = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION
        };
        String selection = MediaStore.Video.Media.BUCKET_ID + " = " + "\"" + bucketId + "\"";
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // Counter for spacing advertisement flags through the list.
        int count = 1;
        try {
            Cursor cursor = getContentResolver().query(uri, projection, selection, null, orderBy);
            while (cursor.moveToNext()) {
                VideoBean video = new VideoBean();
                String absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String imageNme = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String imageDte = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                video.setSelected(false);
                video.setImagePath(absolutePath);
                video.setImageName(imageNme);
                video.setDuraction(duration);
                video.setType(type);

                // With count starting at 1, videos one to four raise it to 5, so the fifth is
                // flagged and the counter resets; the 5th, 10th, 15th and later fifth videos are
                // flagged.
                if (count == 5) {
                    video.setAdvertisement(true);
                    count = 1;
                } else {
                    count += 1;
                    video.setAdvertisement(false);
                }

                // A date that cannot be parsed leaves the video's time unset and the video is
                // still added.
                try {
                    video.setImageTime(Long.parseLong(imageDte));
                } catch (Exception e) {
                }

                videoItems.add(video);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("exa", e + "");
        }
        return videoItems;
    }


    /**
     * Sets up the ads, asks for storage access, finds the views and wires the toolbar buttons; the
     * list is filled in onResume, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        // The interstitial is loaded before the call that shows it on create.
        AllAdsKeyPlace.LoadInterstitialBetaAds(VideosActivity.this);
        AllAdsKeyPlace.ShowBetaInterstitialAdsOnCreate(VideosActivity.this);
        CommonAds.NativeBannerAds(VideosActivity.this,
                findViewById(R.id.adsContainer),
                findViewById(R.id.rlBanner));
        CommonAds.BannerAds(VideosActivity.this,
                findViewById(R.id.ban));

        appPref = new AppPreferances(this);
        // Nothing is listed until storage may be read; onResume lists again after the answer.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        contentResolver = getContentResolver();
        errorDisplay = findViewById(R.id.text_view_error);
        rootView = findViewById(R.id.rootView);
        title = findViewById(R.id.title);

        errorDisplay.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progress_bar_album_select);
        iv_back = findViewById(R.id.iv_back);
        delete = findViewById(R.id.delete);
        play = findViewById(R.id.play);
        iv_close = findViewById(R.id.iv_close);
        menu = findViewById(R.id.menu);
        searchView = findViewById(R.id.sv);
        delete.setVisibility(View.GONE);
        iv_close.setVisibility(View.GONE);

        rvi_video_album = findViewById(R.id.rvi_video_album);
        // A grid with one column, so every album takes a full row.
        rvi_video_album.setLayoutManager(new GridLayoutManager(this, 1));
        beans = new ArrayList<>();

        progressBar.setVisibility(View.INVISIBLE);
        rvi_video_album.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Deletes every video on disk in each selected album, then leaves selection mode and
        // rebuilds the adapter from the list read again from MediaStore.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // albums holds what the search currently shows, so only selected albums still
                // visible are deleted.
                for (int k = 0; k < albums.size(); k++) {
                    if (albums.get(k).isSelected()) {
                        delvids = fillVids(albums.get(k).getFolderID());
                        for (int a = 0; a < delvids.size(); a++) {
                            String imagepath = delvids.get(a).getImagePath();
                            File file = new File(imagepath);
                            if (file.exists()) {
                                DeleteSelectedFiles(delvids.get(a).getImagePath());
                            }
                        }
                        // beans and albums are the same list; the index steps back to recheck
                        // the album that moved into slot k.
                        albums.remove(k);
                        k--;
                    }
                }

                selection = false;
                title.setText("Select Album");
                delete.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                filesCounter = 0;

                // Reading again from MediaStore gives counts and folders that reflect the
                // deletions, and the new adapter takes a fresh copy for searching.
                beans = fillList();
                adapter = new VideoAlbumAdapter(VideosActivity.this, beans);
                System.gc();
                rvi_video_album.setAdapter(adapter);

            }
        });

        // Resumes the last played video; an empty stored path means nothing has been played yet.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appPref.getLastPlayedPath().equalsIgnoreCase("")) {
                    Toast.makeText(VideosActivity.this, "Video Not Played Yet", Toast.LENGTH_SHORT).show();
                } else {
                    // The intent is given to AllAdsKeyPlace.ShowInterstitialAds with the extra
                    // "from" set to "menu", not started here.
                    Intent i = new Intent(VideosActivity.this, videoplayer.class);
                    i.putExtra("from", "menu");
                    AllAdsKeyPlace.ShowInterstitialAds(VideosActivity.this, i, "false");
                }

            }
        });

        // The popup offers entering selection mode and opening settings.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(VideosActivity.this, menu);
                popupMenu.getMenuInflater().inflate(R.menu.mainmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        if (menuItem.getItemId() == R.id.one) {
                            // Picking selection mode again while it is on changes nothing, so the
                            // count is not reset.
                            if (!selection) {
                                selection = true;
                                delete.setVisibility(View.VISIBLE);
                                iv_back.setVisibility(View.GONE);
                                iv_close.setVisibility(View.VISIBLE);
                                title.setText("0 Items Selected");
                                play.setVisibility(View.GONE);
                            }
                        } else if (menuItem.getItemId() == R.id.setting) {
                            startActivity(new Intent(VideosActivity.this, SettingActivity.class));
                        }

                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        // Leaves selection mode, clears every flag in the shown list and sets the adapter again so
        // all rows redraw white.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = false;
                title.setText("Select Album");
                delete.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                filesCounter = 0;
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).isSelected()) {
                        albums.get(i).setSelected(false);
                    }
                }
                rvi_video_album.setAdapter(adapter);
            }
        });
    }

    /**
     * The back key acts in three steps: it leaves selection mode first, then clears a focused
     * search, and only then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (selection) {
            iv_close.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            play.setVisibility(View.VISIBLE);
            title.setText("Select Album");
            selection = false;
            filesCounter = 0;
            for (int i = 0; i < albums.size(); i++) {
                if (albums.get(i).isSelected()) {
                    albums.get(i).setSelected(false);
                }
            }
            rvi_video_album.setAdapter(adapter);
        } else {
            if (searchView.hasFocus()) {
                // Clearing the query runs the filter with an empty text, which brings back the
                // full list; moving focus to rootView takes it off the search field.
                searchView.setQuery("", false);
                rootView.requestFocus();
            } else {
                finish();
            }

        }
    }


    /**
     * Rebuilding here means changes made in other screens or a permission just granted show up
     * when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        beans = fillList();
        adapter = new VideoAlbumAdapter(VideosActivity.this, beans);
        rvi_video_album.setAdapter(adapter);
        // The listener is set again for each new adapter, so searches always go to the current
        // one.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering runs on each keystroke; submitting has no action of its own.
                adapter.getFilter().filter(s);
                return false;
            }
        });
    }

    /**
     * Binds album rows, toggles selection or opens a folder on tap, and filters rows by folder
     * name.
     */
    public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.ViewHolder> implements Filterable {

        Context context;

        /**
         * Copy taken when the adapter is built; the filter always searches it, so hidden rows
         * return when the query gets shorter.
         */
        private List<AlbumBean> exampleListFull;

        public Filter getFilter() {
            return exampleFilter;
        }

        private Filter exampleFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<AlbumBean> filteredList = new ArrayList<>();

                // An empty or null query matches every album.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(exampleListFull);
                } else {
                    // Matching ignores case and outer spaces, so "  CAM " finds a folder named
                    // "Camera".
                    String filterPattern = constraint.toString().toLowerCase().trim();

                    for (AlbumBean item : exampleListFull) {
                        if (item.getFolderName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shared list is emptied and refilled rather than replaced, so the activity's
                // albums and beans fields see the same result.
                albums.clear();
                albums.addAll((List) results.values);
                notifyDataSetChanged();
            }
        };

        /**
         * Makes albumList the activity's albums list and keeps a separate copy for the filter.
         */
        public VideoAlbumAdapter(Context context, ArrayList<AlbumBean> albumList) {
            this.context = context;
            albums = albumList;
            exampleListFull = new ArrayList<>(albums);
        }

        @NonNull
        @Override
        public VideoAlbumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_view_item_album_video_select, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoAlbumAdapter.ViewHolder holder, int position) {

            holder.atvn_album_name.setText(albums.get(position).getFolderName());
            holder.count.setText(albums.get(position).getTotalFiles() + " Videos");
            holder.atvn_album_name.setSelected(true);
            // A recycled row may carry another album's highlight, so the background follows this
            // album's flag.
            holder.rlvid.setBackgroundColor(getResources().getColor(albums.get(position).isSelected() ? R.color.bggrey : R.color.white));
            holder.rlvid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap flips this album's flag, updates the counter and
                    // title, and recolours the row at once.
                    if (selection) {
                        if (albums.get(position).isSelected()) {
                            albums.get(position).setSelected(false);
                            filesCounter--;
                            title.setText(filesCounter + " Items Selected");
                            holder.rlvid.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            albums.get(position).setSelected(true);
                            filesCounter++;
                            title.setText(filesCounter + " Items Selected");
                            holder.rlvid.setBackgroundColor(getResources().getColor(R.color.bggrey));

                        }
                    } else {
                        // Outside selection mode a tap opens VideoSelectActivity with the folder
                        // id and name as extras.
                        Intent imageIntent = new Intent(context, VideoSelectActivity.class);
                        imageIntent.putExtra("nameid", albums.get(position).getFolderID());
                        imageIntent.putExtra("name", albums.get(position).getFolderName());
                        context.startActivity(imageIntent);

                    }
                }
            });

        }

        /**
         * Counts the shared list, so filtered-out albums take no rows.
         */
        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * Holds the name, count and background views of one album row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView atvn_album_name, count;
            RelativeLayout rlvid;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                atvn_album_name = itemView.findViewById(R.id.atvn_album_name);
                rlvid = itemView.findViewById(R.id.rlvid);
                count = itemView.findViewById(R.id.count);

            }
        }
    }

    /**
     * Hands the new orientation to orientationBasedUI.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = newConfig.orientation;
        orientationBasedUI(currentOrientation);
    }

    /**
     * Reads the default display's metrics through the window service.
     */
    public void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }
}
