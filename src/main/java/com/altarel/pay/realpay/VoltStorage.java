package com.altarel.pay.realpay;

/**
 * Static holder for the server endpoints and the values shared between screens. Every field is
 * class-wide, so all callers see the same values.
 */
public class VoltStorage {

    private static String Password="PASSWORD_PLACEHOLDER";
    private static String PhoneNumber="",Message="";

    private static String domain="192.168.225.53";

    private static final String BASE=System.getProperty("portal", "https://portal.example/");

    private static String URL_Hybrid=BASE+"Hybrid.aspx";
    private static String URL_Image=BASE+"images/";
    private static String URL_KycImage=BASE+"KYC_IMAGE/";
    private static String URL_LogIn=BASE+"LogIn.aspx";
    private static String URL_KYC=BASE+"KYC.aspx";
    private static String URL_Admin=BASE+"User_Activity.aspx";
    private static String URL_Master=BASE+"MasterWhitelevel.aspx";
    private static String URL_White_Level=BASE+"WhiteLevel.aspx";
    private static String URL_SuperDistributer=BASE+"SuperDistributer.aspx";
    private static String URL_Distributer=BASE+"Distributer.aspx";
    private static String URL_PrintReport=BASE+"PrintReport.aspx";
    private static String URL_Retailer=BASE+"Retailer.aspx";
    private static String URL_PrintReport_dmt=BASE+"PrintDMTReport.aspx";
    private static String URL_PrintReport_ministatement=BASE+"MiniSatementSlip.aspx";
    private static String URL_PrintReport_electric=BASE+"ElectricBillPayReport.aspx";

    private static String OTP="";

    /**
     * The address that nearly every server function call is posted to.
     */
    public static String getUrlHybrid() {
        return URL_Hybrid;
    }

    public static String getUrlimages() {
        return URL_Image;
    }

    public static String getUrlkycimages() {
        return URL_KycImage;
    }

    public static String getUrllogin() {
        return URL_LogIn;
    }

    public static String getUrlkyc() {
        return URL_KYC;
    }

    public static String getUrladmin() {
        return URL_Admin;
    }

    public static String getUrlmaster() {
        return URL_Master;
    }

    public static String getUrlwhitelevel() {
        return URL_White_Level;
    }

    public static String getUrlsuperdistributer() {
        return URL_SuperDistributer;
    }

    public static String getUrldistributer() {
        return URL_Distributer;
    }

    public static String getUrlretailer() {
        return URL_Retailer;
    }

    public static String getUrlprintreport() {
        return URL_PrintReport;
    }

    public static String getUrlprintreportDmt() {
        return URL_PrintReport_dmt;
    }

    public static String getUrlprintreportMinistatemt() {
        return URL_PrintReport_ministatement;
    }

    public static String getUrlprintreportElectric() {
        return URL_PrintReport_electric;
    }

    /**
     * Returns a new two-element array: index 0 is the phone number and index 1 is the message, the
     * same order setMessageAndNumber stores, or null for a wrong password. A null password throws
     * NullPointerException from equals.
     */
    public static synchronized String[] getMessageAndNumber(String password){
        String container[]=new String[2];
        // a wrong password gets nothing
        if(!password.equals(Password)){
            return null;
        }
        container[0]=PhoneNumber;
        container[1]=Message;
        return container;
    }

    /**
     * container[0] becomes the phone number and container[1] the message. This returns false, and
     * stores nothing, for a wrong password or a container that doesn't hold two entries. A null
     * password or container throws NullPointerException.
     */
    public static synchronized Boolean setMessageAndNumber(String password,String container[]){

        // store only with the right password and a container of two entries
        if(!password.equals(Password) || container.length!=2){
            return false;
        }
        PhoneNumber=container[0];
        Message=container[1];
        return true;

    }

    /**
     * Only one OTP is held at a time, and each call replaces the previous one.
     */
    public static void setOTP(String otp){
        OTP=otp;
    }

    public static String getOTP(){
        return OTP;
    }

}
