package app.ui.adapter;

import android.widget.ImageView;

import com.google.firebase.storage.f_2;
import com.google.firebase.storage.g_2;

import java.io.File;

/**
 * Top-level subclass of the inner ImageLoadListener. adapter.super makes the given AppListAdapter
 * its enclosing instance.
 */
class DownloadImageListener extends AppListAdapter.ImageLoadListener<f_2> {
    final AppListAdapter outer;

    DownloadImageListener(AppListAdapter adapter, g_2 storageRef, String fileName, File file, ImageView imageView) {
        adapter.super(storageRef, fileName, file, imageView);
        this.outer = adapter;
    }
}
