/*
 * Creates a fragment by reflection from a fully qualified class name through its public
 * no-argument constructor; a missing class or failed construction is logged and gives null, and a
 * class of the wrong type fails with ClassCastException at the caller's assignment.
 */
package com.ixdevo.android.saobei.util;

import me.yokeyword.fragmentation.ISupportFragment;

public final class MyFragmentFactory {
    public static <T extends ISupportFragment> T getFragment(String tName) {
        T tFragment = null;
        try {
            tFragment = (T) Class.forName(tName).newInstance();

        } catch (InstantiationException e) {
            MyLog.info(e);
        } catch (IllegalAccessException e) {
            MyLog.info(e);
        } catch (ClassNotFoundException e) {
            MyLog.info(e);
        }
        return tFragment;
    }
}
