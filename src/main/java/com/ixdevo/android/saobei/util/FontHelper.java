/*
 * Maps the integer codes 101 to 105 to one getter each and returns that getter's Typeface, and any
 * other code returns null. Each getter shown returns null, so callers must handle a null Typeface
 * for every code.
 */
package com.ixdevo.android.saobei.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {

    /**
     * Codes are consecutive from 101 and matched exactly in getTypeFace, so a new font needs both
     * a constant and a case.
     */
    public static final int TYPE_NOTO_SANS_DEMILIGHT = 101;
    public static final int TYPE_NOTO_SANS_MEDIUM = 102;
    public static final int TYPE_NOTO_SANS_REGULAR = 103;
    public static final int TYPE_DIN_BOLD_3 = 104;
    public static final int TYPE_LATO_REGULAR_1 = 105;

    private static Typeface mNotoSansDemilight, mNotoSansMedium, mNotoSansRegular, mDinBold3, mLatoRegular;
    
    public static Typeface getTypeFace(Context mContext, int type){
        switch (type){
            case TYPE_NOTO_SANS_DEMILIGHT:
                return getNotoSansDemilight(mContext);
            case TYPE_NOTO_SANS_MEDIUM:
                return getNotoSansMedium(mContext);
            case TYPE_NOTO_SANS_REGULAR:
                return getNotoSansRegular(mContext);
            case TYPE_DIN_BOLD_3:
                return getDinBold3(mContext);
            case TYPE_LATO_REGULAR_1:
                return getLatoRegular(mContext);
            // Codes outside the five constants, such as 100 or 106, end up here.
            default:return null;
        }
    }

    public static Typeface getNotoSansDemilight(Context mContext){
        return null;
    }

    public static Typeface getNotoSansMedium(Context mContext){
        return null;
    }

    public static Typeface getNotoSansRegular(Context mContext){
        return null;
    }

    public static Typeface getDinBold3(Context mContext){
        return null;
    }

    public static Typeface getLatoRegular(Context mContext){
        return null;
    }
}
