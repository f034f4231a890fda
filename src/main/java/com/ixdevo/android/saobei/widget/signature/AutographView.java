/*
 * Captures a handwritten signature from touch input. Each gesture builds a path that onDraw shows
 * live; when the finger lifts, the path is painted into an off-screen bitmap and kept as a stroke.
 * init(width, height) must run before any touch, draw or clear, since it creates the bitmap,
 * canvas, paints and lists they use. Every touch point is recorded in one list, from which cut
 * crops the bitmap and getCoordinateString builds a digit string. Each touch event also sends
 * message 0 to an optional handler.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutographView extends View implements Serializable {
    private static final String TAG = "TuyaView";
    private static final long serialVersionUID = 1L;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    private float mX, mY;

    // 常量设定
    private static final float TOUCH_TOLERANCE = 0;

    private Paint mBitmapPaint;
    private Context context;
    /**
     * Finished strokes in drawing order; undo repaints all but the last.
     */
    private List<PathStroke> savePath;//结构Stroke集合链表
    private PathStroke currentStroke;//Stroke结构
    private int percent = 100;

    private int screenWidth, screenHeight;

    /**
     * Out of 255, so about 5% opacity. onDraw also reads this value as the sign that clear left
     * the paint faded.
     */
    private final int DEFAULT_ALPHA = 13;//默认底图透明度（0-255），越小越透明

    public static final int MIN_COORDINATE_LENGTH = 30;
    public static final String saveAutographPath = "/mnt/sdcard/.lepos";

    /**
     * Points of every stroke in touch order, from down and move events only, with nothing
     * separating one stroke from the next.
     */
    private List<TouchPoint> coordinateList;

    private Handler handler;

    private Bitmap mDefaultBitmap;

    public void setTouchMsgHandler(Handler handler) {
        this.handler = handler;
    }

    public AutographView(Context context) {
        super(context);
        this.context = context;
    }

    public AutographView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    /**
     * 保存bitmap到SDcard
     *
     * @throws IOException
     */
    private void saveMyBitmap() throws IOException {
        // Writes a full-quality PNG named after the current time in milliseconds and shows a toast
        // with the name. A failure is only logged.
        String fileName = System.currentTimeMillis() + ".png";
        File path = new File("/mnt/sdcard/ixdevo/images");
        if (!path.exists()) {
            path.mkdirs();
        }

        String strCaptureFilePath = "/mnt/sdcard/ixdevo/images" + File.separator + fileName;
        try {
            FileOutputStream fos = new FileOutputStream(new File(strCaptureFilePath));
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(context, fileName + "保存成功", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }


    /**
     * 清空画面及数据返回
     */
    public void clear() {
        // Any Throwable, including running out of memory, is swallowed. In that case the previous
        // bitmap, with its strokes, stays bound to the canvas.
        savePath = new ArrayList<PathStroke>();
        coordinateList = new ArrayList<TouchPoint>();
        try {
            mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable ex) {

        }
        mCanvas.setBitmap(mBitmap);
        // The underlay is drawn faintly, and the paint keeps alpha 13 until onDraw next restores
        // it.
        if (null != mDefaultBitmap) {
            mBitmapPaint.setAlpha(DEFAULT_ALPHA);
            mCanvas.drawBitmap(mDefaultBitmap, 0, 0, mBitmapPaint);
        }
        invalidate();
    }

    /**
     * 裁剪图片
     */
    public Bitmap cut() {
        // Returns null when no points exist. Null points are skipped, and a new extreme at or
        // below 0 is stored as 0.
        if (coordinateList != null && coordinateList.size() > 0) {

            float maxX = coordinateList.get(0).pointX;
            float minX = coordinateList.get(0).pointX;
            float maxY = coordinateList.get(0).pointY;
            float minY = coordinateList.get(0).pointY;

            for (TouchPoint c : coordinateList) {
                if (null != c) {
                    maxX = (maxX < c.pointX) ? (c.pointX <= 0 ? 0 : c.pointX) : maxX;
                    minX = (minX > c.pointX) ? (c.pointX <= 0 ? 0 : c.pointX) : minX;
                    maxY = (maxY < c.pointY) ? (c.pointY <= 0 ? 0 : c.pointY) : maxY;
                    minY = (minY > c.pointY) ? (c.pointY <= 0 ? 0 : c.pointY) : minY;
                }
            }
            Log.i(TAG, "maxX:" + maxX + " minX:" + minX + " maxY:" + maxY + " minY:" + minY);

            int x = Math.round(minX);
            int y = Math.round(maxY);
            int x1 = Math.round(maxX);
            int y1 = Math.round(minY);

            // Points (10,20) and (110,70) crop x=10, y=20, w=100, h=50. The crop is kept inside the
            // bitmap, and a single point gives a 1x1 crop.
            int w = Math.max(1, Math.min(x1, mBitmap.getWidth()) - x);
            int h = Math.max(1, Math.min(y, mBitmap.getHeight()) - y1);
            try {
                return Bitmap.createBitmap(mBitmap, x, y1, w, h);

            } catch (Exception e) {
                // For a box that Bitmap.createBitmap rejects, the whole bitmap stretched to twice
                // its width is returned instead. If that also fails, the view's own bitmap itself
                // is returned.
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
        if (this.screenHeight < 720 && this.screenWidth < 1280) {//最小尺寸
            mPaint.setStrokeWidth(5);
        } else {
            mPaint.setStrokeWidth(12);
        }

        savePath = new ArrayList<PathStroke>();
        coordinateList = new ArrayList<TouchPoint>();
    }

    public void setDefaultBitmap(Bitmap bitmap) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restores full opacity so the signature bitmap is not drawn at the faint underlay alpha
        // that clear left on the paint.
        if (mBitmapPaint.getAlpha() == DEFAULT_ALPHA) {
            mBitmapPaint.setAlpha(255);
        }
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // Sent for every event, including actions that are otherwise ignored.
        if (handler != null) {//通知外部有触摸事件
            handler.sendEmptyMessage(0);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke holds its own path but shares the single mPaint object, so a later
                // change to that paint also affects the strokes that undo redraws.
                mPath = new Path();

                currentStroke = new PathStroke();
                currentStroke.path = mPath;
                currentStroke.paint = mPaint;

                touch_start(x, y);

                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                break;
            // Other actions are still reported as consumed but cause no redraw. Returning true
            // keeps move and up events coming to this view.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        TouchPoint point = new TouchPoint(mX, mY);
        coordinateList.add(point);
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(mY - y);

        // TOUCH_TOLERANCE is 0, so every move passes. The curve uses the previous touch as its
        // control point and ends halfway to the new one: from (0,0), a move to (10,20) curves to
        // (5,10), and the stored point becomes (10,20).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            TouchPoint point = new TouchPoint(mX, mY);
            coordinateList.add(point);
        }
    }

    private void touch_up() {
        // Closes the gap from the last midpoint to the last touch, paints the path into the bitmap
        // and saves the stroke. It relies on ACTION_DOWN having created mPath. Setting mPath to
        // null stops onDraw from drawing it live.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        savePath.add(currentStroke);
        mPath = null;
    }

    /**
     * Pairs a stroke's path with the paint it was drawn with, so undo can repaint it.
     */
    private class PathStroke {
        public Path path;
        public Paint paint;
    }

    /**
     * Swaps in a blank bitmap, drops the newest stroke, repaints the rest, then writes the result
     * as a PNG to a fixed file. With no strokes it only swaps in the blank bitmap.
     */
    private void undo() {
        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        if (savePath != null && savePath.size() > 0) {
            savePath.remove(savePath.size() - 1);
            Iterator<PathStroke> iterator = savePath.iterator();
            PathStroke path;
            while (iterator.hasNext()) {
                path = iterator.next();
                mCanvas.drawPath(path.path, path.paint);
            }
            invalidate();//重绘屏幕
            String filePath = "/mnt/sdcard/" + "test" + ".png";
            try {
                FileOutputStream fos = new FileOutputStream(new File(filePath));
                mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class TouchPoint {
        public float pointX;
        public float pointY;

        public TouchPoint(float pointX, float pointY) {
            this.pointX = pointX;
            this.pointY = pointY;
        }
    }

    /**
     * Negative values are clamped to 0 and fractions dropped before padding to three digits:
     * (-3.5, 7.9) gives "000007". Values of 1000 or more stay four digits. This needs init to have
     * created the list.
     */
    public String getCoordinateString() {
        StringBuffer stringBuffer = new StringBuffer();
        String xStr, yStr;
        for (int i = 0; i < coordinateList.size(); i++) {
            xStr = Math.max(0, (int) coordinateList.get(i).pointX) + "";
            yStr = Math.max(0, (int) coordinateList.get(i).pointY) + "";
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
     * Returns 0 before init creates the list.
     */
    public int getCoordinateLength() {
        if (null == coordinateList) {
            return 0;
        } else {
            return coordinateList.size();
        }
    }
}
