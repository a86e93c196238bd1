package com.selroria.common.util.file;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean delete(File file) {
        return file.exists() && file.delete();
    }

    /**
     * Creates the folder with its parents when it is missing.
     */
    public static boolean mkdir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
