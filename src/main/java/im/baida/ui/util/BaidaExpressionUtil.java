/*
 * Turns emoticon codes inside a string into inline pictures. getExpressionString compiles the
 * caller's regex without regard to case and calls dealExpression from offset 0. dealExpression
 * replaces the first known code at or after that offset with a scaled ImageSpan, then calls itself
 * from the end of that code. Each call level therefore handles one picture.
 */
package im.baida.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情处理类
 */
public class BaidaExpressionUtil {
	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @param sizeDP
	 * @throws Exception
	 */
	public static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start, int sizeDP) throws Exception {
		// Each call builds a fresh matcher from the beginning of the text. Matches that start
		// before the given offset are skipped, so earlier codes are not processed twice.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}

			BaidaEmotion emotion = new BaidaEmotion();
			key = key.trim();

			int imgId = emotion.getImgId(key);
			// Unknown codes stay as plain text, and the search moves on to the next match in the
			// same call.
			if (imgId == 0) {
				continue;
			}

			Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), imgId);

			int zoomSize = sizeDP;// 此处设置表情图片的大小

			// sizeDP is used directly as the pixel width and height, with no density conversion.
			originalBitmap = Bitmap.createScaledBitmap(originalBitmap, zoomSize, zoomSize, true);
			ImageSpan imageSpan = new ImageSpan(originalBitmap);
			// Example: in "hi/::)yo" the match starts at 2 and "/::)" has length 4. The span
			// covers 2 to 6, and the next call searches from offset 6, which is less than the
			// length of 8.
			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			if (end < spannableString.length()) {
				dealExpression(context, spannableString, patten, end, sizeDP);
			}
			// The recursive call has already handled the rest of the text, so this loop stops
			// here.
			break;
		}
	}

	/**
	 * 将文本中符合正则的表情代码替换为表情图片
	 * 
	 * @param context
	 * @param str
	 * @param zhengze
	 * @param sizeDP
	 * @return
	 */
	public static SpannableString getExpressionString(Context context, String str, String zhengze, int sizeDP) {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, 0, sizeDP);
		} catch (Exception e) {
			// An exception ends the processing, but any spans already set remain on the returned
			// string.
			e.printStackTrace();
		}
		return spannableString;
	}
}
