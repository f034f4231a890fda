package com.ixdevo.android.saobei.base;

/**
 * The page events a presenter may follow. Every hook is a no-op by default, so a presenter
 * overrides only the ones it needs.
 */
public interface PageLifecycle {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onVisible() {
    }

    default void detachView() {
    }

    default void initView() {
    }

    default void initData() {
    }

    default void loadData() {
    }

    default void refreshData() {
    }

    default void releaseResources() {
    }
}
