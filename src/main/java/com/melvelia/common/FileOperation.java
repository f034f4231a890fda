package com.melvelia.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads firmware files in fixed-size packages.
 */
public class FileOperation {

    public static int getFileSizes(File file) throws Exception {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return (int) file.length();
    }

    /**
     * Package packageNo (1-based) starts at (packageNo - 1) * max; len bytes are read. A read
     * error gives an empty array.
     */
    public static byte[] readFileByRandomAccess(FileBean file, int packageNo, int len, int max) {
        byte[] data = new byte[Math.max(len, 0)];
        try (RandomAccessFile raf = new RandomAccessFile(file.getFilePath(), "r")) {
            raf.seek((long) (packageNo - 1) * max);
            raf.readFully(data);
        } catch (IOException e) {
            return new byte[0];
        }
        return data;
    }
}
