package com.ixdevo.android.saobei.util.eventBus;

import me.yokeyword.fragmentation.d;

public class StartBroEvent {

    public final d targetFragment;

    /**
     * Wraps a d instance as given; null is accepted.
     */
    public StartBroEvent(d targetFragment) {
        this.targetFragment = targetFragment;
    }
}
