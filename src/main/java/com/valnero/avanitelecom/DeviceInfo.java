/*
 * Holds six device strings given to the constructor and returns them as an array in the fixed
 * order mc, mi, dc, rdsVer, rdsId, dpId. The nested aditional_info keeps a list of Param
 * name/value entries.
 */
package com.valnero.avanitelecom;

import java.util.ArrayList;

public class DeviceInfo {

    private String mc = "";
    private String mi = "";
    private String dc = "";
    private String rdsVer = "";
    private String rdsId = "";
    private String dpId = "";

    public DeviceInfo(String _mc, String _mi, String _dc, String _rdsVer, String _rdsId, String _dpId) {
        this.mc = _mc;
        this.mi = _mi;
        this.dc = _dc;

        this.rdsId = _rdsId;
        this.dpId = _dpId;
        this.rdsVer = _rdsVer;

    }

    public  String[] getAttributeValue() {
        return new String[]{mc, mi, dc, rdsVer, rdsId, dpId};// returning array
    }

    public static class aditional_info {
        public ArrayList<Param> Params = new ArrayList<Param>();

        public  static class Param {
            private String value = "";
            private String name = "";

            public Param(String _value, String _name) {
                this.value = _value;
                this.name = _name;
            }

            /**
             * Returns value at index 0 and name at index 1, the same order as the constructor's
             * arguments.
             */
            public String[] getAttributeValue() {
                return new String[] {value, name };// returning array
            }
        }
    }
}
