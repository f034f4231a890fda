package com.ixdevo.android.saobei.util.eventBus;

import me.yokeyword.fragmentation.ISupportFragment;

public class StartBroEvent {

    public final ISupportFragment targetFragment;

    /**
     * Wraps an ISupportFragment instance as given; null is accepted.
     */
    public StartBroEvent(ISupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
