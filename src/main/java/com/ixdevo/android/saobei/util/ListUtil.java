/*
 * Treats a list as empty when it is null, when isEmpty returns true, or when isEmpty throws, so
 * callers get true instead of an exception in any of these cases.
 */
package com.ixdevo.android.saobei.util;

import java.util.List;

public class ListUtil {

    /**
     * List工具类
     */
        @SuppressWarnings("rawtypes")
        public static boolean isListNull(List list) {
            if (list == null) {
                return true;
            }

            try {
                boolean empty = list.isEmpty();
                if (empty) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return true;
            }
        }
    }
