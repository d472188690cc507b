package com.mindupload.app;

import android.os.storage.StorageManager;
import java.io.File;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

/**
 * Robolectric's storage manager, plus the device's storage as one volume: every path is on the
 * default volume, and its allocatable bytes are the free space of the machine's file system.
 * (Robolectric leaves both to a storage service it does not have.)
 */
@Implements(StorageManager.class)
public class StorageShadow extends ShadowStorageManager {
    @Implementation
    protected UUID getUuidForPath(File path) {
        return StorageManager.UUID_DEFAULT;
    }

    @Implementation
    protected long getAllocatableBytes(UUID storageUuid) {
        return new File(System.getProperty("java.io.tmpdir")).getUsableSpace();
    }
}
