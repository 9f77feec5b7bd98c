/*
 * Holds ZxsOrder data grouping a time, a Zxs info record with confee, memfee, name and photo, and
 * a list of Order entries.
 */
package com.quavetor.model;

import java.util.List;

public class OrderListBaen {
    
    public String code;
    public String msg;
    public ZxsOrder data;

    public class ZxsOrder {

        public String time;
        public Zxs info;
        public List<Order> list;

        public class Zxs {
            public String confee;
            public String memfee;
            public String name;
            public String photo;
        }

        public class Order {
            public String date;
        }
    }
}
