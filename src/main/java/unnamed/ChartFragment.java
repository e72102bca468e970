/*
 * Inflates the chart layout once and keeps it, so later onCreateView calls return the same root
 * view. The top padding can be set before or after the view exists. setPadding stores it and
 * applies it at once if the parent layout is there. The callback must be set before the first
 * onCreateView, because it receives the inner chart layout only then.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ChartFragment extends Fragment {

	private AppConfig config = null;

	public View rootView = null;
	public ChartCallback callback = null;
	
	/** default padding */
	private static int defaultPadding = 6;
	
	/** padding to apply */
	private int padding = ChartFragment.defaultPadding;

	/** parent layout */
	private LinearLayout parentLayout = null;

	public ChartFragment() {
		super();
		this.config = AppConfig.getInstance();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// Inflation and the callback run only on the first call; after that the cached view is
    	// returned.
    	if (this.rootView == null) {
    		this.rootView = inflater.inflate(LayoutIds4.fragment_chart, container, false);
    		this.parentLayout = (LinearLayout) this.rootView.findViewById(ViewIds3.chart_parent);
    		this.parentLayout.setPadding(0, this.padding, 0, 0);
    		this.parentLayout.setBackgroundResource(this.config.versionCode);
    		if (this.callback != null) {
	    		this.callback.onChartReady((LinearLayout) this.rootView.findViewById(ViewIds3.chart));
    		}
    	}
		return this.rootView;
    }


    // region setters
	
	/**
	 * set padding (top) to apply to the charts
	 * 
	 * @param padding padding to apply
	 */
	public final void setPadding(int padding) {
		this.padding = padding;
		// parentLayout is null until the first onCreateView, which then applies the stored padding
		// itself.
		if (this.parentLayout != null) {
			this.parentLayout.setPadding(0, this.padding, 0, 0);
		}
	}
	
	// endregion

}
