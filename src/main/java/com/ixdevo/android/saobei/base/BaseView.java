package com.ixdevo.android.saobei.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * What a presenter may ask of its page. BaseFragment implements all of it.
 */
public interface BaseView {

    /**
     * The page's lifecycle provider, for binding requests to it.
     */
    RxFragment getRxFragmentLife();

    void showCustomToast(String msg);

    void showProcess();

    void showProcess(String msg);

    void closeProcess();

    void onPresenterResult(int requestCode, int resultCode, Bundle data);
}
