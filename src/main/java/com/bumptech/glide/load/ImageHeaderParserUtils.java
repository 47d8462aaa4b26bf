/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and stops at
 * the first one that recognizes it. The image can come from a file descriptor rewinder, an
 * InputStream or a ByteBuffer. Each public entry point wraps its source in a callback and hands it
 * to one of two loops: f_2 callbacks go to c for orientation ints, and g_2 callbacks go to g for
 * ImageType values. The stream paths mark once and reset after every parser. The descriptor paths
 * open a new buffered stream for each parser and rewind the descriptor afterward.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Utility methods for {@link com.bumptech.glide.load.ImageHeaderParser}.
 */
public final class ImageHeaderParserUtils {

    /**
     * Finds the orientation from a file descriptor, with -1 meaning no parser recognized it. Each
     * parser attempt gets its own buffered stream, backed by arrays from the pool, over the
     * descriptor returned by rewindAndGet.
     */
    public static int a(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    FileInputStream fis = new FileInputStream(rewinder.rewindAndGet().getFileDescriptor());
                    is = new RecyclableBufferedInputStream(fis, byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    // is is still null if opening the FileInputStream threw. A failing close is
                    // swallowed, so it cannot replace the parser's result or its exception.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) { }
                    }
                    // Runs whether the parser returned or threw, so the next parser's attempt
                    // starts from a rewound descriptor.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream yields -1 without consulting any parser. A stream that cannot mark is wrapped
     * in a pooled buffered stream, so that reset in the callback works.
     */
    public static int b(@NonNull List<ImageHeaderParser> parsers, InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark up to 5 MiB so every parser can read the header and reset.
        is.mark(5242880);
        // A final copy is needed for capture by the anonymous class, because is may have been
        // reassigned above.
        final InputStream stream = is;
        return c(parsers, new f_2() {
            @Override public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(stream, byteArrayPool);
                } finally {
                    // Resetting to the mark in finally means each parser reads from the same
                    // starting byte, even when the previous parser threw.
                    stream.reset();
                }
            }
        });
    }

    /**
     * Returns the first result other than -1. For example, parsers [A, B] where A gives -1 and B
     * gives 6 return 6 without asking any later parser. An empty list or all -1 results give -1,
     * and an IOException from the callback ends the loop and propagates.
     */
    public static int c(@NonNull List<ImageHeaderParser> parsers, f_2 callback) throws IOException {
        int size = parsers.size();

        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int result = callback.a(parser);
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType d(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // Same per-parser open, close and rewind sequence as the orientation variant, but calls
        // getType, which takes no pool.
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    FileInputStream fis = new FileInputStream(rewinder.rewindAndGet().getFileDescriptor());
                    is = new RecyclableBufferedInputStream(fis, byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) { }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers, InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser, the type counterpart of the
        // -1 return.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark up to 5 MiB so every parser can read the header and reset.
        is.mark(5242880);
        final InputStream stream = is;
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(stream);
                } finally {
                    stream.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        // A null buffer yields UNKNOWN. This method hands the same buffer object to every parser
        // and does not reposition it between attempts.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN, in list order. An empty list, or every parser
     * answering UNKNOWN, gives UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers, g_2 callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType result = callback.a(parser);
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Per-parser orientation step used by c. A return of -1 tells c to try the next parser.
     */
    public interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Per-parser type step used by g. A return of UNKNOWN tells g to try the next parser.
     */
    public interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }
}
