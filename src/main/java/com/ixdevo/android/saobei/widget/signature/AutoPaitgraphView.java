/*
 * Displays a signature replayed from a list of points. setPointList traces the points into a path
 * and paints it once onto an off-screen bitmap, and onDraw then copies that bitmap to the screen.
 * init(width, height) has to run first, because it creates the bitmap, canvas and stroke paint
 * that clear, setPointList and onDraw use. The point list is static, so every instance shares the
 * last list set; cut crops to it and getCoordinateString encodes it. Each draw also sends message
 * 0 to an optional handler, and two static helpers write bitmaps to a fixed folder on external
 * storage.
 */
package com.ixdevo.android.saobei.widget.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoPaitgraphView extends View implements Serializable {
    private static final String TAG = "TuyaView";
    private static final long serialVersionUID = 1L;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    private float mX, mY;

    // 常量设定
    private static final float TOUCH_TOLERANCE = 0;

    private Paint mBitmapPaint;
    private Bitmap mBitmap;
    private Context context;
    private static List<Stroke> savePath;//结构Stroke集合链表
    private Stroke currentStroke;//Stroke结构
    private int percent = 100;

    /**
     * Static, so all instances share it; setPointList and clear replace it. A point at (-1, -1)
     * marks where the pen was lifted.
     */
    private static List<Coordinate> coordinateList;
    private int screenWidth, screenHeight;

    public static final int MIN_COORDINATE_LENGTH = 30;
    public static final String saveAutographPath = "/mnt/sdcard/.lepos";

    public AutoPaitgraphView(Context context) {
        super(context);
        this.context = context;
    }

    public AutoPaitgraphView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    /**
     * 保存图片到SDcard
     *
     * @param bitmap
     */
    public static void saveMyBitmap(Bitmap bitmap) {
        // The file is named after the current time in milliseconds and written as a full-quality
        // JPEG, with the folder created first if it is missing. Any failure is only logged.
        String fileName = System.currentTimeMillis() + ".jpg";
        File path = new File("/mnt/sdcard/ixdevo/images");
        if (!path.exists()) {
            path.mkdirs();
        }

        String strCaptureFilePath = "/mnt/sdcard/ixdevo/images" + File.separator + fileName;
        BufferedOutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(new File(strCaptureFilePath)));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 保存png到sd卡 方法：
     *
     * @param bitmap
     * @return 保存到/mnt/SD卡/ixdevo/images文件夹并且返回路径
     */
    public static String saveFileAndReturnPath(Bitmap bitmap) {
        BufferedOutputStream bos = null;
        try {
            // The name carries the time down to the second. The full path is returned on success
            // and null on any exception.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateTime1 = simpleDateFormat.format(new Date());
            String filename = dateTime1 + ".png";
            File path = new File("/mnt/sdcard/ixdevo/images/");
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File("/mnt/sdcard/ixdevo/images/" + filename);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return "/mnt/sdcard/ixdevo/images/" + filename;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 清空画面及数据返回
     */
    public void clear() {
        // Resets the shared lists and swaps in a blank bitmap of the size given to init, so init
        // must have run. The empty path leaves onDraw nothing extra to draw.
        savePath = new ArrayList<Stroke>();
        coordinateList = new ArrayList<Coordinate>();
        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        mPath = new Path();
        invalidate();
    }

    /**
     * 裁剪图片
     */
    public Bitmap cut() {
        // Returns null when no points are set. Otherwise it crops the bitmap to the box around the
        // points, skipping null entries and pen-lift markers; a new extreme at or below 0 is
        // stored as 0.
        if (coordinateList != null && coordinateList.size() > 0) {

            float maxX = coordinateList.get(0).pointX;
            float minX = coordinateList.get(0).pointX;
            float maxY = coordinateList.get(0).pointY;
            float minY = coordinateList.get(0).pointY;

            for (Coordinate c : coordinateList) {
                if (null != c && c.pointX != -1 && c.pointY != -1) {
                    maxX = (maxX < c.pointX) ? (c.pointX <= 0 ? 0 : c.pointX) : maxX;
                    minX = (minX > c.pointX) ? (c.pointX <= 0 ? 0 : c.pointX) : minX;
                    maxY = (maxY < c.pointY) ? (c.pointY <= 0 ? 0 : c.pointY) : maxY;
                    minY = (minY > c.pointY) ? (c.pointY <= 0 ? 0 : c.pointY) : minY;
                }
            }
            Log.i(TAG, "maxX:" + maxX + " minX:" + minX + " maxY:" + maxY + " minY:" + minY);

            // x is the left edge, x1 the right, y1 the top and y the bottom. Points (10,20) and
            // (110,70) crop from (10,20) with width 100 and height 50.
            int x = Math.round(minX);
            int y = Math.round(maxY);
            int x1 = Math.round(maxX);
            int y1 = Math.round(minY);

            int w = x1 - x;
            int h = y - y1;
            // Bitmap.createBitmap throws when the size is zero or the box leaves the bitmap. The
            // fallback then returns the whole bitmap stretched to twice its width, and if that
            // also fails, the view's own bitmap itself.
            try {
                return Bitmap.createBitmap(mBitmap, x, y1, w, h);

            } catch (Exception e) {
                try {
                    Matrix matrix = new Matrix();
                    matrix.setScale(2, 1);
                    return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

                } catch (Exception e1) {
                    return mBitmap;
                }
            }
        } else {
            return null;
        }

    }


    /**
     * Returns the external storage root when storage is mounted, otherwise an empty string.
     */
    public String getSDPath() {
        String sdDir = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();
        }
        return sdDir;

    }


    /**
     * 初始化画布
     *
     * @param width  屏幕宽度
     * @param height 屏幕高度
     */
    public void init(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        mBitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        // The thin 5-pixel stroke is used only when both sizes are small. 800x480 gets 5, while
        // 1280x720 gets 12 because its width is not below 1280.
        if (this.screenHeight < 720 && this.screenWidth < 1280) {//最小尺寸
            mPaint.setStrokeWidth(5);
        } else {
            mPaint.setStrokeWidth(12);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After setPointList the path is null, so only the bitmap holding the traced signature is
        // drawn.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }

        //通知外部更新界面
        if (handler != null) {
            // Sent on every redraw, so the handler hears of each invalidate as well as of draws
            // the system starts.
            handler.sendEmptyMessage(0);
        }
    }

    private Handler handler;

    public void setUpdateUIHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Truncates each point to int, pads x and y to at least three digits, then joins them: (5,
     * 42.7) becomes "005042". Values of 1000 or more stay four digits. This needs a list already
     * set by setPointList or clear.
     */
    public String getCoordinateString() {
        StringBuffer stringBuffer = new StringBuffer();
        String xStr, yStr;
        for (int i = 0; i < coordinateList.size(); i++) {
            xStr = (int) coordinateList.get(i).pointX + "";
            yStr = (int) coordinateList.get(i).pointY + "";
            if (xStr.length() == 1) {
                xStr = "00" + xStr;
            } else if (xStr.length() == 2) {
                xStr = "0" + xStr;
            }
            if (yStr.length() == 1) {
                yStr = "00" + yStr;
            } else if (yStr.length() == 2) {
                yStr = "0" + yStr;
            }
            stringBuffer.append(xStr);
            stringBuffer.append(yStr);
        }
        return new String(stringBuffer);
    }

    /**
     * Returns 0 until a point list has been set.
     */
    public int getCoordinateLength() {
        if (null == coordinateList) {
            return 0;
        } else {
            return coordinateList.size();
        }
    }


    /**
     * 设置笔迹集合
     * @param coordinateList
     */
    public void setPointList(List<Coordinate> coordinateList) {
        // Keeps the given list itself as the shared one, so later changes the caller makes to it
        // show up in cut and getCoordinateString.
        AutoPaitgraphView.coordinateList = coordinateList;
        mPath = new Path();
        Coordinate coordinate;
        Coordinate coordinate1;
        for(int i = 0; i < coordinateList.size(); i++){
            coordinate = coordinateList.get(i);
            // The first point, and any point that follows a pen-lift marker, starts a new subpath.
            // The markers themselves add nothing to the path.
            if(i == 0){
                mPath.moveTo(coordinate.pointX, coordinate.pointY);
            }else if(coordinate.pointX != -1 && coordinate.pointY != -1){
                // 跳过断笔标记点(-1)
                coordinate1 = coordinateList.get(i-1);
                if(coordinate1.pointX == -1 && coordinate1.pointY == -1){
                    mPath.moveTo(coordinate.pointX, coordinate.pointY);
                }else{
                    // The control point equals the path's current point, so each segment comes out
                    // as a straight line from the previous point.
                    mPath.quadTo(coordinate1.pointX, coordinate1.pointY, coordinate.pointX, coordinate.pointY);
                }
            }
        }
        // The traced path is painted into the bitmap once and then dropped, so onDraw only copies
        // the bitmap.
        mCanvas.drawPath(mPath, mPaint);
        mPath = null;
        this.invalidate();
    }

    private class Stroke {
    }

    /**
     * A non-static inner class, so each instance needs an enclosing view to be created. pointX and
     * pointY both at -1 mark a pen lift.
     */
    public class Coordinate {
        public float pointX;
        public float pointY;
    }
}
