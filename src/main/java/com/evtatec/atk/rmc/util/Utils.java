/*
 * Gathers file helpers for installing language resources locally. processLocalMove copies each
 * file through copyFile, then checks the copy's MD5 with Md5Builder, and records in a shared
 * static flag whether the device ran out of space. Other helpers build folder paths, generate
 * unique temporary names, delete folder trees, and copy the default language pack from the app
 * assets into the folder given by LocalConfig.getLocalPath.
 */
package com.evtatec.atk.rmc.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.evtatec.atk.rmc.model.FileToMove;
import com.evtatec.atk.rmc.model.LocalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public class Utils {

    private static final int BUFFER_SIZE = 1024;
    /**
     * Set by processLocalMove(FileToMove) when hashing a copy fails with a "No space left"
     * message, and cleared before each hash; after a non-empty list it tells whether any of its
     * files hit that error.
     */
    public static boolean LocalPartitionFull = false;
    /**
     * Counter appended to random names so that two names built in the same millisecond still
     * differ.
     */
    private static int cpt = 0;
    private static final String TAG = "Utils";
	public static String TempoSuffix = "rkljEFDS"; //suffix of the temporary copy tried when a source file is missing

	private static final boolean DBG = false;


    /**
     * A set of tedious condition to know if the remote file that is being downloaded has a
     * specific path on filesystem (so language name has to be accordingly set).
     *
     * @param language
     * @return true if the language has a specific path
     */
    public static boolean isSpecificLanguage(String language) {
        // MUL and LIB are always specific; the nlg_ resource names are specific only while
        // explicit NLG download is turned off.
        return (language.equals(LocalConfig.MUL) || language.equals(LocalConfig.LIB))
                || (!LocalConfig.sUseNlgResExplicitDownload
                && (language.equals(LocalConfig.MATH)
                || language.equals(LocalConfig.SHAPE)
                || language.equals(LocalConfig.MUSIC)
                || language.equals(LocalConfig.ANALYZER)
                || language.equals(LocalConfig.SYMBOL)));
    }

    /**
     * Null gives an empty string; otherwise a separator is appended when missing, e.g. "a/b"
     * becomes "a/b/".
     */
    public static String computePath(String localPath){
        StringBuilder path = new StringBuilder();
        if (localPath != null) {
            path.append(localPath);
            if (!localPath.endsWith(File.separator))
                path.append(File.separator);
        }
        return path.toString();
    }

	/**
	 * One 64 KB buffer shared by all copies; copyFile is synchronized so only one copy uses it at
	 * a time.
	 */
	private static byte[] buffer = new byte[65536];

    public synchronized static boolean copyFile(final String srcPath, final String destPath) {
        boolean copySuccessful = false;
        InputStream src = null;
        OutputStream dest = null;
        File srcFile = new File(srcPath);
        boolean srcfile_exists = srcFile.exists();
        // When the source is missing, the same path with TempoSuffix appended is tried instead.
        if (!srcfile_exists){
			srcFile = new File(srcPath+TempoSuffix);
            srcfile_exists = srcFile.exists();
		}

		if(srcfile_exists) {
            File destinationFile = new File(destPath);
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
            try {
                src = new FileInputStream(srcFile);
                int length = 0;
                // createNewFile does nothing if the file already exists, and the output stream
                // then truncates it.
                destinationFile.createNewFile();
                dest = new FileOutputStream(destinationFile);
                while ((length = src.read(buffer)) > 0) {
                    dest.write(buffer, 0, length);
                }
                // destPath needs at least three characters, otherwise substring throws an
                // exception this method does not catch. Files ending in .so become executable, and
                // every copy becomes readable for all users.
                if (destPath.substring(destPath.length() - 3, destPath.length()).equals(".so"))
                    destinationFile.setExecutable(true, false);
                destinationFile.setReadable(true, false);
                // Reached only after every byte was written.
                copySuccessful = true;
            } catch (IOException e) {
                Log.e(TAG, "..... error during copy - file src:" + srcPath + " in dst:" + destPath);
                Log.e(TAG, "..... error1: " + e);
                Log.d("TAG", "File exists " +srcFile.exists()+ " existed at the beginning of the copy ? " + srcfile_exists);
            } finally {
                try {
                    if (src != null) {
                        src.close();
                    }
                    if (dest != null) {
                        dest.close();
                    }
                } catch (IOException e) {
                    // the copy only counts as done if the streams were closed
                    copySuccessful = false;
                    Log.e(TAG, "..... error during copy - file src:" + srcPath + " in dst:" + destPath);
                    Log.e(TAG, "..... error2: " + e);
                }
            }
        }
        return copySuccessful;
    }

    /**
     * Copies each file and controls its MD5.
     *
     * @param localFilesToMove
     * @return true if every file was copied with the expected MD5
     */
    public static boolean processLocalMove(final List localFilesToMove) {
        boolean success = true;

        // An empty list returns true. The &= keeps copying the remaining files after a failure, so
        // every file is tried.
        if (!localFilesToMove.isEmpty()) {
            boolean partitionFull = false;
            for (Object fileToMove : localFilesToMove) {
                success &= processLocalMove((FileToMove) fileToMove);
                partitionFull |= LocalPartitionFull;
            }
            LocalPartitionFull = partitionFull;
        }
        return success;
    }

    /**
     * The comparison with the expected MD5 is case-sensitive and Md5Builder produces lowercase
     * hex, so the expected value must be lowercase to match.
     */
    public static boolean processLocalMove(FileToMove fileToMove) {
        boolean success = true;

        final String src = fileToMove.getSrcFilename();

        final String dest = fileToMove.getDestFilename();
        final String md5 = fileToMove.getMd5();

        success &= copyFile(src, dest);
        if (success) {

            //Check MD5
            String md5OfAFileOnPhone = null;
            try {
                LocalPartitionFull = false;
                // Hashing reads the copy back from disk, so a truncated or corrupted write shows
                // up as a mismatch.
                md5OfAFileOnPhone = Md5Builder.getMd5(dest);
                success &= md5OfAFileOnPhone.equals(md5);
            } catch (IOException e) {
                success &= false;
                // The flag is true only when the exception message contains that exact text.
                LocalPartitionFull = e.getMessage().contains("No space left");
            } catch (NoSuchAlgorithmException ignored) {
                success &= false;
            }
        }
        return success;
    }


	public static String getRandomFileName() {
		// a UUID - 128-bit long value - should
		// be unique for our purposes of a random string
		cpt++;//increment this local counter to have a unique name and to avoid having the same name for different files
        // The name is VO_PREFIX, the first 20 characters of a random UUID, the current time in
        // milliseconds, then the counter, e.g. tempoVoFiles + 20 UUID characters + 13 digits +
        // "1".
        return LocalConfig.VO_PREFIX + UUID.randomUUID().toString().substring(0, 20) + System.currentTimeMillis() + cpt;
	}

    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

    /**
     * Deletes depth first: children are removed before their folder. The first child that cannot
     * be deleted stops the walk and returns false, leaving the rest in place. A plain file is
     * simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            // The CHECKED marker is removed before listing, so it is not among the children.
            File checked = new File(dir + File.separator + LocalConfig.CHECKED); //if this file existed, then delete it
            if (checked.exists()) {
                checked.delete();
            }
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }

        }
        return dir.delete();
    }

    /**
     * Copy the default language pack shipped into the apk (a file or a directory of the assets)
     * into the local folder.
     *
     * @param context
     * @param mustBeLibOrFull
     */
    public static void initDefaultLangPack(final Context context, final String mustBeLibOrFull) {


        // Computes and stores the local path if it is still unset.
        String languagePackPath = LocalConfig.getLocalPath(context);

        try {
            copyFileOrDirFromAssets(mustBeLibOrFull, languagePackPath, context);

        } catch (IOException ioe) {
            Log.e(TAG, "> impossible to copy the default langPack");
            Log.e(TAG, "> error: " + ioe);
        }
    }

    /**
     * Extracts the file from assets directory.
     *
     * @param fileName String: file name from assets.
     * @throws IOException if the file copy fails.
     */
    public static void copyAssetsFile(String fileName, String path, Context context) throws IOException {
        // No separator is inserted, so path must end with one, as the value from getLocalPath
        // does; for a nested name like "full/en.res" the parent folder must already exist.
        String destination = path + fileName;
        final AssetManager mgr = context.getAssets();
        final byte[] buffer = new byte[BUFFER_SIZE];
        final InputStream in = mgr.open(fileName);
        int n = 0;
        try {
            // An existing destination file is overwritten.
            final OutputStream out = new FileOutputStream(destination);
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }


    public static void copyFileOrDirFromAssets(final String fileName, final String path, final Context context)
            throws IOException {
        AssetManager assetManager = context.getAssets();

        String assets[] = assetManager.list(fileName);
        // A name with no entries under it is treated as a file and copied directly.
        if (assets.length == 0) {

            copyAssetsFile(fileName, path, context);
        } else {
            // The folder is created under path with the asset's own relative name, so the copied
            // tree keeps the asset layout.
            String fullPath = path + File.separator + fileName;
            File dir = new File(fullPath); //if i'd just use the rootpath, i'd create a directory at the same level as we would have a file
            if (!dir.exists()) {
                dir.setReadable(true);
                dir.setWritable(true);
                dir.setExecutable(true);
                dir.mkdirs();
            }

            for (int i = 0; i < assets.length; ++i) {

                // The child name keeps the full relative path: "full" with entry "en.res" recurses
                // with "full/en.res", which copyAssetsFile writes to path plus that name, inside
                // the folder made above.
                copyFileOrDirFromAssets(fileName + File.separator + assets[i], path, context);
            }
        }
    }
}
