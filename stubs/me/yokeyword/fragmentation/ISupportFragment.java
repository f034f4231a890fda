// Stand-in for Fragmentation 1.x's ISupportFragment (me.yokeyword:fragmentation, not served by Maven
// Central). A fragment that implements it hands its lifecycle to a SupportFragmentDelegate, which
// calls these hooks back when the page becomes visible, is hidden, gets a result or a new bundle.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    SupportFragmentDelegate getSupportDelegate();

    /** Once per view, after the page has entered (no animation is played here). */
    void onEnterAnimationEnd(Bundle savedInstanceState);

    /** Once per view, just before the first onSupportVisible. */
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Called on the page found in the stack when it is started again as SINGLETOP or SINGLETASK. */
    void onNewBundle(Bundle args);

    /** Extras merged into the arguments that onNewBundle receives when this page is started again. */
    void putNewBundle(Bundle newBundle);

    /** True when the page consumed the back press. */
    boolean onBackPressedSupport();
}
