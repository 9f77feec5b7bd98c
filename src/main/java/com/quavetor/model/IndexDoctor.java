/*
 * Holds status and message plus the zixunshi list of DoctorListInfo entries with name, photo,
 * zjtype, id and husername.
 */
package com.quavetor.model;

import java.util.List;

public class IndexDoctor {

    public String message;
    public List<DoctorListInfo> zixunshi;
    public String status;

    public class DoctorListInfo {
        public String name;
        public String photo;
        public String zjtype;
        public String id;
        public String husername;

    }
}
