/*
 * Holds values only in static fields of nested classes, so there is one shared copy per process
 * and each new assignment overwrites the last. The Params list is static too, so entries added to
 * it accumulate across uses unless they are removed.
 */
package com.valnero.avanitelecom;

import java.util.ArrayList;

public class PidData{

    public static class Resp{
        public static String errCode;
        public static String errInfo;
        public static String fCount;
        public static String fType;
        public static String nmPoints;
        public static String qScore;
    }

    public static class Hmac{
        public static String innerText;
    }

    public static class Skey{
        public static String ci;
        public static String innerText;
    }

    public static class Data{
        public static String innerText;
        public static String type;
    }

    public static class DeviceInfo{

        public static String dc;
        public static String dpId;
        public static String mc;
        public static String mi;
        public static String rdsId;
        public static String rdsVer;


        public static class aditional_info{
            public static ArrayList<Param> Params = new ArrayList<Param>();

            public static class Param{

                /**
                 * Unlike the surrounding fields, value and name belong to each Param instance.
                 */
                public String value = "";
                public String name = "";

            }
        }
    }
}
