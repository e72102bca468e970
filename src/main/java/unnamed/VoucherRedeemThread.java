/*
 * Redeems a voucher code for a feature on the owner's behalf: the owner's API client makes the
 * request and the owner's callback hears the outcome. All inputs are captured in the constructor,
 * so the thread only needs start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts a voucher code on its own thread and calls back on that same thread, not the UI thread.
 */
public final class VoucherRedeemThread extends Thread
{
    final VoucherRedeemer owner;
    final String code;
    final String featureName;
    final String accessToken;

    public VoucherRedeemThread(VoucherRedeemer voucherRedeemer, String code, String featureName, String accessToken) {
    	super();
        owner = voucherRedeemer;
        this.code = code;
        this.featureName = featureName;
        this.accessToken = accessToken;
    }

    @Override
    public final void run()
    {
        // The capacity is only a hint; the list grows to three entries.
        List params = new ArrayList(2);
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("featureName", featureName));
        params.add(new BasicNameValuePair("userAccessToken", accessToken));
        // This request uses post rather than request, and a null result is the only failure
        // signal.
        JSONObject response = (JSONObject)owner.api.post("purchase/voucher", params);
        // Any non-null response counts as success, and its content is not inspected.
        if (response != null)
            owner.callback.onRedeemed();
        else
            owner.callback.onRedeemFailed();
    }
}
