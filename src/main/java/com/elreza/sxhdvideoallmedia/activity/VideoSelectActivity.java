/*
 * Lists the videos of one MediaStore bucket, named by the "nameid" and "name" intent extras, and
 * lets the user play them, inspect their properties or delete them. fillList queries MediaStore
 * into VideoBean rows, and the inner adapter binds them. Row taps either toggle selection or open
 * the player, depending on the activity's selection flag. That flag, filesCounter, the title and
 * the images list are shared by the toolbar handlers and the adapter's listeners. The popup menu
 * turns selection mode on; close, back and delete turn it off and reset the counter.
 */
package com.elreza.sxhdvideoallmedia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreza.sxhdvideoallmedia.AdsCode.AllAdsKeyPlace;
import com.elreza.sxhdvideoallmedia.AdsCode.CommonAds;
import com.elreza.sxhdvideoallmedia.R;
import com.elreza.sxhdvideoallmedia.Utils.AppPreferances;
import com.elreza.sxhdvideoallmedia.bean.VideoBean;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoSelectActivity extends AppCompatActivity {

    /**
     * True while multi-select mode is on; row taps read it to choose between toggling a row's
     * selection and opening the player.
     */
    boolean selection = false;
    /**
     * Number of rows shown as selected in the title. It is adjusted by each tap rather than
     * recounted from the list, and is reset to 0 on every path that ends selection mode, so it is
     * 0 whenever selection is false.
     */
    int filesCounter = 0;
    TextView title;
    ImageView delete, menu, play, iv_close, iv_back;
    public TextView errorDisplay;
    /**
     * The adapter is built with this same list object, so removing rows through the adapter also
     * changes this field.
     */
    public ArrayList<VideoBean> images;
    RecyclerView riv_video_select;
    VideoSelectAdapter adapter;
    /**
     * MediaStore bucket id used as the query filter, and saved to preferences when a video is
     * played.
     */
    public int albumid;
    public String album;
    ContentResolver contentResolver;
    AppPreferances appPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);

        AllAdsKeyPlace.LoadInterstitialAds(this);
        AllAdsKeyPlace.ShowInterstitialAdsOnCreate(this);

        RelativeLayout adsContainer = findViewById(R.id.adsContainer);
        RelativeLayout adContainerTablet = findViewById(R.id.rlBanner);

        CommonAds.NativeBannerAds(this, adsContainer, adContainerTablet);

        RelativeLayout Banadscontainer = findViewById(R.id.ban);
        CommonAds.BannerAds(this, Banadscontainer);

        appPref = new AppPreferances(this);
        Log.e("kk", "onCreate: " + appPref.getLastPlayedPath());

        // A missing or non-numeric "nameid" extra makes parseInt throw here, before the list is
        // built.
        albumid = Integer.parseInt(getIntent().getStringExtra("nameid"));
        album = getIntent().getStringExtra("name");
        title = findViewById(R.id.title);
        title.setText(album);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_back = findViewById(R.id.iv_back);
        delete = findViewById(R.id.delete);
        iv_close = findViewById(R.id.iv_close);
        play = findViewById(R.id.play);
        menu = findViewById(R.id.menu);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback from the toolbar is only offered once a last played path is stored; an
                // empty value shows a toast instead of opening the player.
                if(!appPref.getLastPlayedPath().equalsIgnoreCase("")) {
                    Intent i = new Intent(VideoSelectActivity.this,videoplayer.class);
                    i.putExtra("from", "menu");
                    // The intent is handed to AllAdsKeyPlace.ShowInterstitialAds instead of being
                    // started here.
                    AllAdsKeyPlace.ShowInterstitialAds(VideoSelectActivity.this,i,"false");


                }else {
                    Toast.makeText(VideoSelectActivity.this, "Video Not Played Yet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Leaves selection mode without deleting anything: it clears every selected flag and
        // resets the title and counter.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = false;
                title.setText(album);
                delete.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.GONE);
                filesCounter = 0;
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).isSelected()) {
                        images.get(i).setSelected(false);
                    }
                }
                // Setting the adapter again makes every visible row rebind; otherwise rows would
                // keep their grey highlight, because only the flags changed.
                riv_video_select.setAdapter(adapter);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing index i shifts the next row into i, so i-- keeps it from being skipped.
                // Example: rows 2 and 3 are selected; after row 2 is removed, the old row 3 sits
                // at 2, and i-- followed by i++ checks it.
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).isSelected()) {
                        String path = images.get(i).getImagePath();
                        File file = new File(path);
                        // The existence check only gates the disk and MediaStore delete; the row
                        // is removed from the list either way.
                        if (file.exists()) {
                            DeleteSelectedFiles(images.get(i).getImagePath());
                        }
                        images.remove(i);
                        i--;
                    }
                }
                selection = false;
                title.setText(album);
                delete.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.GONE);
                filesCounter = 0;
                // The list is rebuilt from MediaStore instead of reusing the trimmed one, so
                // ad-slot flags are renumbered for the new order. A new adapter is needed because
                // the old one still holds the previous list.
                images = fillList();
                adapter = new VideoSelectAdapter(VideoSelectActivity.this, images);
                System.gc();
                riv_video_select.setAdapter(adapter);
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(VideoSelectActivity.this, menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Only the item R.id.one is handled; any other item does nothing but is
                        // still reported as consumed by returning true.
                        switch (item.getItemId()) {
                            case R.id.one:
                                // If selection mode is already on, choosing the item again leaves
                                // the title and current selection untouched.
                                if (!selection) {
                                    selection = true;
                                    delete.setVisibility(View.VISIBLE);
                                    iv_back.setVisibility(View.GONE);
                                    iv_close.setVisibility(View.VISIBLE);
                                    // Matches filesCounter, which is always 0 when selection mode
                                    // starts.
                                    title.setText("0 Items Selected");
                                }

                                break;

                        }
                        return true;
                    }
                });

                popup.show();
            }
        });
        errorDisplay = findViewById(R.id.text_view_error);
        errorDisplay.setVisibility(View.INVISIBLE);

        riv_video_select = findViewById(R.id.riv_video_select);
        riv_video_select.setLayoutManager(new LinearLayoutManager(this));
        images = fillList();
        adapter = new VideoSelectAdapter(this, images);
        riv_video_select.setAdapter(adapter);
        riv_video_select.setVisibility(View.VISIBLE);

    }

    int k = 0;

    /**
     * Queries external video media whose BUCKET_ID equals albumid, newest DATE_TAKEN first, and
     * maps each row to a VideoBean. Any exception, such as a null cursor, is logged and the rows
     * gathered so far are returned, so callers get a possibly empty list instead of a crash.
     */
    private ArrayList<VideoBean> fillList() {
        ArrayList<VideoBean> pictures = new ArrayList<VideoBean>();


        try {
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION},

                    MediaStore.Video.Media.BUCKET_ID + " = \"" + albumid + "\"",
                    null, MediaStore.Video.Media.DATE_TAKEN + " DESC");


            // Trace: it starts at 1, and rows one to four raise it to 5. The fifth row sees 5,
            // takes the flag and resets it to 1, so flags fall on rows 5, 10, 15 of the sorted
            // result.
            int adcoun = 1;
            while (cursor.moveToNext()) {

                VideoBean picture = new VideoBean();

                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                // DATE_ADDED is read as text and converted to a long below.
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                picture.setSelected(false);
                picture.setImagePath(path);
                picture.setImageName(name);
                picture.setDuraction(duration);
                picture.setType(type);
                // every fifth entry is flagged as an ad slot
                if (adcoun == 5) {
                    picture.setAdvertisement(true);
                    adcoun = 1;
                } else {

                    adcoun++;
                    picture.setAdvertisement(false);
                }
                // A DATE_ADDED value that doesn't parse as a long leaves the bean's time unset;
                // the row is still added.
                try {
                    long datelong = Long.parseLong(date);
                    picture.setImageTime(datelong);
                } catch (Exception e) {
                }
                pictures.add(picture);


            }

            cursor.close();


        } catch (Exception e) {

            Log.e("exa", "" + e);
        }
        return pictures;
    }

    /**
     * Deletes the file on disk, then its MediaStore row by path. The result of File.delete is not
     * checked, so the MediaStore lookup runs either way.
     */
    public void DeleteSelectedFiles(String path) {
        File fdelete = new File(path);
        fdelete.delete();
        DeleteViaQuary(fdelete);
    }

    /**
     * Finds the _ID of the video row whose DATA column equals the file's absolute path, then
     * deletes that row through its content URI. Only the first match is removed. The projection
     * field is declared below, but field initializers run at construction, so it is set before
     * this runs.
     */
    private void DeleteViaQuary(File f) {
        final String where = MediaStore.MediaColumns.DATA + " = ?";
        final String[] selectionArgs = new String[]{
                f.getAbsolutePath()
        };


        Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, where, selectionArgs, null);
        if (c.moveToFirst()) {
            // Remove the matching MediaStore entry
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        }
        c.close();
    }

    /**
     * Only _ID is needed to build the delete URI.
     */
    private final String[] projection = new String[]{
            MediaStore.Video.Media._ID
    };

    /**
     * In selection mode, back ends selection exactly as the close button does instead of leaving
     * the screen; otherwise the activity finishes. The toolbar back icon also routes here.
     */
    @Override
    public void onBackPressed() {
        if (selection) {

            iv_close.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            title.setText(album);
            selection = false;
            filesCounter = 0;
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).isSelected()) {
                    images.get(i).setSelected(false);
                }
            }
            riv_video_select.setAdapter(adapter);
        } else {
            finish();
        }


    }

    /**
     * Binds VideoBean rows to list items. Its listeners read and write the enclosing activity's
     * selection, filesCounter, title and preferences.
     */
    public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.ViewHolder> {
        Context context;

        /**
         * Shadows the activity's images field; inside the adapter, images means the list given to
         * the constructor.
         */
        ArrayList<VideoBean> images;


        public VideoSelectAdapter(Context context, ArrayList<VideoBean> images) {
            this.context = context;
            this.images = images;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_item_image_select, parent, false));
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {

            // Glide decodes a frame from the video path, and the placeholder shows until it is
            // ready.
            Glide.with(context)
                    .load(images.get(i).getImagePath())
                    .placeholder(R.drawable.video_place_holder)
                    .into(viewHolder.image_view_image_select);

            viewHolder.songname.setText(images.get(i).getImageName());
            // A recycled row may carry another video's highlight, so the background follows this
            // video's flag.
            viewHolder.rlmain.setBackgroundColor(getResources().getColor(images.get(i).isSelected() ? R.color.bggrey : R.color.white));
            File myImage = new File(images.get(i).getImagePath());
            // A size-only text is set first so the row has a value even if the date formatting
            // below throws.
            viewHolder.songsize.setText("Size : " + getFileSizeMegaBytes(myImage));
            try {
                // For a missing file, lastModified and length are both 0, so the row shows the
                // epoch date and 0.00 MB rather than failing.
                Date lastModDate = new Date(myImage.lastModified());
                DateFormat readFormat = new SimpleDateFormat("MM/dd/yyyy");
                String date = readFormat.format(lastModDate);
                viewHolder.songsize.setText(date + " | Size : " + getFileSizeMegaBytes(myImage));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.songsize.setText("Size : " + getFileSizeMegaBytes(myImage));
            }

            viewHolder.image_view_image_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode, a tap flips this row's flag, moves the counter by one and
                    // recolors only this row. Example: with two rows selected, tapping a third
                    // gives "3 Items Selected".
                    if (selection == true) {

                        if (images.get(i).isSelected()) {
                            images.get(i).setSelected(false);
                            --filesCounter;
                            title.setText(filesCounter + " Items" + " Selected");
                            viewHolder.rlmain.setBackgroundColor(getResources().getColor(R.color.white));

                        } else {
                            images.get(i).setSelected(true);
                            ++filesCounter;
                            title.setText(filesCounter + " Items" + " Selected");
                            viewHolder.rlmain.setBackgroundColor(getResources().getColor(R.color.bggrey));

                        }
                    } else {

                        // The list and position reach the player through static fields on
                        // AllAdsKeyPlace, not intent extras; the album id and position are also
                        // stored in preferences.
                        AllAdsKeyPlace.pos = i;
                        AllAdsKeyPlace.videolist = images;
                        Intent a = new Intent(VideoSelectActivity.this, videoplayer.class);
                        a.putExtra("from", "play");
                        AllAdsKeyPlace.ShowInterstitialAds(VideoSelectActivity.this,a,"false");

                        appPref.setAlbumId(albumid);
                        appPref.setVideoPosition(i);
                    }
                }
            });
            viewHolder.img_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Per-row menu dialog offering properties and delete; each choice dismisses it
                    // before opening its own dialog.
                    final Dialog dialog = new Dialog(VideoSelectActivity.this);
                    dialog.setContentView(R.layout.click_item);
                    dialog.show();
                    ((TextView) dialog.findViewById(R.id.name)).setText(images.get(i).getImageName());
                    dialog.findViewById(R.id.pro).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // This dialog shadows the menu dialog, so its close button dismisses
                            // the properties view. It is not cancelable, so only that button
                            // dismisses it.
                            final Dialog dialog = new Dialog(VideoSelectActivity.this, R.style.fulldialog);
                            dialog.setContentView(R.layout.properties);
                            dialog.setCancelable(false);

                            File file = new File(images.get(i).getImagePath());
                            ((TextView) dialog.findViewById(R.id.filename)).setText(file.getName());

                            ((TextView) dialog.findViewById(R.id.txtloc)).setText(file.getParent());

                            ((TextView) dialog.findViewById(R.id.txtdate)).setText(images.get(i).getType());


                            ((TextView) dialog.findViewById(R.id.txtsize)).setText(getFileSizeMegaBytes(file));
                            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                    dialog.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Confirmation dialog; its findViewById lookups search this dialog's
                            // dig_del layout, not the menu dialog's.
                            final Dialog dialog = new Dialog(VideoSelectActivity.this);
                            dialog.setContentView(R.layout.dig_del);
                            dialog.show();
                            dialog.findViewById(R.id.not).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Deleting a single row leaves selection and filesCounter
                                    // alone and does not rebuild the list, so ad flags keep their
                                    // original positions.
                                    DeleteSelectedFiles(images.get(i).getImagePath());
                                    images.remove(i);
                                    dialog.dismiss();
                                    // Rebinding every row refreshes the captured positions;
                                    // without it, rows after the removed one would act on the
                                    // wrong index.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Bytes / 1048576 to two places; for example 5,242,880 bytes prints "5.00 MB".
         */
        private String getFileSizeMegaBytes(File file) {
            double bytes = file.length();
            double kilobyte = bytes / 1024;
            double megabyte = kilobyte / 1024;
            // String.format uses the default locale, so some locales print a comma as the decimal
            // separator.
            return String.format("%.2f", megabyte) + " MB";
        }

        /**
         * Unformatted kilobytes; for example, 1,536 bytes gives "1.5  kb".
         */
        private String getFileSizeKiloBytes(File file) {
            double bytes = file.length();
            double kilobyte = bytes / 1024;
            return kilobyte + "  kb";
        }

        @Override
        public int getItemCount() {
            // Follows the list given at construction, so removals show up once the adapter is
            // notified or replaced.
            return images.size();
        }

        /**
         * Caches the thumbnail, menu icon, name, size/date text and background container of one
         * grid_view_item_image_select row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image_view_image_select;
            ImageView img_menu;
            TextView songname, songsize;
            RelativeLayout rlmain;

            public ViewHolder(@NonNull View view) {
                super(view);
                image_view_image_select = view.findViewById(R.id.image_view_image_select);
                img_menu = view.findViewById(R.id.img_menu);

                songname = view.findViewById(R.id.songname);
                songsize = view.findViewById(R.id.songsize);
                rlmain = view.findViewById(R.id.rlmain);
            }
        }
    }
}
