// Stand-in for Firebase Storage, which no registry here serves (a server that can't be had).
// Objects are read from a local folder named by the system property "firebase.storage.dir";
// object path "a/b.png" is the file <dir>/a/b.png.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The local folder standing for the bucket, or null when the property is not set. */
    static File rootDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }
}
