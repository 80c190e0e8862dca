package com.altarel.pay.realpay;

/**
 * The result screen for a recharge the operator has accepted but not yet finished: the same
 * screen as RechargeReport, showing the status as "Pending".
 */
public class ProcessingRecgarge extends RechargeReport {
}
