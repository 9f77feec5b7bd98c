/*
 * Holds one FM id with its category id, both sent by the detail request.
 */
package com.quavetor.main.frag;

public class FmRandomBean {

    public String fmid;     //FM列表id
    public String fenleiid; //FM列表的父类id

    public FmRandomBean(String fmid,String fenleiid){
        this.fmid = fmid;
        this.fenleiid = fenleiid;
    }
}
