package com.valnero.avanitelecom;

/** The bank last chosen in BankListActivity, in its "bankdata" order. */
public class StoreLastUsedBank {
    public static String[] LastUsedBank;
}
