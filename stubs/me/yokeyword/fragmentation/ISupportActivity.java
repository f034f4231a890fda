// Stand-in for Fragmentation 1.x's ISupportActivity (me.yokeyword:fragmentation, not served by Maven
// Central): an activity whose pages are started and popped through a SupportActivityDelegate.
package me.yokeyword.fragmentation;

public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    /** Back press that no page consumed: pops while more than one page is stacked, else finishes. */
    void onBackPressedSupport();
}
