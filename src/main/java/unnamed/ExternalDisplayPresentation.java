/*
 * Shows a playback screen on a secondary Display and hands its views to the owning
 * PresentationController. onCreate inflates the layout and stores each text view, chart container,
 * position image, map and resistance dial in the owner, so the controller can update them later.
 * Messages the owner kept before this screen existed are applied to the new views. Surface
 * lifecycle events go through SurfaceCallback to the optional surfaceListener. MapReadyCallback
 * runs once the map has loaded.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

@TargetApi(17)
public final class ExternalDisplayPresentation extends Presentation {
    /**
     * Controller whose view fields are filled in onCreate; its elevationChartView and
     * positionVisualizer must already exist, because they are used here.
     */
    final PresentationController owner;
    private SurfaceView surfaceView = null;
    /**
     * Package-visible so SurfaceCallback can pass this holder to the listener.
     */
    SurfaceHolder surfaceHolder = null;
    /**
     * Set from outside this class; while it is null, surface create and destroy events are
     * dropped.
     */
    SurfaceListener surfaceListener = null;
    private AppConfig settings = AppConfig.getInstance();

    public ExternalDisplayPresentation(PresentationController owner, Context context, Display display) {
        super(context, display);
        this.owner = owner;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds4.presentation_external_display_activity_play);
        this.surfaceView = (SurfaceView) this.findViewById(ViewIds3.videoView);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.setFormat(2);
        this.surfaceHolder.setKeepScreenOn(true);
        // Registered after the holder is configured, so surface events reach SurfaceCallback and
        // from there surfaceListener.
        this.surfaceHolder.addCallback(new SurfaceCallback(this));
        FrameLayout chartParent = (FrameLayout) this.findViewById(ViewIds3.chart_parent);
        chartParent.setBackgroundResource(this.settings.versionCode);
        this.owner.elevationChartView.setContainer((LinearLayout) this.findViewById(ViewIds3.chart));
        this.owner.timeView = (TextView) this.findViewById(ViewIds3.playTimer);
        this.owner.distanceView = (TextView) this.findViewById(ViewIds3.userDistance);
        this.owner.powerView = (TextView) this.findViewById(ViewIds3.userPower);
        this.owner.speedView = (TextView) this.findViewById(ViewIds3.userSpeed);
        this.owner.messageView = (TextView) this.findViewById(ViewIds3.hoverMessage);
        // A message posted before this screen was created is kept in pendingMessage and made
        // visible now; otherwise messageView keeps the layout's own visibility.
        if (this.owner.pendingMessage != null) {
            this.owner.messageView.setText(this.owner.pendingMessage);
            this.owner.messageView.setVisibility(0);
        }
        this.owner.subtitleView = (TextView) this.findViewById(ViewIds3.resistanceIndicatorPermanent);
        // -1 means no drawable; any other value is used as the resource id of the left compound
        // drawable.
        if (this.settings.screenHeight != -1) {
            this.owner.subtitleView.setCompoundDrawablesWithIntrinsicBounds(this.settings.screenHeight, 0, 0, 0);
        }
        // The owner's last message is shown again on the new subtitle view, so it is not lost when
        // the presentation is recreated.
        if (this.owner.lastMessage != null) {
            this.owner.subtitleView.setText(this.owner.lastMessage);
            this.owner.subtitleView.setVisibility(0);
        }
        this.owner.secondaryTextView = (TextView) this.findViewById(ViewIds3.resistanceIndicator);
        this.owner.scaleView = (TextView) this.findViewById(ViewIds3.videoPlayBackSpeed);
        this.owner.heartRateView = (TextView) this.findViewById(ViewIds3.userSlope);
        Utils.applyFont(this.owner.context, this.findViewById(ViewIds3.layoutPlayer), true);
        this.owner.positionVisualizer.setImageView((ImageView) this.findViewById(ViewIds3.userPositionVisualizer));
        this.owner.mapView = (MapView) this.findViewById(ViewIds3.mapview);
        this.owner.mapView.a(savedInstanceState);
        this.owner.mapView.a.a();
        MapsInitializerWrapper.initialize(this.getContext());
        GoogleMapWrapper map = this.owner.mapView.getMap();
        MapReadyListener mapReadyCallback = new MapReadyCallback(this);
        try {
            // The ready callback runs only after the map reports that it has loaded; a
            // RemoteException from the delegate is rethrown unchecked as MapRemoteException.
            map.delegate.setOnMapLoadedCallback(new MapLoadedCallbackAdapter(map, mapReadyCallback));
        } catch (RemoteException e) {
            throw new MapRemoteException(e);
        }
        // Built after fonts are applied and then configured with the densityDpi and orientation
        // values from settings.
        this.owner.overlayController = new ResistanceDial(this.owner.context, (LinearLayout) this.findViewById(ViewIds3.layoutResistanceIndicator),
                (ImageView) this.findViewById(ViewIds3.dial), (ImageView) this.findViewById(ViewIds3.dialValues), false);
        this.owner.overlayController.configure(this.settings.densityDpi, this.settings.orientation);
    }

}
