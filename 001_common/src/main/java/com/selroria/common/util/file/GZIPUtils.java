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

    /**
     * The source file is deleted only when compression returns normally. On an exception it is
     * kept.
     */
    public static void gzip(File file, File gzipFile, boolean delAfterCompressed) throws Exception {
        gzip(new FileInputStream(file), new FileOutputStream(gzipFile));

        if (delAfterCompressed) {
            FileUtils.delete(file);
        }
    }

    /**
     * Both streams are closed before returning. The result is the number of uncompressed bytes
     * read, not the size of the gzip output.
     */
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
                total += len;
                gos.write(data, 0, len);
            }
            gos.flush();

            return total;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ee) {
                }
            }

            // Closing the gzip stream writes the gzip trailer, so the output is complete only
            // after this close has run.
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    public static long ungzip(File gzipFile, File file, boolean delAfterDecompressed) throws Exception {
        long len = ungzip(new FileInputStream(gzipFile), new FileOutputStream(file));

        if (delAfterDecompressed) {
            FileUtils.delete(gzipFile);
        }

        return len;
    }

    /**
     * Both streams are closed before returning. The result is the number of decompressed bytes
     * written.
     */
    public static long ungzip(InputStream is, OutputStream os) throws Exception {
        GZIPInputStream gis = null;
        BufferedOutputStream bos = null;
        try {
            long total = 0L;
            gis = new GZIPInputStream(new BufferedInputStream(is));
            bos = new BufferedOutputStream(os);

            byte[] data = new byte[10 * 1024];
            int len = 0;
            while ((len = gis.read(data)) != -1) {
                total += len;
                bos.write(data, 0, len);
            }
            bos.flush();

            return total;
        } finally {
            if (gis != null) {
                try {
                    gis.close();
                } catch (Exception ee) {
                }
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
