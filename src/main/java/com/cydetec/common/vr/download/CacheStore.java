package com.cydetec.common.vr.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okio.ByteString;

/**
 * A directory of entries, each with a fixed number of value files named after the MD5 of its key.
 * An Editor writes temporary files that commit puts in place at once; abort drops them (and does
 * nothing after commit).
 */
public class CacheStore {

    private final File directory;
    private final int valueCount;

    public CacheStore(File directory, int valueCount) {
        this.directory = directory;
        this.valueCount = valueCount;
    }

    /**
     * The committed file of value index of key; it may not exist.
     */
    public File getFile(String key, int index) {
        return new File(directory, fileName(key) + "." + index);
    }

    public Editor edit(String key) throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new Editor(key);
    }

    private static String fileName(String key) {
        return ByteString.encodeUtf8(key).md5().hex();
    }

    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        private File tmpFile(int index) {
            return new File(directory, fileName(key) + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index + " not in 0.." + (valueCount - 1));
            }
            if (done) {
                throw new IllegalStateException("editor already closed");
            }
            return new FileOutputStream(tmpFile(index));
        }

        public void commit() throws IOException {
            if (done) {
                return;
            }
            for (int i = 0; i < valueCount; i++) {
                File tmp = tmpFile(i);
                if (tmp.exists()) {
                    File target = getFile(key, i);
                    if (target.exists() && !target.delete()) {
                        throw new IOException("cannot replace " + target);
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("cannot commit " + target);
                    }
                }
            }
            done = true;
        }

        public void abort() {
            if (done) {
                return;
            }
            for (int i = 0; i < valueCount; i++) {
                tmpFile(i).delete();
            }
            done = true;
        }
    }
}
