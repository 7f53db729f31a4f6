/*
 * Extracts every entry of a zip file into a target folder and creates that folder and any parent
 * directories as needed. Before anything is written, each entry's canonical path must lie under
 * the canonical target folder; an entry that fails aborts the whole extraction with an
 * IOException. Files are copied through a 1 MB buffer, and existing files are overwritten.
 */
package com.pelrelin.anfang.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {

    public static void unzip(File file, String unzipFolder) throws IOException {

        File unzipFolderFile = new File(unzipFolder);
        if (!unzipFolderFile.exists()) {
            unzipFolderFile.mkdirs();
        }

        ZipFile zipFile = new ZipFile(file);
        Enumeration<?> enumeration = zipFile.entries();

        while (enumeration.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) enumeration.nextElement();

            InputStream mInputStream = zipFile.getInputStream(entry);

            // The raw entry name is appended to the folder string; any ".." segments are resolved
            // by the canonical check below.
            String outputFilePath = unzipFolder + File.separator
                    + entry.getName();
            // Use the entry name as decoded by ZipFile
            String name = outputFilePath;
            File outPutFile = new File(name);
            // Example: folder /data/out with entry ../x.txt resolves to /data/x.txt, which does
            // not start with /data/out/, so the method throws.
            if (!isInsideFolder(unzipFolderFile, outPutFile)) {
                mInputStream.close();
                zipFile.close();
                throw new IOException("Zip entry outside of target folder: "
                        + entry.getName());
            }

            if (entry.isDirectory()) {
                // Directory entries only create directories; a file listed before its directory
                // still works, because its parents are created below.
                outPutFile.mkdirs();
                mInputStream.close();
                continue;
            }

            if (!outPutFile.exists()) {
                File parent = outPutFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                outPutFile.createNewFile();
            }

            // FileOutputStream truncates a file that already exists, so the entry replaces it.
            OutputStream mOutputStream = new FileOutputStream(outPutFile);

            byte[] buffer = new byte[1024 * 1024];
            int tmpData;
            // read returns -1 at the end of the entry, which ends the loop.
            while ((tmpData = mInputStream.read(buffer)) > 0) {
                mOutputStream.write(buffer, 0, tmpData);
            }

            mInputStream.close();
            mOutputStream.close();
        }

    }

    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/out2 from passing as inside
        // /data/out.
        if (!folderPath.endsWith(File.separator)) {
            folderPath += File.separator;
        }
        // A target equal to the folder itself has no trailing separator, so an entry naming the
        // folder, such as "./", fails the check.
        return targetPath.startsWith(folderPath);
    }
}
