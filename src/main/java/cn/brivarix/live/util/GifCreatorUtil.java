/*
 * Builds an animated GIF from a list of bitmaps. Each frame is scaled, compressed and encoded into
 * an in-memory buffer. The buffer is then written to a named file in the crop folder, and that
 * file's path is returned.
 */
package cn.brivarix.live.util;

import android.graphics.Bitmap;

import cn.brivarix.live.util.img.BitmapUtil;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 合成gif
 * 
 */
public class GifCreatorUtil {
	
	private final static String TAG = GifCreatorUtil.class.getSimpleName();
	
	/**
	 * Byte budget handed to BitmapUtil.compressImage for each frame: 40 * 1024 = 40960.
	 */
	private static final int MAX_IMAGE_SIZE = 40 * 1024;

	public static String createGif(String gifName, List<Bitmap> bitmapList, int delay, int width, int height) throws IOException {
		
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		
		encoder.start(ostream);
		
		// Zero makes the encoder loop the animation without end.
		encoder.setRepeat(0);
		
		encoder.setDelay(delay);
		
		if (bitmapList.size() > 0) {
			for (int i = 0; i < bitmapList.size(); i++) {
				Bitmap bmp = BitmapUtil.zoomImage(bitmapList.get(i), width, height);
				bmp = BitmapUtil.compressImage(bmp, MAX_IMAGE_SIZE);
				encoder.addFrame(bmp);
			}
		}

		// With an empty list, finish still runs and yields a GIF with no frames.
		encoder.finish();
		
		String folderPath = FileUtil.getCropFolder();
		
		File file = new File(folderPath);
		
		if (!file.exists()) {
			file.mkdir();
		}
		
		String gifPath = folderPath + File.separator + gifName + ".gif";
		
		// Opening the stream truncates any GIF already saved under this name.
		FileOutputStream fos = new FileOutputStream(gifPath);
		ostream.writeTo(fos);
		
        ostream.flush();
        fos.flush();
        
		ostream.close();
		fos.close();
		
		return gifPath;
	}

}
