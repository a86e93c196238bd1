/*
 * Copies one file to another through NIO channels, creating or truncating the target so none of
 * its old bytes remain past the new length.
 */
package com.selroria.common.util.file;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * 文件复制工具
 */
public class LBFileUtil {

    /**
     * 通过NIO通道复制文件，目标文件已存在时被覆盖
     */
    public static void copyFileByNIO(String source, String target) throws IOException {
        try (FileChannel in = FileChannel.open(Paths.get(source), StandardOpenOption.READ);
                FileChannel out = FileChannel.open(Paths.get(target), StandardOpenOption.CREATE,
                        StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
            long size = in.size();
            long position = 0;
            // transferTo may move fewer bytes than asked, so the loop advances position until the
            // whole size is copied.
            while (position < size) {
                position += in.transferTo(position, size - position, out);
            }
        }
    }
}
