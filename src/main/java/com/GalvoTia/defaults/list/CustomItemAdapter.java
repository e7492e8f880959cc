/*
 * Lists the user's custom items and writes every change back through ItemStorage.saveCustoms.
 * getView binds one ListItem to a recycled row, hides empty fields, wires the delete and expand
 * buttons, and starts loadIcon. loadIcon shows a cached icon file at once, then asks Firebase
 * Storage for the stored icon's metadata. IconMetadataListener compares that size with the size
 * kept in Prefs and downloads only when they differ. IconSaveListener then records the new size
 * and swaps the image in if the row still shows that icon. The items list is the caller's own
 * object, and expandedStates remembers which rows are open across recycling.
 */
package com.GalvoTia.defaults.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GalvoTia.mpsonuclari.R;

import config.AppConfig;
import config.Prefs;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class CustomItemAdapter extends ArrayAdapter<ListItem> implements View.OnClickListener {
    public HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    Context context;
    com.google.firebase.storage.FirebaseStorage storage;
    /**
     * Root of the default bucket; loadIcon resolves each icon path below it.
     */
    com.google.firebase.storage.StorageReference storageRef;

    // View lookup cache
    private static class ViewHolder {
        TextView name;
        TextView type;
        TextView timeout;
        TextView amount;
        ImageView moreButton;
        ImageView icon;
        LinearLayout moreInfo;
        RelativeLayout mainLayout;
        TextView desc;
        Button deleteButton;
    }

    /**
     * Same list object the caller passed in, so add and the delete button also change the caller's
     * list; getItem and getCount read it directly.
     */
    private LinkedList<ListItem> items;
    private int selectedPosition = -1;

    public CustomItemAdapter(Context context, LinkedList<ListItem> items) {
        super(context, R.layout.rowitemcustom, items);
        this.items = items;
        this.context = context;
        storage = com.google.firebase.storage.FirebaseStorage.getInstance();
        this.storageRef = storage.getReference();
    }

    /**
     * Open state per row item. ListItem keeps Object identity, so two items with equal fields are
     * tracked separately.
     */
    HashMap<ListItem, Boolean> expandedStates = new HashMap<ListItem, Boolean>();

    // Shows the cached icon file, then checks the stored icon and downloads it again when its size changed
    private void loadIcon(com.google.firebase.storage.StorageReference storageRef, String path, String fileName, ImageView ivIcon) {
        ivIcon.setImageDrawable(null);
        // the icon's file name marks which icon the row shows now, so a late download for an item
        // the row showed before leaves it alone
        ivIcon.setTag(R.id.item_icon, fileName);
        if (storageRef == null) {
            return;
        }
        try {
            com.google.firebase.storage.StorageReference iconRef = storageRef.child(path);

            // The local copy sits in the app's files directory under the bare file name, e.g.
            // icon_btc, without the .png extension.
            String localPath = AppConfig.context.getFilesDir() + "/" + fileName;

            File localFile = new File(localPath);

            // Showing the cached file first gives the row an image before the network answers; a
            // later download overwrites this same file.
            if (localFile.exists()) {
                Drawable d = Drawable.createFromPath(localFile.getAbsolutePath());
                ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ivIcon.setImageDrawable(d);
            }
            // The metadata check runs on every bind, even when a cached file exists, so a changed
            // icon on the server is picked up; a failure only prints and leaves the cached image
            // in place.
            iconRef.getMetadata().addOnSuccessListener(new IconMetadataListener(this, iconRef, fileName, localFile, ivIcon)).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    System.out.println("error");
                    // Uh-oh, an error occurred!
                }
            });

        } catch (Exception e) {
            // Any exception ends the load with the image already cleared and only logs the
            // message.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

    }


    /**
     * Overridden so each addition is saved at once and the list is redrawn; it appends to items
     * directly.
     */
    @Override
    public void add(ListItem i) {
        items.add(i);
        ItemStorage.saveCustoms(items);
        notifyDataSetChanged();
    }

    /**
     * getItem and getCount both read items, so positions and the row count follow the shared list.
     */
    @Override
    public ListItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Binds in a fixed order: icon load, text fields, click handlers, then the expanded state, so
     * each visible property is reset when a row is recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ListItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.rowitemcustom, parent, false);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.timeout = (TextView) convertView.findViewById(R.id.timeout);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.item_more);
            viewHolder.moreInfo = (LinearLayout) convertView.findViewById(R.id.moreinfo);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.delete);

            // Clearing the transformation turns off the button's default all-caps display, so the
            // label shows as written in resources.
            viewHolder.deleteButton.setTransformationMethod(null);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // The icon name comes from the lower-cased type: type BTC gives remote path
        // pictures/icon_btc.png and local file icon_btc. type must be non-null here.
        loadIcon(storageRef, "pictures/icon_" + item.type.toLowerCase() + ".png", "icon_" + item.type.toLowerCase(), viewHolder.icon);

        viewHolder.name.setText(item.title);
        // Each optional field is either filled and shown or set GONE, so a recycled row does not
        // keep the previous item's text visible.
        if (item.type.trim().length() > 0) {
            viewHolder.type.setText(item.type);
            viewHolder.type.setVisibility(View.VISIBLE);
        } else {
            viewHolder.type.setVisibility(View.GONE);
        }
        if (item.timeout != null && item.timeout.trim().length() > 0) {
            // The timeout gets the minutes string appended, e.g. timeout 15 becomes 15, a space,
            // then that string.
            viewHolder.timeout.setText(String.format("%s %s", item.timeout, context.getString(R.string.minutes)));
            viewHolder.timeout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeout.setVisibility(View.GONE);
        }
        if (item.amount != null && item.amount.trim().length() > 0) {
            viewHolder.amount.setText(item.amount);
            viewHolder.amount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.amount.setVisibility(View.GONE);
        }

        // The adapter handles icon taps itself and reads the position stored in the icon's plain
        // tag further down.
        viewHolder.icon.setOnClickListener(this);

        // desc controls both the text and the more button, so an item without a description cannot
        // be expanded; desc must be non-null.
        if (item.desc.trim().length() > 0) {
            viewHolder.desc.setText(item.desc);
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.desc.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.GONE);
        }

        // The listener captures the item rather than the position, and it is replaced on every
        // bind, so removal hits the item the row shows now; the remaining customs are saved before
        // the redraw.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(item);
                ItemStorage.saveCustoms(items);
                notifyDataSetChanged();
            }
        });

        // The plain tag holds the position, while loadIcon uses the keyed tag R.id.item_icon, so
        // the two do not overwrite each other.
        viewHolder.icon.setTag(position);
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel directly and records the new state, so it survives the row
                // being recycled and bound again.
                if (viewHolder.moreInfo.getVisibility() == View.VISIBLE) {
                    viewHolder.moreInfo.setVisibility(View.GONE);
                    expandedStates.put(item, false);
                } else {
                    viewHolder.moreInfo.setVisibility(View.VISIBLE);
                    expandedStates.put(item, true);
                }
            }
        });

        // A recycled view may still show another row's moreInfo, so the state is restored from
        // expandedStates by item. A missing entry means collapsed.
        if (expandedStates.get(item) != null && expandedStates.get(item)) {
            viewHolder.moreInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreInfo.setVisibility(View.GONE);
        }


        return result;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        getItem(position);
    }

    /**
     * Success callback of the metadata request: compares the stored object's size with the size
     * last saved in Prefs under the icon's file name, and downloads into the local file only when
     * they differ.
     */
    class MetadataListener<S> implements com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.StorageMetadata> {
        com.google.firebase.storage.StorageReference storageRef;
        String key;
        File file;
        ImageView imageView;

        public MetadataListener(com.google.firebase.storage.StorageReference storageRef, String key, File file, ImageView imageView) {
            this.storageRef = storageRef;
            this.key = key;
            this.file = file;
            this.imageView = imageView;
        }

        @Override
        public void onSuccess(com.google.firebase.storage.StorageMetadata storageMetadata) {
            long size = storageMetadata.getSizeBytes();
            // Prefs defaults to 0, so an icon that was never downloaded triggers a download: e.g.
            // 2048 bytes remote against 0 stored. After IconSaveListener saves 2048, later binds
            // stop here.
            if (size == Prefs.getLong(key, 0L)) {
                return;
            }

            // getFile writes straight into the cached file, replacing what loadIcon showed
            // earlier.
            storageRef.getFile(file).addOnSuccessListener(new IconSaveListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>(key, size, imageView, file) {
            }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    System.out.println("errro");
                }
            });
        }
    }


    /**
     * Runs once the download has finished: records the size so the next metadata check can skip,
     * then decodes the new file.
     */
    class IconSaveListener<S> implements com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> {
        String key;
        long size;
        ImageView imageView;
        File file;

        public IconSaveListener(String key, long size, ImageView imageView, File file) {
            this.key = key;
            this.size = size;
            this.imageView = imageView;
            this.file = file;
        }

        @Override
        public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {

            // The size is saved before the tag check, so it is recorded even when the row has
            // moved on to another icon.
            Prefs.putLong(key, size);
            Drawable d = Drawable.createFromPath(file.getAbsolutePath());
            if (key.equals(imageView.getTag(R.id.item_icon))) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(d);
            }
        }
    }

}
