// Stand-in for com.google.firebase.storage.UploadTask (Firebase Storage, not served by the
// registry): copies the bytes into the reference's file in chunks on the main looper, reporting
// progress after each chunk, then succeeds (or fails, or ends canceled).
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 256 * 1024;

    private final StorageReference ref;
    private final StorageMetadata metadata;
    private final InputStream in;
    private final long total;
    private long transferred;
    private FileOutputStream out;
    private File partial;

    UploadTask(StorageReference ref, StorageMetadata metadata, InputStream in, long total) {
        this.ref = ref;
        this.metadata = metadata;
        this.in = in;
        this.total = total;
        main.post(this::step);
    }

    private void step() {
        try {
            if (canceled) {
                close();
                if (partial != null) {
                    partial.delete();
                }
                return;
            }
            if (out == null) {
                File file = ref.file();
                file.getParentFile().mkdirs();
                partial = new File(file.getPath() + ".upload");
                out = new FileOutputStream(partial);
            }
            byte[] buffer = new byte[CHUNK];
            int n = in.read(buffer);
            if (n > 0) {
                out.write(buffer, 0, n);
                transferred += n;
                notifyProgress();
                main.post(this::step);
                return;
            }
            close();
            if (!partial.renameTo(ref.file())) {
                throw new IOException("cannot store " + ref.file());
            }
            source.trySetResult(getSnapshot());
        } catch (IOException e) {
            close();
            // Any I/O failure, a failed rename included, ends as ERROR_UNKNOWN carrying the
            // exception text, while Firebase reports server and network failures under its other
            // codes.
            source.trySetException(new StorageException(StorageException.ERROR_UNKNOWN,
                    e.toString()));
        }
    }

    private void close() {
        try {
            in.close();
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
            // nothing more to write
        }
    }

    @Override
    TaskSnapshot getSnapshot() {
        return new TaskSnapshot(transferred);
    }

    public class TaskSnapshot {
        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return total;
        }

        public StorageMetadata getMetadata() {
            // Built from the metadata passed in, the path and the bytes so far; Firebase instead
            // gives the metadata the server returns once the upload completes.
            return new StorageMetadata(metadata, ref.getPath(), bytesTransferred);
        }

        public StorageReference getStorage() {
            return ref;
        }

        public UploadTask getTask() {
            return UploadTask.this;
        }
    }
}
