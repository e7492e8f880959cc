/*
 * Shows a filterable list of items with favorites, bound like the custom-item adapter but with a
 * favorite star in place of a delete button. allItems holds every item and items holds those that
 * pass the type filter; getItem and getCount read items only. applyFilter, or setChecked followed
 * by filterItems, maps each type to a two-letter key, looks it up in checkedStates and rebuilds
 * items. A favorite click saves or removes through ItemStorage, and a removal reloads both lists
 * from the stored favorites. Icons load through loadIcon, FavIconMetadataListener and
 * IconSaveListener.
 */
package com.GalvoTia.defaults.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.mpsonuclari.R;

import toast.Toaster;

import config.AppConfig;
import config.Prefs;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class FilterAdapter extends ArrayAdapter<ListItem> implements View.OnClickListener {
    /**
     * Checked state per filter key. A missing key counts as checked, so every type shows until one
     * is switched off.
     */
    public HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    Context context;
    com.google.firebase.storage.FirebaseStorage storage;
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
        ImageView favButton;
        TextView favLabel;
    }

    /**
     * The rows actually shown; every filter run replaces it with a new list.
     */
    private LinkedList<ListItem> items;
    /**
     * Full source for filtering and for saving favorites. It starts as the same list as items and
     * is kept when items is rebuilt.
     */
    private LinkedList<ListItem> allItems;
    private int selectedPosition = -1;

    /**
     * The list comes in raw, and both fields point to it until the first filter run.
     */
    public FilterAdapter(Context context, LinkedList items) {
        super(context, R.layout.rowitem, items);
        this.items = items;
        this.allItems = items;
        this.context = context;
        storage = com.google.firebase.storage.FirebaseStorage.getInstance();
        this.storageRef = storage.getReference();
    }

    /**
     * Keyed by the item object, not the row position, so open rows stay open across filtering.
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

            // Cached under the files directory with the bare name, e.g. icon_eth, no extension.
            String localPath = AppConfig.context.getFilesDir() + "/" + fileName;

            File localFile = new File(localPath);

            if (localFile.exists()) {
                Drawable d = Drawable.createFromPath(localFile.getAbsolutePath());
                ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ivIcon.setImageDrawable(d);
            }
            // FavIconMetadataListener binds the inner MetadataListener to this adapter; its size
            // check decides whether to download.
            iconRef.getMetadata().addOnSuccessListener(new FavIconMetadataListener(this, iconRef, fileName, localFile, ivIcon)).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    System.out.println("error");
                    // Uh-oh, an error occurred!
                }
            });

        } catch (Exception e) {

        }

    }


    /**
     * Records one key's state, rebuilds items from allItems at once, then redraws. type must be a
     * filter key as computed below (e.g. dc or bt), not a full type name, or no item's key will
     * match it.
     */
    public void applyFilter(String type, Boolean selected) {
        this.checkedStates.put(type, selected);

        this.items = new LinkedList<>();
        for (int i = 0; i < allItems.size(); i++) {
            // Filter key: "dc" for "usdc" types, otherwise the first two letters of the type
            String filterKey;
            if (allItems.get(i).type.toLowerCase().startsWith("usdc")) {
                filterKey = "dc";
            } else {
                // Examples: USDC-X gives dc, BTC gives bt, and a one-letter type X gives x;
                // capping the length with Math.min keeps short types from throwing.
                filterKey = allItems.get(i).type.toLowerCase().substring(0, Math.min(2, allItems.get(i).type.length()));
            }

            // Items with an empty type are left out of items and keep their old visible value.
            if (allItems.get(i).type.length() > 0) {
                Boolean checkState = false;
                if (checkedStates.get(filterKey) == null) {
                    checkState = true;
                } else {
                    checkState = this.checkedStates.get(filterKey);
                }

                // visible is written back onto the shared item objects, so it reflects the last
                // filter run. Example: checkedStates {bt=false} with types BTC and ETH keeps only
                // ETH.
                allItems.get(i).visible = checkState;

                if (allItems.get(i).visible) {
                    this.items.add(allItems.get(i));
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Same rebuild as applyFilter, but it leaves checkedStates alone and does not call
     * notifyDataSetChanged, so callers must redraw themselves, as reloadItems does.
     */
    public void filterItems() {

        this.items = new LinkedList<>();
        for (int i = 0; i < allItems.size(); i++) {
            String filterKey;
            if (allItems.get(i).type.toLowerCase().startsWith("usdc")) {
                filterKey = "dc";
            } else {
                filterKey = allItems.get(i).type.toLowerCase().substring(0, Math.min(2, allItems.get(i).type.length()));
            }

            if (allItems.get(i).type.length() > 0) {
                Boolean checkState = false;
                if (checkedStates.get(filterKey) == null) {
                    checkState = true;
                } else {
                    checkState = this.checkedStates.get(filterKey);
                }

                allItems.get(i).visible = checkState;

                if (allItems.get(i).visible) {
                    this.items.add(allItems.get(i));
                }
            }

        }

    }

    /**
     * Only records the state; items change on the next filterItems or applyFilter call.
     */
    public void setChecked(String type, Boolean selected) {
        this.checkedStates.put(type, selected);
    }

    /**
     * Both read the filtered list, so positions refer to visible items only.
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
     * Inflates rowitemb. type, timeout, amount and desc are all read without null checks, so each
     * item must carry all four.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ListItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.rowitemb, parent, false);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.timeout = (TextView) convertView.findViewById(R.id.timeout);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.item_more);
            viewHolder.moreInfo = (LinearLayout) convertView.findViewById(R.id.moreinfo);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
            viewHolder.favButton = (ImageView) convertView.findViewById(R.id.imageFavs);
            viewHolder.favLabel = (TextView) convertView.findViewById(R.id.favadd);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // The lower-cased type names both the remote png and the local cache file.
        loadIcon(storageRef, "pictures/icon_" + item.type.toLowerCase() + ".png", "icon_" + item.type.toLowerCase(), viewHolder.icon);

        viewHolder.name.setText(item.title);
        if (item.type.trim().length() > 0) {
            viewHolder.type.setText(item.type);
            viewHolder.type.setVisibility(View.VISIBLE);
        } else {
            viewHolder.type.setVisibility(View.GONE);
        }
        if (item.timeout.trim().length() > 0) {
            // e.g. timeout 30 is shown as 30, a space, then the minutes string.
            viewHolder.timeout.setText(String.format("%s %s", item.timeout, context.getString(R.string.minutes)));
            viewHolder.timeout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeout.setVisibility(View.GONE);
        }
        if (item.amount.trim().length() > 0) {
            viewHolder.amount.setText(item.amount);
            viewHolder.amount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.amount.setVisibility(View.GONE);
        }

        viewHolder.icon.setOnClickListener(this);

        if (item.desc.trim().length() > 0) {
            viewHolder.desc.setText(item.desc);
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.desc.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.GONE);
        }

        // The star and label are set from item.favorite on every bind, so a recycled row shows the
        // current item's state.
        if (item.favorite) {
            viewHolder.favButton.setImageResource(android.R.drawable.btn_star_big_on);
            viewHolder.favLabel.setText(context.getResources().getText(R.string.favs_remove_from));
        } else {
            viewHolder.favButton.setImageResource(android.R.drawable.btn_star_big_off);
            viewHolder.favLabel.setText(context.getResources().getText(R.string.favs_add_to));
        }
        // Adding sets the flag on this item and saves allItems. Removing also calls
        // ItemStorage.removeItem on allItems, then reloadItems rebuilds both lists from the stored
        // favorites.
        viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.favorite) {
                    item.favorite = true;
                    ItemStorage.saveFavorites(allItems);
                    viewHolder.favButton.setImageResource(android.R.drawable.btn_star_big_on);
                    Toaster.info(context, context.getResources().getString(R.string.favs_add), Toast.LENGTH_SHORT).show();

                } else {
                    item.favorite = false;
                    viewHolder.favButton.setImageResource(android.R.drawable.btn_star_big_off);
                    ItemStorage.removeItem(allItems, item);
                    Toaster.info(context, context.getResources().getString(R.string.favs_remove), Toast.LENGTH_SHORT).show();
                    // reloadItems keeps checkedStates, so the current filter still applies to the
                    // reloaded favorites.
                    reloadItems();
                }
            }
        });

        // The plain tag carries the position for onClick; loadIcon's keyed tag is separate.
        viewHolder.icon.setTag(position);
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.moreInfo.getVisibility() == View.VISIBLE) {
                    viewHolder.moreInfo.setVisibility(View.GONE);
                    expandedStates.put(item, false);
                } else {
                    viewHolder.moreInfo.setVisibility(View.VISIBLE);
                    expandedStates.put(item, true);
                }
            }
        });

        // A missing entry means collapsed. The state is restored by item because recycled
        // views keep their old visibility.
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
     * Both fields first point to the loaded list; filterItems then gives items a new filtered
     * list, and the redraw follows because filterItems does not redraw.
     */
    public void reloadItems() {
        this.items = ItemStorage.loadFavorites();
        this.allItems = items;
        filterItems();
        notifyDataSetChanged();
    }

    /**
     * Compares the stored icon's size with the one recorded in Prefs for this file name; equal
     * sizes end the check and leave the cached file as it is.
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
            // With no recorded size, the default 0 differs from any non-empty object, so the first
            // check downloads, e.g. 1530 bytes remote against 0 saved.
            if (size == Prefs.getLong(key, 0L)) {
                return;
            }

            // The download goes into the same file loadIcon read, overwriting it.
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
     * Saves the size first, so later checks skip even if this row was bound to something else;
     * then shows the file only if the row's keyed tag still names this icon.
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

            Prefs.putLong(key, size);
            Drawable d = Drawable.createFromPath(file.getAbsolutePath());
            if (key.equals(imageView.getTag(R.id.item_icon))) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(d);
            }
        }
    }

}
