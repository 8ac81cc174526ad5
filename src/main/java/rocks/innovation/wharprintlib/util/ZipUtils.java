package rocks.innovation.wharprintlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;

public final class ZipUtils {

    /**
     * Deletes outputFolder and recreates it before extracting. Entry names are appended directly
     * to outputFolder, so it must end with a separator, as in "/data/out/" + "a/b.txt". Returns
     * false on IOException; other exceptions propagate.
     */
    public static boolean unzip(String file, String outputFolder) throws Exception {

        // creating necessary folders
        directoryChecker(outputFolder, true);

        byte[] buffer = new byte[16 * 1024];

        FileInputStream fileStream = new FileInputStream(file);
        // detecting file path traversal
        String canonicalPath = "";
        // Computed once and compared with every entry's canonical path.
        String outputCanonicalPath = new File(outputFolder).getCanonicalPath();
        FileOutputStream outputFileStream = null;

        try (ZipInputStream inputZipStream = new ZipInputStream(fileStream)) {
            // get the zipped file list entry
            ZipEntry zipedFileEntry = inputZipStream.getNextEntry();

            while (zipedFileEntry != null) {

                if (!zipedFileEntry.isDirectory()) {
                    // for the sake of file path traversal checking
                    File ze = new File(outputFolder + zipedFileEntry.getName());
                    canonicalPath = ze.getCanonicalPath();
                    // An entry such as "../x" resolves outside the folder and stops extraction
                    // with false.
                    if (!isWithinFolder(canonicalPath, outputCanonicalPath)) {
                        throw new IOException("Entry is outside of the target folder: " + zipedFileEntry.getName());
                    }

                    // Splits on "/", so Unix-style canonical paths are expected.
                    String fileName = canonicalPath.substring(canonicalPath.lastIndexOf("/") + 1);
                    String fileDirectories = canonicalPath.substring(0, canonicalPath.lastIndexOf("/"));

                    // creating required folders to create new file
                    new File(fileDirectories).mkdirs();

                    File unzipedFilePath = new File(fileDirectories, fileName);

                    // creating file
                    if (unzipedFilePath.createNewFile()) {
                        outputFileStream = new FileOutputStream(unzipedFilePath);
                    } else throw new IOException("Unable to create new file: " + unzipedFilePath.getPath());

                    int len;
                    // writing bytes to file
                    while ((len = inputZipStream.read(buffer)) > 0) {
                        outputFileStream.write(buffer, 0, len);
                    }

                    // closing fos to be ready to write new file
                    outputFileStream.close();
                } else {
                    File newFolder = new File(outputFolder + zipedFileEntry.getName());
                    canonicalPath = newFolder.getCanonicalPath();
                    if (!isWithinFolder(canonicalPath, outputCanonicalPath)) {
                        throw new IOException("Entry is outside of the target folder: " + zipedFileEntry.getName());
                    }
                    // A file entry may have created the directory first, and mkdirs creates any
                    // parent that has no entry of its own.
                    if (newFolder.mkdirs() == false && newFolder.isDirectory() == false) {
                        throw new IOException("Unable to create new directory: " + newFolder.getPath());
                    }
                }

                zipedFileEntry = inputZipStream.getNextEntry();
            }

        } catch (IOException e) {
            // Files extracted before the failure stay on disk.
            e.printStackTrace();

            if (outputFileStream != null)
                outputFileStream.close();

            return false;
        }

        return true;
    }

    /**
     * Appending the separator keeps "/out2" from counting as inside "/out".
     */
    private static boolean isWithinFolder(String canonicalPath, String folderCanonicalPath) {
        String prefix = folderCanonicalPath.endsWith(File.separator)
                ? folderCanonicalPath : folderCanonicalPath + File.separator;
        return canonicalPath.equals(folderCanonicalPath) || canonicalPath.startsWith(prefix);
    }

    /**
     * With deleteExisting, the directory and its contents are removed first. If a regular file
     * sits at dir, mkdirs fails and an IOException is thrown.
     */
    private static void directoryChecker(String dir, boolean deleteExisting) throws IOException {

        File f = new File(dir);
        if (deleteExisting) {
            if (f.isDirectory()) {
                FileUtils.deleteDirectory(f);
            }
        }
        if (!f.isDirectory()) {
            if (!f.mkdirs()) {
                throw new IOException("Unable to create folder: " + dir);
            }
        }
    }

    /**
     * finds a given file with the name fileName in the given folder fromDir recursively.
     *
     * @param fromDir the folder where the search is to be started
     * @param fileName the file name to be searched
     * @return the first matching file if one is found, null otherwise.
     */
    public static File findFiles(String fromDir, String fileName) {
        try {
            IOFileFilter fileFilter = new NameFileFilter(fileName);
            // Searches every subdirectory for an exact name match. If several files match, which
            // one is returned depends on the collection's order. No match makes next() throw,
            // which is caught and yields null.
            Collection<File> fileCollection = FileUtils.listFiles(new File(fromDir), fileFilter, FileFilterUtils.trueFileFilter());
            return fileCollection.iterator().next();
        } catch (Exception e) {
            Log.d("ZipUtils", "File not found: " + fromDir + " / " + fileName);
        }
        return null;
    }
}
