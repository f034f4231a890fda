/*
 * Contract for saving an image: the presenter receives a context, an image URL and a bitmap, and
 * the view exposes only loadData.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface ImageSaveContract {

    public interface View2 extends BaseView{

        void loadData();
    }

    public interface Presenter extends PageLifecycle {

        void saveImage(Context context, String imgUrl ,Bitmap bitmap);

    }

}
