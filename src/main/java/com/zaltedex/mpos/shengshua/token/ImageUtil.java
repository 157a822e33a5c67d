/*
 * Loads a picked image from a content Uri, scales it, and resolves a media Uri to a file.
 * decodeBitmapFromUri first asks the MediaStore for the file path through getPathFromUri. If that
 * fails it falls back to the Uri's own path, then decodes and scales the image toward 800x600.
 * getPhotoDir supplies the folder for saved photos.
 */
package com.zaltedex.mpos.shengshua.token;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;

import java.io.File;

/**
 * 类描述：图片加载相关工具类
 * 
 */
public class ImageUtil {
    
    /**
     * Returns null for a null bitmap instead of throwing.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap newbm = null;
        if(bm == null) return newbm;
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float fw = ((float) newWidth) / width;
        float fh = ((float) newHeight) / height;
        // The larger ratio is used so the result covers both targets: 1600x900 to 800x600 gives
        // 0.5 and 0.667, so 0.667 yields about 1067x600.
        float scaleWhith = Math.max(fw, fh);
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWhith, scaleWhith);
        // 得到新的图片
        newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }
    
    public static Bitmap decodeBitmapFromUri(Context context, Uri imageUri) {
    	
        // The context must be an Activity, or this cast throws ClassCastException.
        File file = getPathFromUri(imageUri, (Activity) context);
        String path = file != null ? file.getAbsolutePath() : imageUri.getPath();
        Bitmap bitmap = null;
		// An OutOfMemoryError during decoding or scaling is swallowed, and the method then returns
		// null.
		try {
			Bitmap decoded = BitmapFactory.decodeFile(path);
			// decodeFile returns null for a missing or unreadable file, and the method then
			// returns null.
			if(decoded != null){
			 	Bitmap bm=scaleBitmap(decoded, 800, 600);
			 	// createBitmap may hand back the source itself when no scaling is needed
			 	if(bm != decoded && !decoded.isRecycled()){
			 		decoded.recycle();
			 	}
			 	bitmap=bm;
			 }
		} catch (OutOfMemoryError e) {
		}
       
        return bitmap;
    }
    
    /**
     * Returns null when the query fails, the cursor is empty or the DATA column is null, because
     * every exception is swallowed.
     */
    public static File getPathFromUri(Uri uri,Activity activity){
        String[] projection = { Images.Media.DATA, Images.Media._ID,Images.Media.ORIENTATION};
        String imagePath = null;
        File      imageFile=null;
        Cursor cursor = null;
        try {
                // managedQuery ties the cursor's lifecycle to the activity, so it is not closed
                // here.
                cursor = activity.managedQuery(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
                // Only the first row is read.
                if(cursor.moveToFirst()){
                    imagePath=cursor.getString(column_index);
                }
                if(imagePath!=null){
                    imageFile=new File(imagePath);
                }
                
        }catch(Exception e){
        }
        return imageFile;
    }
    
    /**
     * 描述：获取照片保存路径.
     * 
     */
    public static String getPhotoDir() {
    	// The folder is created if it is absent; its path is returned even if mkdirs fails.
    	File dir = new File(Environment.getExternalStorageDirectory(), "/sdp_mpos/photo");
    	if (!dir.exists() || !dir.isDirectory()) {
    		dir.mkdirs();
    	}
    	return dir.getAbsolutePath();
    }

}
