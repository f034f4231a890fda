/*
 * Maps the two member levels to the string codes "1" and "0" returned by getLevel.
 */
package com.ixdevo.android.saobei.base.baseEnum;

public enum MemberLevel {

    VIP("1"), NORMAL("0");

    private String level;

    MemberLevel(String level){
        this.level = level;
    }

    public String getLevel(){
        return level;
    }

}
