// Stand-in for Fragmentation 1.x's SupportHelper (me.yokeyword:fragmentation, not served by Maven
// Central): look-ups over the pages added to a support FragmentManager, bottom to top.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    /** The top-most added page of exactly that class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == fragmentClass) {
                return (T) list.get(i);
            }
        }
        return null;
    }

    /** The page added last (the one on top), or null. */
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) list.get(i);
            }
        }
        return null;
    }

    /** The page under the given one in its FragmentManager, or null. */
    public static ISupportFragment getPreFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> list = fm.getFragments();
        for (int i = list.indexOf(fragment) - 1; i >= 0; i--) {
            if (list.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) list.get(i);
            }
        }
        return null;
    }
}
