/*
 * Packs files and directory trees into a zip archive and extracts an archive into a directory. All
 * zip overloads end in the stream version, which walks each given file recursively through doZip
 * and closes the archive stream. All unzip overloads end in the stream version. It writes entries
 * under the target directory and skips any entry whose resolved path falls outside it. It can also
 * leave existing files untouched when their base name is listed. Both directions return the total
 * of uncompressed bytes.
 */
package com.selroria.common.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZIP工具
 */
public class ZIPUtils {

    public static long zip(File[] files, File zipFile) throws Exception {
        return zip(files, zipFile, Deflater.DEFAULT_COMPRESSION);
    }

    public static long zip(File[] files, File zipFile, int compressLevel) throws Exception {
        // The file stream is closed by the stream version when it closes the ZipOutputStream.
        return zip(files, new FileOutputStream(zipFile), compressLevel);
    }

    public static long zip(File[] files, OutputStream os) throws Exception {
        return zip(files, os, Deflater.DEFAULT_COMPRESSION);
    }

    public static long zip(File[] files, OutputStream os, int compressLevel) throws Exception {
        ZipOutputStream zos = null;
        long total = 0;
        try {
            zos = new ZipOutputStream(os);
            // The default is left as the stream's own; any other value, such as 0 for no
            // compression or 9 for the best, goes to setLevel.
            if (compressLevel != Deflater.DEFAULT_COMPRESSION) {
                zos.setLevel(compressLevel);
            }

            for (File f : files) {
                // Each top-level file starts its own entry names with its own name. Two inputs
                // with the same name produce the same entry name, which ZipOutputStream rejects
                // with a ZipException.
                total += doZip(f, null, zos);
            }
            // Closing writes the central directory, so it is closed here, where a failure is thrown.
            zos.close();

            return total;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Entry names are joined with "/", so zipping directory "a" that holds "b/c.txt" gives the
     * entry "a/b/c.txt" on every system. Directories get no entry of their own, so empty
     * directories are not stored.
     */
    private static long doZip(File file, String path, ZipOutputStream zos) throws Exception {
        long total = 0;
        String entryName = file.getName();
        if (path != null) {
            entryName = path + "/" + entryName;
        }

        if (file.isDirectory()) {
            // Children are added in the order listFiles returns them, which is not sorted.
            for (File f : file.listFiles()) {
                total += doZip(f, entryName, zos);
            }
        } else {
            // Each regular file becomes exactly one entry, for example "a/b/c.txt" for c.txt
            // inside a/b.
            zos.putNextEntry(new ZipEntry(entryName));

            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                int len = 0;
                byte[] buffer = new byte[10240];
                while ((len = bis.read(buffer)) != -1) {
                    total += len;
                    zos.write(buffer, 0, len);
                }
                zos.flush();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception ee) {
                    }
                }
            }

            // Finishes this entry's compressed data, so the next putNextEntry starts a fresh
            // entry.
            zos.closeEntry();
        }

        return total;
    }

    public static long unzip(File zipFile, File dir, String... excludeOverrideFiles) throws Exception {
        // The file stream is closed by the stream version when it closes the ZipInputStream.
        return unzip(new FileInputStream(zipFile), dir, excludeOverrideFiles);
    }

    public static long unzip(InputStream is, File dir, String... excludeOverrideFiles) throws Exception {
        ZipInputStream zis = null;
        long total = 0;
        try {
            zis = new ZipInputStream(is);
            // The trailing separator makes the prefix test match whole directory names: for dir
            // /out, the path /outside/x passes startsWith("/out") but fails startsWith("/out/").
            String canonicalDir = dir.getCanonicalPath() + File.separator;

            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                String entryName = entry.getName();
                // The raw entry name may contain "..", which the canonical path below resolves.
                String filePath = dir.getAbsolutePath() + File.separator + entryName;

                // 跳过解压到目标目录之外的条目
                if (!new File(filePath).getCanonicalPath().startsWith(canonicalDir)) {
                    continue;
                }

                if (entry.isDirectory()) {
                    // Directory entries are created even when empty, unlike zip, which writes no
                    // directory entries.
                    FileUtils.mkdir(new File(filePath));
                } else {

                    // 先尝试创建目录
                    tryMkdir(dir, entryName);

                    // Exclusion applies only when the target already exists, so a listed file
                    // missing from dir is still extracted.
                    if (new File(filePath).exists() && null != excludeOverrideFiles && excludeOverrideFiles.length > 0) {
                        // Takes the base name after the last "/" or separator, so
                        // "conf/app.properties" matches "app.properties". A listed name therefore
                        // protects that file in every subdirectory.
                        int idx = Math.max(entryName.lastIndexOf('/'), entryName.lastIndexOf(File.separator));
                        String filename = entryName;
                        if (idx != -1) {
                            filename = entryName.substring(idx + 1);
                        }

                        boolean exclude = false;
                        for (String s : excludeOverrideFiles) {
                            if (s.equals(filename)) {
                                exclude = true;
                                break;
                            }
                        }

                        if (exclude) {
                            // The unread data of this entry is skipped by the next getNextEntry
                            // call.
                            continue;
                        }
                    }

                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(filePath));
                        int len = 0;
                        byte[] buffer = new byte[10240];
                        // Returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((len = zis.read(buffer)) != -1) {
                            total += len;
                            bos.write(buffer, 0, len);
                        }
                        bos.flush();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (Exception ee) {
                            }
                        }
                    }

                }
            }

            return total;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Creates the parent directories of an entry. For a name without "/" or File.separator that is
     * the target directory itself.
     */
    private static void tryMkdir(File parent, String filePath) {
        // 在文件名中寻找最后一个分隔符位置
        int idx = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf(File.separator));
        // For example, "conf/sub/app.properties" gives the directory dir/conf/sub.
        if (idx != -1) {
            String path = filePath.substring(0, idx);
            File file = new File(parent.getAbsolutePath() + File.separator + path);
            FileUtils.mkdir(file);
        } else {
            FileUtils.mkdir(parent);
        }
    }
}
