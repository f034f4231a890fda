/*
 * Shows one image in a zoomable view. onCreate stores the screen width, then Picasso loads the
 * image named by the "url" intent extra through a transformation that shrinks images wider than
 * the screen. The transformation reads screenWidth when Picasso runs it, so the width must be
 * stored before the load starts.
 */
package im.baida.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import im.baida.ui.R;
import im.baida.ui.widget.BaidaZoomImageView;

public class BaidaZoomImageActivty extends Activity {
	private BaidaZoomImageView zoomImageView;
	private Context context;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baida_activity_zoom_imageview);
		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		zoomImageView = (BaidaZoomImageView) findViewById(R.id.baida_zoom_imageview);
		try {
			String imgUrl = getIntent().getStringExtra("url");
			if (imgUrl != null) {
				// RGB_565 uses two bytes per pixel and drops alpha. The two memory policies keep
				// the image out of Picasso's memory cache for both reading and writing.
				Picasso.with(context).load(imgUrl).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(transformation)
						.into(zoomImageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Transformation transformation = new Transformation() {
		@Override
		public String key() {
			return "transformation desiredWidth";
		}

		@Override
		public Bitmap transform(Bitmap source) {
			if (source.getWidth() == 0) {
				return source;
			}
			if (source.getWidth() < screenWidth) {
				return source;
			}
			// The width is scaled to the screen and the height keeps the ratio. For example, a
			// 2160x1440 source on a 1080-wide screen gives a ratio of 0.667 and a height of 720.
			double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
			int targetHeight = (int) (screenWidth * aspectRatio);
			// A very wide strip can round to a height of zero, for example 5000x1 on a 1080 screen
			// gives 0.216, truncated to 0. In that case the source is returned unchanged.
			if (targetHeight != 0 && screenWidth != 0) {
				Bitmap result = Bitmap.createScaledBitmap(source, screenWidth, targetHeight, false);
				// Picasso expects a transformation that returns a new bitmap to recycle its input.
				// The input is left alone when createScaledBitmap hands back the same object.
				if (result != source) {
					source.recycle();
				}
				return result;
			} else {
				return source;
			}
		}
	};

}
