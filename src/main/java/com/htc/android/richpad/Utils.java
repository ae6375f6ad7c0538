/*
 * Utility methods turn notes read from the notes content provider into shareable, exportable or
 * wallpaper images and text, and build share and shortcut intents for them. Rows with type 4 keep
 * a painting file name in the "note" column and a background index in "background".
 * genPaintBitmapWithBG and genWallpaper lay that painting over a background bitmap. savePng,
 * saveTxt and notifyGallery then write the result under the external storage folder and register
 * it with the media store. The *WithHint methods wrap the same work and show a toast for the
 * outcome; every query closes its cursor on each return path.
 */
package com.htc.android.richpad;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.htc.android.richpad.provider.Richpad;
import com.huawei.totem.paintlib.PaintUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Utils {

	public final static String TAG = "RichpadUtils";
	/**
	 * File names are built as prefix, note id and suffix, all in DATA_FOLDER under the external
	 * storage root: note 7 gives rp_7.png when shared, rp_7_w.png as saved wallpaper, and
	 * rp_7_e.png or rp_7_e.txt when exported.
	 */
	public final static String DATA_PREFIX = "rp_";
	public final static String DATA_SDCARD = "/sdcard";
	public final static String DATA_FOLDER = "/Richpad/";
	public final static String DATA_EXT = ".png";
	public final static String WP_DATA_EXT = "_w.png";
	public final static String EXP_TEXT_EXT = "_e.txt";
	public final static String EXP_DATA_EXT = "_e.png";

	/**
	 * Encodes the bitmap as lossless PNG in memory and returns the bytes, or null if closing the
	 * stream throws.
	 */
	public static byte[] bmp2Bytes(Bitmap bmp) {
		try {
			// The buffer is sized for four bytes per pixel, so a 100x100 bitmap starts with 40000
			// bytes and the PNG output will seldom need it to grow.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(bmp.getWidth()*bmp.getHeight()*4);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.flush();
			baos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Bitmap file2Bmp(String fileName) {
		return BitmapFactory.decodeFile(fileName);
	}
	
	/**
	 * Decodes the "thumbnail" blob of the row the cursor is already on; the caller must position
	 * the cursor first. A null blob gives a null bitmap.
	 */
	public static Bitmap cursor2Bmp(Cursor cursor) {
		byte[] byteBuf = null;
		Bitmap bmp = null;
		byteBuf = cursor.getBlob(cursor.getColumnIndex("thumbnail"));			
		if (byteBuf != null) bmp = BitmapFactory.decodeByteArray(byteBuf, 0, byteBuf.length);
		return bmp;
	}

    /**
     * Loads the "thumbnail" blob of one note by id and decodes it, returning null when the query
     * fails, the row is missing or the blob is null. The cursor is closed as soon as the blob is
     * read, before decoding.
     */
    public static Bitmap loadHdrById(Context c, long lId) {
    	Bitmap bmp;
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, lId);
        Cursor cursor = c.getContentResolver().query(uri, new String[] { "thumbnail" }, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        byte[] data = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
        cursor.close();
        if (data == null) {
        	return null;
        }
        
        // Decode once more after a GC if the first attempt fails
        try {
        	bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable error) {
        	// Any Throwable is caught here, including an out-of-memory error, and a collection is
        	// requested so the retry below has more room.
        	System.gc();
        	bmp = null; // reset
        }
        
    	if (null == bmp) {    	
            try {
            	// Errors from this second attempt are swallowed, so the method returns null rather
            	// than throwing.
            	bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
	        } catch (Throwable error) { }
    	}
        
        return bmp;
    }
    
    /**
     * Format the time for displaying.
     */
    public static String formatTime(Context context, long lTime) {
        // Formats the instant with the context's locale time and date formats, time first and then
        // two spaces and the date. Each call fetches both formats again.
        Log.d("Richpad", "start to new StringBuilder");
        StringBuilder dateFormat = new StringBuilder();
        Log.d("Richpad", "start to new Date");
        Date date = new Date();
        Log.d("Richpad", "start to setTime");
        date.setTime(lTime);
        Log.d("Richpad", "start to get time and date format");
        java.text.DateFormat timeSys = DateFormat.getTimeFormat(context);
        java.text.DateFormat dateSys = DateFormat.getDateFormat(context);
        String strTime = timeSys.format(date);
        String strDate = dateSys.format(date);
        Log.d("Richpad", "start to call append");
        dateFormat.append(strTime);
        dateFormat.append("  ");
        dateFormat.append(strDate);
        return dateFormat.toString();
    }
    
    /**
     * Format the time for displaying.
     */
    public static String formatTime(java.text.DateFormat tFormat, java.text.DateFormat dFormat, long lTime) {
        // Same layout as the other overload but with a single space and caller-supplied formats,
        // so a list can create the formats once and reuse them for every row.
        Log.d(TAG, "start to call formatTime");
    	Date date = new Date();
        date.setTime(lTime);
        String strTimeDate = tFormat.format(date) + " " + dFormat.format(date);
        Log.d(TAG, "end to call formatTime");
        return strTimeDate;
    }
    
    /**
     * Shares one note by id: rows with type 4 are rendered as a PNG through sharePicData, and any
     * other type shares its "note" text.
     */
    public static void shareRichpadWithHint(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
        	long lType = cursor.getLong(cursor.getColumnIndex("type"));
        	if (4L == lType) {
        		long bgIndex = cursor.getLong(cursor.getColumnIndex("background"));
        		String strPicData = cursor.getString(cursor.getColumnIndex("note"));
                String dlgTitle = context.getString(R.string.menu_share);
        		int iRet = sharePicData(context, strPicData, id, dlgTitle, bgIndex);
        		// Only the missing-storage result (-1) shows a toast; a -2 result ends without
        		// feedback.
        		if (-1 == iRet) {
        			Toast.makeText(context, R.string.insert_sdcard, Toast.LENGTH_SHORT).show();
        		}
        	} else {
                String textToShare = cursor.getString(cursor.getColumnIndex("note"));
                shareText(context, textToShare);
        	}
        }
        if (cursor != null) {
        	cursor.close();
        }
    }
    
    /**
     * Opens a chooser for a plain-text ACTION_SEND; a null message is sent as an empty string. The
     * new-task flag lets a non-activity context start it.
     */
    public static void shareText(Context context, String strMsg) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        if (strMsg == null) strMsg = "";
        intent.putExtra(Intent.EXTRA_TEXT, strMsg);
        intent.putExtra("exit_on_sent", true);
        String strShareTitle = context.getString(R.string.menu_share);
        context.startActivity(Intent.createChooser(intent, strShareTitle));
    }

    /**
     * Opens a chooser that sends the image at the given URI as image/png with the given dialog
     * title.
     */
    public static void sharePicUri(Context context, Uri uri, String dlgTitle) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, dlgTitle));
    }
    
    /**
     * Returns 0 after starting a share, -1 when external storage is not mounted, and -2 for an
     * empty file name, a failed decode or render, a failed save or a failed media insert.
     */
    public static int sharePicData(Context context, String hdrFile, long lId, String dlgTitle, long bgIndex) {

    	if (hdrFile == null || hdrFile.equals("")) {
			return -2;
		}
    	
    	String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
			Log.d(TAG, "Please first insert SD card!");
			return -1;
        }

        Bitmap hdrBmp = PaintUtils.decodeFile(context, hdrFile);
        if (hdrBmp == null) {
        	return -2;
        }
        
        Bitmap bmpDest = genPaintBitmapWithBG(context, bgIndex, hdrBmp);
        // The source painting is no longer needed once it has been drawn into the composed bitmap,
        // so it is recycled before the file work.
        hdrBmp.recycle();
		
    	if (bmpDest == null) {
    		return -2;
    	}
	    
    	// Remove old data
		String strFilename = DATA_PREFIX + lId + DATA_EXT;
	    String strFilePath = Environment.getExternalStorageDirectory().getPath();
	    strFilePath += DATA_FOLDER;
	    String strFile = strFilePath + strFilename;
		
	    Log.d(TAG, "Share png file: " + strFile);
	    
	    File file = new File(strFile); 
	    // The old file and its media-store row are both removed before writing, so the later
	    // notifyGallery inserts one fresh row for this path.
	    file.delete(); // remove old file first
	    String where = MediaStore.Images.Media.DATA + "=?";
	    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[] { strFile });

	    // Write to sdcard and get the file names
    	if (false == savePng(bmpDest, strFile)) {
    		bmpDest.recycle();
    		return -2;
    	}
        
    	bmpDest.recycle();
    	
        // notifyGallery reads the file length, so it must run after savePng has written the file.
        Uri uri = notifyGallery(context, strFile, strFilename);
        if (uri != null) {
        	Log.d(TAG, "Share png uri: " + uri.toString());
        	sharePicUri(context, uri, dlgTitle);
        } else {
        	Log.d(TAG, "Failed to insert item to medias");
        	return -2;
        }
	    
		return 0;
    }
    
    /**
     * Returns a new bitmap the size of the painting, filled with the background's centre, scaled
     * up if needed, with the painting drawn at the top-left. The caller still owns and must
     * recycle drawBitmap.
     */
    public static Bitmap genPaintBitmapWithBG(Context context, long bgIndex, Bitmap drawBitmap) {
    	
        // Set the background to the bitmap
        int bgId = BgManager.getBigbg(bgIndex);
        
        // Decoded mutable, so createBitmap below always makes a new bitmap, even when the crop is
        // the whole background: the background is recycled after it.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inMutable = true;
        Bitmap bmWallpaper = BitmapFactory.decodeResource(context.getResources(), bgId, opts);
        int iPaintWidth = drawBitmap.getWidth();
        int iPaintHeight = drawBitmap.getHeight();
        int iWPWidth = bmWallpaper.getWidth();
        int iWPHeight = bmWallpaper.getHeight();
        
        float wScale = 1.0f;
        float hScale = 1.0f;
        // A background smaller than the painting in either direction needs upscaling; the ratio is
        // painting size over background size, computed in float.
        if (iWPWidth < iPaintWidth) {
        	wScale = iPaintWidth;
        	wScale /= iWPWidth;
        }
        if (iWPHeight < iPaintHeight) {
        	hScale = iPaintHeight;
        	hScale /= iWPHeight;
        }

    	Matrix m = new Matrix();
        // The larger ratio is used for both axes so the background keeps its aspect ratio and
        // covers the painting. A 480x800 background under a 600x700 painting gives 1.25 and 1.0,
        // so both become 1.25.
        if (wScale > hScale) 
        	hScale = wScale;
        else 
        	wScale = hScale;
        if (wScale > 1.0f) {
        	m.setScale(wScale, wScale);
        }
        int srcX = 0;
        int srcY = 0;
        float crop = 0.5f;
        // The region is taken in background pixels before scaling: in the example 600/1.25 = 480
        // and 700/1.25 = 560, so srcX stays 0 and srcY is (800-560)/2 = 120, and scaling by 1.25
        // gives 600x700.
        int width = (int)(iPaintWidth / wScale);
        int height = (int)(iPaintHeight / wScale);
        if (iWPWidth > width) {
        	// A background larger than the region is cropped from the centre: half the excess, in
        	// background pixels, is skipped. With scale 1, an 800-wide background under a 600-wide
        	// painting gives srcX 100.
        	srcX = (int)((iWPWidth - width) * crop);
        }
        if (iWPHeight > height) {
        	srcY = (int)((iWPHeight - height) * crop);
        }
        
        Bitmap bmDest = Bitmap.createBitmap(bmWallpaper, srcX, srcY, width, height, m, false);
        bmWallpaper.recycle();
        
        System.gc();
        
        // Drawing straight into bmDest relies on it being mutable, which the mutable decode above
        // makes sure of.
        Canvas wpCanvas = new Canvas(bmDest);
        wpCanvas.drawBitmap(drawBitmap, 0, 0, null); 
        return bmDest;
    }

    /**
     * Sets the note as wallpaper and shows a success or failure toast from the boolean result.
     */
    public static void setWallpaperWithHint(Context context, long lId) {
    	boolean bResult = setWallpaperAndSave(context, lId);
    	if (bResult) {
			Toast.makeText(context, R.string.setwall_success, Toast.LENGTH_SHORT).show();
    	} else {
			Toast.makeText(context, R.string.setwall_failed, Toast.LENGTH_SHORT).show();
    	}
    }

	/**
	 * Loads the note, builds its wallpaper bitmap, installs it, and then, if external storage is
	 * mounted, saves a copy as rp_<id>_w.png. The save result is not checked, so true follows a
	 * successful set whether or not the copy was written.
	 */
	public static boolean setWallpaperAndSave(Context context, long lId) {
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, lId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, "modified DESC");
        if (cursor == null) return false;
        if (!cursor.moveToFirst()) {
        	cursor.close();
        	return false;
        }
		// The cursor must be positioned on the row before genWallpaper, which reads columns from
		// the current row.
		Bitmap bmWallpaper = genWallpaper(context, cursor);
		
		if (bmWallpaper == null) {
        	cursor.close();
			return false;
		}

		try {
			context.setWallpaper(bmWallpaper);
		} catch (IOException e1) {
			e1.printStackTrace();
			cursor.close();
			bmWallpaper.recycle();
			return false;
		}
	    String status = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(status)) {
        	String strFilename = DATA_PREFIX + lId + WP_DATA_EXT;
	    	String strFilePath = Environment.getExternalStorageDirectory().getPath();
	    	strFilePath += DATA_FOLDER;
	    	String strFile = strFilePath + strFilename;
	    	savePng(bmWallpaper, strFile);
	    }
	    
		cursor.close();
		bmWallpaper.recycle();
		return true;
	}
	
	/**
	 * Builds a wallpaper only for rows with type 4; any other type returns null, which the caller
	 * reports as failure. The painting is centred on the background.
	 */
	public static Bitmap genWallpaper(Context context, Cursor c) {
    	long lType = c.getLong(c.getColumnIndex("type"));
		Bitmap bmWallpaper = null;
		// genearate the new wall paper from
    	if (4L == lType) {
    		String strPicData = c.getString(c.getColumnIndex("note"));
    		long bgIndex = c.getLong(c.getColumnIndex("background"));
        	bmWallpaper = genBmpWallpaperBG(context, bgIndex);
        	if (null != bmWallpaper) {
        		Bitmap bmSrc = PaintUtils.decodeFile(context, strPicData);
    			if (null == bmSrc) {
    				bmWallpaper.recycle();
    				return null;
    			}
    			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    			Canvas canvas = new Canvas(bmWallpaper);
    			// The offset is computed in int before conversion, so odd differences round toward
    			// zero: a 640x480 wallpaper with a 600x400 painting gives x 20 and y 40.
    			float y = (bmWallpaper.getHeight()-bmSrc.getHeight())/2;
    			float x = (bmWallpaper.getWidth()-bmSrc.getWidth())/2;
    			canvas.drawBitmap(bmSrc, x, y, paint);
    			bmSrc.recycle();
        	}
    	}
    	return bmWallpaper;
	}
	
	/**
	 * Decodes the background for the index into a new mutable ARGB_8888 bitmap; a portrait one is
	 * widened to twice its width with side images, a landscape or square one is copied as is. Any
	 * Throwable yields null, and the decoded source is recycled in every path.
	 */
	public static Bitmap genBmpWallpaperBG(Context context, long bgIndex) {
        Bitmap bmWallpaper = null;
        Bitmap bmSrc = null;
        try {
	        int bgId = BgManager.getBigbg(bgIndex);
	        bmSrc = BitmapFactory.decodeResource(context.getResources(), bgId);
	        if (null == bmSrc) {
	        	return bmWallpaper;
	        }
	        
	        int iWidth = bmSrc.getWidth();
	        int iHeight = bmSrc.getHeight();
	        Log.e(TAG, "width="+ iWidth+"height="+iHeight);
	        // For a 320x480 source the result is 640x480: the source sits at x 160, the "_left"
	        // image at x 0 and the "_right" image at x 480.
	        if (iWidth < iHeight) { // portrait background: centre it and add the left and right side images
	        	Resources r = context.getResources();
	        	String bgIdName = r.getResourceName(BgManager.getBigbg(bgIndex));
	        	bmWallpaper = Bitmap.createBitmap(iWidth*2, iHeight, Bitmap.Config.ARGB_8888);
	        	
		        Canvas canvas = new Canvas(bmWallpaper);
		        canvas.drawBitmap(bmSrc, iWidth/2, 0, null);
		        bmSrc.recycle();
		        bmSrc = null;
		        String bgLeftName = bgIdName + "_left";
		        String bgRightName = bgIdName + "_right";
		        // Side images are looked up by the background's full resource name plus a suffix;
		        // a missing one gives id 0, decoding returns null and that side stays transparent.
		        bgId = context.getResources().getIdentifier(bgLeftName, null, null);
		        bmSrc = BitmapFactory.decodeResource(context.getResources(), bgId);
		        if (null != bmSrc) {
			        canvas.drawBitmap(bmSrc, 0, 0, null);
			        bmSrc.recycle();
		        }
		        
		        bgId = context.getResources().getIdentifier(bgRightName, null, null);
		        bmSrc = BitmapFactory.decodeResource(context.getResources(), bgId);
		        if (null != bmSrc) {
			        canvas.drawBitmap(bmSrc, iWidth/2+iWidth, 0, null);
			        bmSrc.recycle();
			        bmSrc = null;
		        }
	        } else {
	        	bmWallpaper =  bmSrc.copy(Bitmap.Config.ARGB_8888, true);
	        	bmSrc.recycle();
	        }
        } catch (Throwable e) {
        	if (bmWallpaper != null) {
        		bmWallpaper.recycle();
        		bmWallpaper = null;
        	}
        } finally {
	    	if (bmSrc != null) 
	    		bmSrc.recycle();
        }
		return bmWallpaper;
	}
	
    /**
     * Maps export2Sdcard's three outcomes to toasts: null means no mounted storage, an empty
     * string means the export failed, and otherwise the path is appended to the success message.
     */
    public static void export2SdcardWithHint(Context context, long lId) {
    	String strFile = export2Sdcard(context, lId);
    	if (strFile == null) {
    		Toast.makeText(context, R.string.insert_sdcard, Toast.LENGTH_SHORT).show();
    	} else if (strFile.equals("")) {
    		Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
    	} else {
    		Toast.makeText(context, context.getString(R.string.export_success) + strFile, Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Writes a note to the external storage folder and returns the path, "" on failure, or null
     * when storage is not mounted. Rows with type 4 are rendered with their background as
     * rp_<id>_e.png and registered with the gallery; other rows write their text as rp_<id>_e.txt.
     */
    public static String export2Sdcard(Context context, long lId) {
    	
    	String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
			return null;
        }
        
        // Query the data from db
    	String strFile = "";
    	String strPath = Environment.getExternalStorageDirectory().getPath();
    	strPath += DATA_FOLDER;
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, lId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
        	if (cursor != null) {
        		cursor.close();
        	}
        	return strFile;

        }
    	long lType = cursor.getLong(cursor.getColumnIndex("type"));
		String strNote = cursor.getString(cursor.getColumnIndex("note"));
    	if (4L == lType) {
    		if (strNote == null || strNote.equals("")) { 
    			cursor.close();
    			return strFile;
    		}
    		Bitmap bmSrc = PaintUtils.decodeFile(context, strNote);
    		if (bmSrc == null) {
    			cursor.close();
    			return strFile;
    		}
    		
    		long bgIndex = cursor.getLong(cursor.getColumnIndex("background"));
    		Bitmap bmDest = genPaintBitmapWithBG(context, bgIndex, bmSrc);
    		bmSrc.recycle();
	    	if (null == bmDest) {
	    		cursor.close();
	    		return strFile;
	    	}
	    	
	    	String strMainFile = DATA_PREFIX + lId + EXP_DATA_EXT;
	    	strFile = strPath + DATA_PREFIX + lId + EXP_DATA_EXT;
	    	// Any existing media row for the path is deleted first so notifyGallery does not add a
	    	// second row for the same file.
	    	removeFromGallery(context, strFile);
	    	if (false == savePng(bmDest, strFile)) {
	    		strFile = "";
	    	} else {
	    		notifyGallery(context, strFile, strMainFile);
	    	}
	    	bmDest.recycle();
    	} else {
	    	strFile = strPath + DATA_PREFIX + lId + EXP_TEXT_EXT;
    		// A null note is written as an empty file rather than failing the export.
    		if (strNote == null) strNote = "";
    		if (false == saveTxt(strNote, strFile)) {
    			strFile = "";
    		}
    	}
    	cursor.close();
		return strFile;
    }
    
	/**
	 * Writes the string's bytes in the platform default charset, replacing any existing file, and
	 * returns true only if writing and closing succeed. A failed open, such as a missing folder,
	 * returns false.
	 */
	public static boolean saveTxt(String txt, String strFilename) {
		boolean bRet = false;
		try {
			FileOutputStream fs = new FileOutputStream(strFilename);
			if (fs == null) return bRet;
			BufferedOutputStream bos = new BufferedOutputStream(fs);
			if (bos == null) {
				fs.close();
				return bRet;
			}

			bos.write(txt.getBytes());

			/* flush and close */
			bos.flush();
			bos.close();
			fs.close();
			bRet = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Writes the bitmap as lossless PNG to the path, replacing any existing file; the result is
	 * compress's own success flag, or false if an IOException is thrown.
	 */
	public static boolean savePng(Bitmap bitmap, String strFilename) {
		boolean bRet = false;
		try {
			FileOutputStream fs = new FileOutputStream(strFilename);
			if (fs == null) return bRet;
			BufferedOutputStream bos = new BufferedOutputStream(fs);
			if (bos == null) {
				fs.close();
				return bRet;
			}
			bRet = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
			bos.flush();
			bos.close();
			fs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Deletes media-store image rows whose data column equals the path; the file on disk is left
	 * in place.
	 */
	public static void removeFromGallery(Context context, String strFilename) {
        String where = MediaStore.Images.Media.DATA + "=?";
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[] { strFilename });
	}
	
	/**
	 * Inserts a media-store image row for a file already written, with its size read from disk and
	 * DATE_ADDED in seconds, and broadcasts a scan request for the new URI. Returns the URI, or
	 * null if the insert fails, in which case no broadcast is sent.
	 */
	public static Uri notifyGallery(Context context, String strFilename, String strMainFile) {
        // Get the extra info
		File file = new File(strFilename);
		long lSize = file.length();
        
        // Add a media record for the saved file
        ContentValues values = new ContentValues();
        values.put(ImageColumns.TITLE, strMainFile);
        values.put(ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(ImageColumns.MIME_TYPE, "image/png");
        values.put(ImageColumns.DATA, strFilename);
        values.put(ImageColumns.SIZE, lSize);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        return uri;
	}
	
	/**
	 * Builds the extras for a home-screen shortcut that opens the note's URI with ACTION_VIEW in a
	 * new task, clearing anything above it. Returns null if the note cannot be read, and uses the
	 * app name when the title is null or empty.
	 */
	public static Intent genShortcutIntent(Context context, long lId) {
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, lId);
        Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id", "title" }, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
        	if (cursor != null) cursor.close();
        	return null;
        }
        String strTitle = cursor.getString(cursor.getColumnIndex("title"));
        if (strTitle == null || strTitle.equals("")) {
        	strTitle = context.getString(R.string.app_name);
        }
        cursor.close();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strTitle);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
        return shortcutIntent;
	}
	
	/**
	 * Returns the same intent as genShortcutIntent, showing a failure toast for null and a success
	 * toast otherwise; the caller still has to deliver it.
	 */
	public static Intent createShortcutWithHint(Context context, long lId) {
		Intent intent = genShortcutIntent(context, lId);
    	if (intent == null) {
    		Toast.makeText(context, R.string.shortcut_failed, Toast.LENGTH_SHORT).show();
    	} else {
    		Toast.makeText(context, R.string.shortcut_success, Toast.LENGTH_SHORT).show();
    	}
    	return intent;
	}
	
    /**
     * Walks the layout depth first and clears the drawable of every ImageView, recursing into
     * nested groups, so the views stop holding their images; a null group does nothing.
     */
    public static void unbindViewDrawable(ViewGroup toolLayout) {
    	if (toolLayout == null) return;
        for (int i = 0; i < toolLayout.getChildCount(); i++) {
        	View view = toolLayout.getChildAt(i);
        	if (view instanceof ImageView) {
        		((ImageView)view).setImageDrawable(null);
        	} else if (view instanceof ViewGroup) {
        		unbindViewDrawable((ViewGroup)view);
        	}
        }
    }

    /**
     * Returns the application context, null for a null argument, or the given context itself if
     * the lookup throws.
     */
    public static Context getApplicationContext(Context ctx) {
    	try {
    		return ctx == null ? null : ctx.getApplicationContext();
    	} catch (Exception e) {
    		return ctx;
    	}
    }
}
