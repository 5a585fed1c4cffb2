/*
 * Mutable amounts of one purse: kind is fixed by the constructor, while the three BigDecimal
 * amounts start null until they are set.
 */
package balance;

import java.math.BigDecimal;

/**
 * Amounts of an electronic purse: balance, amount limit and maximum balance.
 */
public final class BalanceInfo {
    public final int kind;
    public BigDecimal balance;
    public BigDecimal limit;
    public BigDecimal maxBalance;

    public BalanceInfo(int kind) {
        this.kind = kind;
    }
}
