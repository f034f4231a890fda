package com.ixdevo.android.saobei.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadPictureUtil {

	private ImageLoader imageLoader;
	private Context context ;

	/**
	 * Prefix that turns an absolute path into a URI the loader can open.
	 */
	final static public String FILE = "file://";
	final static public String PIC_PATH = "/JinJianBaoPic/";
	
	public LoadPictureUtil() {
	}
	
	public LoadPictureUtil(Context context) {
		this.context = context;
		
		// create imageloader 
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so only the first instance configures it and
		// later ones reuse that setup.
		if(!imageLoader.isInited()){   
		    // Create global configuration and initialize ImageLoader with this configuration   
		    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder() 
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .build();
		    // 5*1024*1024 is 5,242,880 bytes (5 MB) of memory cache; the disk cache allows 50 MB
		    // and at most 100 files, loaded by 6 threads.
		    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)   
		        .memoryCache(new LruMemoryCache(5*1024*1024))
		        .memoryCacheSize(5*1024*1024)
		        .diskCacheSize(50*1024*1024)
		        .diskCacheFileCount(100)
		        .defaultDisplayImageOptions(defaultOptions)
		        .threadPoolSize(6)
		        .build();   
		    imageLoader.init(config);  
		}	
	}
	
	/**
	 * Returns false both when the file is missing and when checking it throws.
	 */
	private boolean fileIsExists(String img_name){ 
		try{ 
			File f=new File(img_name);       
			if (!f.exists()){ 
				return false; 
			}  
		}catch (Exception e) { 
			return false; 
		} 
		return true; 
	}
	
	private String getSDPath() throws IOException { 
		return Environment.getExternalStorageDirectory().getCanonicalPath(); 
	}
	
	/**
	 * Makes only one folder level and ignores the result; errors are only logged.
	 */
	private void makeRootDirectory(String filePath) { 
		try { 
			File file = new File(filePath); 
			if (!file.exists()) { 
				file.mkdir();   
			} 
		} catch (Exception e) {  
			MyLog.info(e);
		} 
	}

	private boolean sdCardExist() throws Exception { 
		return  (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED); 
	}

	// 获取图像
	public void loadPicToBitmap(String imageUrl, SimpleImageLoadingListener listener) {
		try {
			if(sdCardExist()) {
				// Example: root "/storage/x" gives "/storage/x/JinJianBaoPic/" followed by the
				// URL's MD5.md5 value and ".jpg".
				String localPath = getSDPath() + PIC_PATH + MD5.md5(imageUrl) + ".jpg";
				if (fileIsExists(localPath)) {
					System.out.println("加载本地图片" + FILE + localPath);
					// 直接载入本地文件
					imageLoader.loadImage(FILE + localPath, listener);
					return;
				}
				System.out.println("加载网络图片");
			}
			// 加载网络图片
			imageLoader.loadImage(imageUrl, listener);
		} catch (Exception  e) {
			Toast.makeText(context, "加载图片失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	public void loadPicToImageView(String imageUrl, final ImageView imageView) {
		try {
			if(sdCardExist()) {
				String localPath = getSDPath() + PIC_PATH + MD5.md5(imageUrl) + ".jpg";
				if (fileIsExists(localPath)) {
					// 直接载入本地文件
					imageLoader.displayImage(FILE + localPath, imageView);
					return;
				}
				// SD卡可用，没有本地图片，加载后保存SD卡
				imageLoader.displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						savePictureToSDCard(imageUri, loadedImage);
					}

				});
				return;
			}
			// 加载网络图片
			imageLoader.displayImage(imageUrl, imageView);
		} catch (Exception  e) {
			Toast.makeText(context, "加载图片失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	public void savePictureToSDCard(String sPicUrl, Bitmap bitmap){
		// Null bitmaps and already-saved URLs are skipped; the write runs on its own thread so the
		// caller does not wait for disk I/O.
		if (bitmap == null) return;
		try {
			if(sdCardExist()) {
				String strFileName = getSDPath() + PIC_PATH
						+ MD5.md5(sPicUrl) + ".jpg";
				if (!fileIsExists(strFileName)) {
					SavePicThread spt = new SavePicThread(sPicUrl, bitmap);
					spt.start();
				}
			}
		} catch (Exception e) {
			MyLog.info("保存图片到本地失败");
		}
	}


	/**
	 * Carries the URL, which sets the file name, and the bitmap to write.
	 */
	private class SavePicThread extends Thread {
		private String picUrl;
		private Bitmap bitmap;
		
		SavePicThread(String picUrl, Bitmap bitmap) {
			this.picUrl = picUrl;
			this.bitmap = bitmap;
		}
		
		@Override
		public void run() {
			try {
				if(sdCardExist()) {
					String strFileName = getSDPath() + PIC_PATH + MD5.md5(this.picUrl) + ".jpg";
					// createTempFile needs its folder to exist, so the folder is made before it.
					makeRootDirectory(getSDPath() + PIC_PATH);
					File myCaptureFile = new File(strFileName);
					// The temporary file sits in the same folder as the target, so the rename
					// stays within one folder.
					File tempFile = File.createTempFile(MD5.md5(this.picUrl), ".tmp", new File(getSDPath() + PIC_PATH));
					FileOutputStream fos = new FileOutputStream(tempFile);
					boolean renamed = false;
					try {
						if (this.bitmap != null) {
							this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						}
						fos.flush();
						fos.close();
						// The finished copy replaces the target in one step, so readers never see a partial file.
						renamed = tempFile.renameTo(myCaptureFile);
					} finally {
						// Runs on success and on failure; closing an already closed stream has no
						// effect, and the temporary file is removed whenever the rename did not
						// happen.
						fos.close();
						if (!renamed) {
							tempFile.delete();
						}
					}
				}
			} catch (IOException e) {
				MyLog.info(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
