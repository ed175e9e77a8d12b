/*
 * Finds and loads the native "ac" library. On the first call, loadLibrary installs a pending
 * update from the app's files directory when its MD5 matches a stored checksum. Otherwise it
 * tries, in order, libac.so in the files directory, a previously extracted libac_ex.so,
 * System.loadLibrary, and finally extracting lib/armeabi/libac.so from the APK on ARM devices that
 * look 32-bit only. The reflection helpers read the class loader's nativeLibraryDirectories to
 * find where the platform installed native libraries.
 */
package com.alrovel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLoader {
	/**
	 * Set after the first loadLibrary call whatever the outcome. It only gates the update check,
	 * so later calls skip that check but still try the loading steps.
	 */
	private static final AtomicBoolean loaded = new AtomicBoolean(false);
	
	private static Object getPathList(Object baseDexClassLoader)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchFieldException {
		// Reads the private pathList field through reflection; it throws if the platform's class
		// loader lacks that field.
		return getField(baseDexClassLoader,
				Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
	}

	private static Object getField(Object obj, Class<?> cl, String field)
			throws NoSuchFieldException, IllegalAccessException {
		Field localField = cl.getDeclaredField(field);
		localField.setAccessible(true);
		return localField.get(obj);
	}

	private static boolean hasLibInNativeDirs(Context context) {
		try {
			PathClassLoader contextClassLoader = (PathClassLoader) context.getClassLoader();
			Object dexElements = getPathList(contextClassLoader);
			Field field = dexElements.getClass().getDeclaredField(
					"nativeLibraryDirectories");
			field.setAccessible(true);
			// The field is a File[] on some platform versions and a List<File> on others. The
			// array type's name is "[Ljava.io.File;", which contains "java.io.File", while a
			// list's "java.util.List" does not.
			if (field.getType().getName().contains("java.io.File")) {
				File[] fileArr = (File[]) field.get(dexElements);
				for (int i = 0; i < fileArr.length; i++) {
					File file = new File(fileArr[i] + "/" + "libac.so");
					if (file.exists()) {
						return true;
					}
				}
				return false;
			}
			List<File> fileList = (List<File>) field.get(dexElements);
			for (int i = 0; i < fileList.size(); i++) {
				File file = new File(fileList.get(i) + "/" + "libac.so");
				if (file.exists()) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			// directories could not be inspected; treat the library as present
			return true;
		}
	}
	
	private static String getSystemPropertyOrDefault(String prop, String defVal) {
		String val = "";
		try {
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method get = cls.getMethod("get", String.class, String.class);
			// Passes "" as SystemProperties' own default, so an unset property yields "" and
			// defVal is returned only when the reflective call fails.
			val = (String) get.invoke(cls, prop, "");
		} catch (Exception ignored) {
			val = defVal;
			return val;
		}
		return val;
	}

	/**
	 * Returns "" when the property is unset or the reflective call fails.
	 */
	private static String getSystemProperty(String prop) {
		String val = "";
		try {
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method get = cls.getMethod("get", String.class);
			val = (String) get.invoke(cls, prop);
		} catch (Exception ignored) {
			val = "";
			return val;
		}
		return val;
	}

	private static String computeMd5(File input) {
        MessageDigest digest = null;  
        try {  
            digest = MessageDigest.getInstance("MD5");  
        } catch (NoSuchAlgorithmException e) {  
            return null;
        }  
          
        InputStream is;
        try {
			is = new FileInputStream(input);
        } catch (FileNotFoundException e) {  
			return null;
        }  
          
        try {  
            // Streams the file in 8 KB chunks. It returns null when MD5 is unavailable or the file
            // is missing, and turns a read failure into a RuntimeException.
            byte[] buffer = new byte[8192];  
            int read = 0;  
            
            while ((read = is.read(buffer)) > 0) {  
                digest.update(buffer, 0, read);  
            }  
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);  
            String output = bigInt.toString(16);  
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0f gives 31
            // hex characters; "%32s" pads it with one space and replace turns that into "0".
            output = String.format("%32s", output).replace(' ', '0');
            
            return output;
        } catch(IOException e) {  
            throw new RuntimeException("Unable to process file for MD5", e);  
        } finally {  
        	try{
        		is.close();
        	} catch (IOException e) {
        	}
        }
    }  
	
	private static String readChecksumFile(File file) {
        InputStream is;
        try {
        	is = new FileInputStream(file);
        } catch (FileNotFoundException e) {  
        	return null;
        }
        
        // Reads only the first 32 bytes, the length of a hex MD5, and returns them as a string;
        // null when the file is missing or reading fails.
        byte[] content = new byte[32];
        try {  
        	is.read(content);  
            return new String(content);
        } catch(IOException e) {  
        } finally {  
        	try{
        		is.close();
        	} catch (IOException e) {
        	}
        }
        return null;
	}
	
	/**
	 * Copies the armeabi build of the library out of the app's own APK to outputPath, using a
	 * buffer sized from the entry's uncompressed size. Any failure, such as missing package info
	 * or no such entry, is printed and gives false.
	 */
	private static boolean extractLibrary(Context ctx, String outputPath) {
		try {
			PackageInfo pi = getPackageInfo(ctx);
			String apkFileName = pi.applicationInfo.sourceDir;
			ZipFile zipFile = new ZipFile(apkFileName);
			String libFilePathInZip = "lib/armeabi/" + "libac.so";
			ZipEntry entry = zipFile.getEntry(libFilePathInZip);
			InputStream inputStream = zipFile.getInputStream(entry);
			long size = entry.getSize();
			int readLen = 0;
			byte[] bytes = new byte[4096];
			byte[] content = new byte[(int) size];
			int offset = 0;
			while ((readLen = inputStream.read(bytes)) != -1) {
				System.arraycopy(bytes, 0, content, offset, readLen);
				offset += readLen;
			}
			inputStream.close();
			FileOutputStream outputStream = new FileOutputStream(outputPath);
			outputStream.write(content, 0, (int) size);
			outputStream.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * True only when some native library directory path contains "armeabi-v7a" and none contains
	 * "arm64-v8a". If reflection fails, both flags stay false and the result is false.
	 */
	private static boolean isArmv7Only(Context context) {
		boolean hasArmv7 = false;
		boolean hasArm64 = false;
		try {
			final PathClassLoader contextClassLoader = (PathClassLoader) context.getClassLoader();
			Object dexElements = getPathList(contextClassLoader);
			Field field = dexElements.getClass().getDeclaredField(
					"nativeLibraryDirectories");
			field.setAccessible(true);
			if (field.getType().getName().contains("java.io.File")) {
				File[] fileArr = (File[]) field.get(dexElements);
				for (int i = 0; i < fileArr.length; i++) {
					if (fileArr[i].getAbsolutePath().contains("armeabi-v7a"))
						hasArmv7 = true;
					if (fileArr[i].getAbsolutePath().contains("arm64-v8a"))
						hasArm64 = true;
				}
			} else {
				@SuppressWarnings("unchecked")
				List<File> fileList = (List<File>) field.get(dexElements);
				for (int i = 0; i < fileList.size(); i++) {
					String tmp = fileList.get(i).toString();
					if (tmp.contains("armeabi-v7a"))
						hasArmv7 = true;
					if (tmp.contains("arm64-v8a"))
						hasArm64 = true;
				}
			}
		} catch (Exception e) {

		}
		if (hasArmv7 && !hasArm64)
			return true;
		return false;
	}
	
	/**
	 * Returns null when the package lookup throws.
	 */
	private static PackageInfo getPackageInfo(Context ctx) {
		PackageInfo ret = null;
		PackageManager pm = ctx.getPackageManager();
		try {
			ret = pm.getPackageInfo(ctx.getPackageName(), 0);
		} catch (Exception ignored) {
		}
		return ret;
	}
	
	public synchronized static boolean loadLibrary(Context context) {
		final File libacFile = new File(context.getFilesDir().getAbsolutePath() + "/" + "libac.so");
		
		boolean isOK = false;

		if (!loaded.get()) {
			// The update is "libac.so.up" and its checksum sits in the hidden ".libac.so.up.md5"
			// beside it.
			String libUpFileName = context.getFilesDir().getAbsolutePath() + "/" + "libac.so" + ".up";
			String libUpMd5FileName = context.getFilesDir().getAbsolutePath() + "/" + "." + "libac.so" + ".up" + ".md5";
			  
			File libUpFile = new File(libUpFileName);  
			File libUpMd5File = new File(libUpMd5FileName);
			
			boolean canInstall = false;
			// 判断是否有新SO文件需要安装
			if (libUpFile.exists() && libUpMd5File.exists()) {
				// 取这个文件的md5值,与原先的md5值进行比较
				String fileMd5 = computeMd5(libUpFile);
				if (fileMd5 == null) {
					canInstall = false;
				} else {
					String content = readChecksumFile(libUpMd5File);
					if (content == null) {
						canInstall = false;
					} else {
						String md5Value = content;
						if (md5Value.equalsIgnoreCase(fileMd5)) {
							canInstall = true;
						} else {
							// A checksum mismatch deletes both files, so a corrupt update is not
							// checked again. A null digest or unreadable checksum leaves them in
							// place for a later process to retry.
							canInstall = false;
							if (libUpFile.exists()) {
								libUpFile.delete();
							}
							if (libUpMd5File.exists()) {
								libUpMd5File.delete();
							}

						}
					}
				}
			}

			if (canInstall) {
				File libSOFile = new File(context.getFilesDir().getAbsolutePath() + "/" + "libac.so");
				// The update replaces libac.so by rename before loading. loaded is set even if
				// System.load then fails.
				libUpFile.renameTo(libSOFile);
				if (libUpMd5File.exists()) {
					libUpMd5File.delete();
				}
				isOK = loadLibraryFromPath(libacFile.getAbsolutePath());
				loaded.set(true);
				return isOK;
			}
		}

		if (libacFile.exists()) {
			isOK = loadLibraryFromPath(libacFile.getAbsolutePath());
		} else {
			final File libacExFile = new File(context.getFilesDir().getAbsolutePath() + "/" + "libac_ex.so");
			if (libacExFile.exists()) {
				isOK = loadLibraryFromPath(libacExFile.getAbsolutePath());
			} else {
				isOK = false;
				// The do/while(false) block exists only so break can skip the remaining fallbacks
				// once a load succeeds.
				do {
					try {
						// Searches the app's native library directories for libac.so. A link error
						// moves on to the extraction fallback, while any other Throwable is
						// rethrown.
						System.loadLibrary("ac");
						isOK = true;
					} catch (UnsatisfiedLinkError e) {
					} catch (Throwable e) {
						throw (e);
					}
					if (isOK)
						break;
					// Not present in nativeLibraryDirectories
					if (!hasLibInNativeDirs(context)) {
						String systemABI = Build.CPU_ABI;
						String systemABI2 = Build.CPU_ABI2;
						String abilist = getSystemProperty("ro.product.cpu.abilist");

						boolean mayHasArmJNI = false;
						if (systemABI.contains("arm") || systemABI2.contains("arm")
								|| abilist.contains("arm")) {
							mayHasArmJNI = true;
						}
						if (mayHasArmJNI) {
							// Extracts the 32-bit ARM copy, then loads it only when no 64-bit ABI
							// is reported or the app's native directories are armeabi-v7a only.
							// For example, an abilist of "arm64-v8a,armeabi-v7a" contains "64", so
							// loading then depends on isArmv7Only.
							extractLibrary(context, libacExFile.getAbsolutePath());
							boolean mayHasArm64SO = false;
							String abilist64 = getSystemPropertyOrDefault(
									"ro.product.cpu.abilist64", "");
							abilist = getSystemProperty("ro.product.cpu.abilist");

							if (abilist64.contains("64") || abilist.contains("64")) {
								mayHasArm64SO = true;
							}
							if (!mayHasArm64SO || isArmv7Only(context)) {
								isOK = loadLibraryFromPath(libacExFile.getAbsolutePath());
								if (isOK)
									break;
							}
						}
					}
				} while (false);
			}
		}

		loaded.set(true);
		return isOK;
	}

	/**
	 * Returns false on UnsatisfiedLinkError; any other error from System.load reaches the caller.
	 */
	private static boolean loadLibraryFromPath(String path) {
		boolean ret = false;
		try {
			System.load(path);
			ret = true;
		} catch (UnsatisfiedLinkError ignored) {
		}
		return ret;
	}
}
