/*
 * Copies asset directories and files into the file system under a temporary name, then renames
 * them into place. Because of this, a destination that already exists is treated as complete and
 * skipped. copyAssets walks one level of an asset directory and hands each entry to copyFile,
 * which streams the asset through copyFileInternal. A file that fails to copy keeps its temporary
 * name, and so does a folder missing a file, so the next run copies what is missing.
 * setReadableAllFiles then opens a copied tree for reading by other processes.
 */
package com.lge.ime.solution.handwriting.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetFileUtil {

    private static final String TEMP_FILE_EXT = ".tempAsset";

    /**
     * Copy a directory includes its files and sub-directories from asset manager.
     */
    public static void copyAssets(Context context, String sourceDir, String dstDir) {
        if (context == null) {
            return;
        }

        try {

            File dstFolder = new File(dstDir);
            // Existence is the only completion marker, so a destination directory left by any
            // earlier run is never refreshed.
            if (dstFolder.exists()) {
                return; // the file was already created
            }
            // A folder inside one whose copy is unfinished waits for it, since making this folder
            // would make that one exist and so look complete.
            if (new File(dstFolder.getParent() + TEMP_FILE_EXT).exists()) {
                return;
            }

            // create a temp folder
            String tempDirPath = dstDir + TEMP_FILE_EXT;
            File tempDir = new File(tempDirPath);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            // Only the entries directly under sourceDir are copied, each through copyFile.
            // Subdirectories are therefore copied by separate copyAssets calls, as
            // SolutionInitializer does for mul.
            String[] list = context.getAssets().list(sourceDir);

            final int size = (list == null) ? 0 : list.length;
            boolean complete = true;
            for (int i = 0; i < size; i++) {
                String tempSrc = tempDirPath + "/" + list[i];
                if (!copyFile(context, sourceDir + "/" + list[i], tempSrc)) {
                    // An entry that has entries of its own is a subdirectory, which cannot be
                    // opened as a file and is left to its own copyAssets call.
                    String[] entries = context.getAssets().list(sourceDir + "/" + list[i]);
                    if (entries == null || entries.length == 0) {
                        complete = false;
                    }
                }
            }

            // rename the temp folder, once every file is in it
            if (complete) {
                tempDir.renameTo(dstFolder);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy a file from asset manager.
     *
     * @param assetPath asset file path
     * @return true if the file is at dst
     */
    public static boolean copyFile(Context context, String assetPath, String dst) {
        if (context == null) {
            return false;
        }

        File dstFile = new File(dst);
        if (dstFile.exists()) {
            return true;
        }

        InputStream in = null;
        // The asset is written to dst plus .tempAsset first, so a partly written file never sits
        // at dst.
        String tempDstPath = dst + TEMP_FILE_EXT;
        File tempDstFile = new File(tempDstPath);
        boolean copied = false;

        try {
            AssetManager manager = context.getAssets();
            if (manager != null) {
                in = manager.open(assetPath);
                copied = copyFileInternal(in, tempDstPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a whole copy takes the final name.
        return copied && tempDstFile.renameTo(dstFile);
    }

    /**
     * Copy a file from stream.
     *
     * @param dstPath destination file path
     * @return true if every byte was written
     */
    private static boolean copyFileInternal(InputStream in, String dstPath) {
        if (in == null || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        boolean copied = false;

        OutputStream out = null;
        try {
            out = new FileOutputStream(dstPath);

            int read;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            copied = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    copied = false;
                    e.printStackTrace();
                }
            }
        }
        return copied;
    }

    /**
     * Sets all files and directories of specified folder readable by everyone.
     *
     * @param root destination directory.
     */
    public static void setReadableAllFiles(File root) {
        if (root == null || !root.isDirectory()) {
            return;
        }

        final File[] children = root.listFiles();
        if (children == null || children.length == 0) {
            return;
        }

        for (File child : children) {
            if (child == null) {
                continue;
            }

            if (child.isDirectory()) {
                setReadableAllFiles(child);
            } else {
                // setReadable(true, false) grants read permission to all users, not only the
                // owner.
                child.setReadable(true, false);
            }
        }
        // Execute permission on a directory lets other users enter it. It is set on every
        // directory visited, including root, after that directory's children are handled, while
        // files get read permission only.
        root.setExecutable(true, false);
    }
}
