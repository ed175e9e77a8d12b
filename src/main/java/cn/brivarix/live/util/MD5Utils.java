package cn.brivarix.live.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content, as 32 lowercase hex chars like Utils.MD5 gives for strings.
 */
public class MD5Utils {

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers deal with a single checked exception type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            // The file is read in 8 KiB chunks, so it never has to fit in memory as a whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closed even when a read throws; the exception still reaches the caller.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            int val = b & 0xff;
            // The leading zero keeps every byte at two chars (0x0a gives "0a", not "a"), so the
            // result is always 32 chars.
            if (val < 16) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(val));
        }
        return hex.toString();
    }
}
