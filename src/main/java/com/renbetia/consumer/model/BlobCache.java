package com.renbetia.consumer.model;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Cache file of ShareData. Opening it creates the file at the given path if needed and keeps a
 * header there: a marker, the entry and byte limits and the version. A reset, or a file written
 * with other limits or another version, starts the file over with only the new header.
 */
public class BlobCache {

    private static final int MARKER = 0x4E424331;
    private static final int HEADER_SIZE = 16;

    public BlobCache(String path, int maxEntries, int maxBytes, boolean reset, int version)
            throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        RandomAccessFile cacheFile = new RandomAccessFile(file, "rw");
        try {
            if (reset || !headerMatches(cacheFile, maxEntries, maxBytes, version)) {
                cacheFile.setLength(0);
                cacheFile.writeInt(MARKER);
                cacheFile.writeInt(maxEntries);
                cacheFile.writeInt(maxBytes);
                cacheFile.writeInt(version);
            }
        } finally {
            cacheFile.close();
        }
    }

    private static boolean headerMatches(RandomAccessFile cacheFile, int maxEntries, int maxBytes,
            int version) throws IOException {
        if (cacheFile.length() < HEADER_SIZE) {
            return false;
        }
        cacheFile.seek(0);
        return cacheFile.readInt() == MARKER && cacheFile.readInt() == maxEntries
                && cacheFile.readInt() == maxBytes && cacheFile.readInt() == version;
    }
}
