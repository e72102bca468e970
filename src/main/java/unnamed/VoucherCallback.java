/*
 * Neither outcome carries data, so a failure gives no reason.
 */
package unnamed;

/**
 * Result of a voucher redemption (VoucherRedeemThread). Both are called on that thread.
 */
public interface VoucherCallback {
    void onRedeemed();
    void onRedeemFailed();
}
