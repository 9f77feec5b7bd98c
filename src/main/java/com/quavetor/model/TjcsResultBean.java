/*
 * Holds data with comment1 to comment3 and state1 to state3 strings plus a single advice2.
 */
package com.quavetor.model;

public class TjcsResultBean {

    public String msg;
    public String code;
    public TjjgData data;

    public class TjjgData {
        public String comment1;
        public String state1;
        public String comment2;
        public String state2;
        public String comment3;
        public String advice2;
        public String state3;

    }

}
