package com.melvelia.oaf.card;

/**
 * Answer to a check-card request: 0x01 stripe, 0x02 chip, 0x04 contactless, 0x08 failed, 0x10 chip
 * card swiped, 0x20/0x40 refused, 0x80 chip card not inserted, 0xFE cancelled on the reader, any
 * other value timed out.
 */
public class CardTypeInfo {
    private final int cardType;

    public CardTypeInfo(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }
}
