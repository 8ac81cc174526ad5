package rocks.innovation.wharprintlib.util;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * A file utility class that helps with standard file operations.
 *
 */
public final class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private FileUtil() {
        throw new UnsupportedOperationException("Variable can't be instantiated.");
    }

    /**
     * Deletes the file or directory with the provided name, including all of its contents.
     *
     * @param directoryName the name of directory to be deleted.
     */
    public static void deleteRecursive(String directoryName) {
        File fileOrDirectory = new File(directoryName);
        deleteRecursive(fileOrDirectory);
    }

    /**
     * Deletes the files and directories with the provided names inside the directory
     * with the provided name. Directories are deleted recursively.
     *
     * @param filesToDelete the names of the files and directories to delete
     * @param directoryName the name of the directory containing them.
     */
    public static void deleteFiles(List<String> filesToDelete, String directoryName) {
        for (String fileToDelete : filesToDelete) {
            String filePath = FilenameUtils.concat(directoryName, fileToDelete);
            File file = new File(filePath);
            if (file.isFile()) {
                // delete() returns true on success, so the error is logged only when it returns
                // false.
                boolean deleted = file.delete();
                if (!deleted) {
                    String errorMessage = "error deleting " + file.getPath();
                    Log.e(TAG, errorMessage, new Exception(errorMessage));
                }
            }
            else if (file.isDirectory()) {
                deleteRecursive(file);
            }
        }
    }

    /**
     * Deletes all files and directories in the provided file or directory recursively.
     *
     * @param fileOrDirectory the file or directory to be deleted.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Children go first because File.delete() removes only empty directories. Results of
        // delete() here are not checked.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * check the file existence
     * @param fileName path of the file to check
     * @return true if the file exists, else false
     */
    public static boolean isFileExists(String fileName) {
        File file = new File (fileName);
        return file.exists();
    }
}
