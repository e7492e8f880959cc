// Stand-in for Firebase Storage, which no registry here serves (a server that can't be had).
// A reference is a path under the local folder of FirebaseStorage.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString;
        while (child.startsWith("/")) {
            child = child.substring(1);
        }
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    public Task<StorageMetadata> getMetadata() {
        try {
            File file = localFile();
            return Tasks.forResult(new StorageMetadata(file.length()));
        } catch (FileNotFoundException e) {
            return Tasks.forException(e);
        }
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(this, destination);
    }

    /** The file standing for this object; fails when the folder is not set or the file is missing. */
    File localFile() throws FileNotFoundException {
        File root = FirebaseStorage.rootDir();
        if (root == null) {
            throw new FileNotFoundException("No storage folder: system property " + FirebaseStorage.DIR_PROPERTY + " is not set");
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + getPath());
        }
        return file;
    }
}
