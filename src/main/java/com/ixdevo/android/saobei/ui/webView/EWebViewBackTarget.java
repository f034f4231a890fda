/*
 * Three named constants for a web view's back target; the enum itself holds no behaviour.
 */
package com.ixdevo.android.saobei.ui.webView;

public enum EWebViewBackTarget {
    normal,
    userlogin,
    creditCard
}
