/*
 * Compresses and decompresses gzip data between streams. The file methods open the source, pass
 * both streams to the stream methods, and can delete the source afterwards. The stream methods
 * copy in 10 KB chunks, close the given input and output themselves, and return the number of
 * uncompressed bytes.
 */
package com.selroria.common.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP工具
 */
public class GZIPUtils {

    public static void gzip(File file, File gzipFile, boolean delAfterCompressed) throws Exception {
        try (FileInputStream fis = new FileInputStream(file)) {
            // The output file stream is closed inside the stream method, together with the gzip
            // stream that wraps it.
            gzip(fis, new FileOutputStream(gzipFile));
        }

        // The source is deleted only when compression returned without an exception.
        if (delAfterCompressed) {
            FileUtils.delete(file);
        }
    }

    public static long gzip(InputStream is, OutputStream os) throws Exception {
        BufferedInputStream bis = null;
        GZIPOutputStream gos = null;
        try {
            long total = 0L;
            bis = new BufferedInputStream(is);
            gos = new GZIPOutputStream(new BufferedOutputStream(os));

            byte[] data = new byte[10 * 1024];
            int len = 0;
            while ((len = bis.read(data)) != -1) {
                // Counts bytes read from the input, so the result is the uncompressed size, not
                // the size of the gzip data written.
                total += len;
                gos.write(data, 0, len);
            }
            // Closing writes the gzip trailer, so it is closed here, where a failure is thrown.
            gos.close();

            return total;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ee) {
                }
            }

            // Has work left only when a step above failed, whose exception it does not hide.
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Returns the decompressed byte count; the gzip file is deleted only after decompression
     * finished without an exception.
     */
    public static long ungzip(File gzipFile, File file, boolean delAfterDecompressed) throws Exception {
        long len;
        try (FileInputStream fis = new FileInputStream(gzipFile)) {
            len = ungzip(fis, new FileOutputStream(file));
        }

        if (delAfterDecompressed) {
            FileUtils.delete(gzipFile);
        }

        return len;
    }

    public static long ungzip(InputStream is, OutputStream os) throws Exception {
        GZIPInputStream gis = null;
        BufferedOutputStream bos = null;
        try {
            long total = 0L;
            bos = new BufferedOutputStream(os);
            gis = new GZIPInputStream(new BufferedInputStream(is));

            byte[] data = new byte[10 * 1024];
            int len = 0;
            while ((len = gis.read(data)) != -1) {
                // Counts decompressed bytes, which usually differs from the number of bytes read
                // from the gzip input.
                total += len;
                bos.write(data, 0, len);
            }
            // Close failures in the finally block are swallowed, so this flush is where a failed
            // final write to os still raises an exception.
            bos.flush();

            return total;
        } finally {
            // is alone when it is not gzip and the GZIPInputStream constructor failed
            try {
                (gis != null ? gis : is).close();
            } catch (Exception ee) {
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ee) {
                }
            }
        }
    }
}
