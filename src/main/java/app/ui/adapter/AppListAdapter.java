/*
 * Fills a list with app rows, each showing a name, an icon fetched from Firebase Storage and an
 * options button. Tapping the name or icon opens a market details URI for the item's package, and
 * the options menu offers a description dialog or the same link. Icons are cached under the app's
 * files directory. loadImage shows any cached copy, then fetches the remote metadata.
 * DownloadImageListener, an ImageLoadListener, downloads the file only when the remote size
 * differs from the number stored in Prefs under that file name. CacheSuccessListener then records
 * the new number and shows the downloaded file.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import config.AppConfig;
import config.Prefs;

import model.AppItem;

import app.resources.MessageDialog;

import toast.Toaster;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it. showPopupMenu sets it from the tapped view's
     * tag, and the menu and dialog callbacks read it later, so it always refers to the most
     * recently opened menu.
     */
    private static int selectedPosition;
    private ArrayList<AppItem> apps;
    private Context context;
    FirebaseStorage storage;
    /**
     * Root reference of the default bucket; getView resolves each item's imagePath against it.
     */
    StorageReference storageRef;

    /**
     * Runs after a download finishes. It first stores the remote number under the file name, so
     * the next metadata check finds it unchanged, and then decodes the downloaded file into the
     * ImageView.
     */
    class CacheSuccessListener<S> implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
        String fileName;
        File file;
        ImageView imageView;
        long version;


        public CacheSuccessListener(String fileName, long version, ImageView imageView, File file) {

            this.fileName = fileName;
            this.version = version;
            this.imageView = imageView;
            this.file = file;
        }

        @Override
        public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
            Prefs.putLong(this.fileName, this.version);
            // createFromPath returns null when the file can't be decoded, and setting null clears
            // the image.
            Drawable drawable = Drawable.createFromPath(this.file.getAbsolutePath());
            this.imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Compares the size in the remote metadata with the number stored in Prefs for this file name,
     * and downloads into file only when they differ. Example: with nothing stored the default is
     * 0, so a remote size of 5120 triggers a download; a later check that still sees 5120 does
     * nothing.
     */
    class ImageLoadListener<S> implements OnSuccessListener<StorageMetadata> {
        String fileName;
        File file;
        ImageView imageView;
        StorageReference storageRef;

        public ImageLoadListener(StorageReference storageRef, String fileName, File file, ImageView imageView) {
            this.storageRef = storageRef;
            this.fileName = fileName;
            this.file = file;
            this.imageView = imageView;
        }

        @Override
        public void onSuccess(StorageMetadata metadata) {
            // The object's byte size serves as its version marker.
            long remoteVersion = metadata.getSizeBytes();
            // download again only when the cached copy is from another version
            if (remoteVersion != Prefs.getLong(this.fileName, Long.valueOf(0))) {
                // getFile writes straight to the cache file. On failure the stored number is left
                // unchanged, so the next check tries the download again.
                this.storageRef.getFile(this.file).addOnSuccessListener(new CacheSuccessListener<FileDownloadTask.TaskSnapshot>(fileName, remoteVersion, imageView, file) {
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exc) {
                        System.out.println("errro");
                    }
                });
            }
        }
    }

    /**
     * Gets the default FirebaseStorage instance and keeps its root reference for image lookups.
     * The apps list is stored by reference, not copied.
     */
    public AppListAdapter(ArrayList<AppItem> apps, Context context) {
        this.apps = apps;
        this.context = context;
        FirebaseStorage storage = FirebaseStorage.getInstance();
        this.storage = storage;
        this.storageRef = storage.getReference();
    }

    /**
     * Does nothing when reference is null. Any exception thrown while building the child reference
     * or the file is swallowed, which leaves the ImageView as it was. The cache path uses only
     * fileName, so two items whose image paths end in the same segment share one cache file and
     * one Prefs entry.
     */
    private void loadImage(StorageReference reference, String path, String fileName, ImageView imageView) {
        if (reference != null) {
            try {
                StorageReference child = reference.child(path);
                File file = new File(AppConfig.context.getFilesDir() + "/" + fileName);
                // show the cached image first, then check the server for a newer one
                if (file.exists()) {
                    imageView.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                }
                // The metadata check is asynchronous, so the cached picture may already be showing
                // when a fresh download later replaces it.
                child.getMetadata().addOnSuccessListener(new DownloadImageListener(this, child, fileName, file, imageView)).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exc) {
                        System.out.println("error");
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens url with a VIEW intent. If starting it throws, shows a toast unless MainActivity is
     * finishing.
     */
    private void openMarketPage(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            this.context.startActivity(intent);
        } catch (Throwable error) {
            if (!MainActivity.instance.isFinishing()) {
                Toaster.normal(AppConfig.context, this.context.getString(R.string.googleplayacilamadi), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the row position from the option icon's Integer tag into the shared selectedPosition.
     * The desc item opens a dialog with the item's description, a close button and a download
     * button that opens the market page. The download item opens the market page directly. Any
     * other item returns false, so that click is not consumed.
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this.context, view);
        selectedPosition = ((Integer)view.getTag()).intValue();
        popupMenu.getMenuInflater().inflate(R.menu.apps_menu, popupMenu.getMenu());
        // The listener is attached after show(), which works because item clicks arrive only
        // later, once the user picks an item.
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId != R.id.desc) {
                    if (itemId == R.id.download) {
                        AppListAdapter.this.openMarketPage("market://details?id=" + ((AppItem) AppListAdapter.this.apps.get(AppListAdapter.selectedPosition)).packageName);
                        return true;
                    }
                    return false;
                }
                new MessageDialog.Builder(AppListAdapter.this.context).setTitle(AppListAdapter.this.context.getString(R.string.desc)).setMessage(((AppItem) AppListAdapter.this.apps.get(AppListAdapter.selectedPosition)).description).setNegativeButton(AppListAdapter.this.context.getString(R.string.kapat), new MessageDialog.NegativeClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(AppListAdapter.this.context.getString(R.string.download), new MessageDialog.PositiveClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        AppListAdapter.this.openMarketPage("market://details?id=" + ((AppItem) AppListAdapter.this.apps.get(AppListAdapter.selectedPosition)).packageName);
                    }
                }).show();
                return true;
            }
        });
    }



    @Override
    public int getCount() {
        // The list given to the constructor must not be null; nothing checks it here.
        return this.apps.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each call also
        // starts a fresh image load for the row.
        View row = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_other_item, (ViewGroup)null);
        AppItem item = this.apps.get(i);
        ImageView optionIcon = (ImageView)row.findViewById(R.id.option);
        TextView nameText = (TextView)row.findViewById(R.id.name);
        nameText.setText(this.apps.get(i).name);
        // Each clickable view carries its row position as a tag, so a click handler can look up
        // the item from the view it receives.
        nameText.setTag(Integer.valueOf(i));
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                int intValue = ((Integer)view2.getTag()).intValue();
                AppListAdapter.this.openMarketPage("market://details?id=" + ((AppItem) AppListAdapter.this.apps.get(intValue)).packageName);
            }
        });
        ImageView picture = (ImageView)row.findViewById(R.id.pic);
        picture.setTag(Integer.valueOf(i));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                int intValue = ((Integer)view2.getTag()).intValue();
                AppListAdapter.this.openMarketPage("market://details?id=" + ((AppItem) AppListAdapter.this.apps.get(intValue)).packageName);
            }
        });
        optionIcon.setTag(Integer.valueOf(i));
        picture.setTag(Integer.valueOf(i));
        this.storageRef.child(this.apps.get(i).imagePath).getPath();
        optionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                AppListAdapter.this.showPopupMenu(view2);
            }
        });
        String imagePath = this.apps.get(i).imagePath;
        // The cache name is the part after the last '/', so "icons/app.png" gives
        // "app.png". With no '/', lastIndexOf returns -1 and the whole path is kept.
        String fileName = imagePath.substring(imagePath.lastIndexOf('/') + 1);
        row.setTag(R.id.option, Integer.valueOf(i));
        // Starts the cache-or-download sequence, which may update picture after this method has
        // returned.
        loadImage(this.storageRef, this.apps.get(i).imagePath, fileName, picture);
        return row;
    }
}
