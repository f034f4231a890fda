/*
 * Declares the presenter and view interfaces for the main screen; the view side adds attachContext
 * so a Context can be handed to it.
 */
package com.ixdevo.android.saobei.ui;

import android.content.Context;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface MainContract {

    interface MainPresenter extends BaseView {

    }

    interface MainView extends PageLifecycle {
        void attachContext(Context context);
    }

}
