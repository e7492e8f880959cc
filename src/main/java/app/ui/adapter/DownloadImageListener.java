/*
 * Makes an ImageLoadListener for a given AppListAdapter, supplying that adapter as the enclosing
 * instance through the qualified super call, and keeps it in outer.
 */
package app.ui.adapter;

import android.widget.ImageView;

import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;

class DownloadImageListener extends AppListAdapter.ImageLoadListener<StorageMetadata> {
    final AppListAdapter outer;

    DownloadImageListener(AppListAdapter adapter, StorageReference storageRef, String fileName, File file, ImageView imageView) {
        adapter.super(storageRef, fileName, file, imageView);
        this.outer = adapter;
    }
}
