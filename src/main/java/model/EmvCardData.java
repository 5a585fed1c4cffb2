/*
 * Mutable holder of the Visa offline data objects, with no logic of its own. Most scalar fields
 * start at -1 so a reader can tell an absent value from a zero the card gave. additionalProcesses,
 * defaultAction, hasBF59Data and offlineCount start at 0 or false and can't make that difference.
 * The eleven lists start empty, never null.
 */
package model;

import java.util.ArrayList;

/**
 * Offline counters and limits of a Visa card (TagHandler mode 1). -1 = not given.
 */
public final class EmvCardData {
    /** 9F68 card additional processes. */
    public long additionalProcesses;
    /** 9F6B CVM limit. */
    public int cvmLimit = -1;
    /** 9F51 / 9F42 application currency code. */
    public int currencyCode = -1;
    /** 9F52 application default action. */
    public int defaultAction;
    /** 9F53 consecutive transaction limit (international). */
    public int consecutiveLimitInternational = -1;
    /** 9F54 cumulative total transaction amount limit. */
    public int cumulativeAmountLimit = -1;
    /** 9F58 lower consecutive offline limit. */
    public int lowerConsecutiveLimit = -1;
    /** 9F59 upper consecutive offline limit. */
    public int upperConsecutiveLimit = -1;
    /** 9F5C cumulative total transaction amount upper limit. */
    public int cumulativeAmountUpperLimit = -1;
    /** 9F5D available offline spending amount. */
    public int availableOfflineAmount = -1;
    /** 9F5E consecutive transaction upper limit (international). */
    public int consecutiveUpperLimitInternational = -1;
    /** 9F77 VLP funds limit. */
    public int vlpFundsLimit = -1;
    /** 9F78 VLP single transaction limit. */
    public int vlpSingleTransactionLimit = -1;
    /** 9F79 VLP available funds. */
    public int vlpAvailableFunds = -1;
    /** BF55 DF11, DF21, DF31, DF61. */
    public int valueDF11 = -1;
    public int valueDF21 = -1;
    public int valueDF31 = -1;
    public int valueDF61 = -1;
    /** BF56..BF58 DFx0 groups. */
    public ArrayList<Integer> bf56DF10Values = new ArrayList<>();
    public ArrayList<Integer> bf56DF20Values = new ArrayList<>();
    public ArrayList<Integer> bf56DF30Values = new ArrayList<>();
    public ArrayList<Integer> bf57DF10Values = new ArrayList<>();
    public ArrayList<Integer> bf57DF20Values = new ArrayList<>();
    public ArrayList<Integer> bf57DF30Values = new ArrayList<>();
    public ArrayList<Integer> bf57DF50Values = new ArrayList<>();
    public ArrayList<Integer> bf57DF60Values = new ArrayList<>();
    public ArrayList<Integer> bf58DF10Values = new ArrayList<>();
    public ArrayList<Integer> bf58DF20Values = new ArrayList<>();
    public ArrayList<Integer> bf58DF30Values = new ArrayList<>();
    /** BF59 has content. */
    public boolean hasBF59Data;
    /** Read by CardReadTask (compared with the consecutive limits); no writer: meaning unclear. */
    public int offlineCount;
}
