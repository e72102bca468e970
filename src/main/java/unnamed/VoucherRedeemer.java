/*
 * Holds the ApiClient from getInstance and a callback that starts out null.
 */
package unnamed;

public final class VoucherRedeemer
{
    ApiClient api;
    public VoucherCallback callback;

    public VoucherRedeemer()
    {
    	api = ApiClient.getInstance();
    	callback = null;
    }
}
