/*
 * Shows one stored training in a web view, changes the host activity's menu while the view is
 * visible, and offers export, resume hints and a view on an external platform. onAttach stores the
 * activity, and onCreateView reads the TrainingId argument and sets up the web view. onResume
 * reloads the training from the database and updates the menu and showcases. It then either
 * requests an OAuth code for a fresh page load or restores the saved page. onPause saves the web
 * state, while VideoCallback clears it before starting the player so the page reloads afterwards.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.jalrilia.trainingapps.helper.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrainingDetailFragment extends Fragment {
	static final String TAG = TrainingDetailFragment.class.getSimpleName();

	/**
	 * The request code VideoCallback uses when it starts the player.
	 */
	public int requestCode;
	public ShowcaseView showcase;

	// state
	Bundle webState; 
	AppConfig theme = AppConfig.getInstance();
	private UserSession oauthLoader = UserSession.getInstance();

	// dependencies
	Activity activity = null;
	public Context context = null;

	// views
	WebView webView = null;
	LinearLayout container = null;

	// states
	private long trainingId = -1;
	View loadingView = null;

	public Activity2 training = null;

	// singleton
	public ApiClient session = ApiClient.getInstance();
	public EquipmentManager geonauteSession = EquipmentManager.getInstance();

	/**
	 * onResume replaces this with the icon resource of the device type matching the last session's
	 * equipment id, then compares it with the primary equipment type.
	 */
	public int sportType = PluginState.DEFAULT;
	/**
	 * When set, VideoCallback adds the AutoPlay extra for the player.
	 */
	public boolean autoPlay = false;

	String host = null;

	/**
	 * Cleared once the login-mode showcase is built, so the resume hint waits until that showcase
	 * is clicked.
	 */
	private boolean firstRun = true;
	/**
	 * Set when the resume hint is deferred; ShowcaseClickListener shows the hint and clears this
	 * flag.
	 */
	boolean pendingResumeHint = false;

	private View.OnClickListener showcaseClickListener = new ShowcaseClickListener(this);

	public VideoInfoListener videoCallback = new VideoCallback(this);

	LoginCallback embedCallback = new EmbedAuthCallback(this);

	// export
	ExportListener exportCallback = new ExportCallback(this);

    @Override
    public void onPause() {    
        super.onPause();
        // Each pause replaces the earlier state with a new bundle, and its presence makes onResume
        // restore the page instead of reloading it.
        this.webState = new Bundle();
    	this.webView.saveState(this.webState);
    }

	@Override
	public void onResume() {
		super.onResume();
    	
		// update menu
		if (this.activity instanceof MainActivity) {
			((MainActivity) this.activity).setNavigationEnabled(true);
			((MainActivity) this.activity).setExportVisible(true);
			((MainActivity) this.activity).setResumeTrainingVisible(true);
			((MainActivity) this.activity).setTrainingLogVisible(false);
			((MainActivity) this.activity).setManageProfileVisible(false);
			((MainActivity) this.activity).setSearchVisible(false);
			((MainActivity) this.activity).setPreferenceVisible(false);
			((MainActivity) this.activity).setHelpVisible(false);
			((MainActivity) this.activity).setSignOutVisible(false);
            // In login mode the external-platform menu item is shown as well.
            if (this.theme.retryCount == AuthMode.MODE_LOGIN) (((MainActivity) this.activity)).setGeonauteVisible(true);

			// get up to date training (guaranteed stored)
    		DatabaseManager dbHelper = new DatabaseManager(this.activity);
    		// The database is opened for this single lookup and closed right after it, while the
    		// training object stays in the field.
    		dbHelper.open();

    		ActivityDao dao = new ActivityDao(dbHelper.database);
    		this.training = dao.findById(this.trainingId);
    		dbHelper.helper.close();

			// set title
			this.activity.setTitle(this.training.video.title);

			if (this.theme.retryCount == AuthMode.MODE_LOGIN) {
				// singleShot(5) lets the showcase library show this hint only once. Its click
				// listener chains to the deferred resume hint.
				this.showcase = new ShowcaseView.Builder(this.activity).setStyle(StyleResources.CustomShowcaseTheme)
						.setTarget(new MenuItemViewTarget(this.activity, ViewIds3.mygeonaute)).setContentTitle(StringResources2.activity_viewon_mygeonaute)
						.setContentText(StringResources2.activity_viewon_mygeonaute_text).hideOnTouchOutside().singleShot(5).setOnClickListener(this.showcaseClickListener).build();
				this.firstRun = false;
			}
		}

		// check if sport is compatible
		for (DeviceType2 deviceType : DeviceType2.values()) {
			// The loop has no break, so the last matching type wins. With no match, sportType
			// keeps its previous value.
			if (deviceType.id == Long.valueOf(this.training.getLastSession().jalriliaEquipmentId)) {
				this.sportType = deviceType.iconRes;
			}
		}

		if (((MainActivity) this.activity).findViewById(ViewIds3.resumeTraining) != null) {
			// Resume is offered only for an unfinished training whose sport matches the primary
			// equipment type and which has a session with data.
			if (this.training != null && !this.training.isCompleted()) {
	
				if (this.training != null && this.training.isUnfinished()
						&& this.geonauteSession.primaryEquipment != null && this.sportType == this.geonauteSession.primaryEquipment.type) {
	
					// resume button
					if (this.training.getLastSessionWithData() != null) {
						((MainActivity) this.activity).setTrainingLogVisible(true);
	
						// Without a login-mode showcase the hint is shown at once; otherwise it
						// waits for ShowcaseClickListener.
						if (this.firstRun) this.showcase = new ShowcaseView.Builder(this.activity).setStyle(StyleResources.CustomShowcaseTheme).setTarget(new MenuItemViewTarget(this.activity, ViewIds3.resumeTraining)).setContentTitle(StringResources2.activity_resume_feature).setContentText(StringResources2.activity_resume_feature_text).hideOnTouchOutside().singleShot(4).build();
						else this.pendingResumeHint = true;
					}
				}
			}
		}

		// For a fresh load the web view is hidden, and the OAuth result goes to EmbedAuthCallback,
		// which builds the page URL.
		if (this.webState == null) {
			this.webView.setVisibility(View.GONE);
	
			// initialize oauth
			this.oauthLoader.listener = this.embedCallback;
			this.oauthLoader.fetchOauthCode();
		}
		else this.webView.restoreState(this.webState);
	}

	/**
	 * Reverses the menu changes made in onResume.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// restore categories
		if (this.activity instanceof MainActivity) {
			((MainActivity) this.activity).setNavigationEnabled(false);
			((MainActivity) this.activity).setResumeTrainingVisible(false);
			((MainActivity) this.activity).setExportVisible(false);
			((MainActivity) this.activity).setManageProfileVisible(true);
			((MainActivity) this.activity).setSearchVisible(true);
			((MainActivity) this.activity).setPreferenceVisible(true);
			((MainActivity) this.activity).setHelpVisible(true);
			((MainActivity) this.activity).setSignOutVisible(true);
			((MainActivity) this.activity).setGeonauteVisible(false);
		}
	}

	@Override
	public void onAttach(Activity activity) { // called first
		super.onAttach(activity);
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds4.fragment_with_webview, container, false);

		this.container = (LinearLayout) view.findViewById(ViewIds3.layout_container);
		this.container.setBackgroundResource(this.theme.versionCode);

		// parameters
		Bundle bundle = getArguments();

		this.webView = (WebView) view.findViewById(ViewIds3.webview);
		this.webView.setBackgroundResource(this.theme.versionCode);

		// The fragment must be created with arguments; getLong returns 0 if the key is absent.
		this.trainingId = bundle.getLong("TrainingId");

		this.host = "www.videotraining.example";
		// Debuggable builds use the development host.
		if (Utils.isDebuggable(this.context)) this.host = "dev.videotraining.example/dev/videotraining/website";

		// webview
		this.webView.setWebViewClient(new WebViewClient());
		this.webView.getSettings().setLoadsImagesAutomatically(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Replaces the plain client set above with TrainingWebClient, which handles the loading
		// view.
		this.webView.setWebViewClient(new TrainingWebClient(this));

		return view;
	}

	// export results
    public final void export(String format) {
    	// Sends the training's sync id and the format to ExportActivityTask, which reports back
    	// through exportCallback.
    	List<NameValuePair> postParams = new ArrayList<NameValuePair>(2);
        postParams.add(new BasicNameValuePair("activityId", this.training.syncId));
        // In the filename every slash becomes a dash, so date separators and slashes in the title
        // cannot create path segments. For example, title "Lake/Loop" with format "csv" gives
        // "Lake-Loop-" plus the dashed date plus ".csv".
        postParams.add(new BasicNameValuePair("format", format));

        // filename = year + firstSessionDate + format
        String filename = (this.training.video.title +    
        					"-" +
                            Utils.formatDate(this.context, this.training.getFirstSession().startDate).replace("/", "-") +
                            "." +
                            format).replace("/", "-");

    	(new ExportActivityTask(this.exportCallback, this.session, postParams, filename, this.context, format)).execute();
    }

    /**
     * Hides any showcase first. In login mode it opens the training on the external platform when
     * the cached session is logged in, and shows an error toast otherwise.
     */
    public final void openOnMygeonaute() {
    	if (this.showcase != null) this.showcase.hide();

        if (this.theme.retryCount == AuthMode.MODE_LOGIN) {

            // get cached mygeonaute session
            UserSession2 geonauteSession = UserSession2.getInstance();

            if (geonauteSession.isLoggedIn()) {

                // find associated export
                loop: for (ActivityExport export : this.training.exports) {
                    // An export matches when its platform id is that platform's id and its user id
                    // equals the session's ldid, ignoring case.
                    boolean ids = (export.platform.id == PlatformType.GEONAUTE.id && geonauteSession.ldid.equalsIgnoreCase(export.platformUserId));
                    
                    if (ids) {
    		            // Debuggable builds use the dev subdomain.
    		            String hostString = (Utils.isDebuggable(this.activity))? "dev" : "www"; // dev — www
    		            this.webView.loadUrl("https://" + hostString + ".mygeonaute.com/" + this.activity.getString(StringResources2.geonaute_detail_language) + "/mobile/activities/" + export.platformActivityId + "?ldid=" + geonauteSession.ldid + "&access_token=" + geonauteSession.accessToken);

                        // Only the first matching export is loaded; if none matches, nothing
                        // happens.
                        break loop;
                    }
                }
            }
            else Toast.makeText(this.context, this.context.getString(StringResources2.activity_resume_error), Toast.LENGTH_LONG).show();
        }
    }
}
