/*
 * Holds msg and code plus a list of ConsultantData entries, each with a collectid and strings such
 * as name, city, age and skilled.
 */
package com.quavetor.model;

import java.util.List;

public class PersonalCenterConsultant {

    public String msg;
    public String code;
    public List<ConsultantData> data;

    public class ConsultantData {
        public String collectid;
        public String rank;
        public String sex;
        public String zjtype;
        public String skilled;
        public String city;
        public String name;
        public String photo;
        public String husername;
        public String age;

    }

}
