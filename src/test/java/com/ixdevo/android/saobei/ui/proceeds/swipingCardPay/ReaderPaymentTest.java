package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.saobei.ui.MainPageFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import backend.CardPayApi;
import backend.RecordsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import simreader.DraleroReader;
import simreader.JhlReader;
import simreader.LandiReader;
import simreader.LkReader;
import simreader.MfReader;
import simreader.SimCard;
import simreader.SimReader;
import simreader.ZciReader;

/**
 * On each reader type: bound from "My POS", reconnected from the saved
 * address after the app released it, a card read (chip; stripe on CTM, contactless on DQ; PIN on
 * the app's keypad for LS readers, on the reader's pad for LP ones), signed for and paid over the
 * pay socket, a chip's second authorisation done; the trade is in the records.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ReaderPaymentTest {
    static final String CHIP = "9F26081122334455667788" + "9F270180" + "9F36020001" + "82027C00" + "8408A000000333010101";
    static final String VISA_CHIP = "9F26081122334455667788" + "9F270180" + "9F36020001" + "8407A0000000031010";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> readers() {
        SimCard unionPay = SimCard.chip("6228480402564890018", "4912", "01", CHIP);
        return Arrays.asList(new Object[][]{
                {"ZCI LS207", (Supplier<SimReader>) () -> new ZciReader("00:11:22:33:66:01", "LS20700001", "LS20700001", "LS207PINPAD00001"),
                        SimCard.chip("4761340000000019", "2412", "01", VISA_CHIP)},
                {"MF LP228", (Supplier<SimReader>) () -> new MfReader("00:11:22:33:66:02", "LP22800001", "LP22800001", "LP228PINPAD00001"), unionPay},
                {"Landi LS212", (Supplier<SimReader>) () -> new LandiReader("00:11:22:33:66:03", "LS21200001", "LS21200001", "LS212PINPAD00001"), unionPay},
                {"DOL LP111", (Supplier<SimReader>) () -> new LkReader(LkReader.Dialect.DOL, "00:11:22:33:66:04", "LP11100001", "LP11100001", "LP111PINPAD00001"), unionPay},
                {"DHE LS217", (Supplier<SimReader>) () -> new SimReader("00:11:22:33:66:05", "LS21700001", "LS21700001", "2170000000000001"), unionPay},
                {"JHL LP223", (Supplier<SimReader>) () -> new JhlReader("00:11:22:33:66:06", "LP22300001", "LP22300001", "LP223PINPAD00001"), unionPay},
                {"CTM LP225", (Supplier<SimReader>) () -> new DraleroReader("00:11:22:33:66:07", "LP22500001", "LP22500001", "LP225PINPAD00001"),
                        SimCard.magnetic("6222021234567890", "2512", "101")},
                {"XGD LP227", (Supplier<SimReader>) () -> new SimReader("00:11:22:33:66:08", "LP22700001", "LP22700001", "LP227PINPAD00001"), unionPay},
                {"DQ LP236", (Supplier<SimReader>) () -> new LkReader(LkReader.Dialect.DQ, "00:11:22:33:66:09", "LP23600001", "LP23600001", "LP236PINPAD00001"),
                        SimCard.contactless("6228480402564890018", "4912", "01", CHIP)},
        });
    }

    private final Supplier<SimReader> maker;
    private final SimCard card;
    private CardPayRig rig;

    public ReaderPaymentTest(String type, Supplier<SimReader> maker, SimCard card) {
        this.maker = maker;
        this.card = card;
    }

    @Before
    public void setUp() {
        rig = new CardPayRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void bindReconnectAndPay() {
        SimReader reader = rig.place(maker.get());
        rig.bind(reader);
        Map<String, Object> bound = rig.app.backend.store.posDevices.get(0);
        assertEquals(reader.sn, bound.get("uuid"));
        assertEquals(rig.account.merchant.id, bound.get("merchant_id"));

        // The app lets the reader go (as on log-out); the next swipe page reconnects to the saved one.
        for (int i = 0; i < 3; i++) {
            rig.app.back();
        }
        rig.waitFor(MainPageFragment.class);
        rig.release(reader);
        rig.app.click(com.ixdevo.android.saobei.R.id.tvSwipingCard);
        rig.awaitConnected();

        if (card.kind == SimCard.Kind.MAGNETIC) {
            // This stripe card passed the bank's authentication before.
            CardPayApi.set(rig.app.backend.store, "authCards").add(rig.account.merchant.id + ":" + card.pan);
        }
        reader.present(card);
        rig.enterAmount("88.80");
        if (reader.name.startsWith("LS")) {
            rig.enterPin("123456");
        }
        rig.signAndPay();
        assertTrue(rig.app.texts().toString(), rig.app.texts().contains("88.80"));
        Map<String, Object> trade = rig.lastOrder();
        assertEquals(RecordsApi.PAID, trade.get("state"));
        assertEquals("8880", trade.get("amount"));
        assertEquals(card.pan, trade.get("card_pan"));
        assertNotNull(trade.get("card_holder_sign"));
        if (card.kind == SimCard.Kind.CHIP) {
            // The reader took the issuer's answer, and the app reported it (C12).
            rig.waitUntil(() -> trade.get("ic_2nd_auth") != null);
        }
    }
}
