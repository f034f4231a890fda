package com.melvelia.oaf.card;

/**
 * Answer to closing a check-card wait; 0 closed.
 */
public class CloseCheckCard {
    private final int state;

    public CloseCheckCard(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
