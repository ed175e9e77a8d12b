/*
 * Copies a zip from the app's assets into its files directory, extracts it with zip4j into a named
 * subdirectory there, and decodes images from that subdirectory. initCopyUnzipFile drives the
 * flow: it copies the archive once, then calls extractFilesFromFile, which skips all work when the
 * target directory already holds entries. Every path is rooted at
 * MainApplication.get().getFilesDir(), and errors are printed or swallowed instead of thrown.
 */
package cn.brivarix.live.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.brivarix.live.main.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

public class ZipFileUtils {
    /**
     * Zip压缩密码
     */
    private static final String ENCRAPT_PASSWARD = "<zip-password>";
    private static final int BUFF_SIZE = 4096;

    public static final String GIFT_CASTAL_FILE = "animcastal_zip.zip";
    public static final String GIFT_CASTAL = "gift_castal";

    /**
     * 解压缩一个文件，目标目录已有内容时不再解压
     *
     * @param assetZip 压缩文件
     * @param unZipDir 解压缩的目标目录（位于应用files目录下）
     */
    public static void extractFilesFromFile(String assetZip, String unZipDir) {
        // Any existing entry in the target directory counts as done, so a non-empty directory
        // returns before the archive is opened.
        String rootDirPath = MainApplication.get().getFilesDir().getAbsolutePath() + File.separator + unZipDir;
        File dirFile = new File(rootDirPath);
        if (dirFile != null && dirFile.isDirectory()) {
            if (dirFile.listFiles() != null && dirFile.listFiles().length > 0)
                return;
        } else {
            dirFile.mkdir();
        }
        ZipInputStream is = null;
        OutputStream outputStream = null;
        try {
            ZipFile zipFile = new ZipFile(assetZip);

            if (zipFile.isEncrypted()) {
                zipFile.setPassword(ENCRAPT_PASSWARD);
            }

            List fileHeaderList = zipFile.getFileHeaders();

            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                if (fileHeader != null) {
                    // Each entry's stored name is appended to the target directory, so a nested
                    // name such as a/b.png lands in a matching subdirectory.
                    String outFilePath = rootDirPath + File.separator + fileHeader.getFileName();
                    File outFile = new File(outFilePath);
                    // Directory entries only create the folder; the parents of file entries are
                    // created below in case their directory entry is absent or comes later.
                    if (fileHeader.isDirectory()) {
                        outFile.mkdirs();
                        continue;
                    }
                    File parentDir = outFile.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    is = zipFile.getInputStream(fileHeader);
                    outputStream = new FileOutputStream(outFile);
                    byte[] buff = new byte[BUFF_SIZE];
                    int readCount = 0;
                    while ((readCount = is.read(buff)) != -1) {
                        outputStream.write(buff, 0, readCount);
                    }
                    // Closes each entry's pair before the next entry reuses the variables; the
                    // finally block closes the last pair again.
                    closeFileHandlers(is, outputStream);
                    UnzipUtil.applyFileAttributes(fileHeader, outFile);
                    Logger.i(ZipFileUtils.class.getSimpleName(), "Done extracting: " + fileHeader.getFileName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                closeFileHandlers(is, outputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the output before the input; either may be null.
     */
    private static void closeFileHandlers(ZipInputStream is,
                                          OutputStream outputStream) throws IOException {
        if (outputStream != null) {
            outputStream.close();
        }
        if (is != null) {
            is.close();
        }
    }


    /**
     * Copies asset file into the files directory under the same relative name when no copy exists
     * yet, then extracts it into subdirectory name only if assets is true. With GIFT_CASTAL_FILE
     * and GIFT_CASTAL, this would produce files/animcastal_zip.zip extracted into
     * files/gift_castal.
     */
    public static void initCopyUnzipFile(String file, String name, boolean assets) {
        String rootDir = MainApplication.get().getFilesDir().getAbsolutePath();
        try {
            File rootDirFile = new File(rootDir);
            if (!rootDirFile.exists())
                rootDirFile.mkdirs();
            InputStream is = MainApplication.get().getAssets().open(file);
            String coverOutPath = rootDir + File.separator + file;
            byte[] buff = new byte[BUFF_SIZE];
            File out = new File(coverOutPath);
            // An existing copy is kept, even if the asset differs.
            if (!out.exists()) {
                out.createNewFile();
                OutputStream os = new FileOutputStream(out);
                int readCount = 0;
                while ((readCount = is.read(buff)) > 0) {
                    os.write(buff, 0, readCount);
                }
                os.close();
            }

            if (assets)
                extractFilesFromFile(coverOutPath, name);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when files/dir/url is missing, is not a regular file, cannot be decoded, or
     * reading it throws.
     */
    public static Bitmap loadLocalBitmap(String dir, String url) {
        String localUrl = MainApplication.get().getFilesDir().getAbsolutePath() + File.separator + dir + File.separator + url;
        Bitmap bitmap = null;
        try {
            File file = new File(localUrl);
            if (file != null && file.isFile()) {
                InputStream inputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (Exception e) {
        }
        return bitmap;
    }
}
