/*
 * Binds CustomItemAdapter's inner MetadataListener to a given adapter through a qualified super
 * call and keeps that adapter in outer, for use as loadIcon's metadata callback.
 */
package com.GalvoTia.defaults.list;

import android.widget.ImageView;

import java.io.File;

class IconMetadataListener extends CustomItemAdapter.MetadataListener<com.google.firebase.storage.StorageMetadata> {
    final CustomItemAdapter outer;

    IconMetadataListener(CustomItemAdapter outerParam, com.google.firebase.storage.StorageReference storageRef, String key, File file,
                          ImageView imageView) {
        outerParam.super(storageRef, key, file, imageView);
        outer = outerParam;
    }
}
