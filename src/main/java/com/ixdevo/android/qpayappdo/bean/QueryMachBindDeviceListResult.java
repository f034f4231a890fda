/*
 * Holds a list of bound devices and splits it by pos_type. getTraditionPOSList keeps items whose
 * pos_type is "1", and getLeshuaPOSList keeps all others, so together they cover every item
 * exactly once. Both return a new list, which is empty when query_result is null.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryMachBindDeviceListResult extends BaseBean{
    
    private List<MachBindDevieItem> query_result;

    /**
     * 返回普通POS列表
     * @return
     */
    public List<MachBindDevieItem> getLeshuaPOSList() {
        List<MachBindDevieItem> result = new ArrayList<MachBindDevieItem>();
        if(getQuery_result() != null) {
            for(MachBindDevieItem item : getQuery_result() ) {
                // The literal is on the left, so an item with a null pos_type does not throw and
                // lands in this list.
                if(!"1".equals(item.getPos_type())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public List<MachBindDevieItem> getQuery_result() {
        return query_result;
    }

    /**
     * 返回传统POS列表
     * @return
     */
    public List<MachBindDevieItem> getTraditionPOSList() {
        List<MachBindDevieItem> result = new ArrayList<MachBindDevieItem>();
        if(getQuery_result() != null) {
            for(MachBindDevieItem item : getQuery_result() ) {
                if("1".equals(item.getPos_type())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public void setQuery_result(List<MachBindDevieItem> query_result) {
        this.query_result = query_result;
    }
}
