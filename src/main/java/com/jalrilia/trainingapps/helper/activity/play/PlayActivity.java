/*
 * Runs a video-guided training workout. The activity builds a TrainingSession with its player,
 * recorder, map, chart and dashboard, then reacts to that session through sessionListener to
 * update on-screen readouts, status text and dialogs. onCreate wires everything and starts the
 * video-info download. onResume reconnects equipment, reopens the database and plays; onPause
 * saves progress, stops playback and disconnects, so those two calls must alternate. Layout is
 * computed by hand from the root view's size once that size matches the current orientation, and a
 * PresentationController mirrors video, messages and telemetry to a secondary display when one is
 * presenting.
 */
package com.jalrilia.trainingapps.helper.activity.play;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapFragment;
import com.jalrilia.trainingapps.helper.profile.ProfileListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

import unnamed.AnalyticsHelper;
import unnamed.AppConfig;
import unnamed.ActivityDataManager;
import unnamed.AdditionalPowerState;
import unnamed.ChartFragment;
import unnamed.DashboardFragment;
import unnamed.Coordinate;
import unnamed.DimenResources;
import unnamed.DrawableResources;
import unnamed.ElevationChartView;
import unnamed.Equipment;
import unnamed.EquipmentManager;
import unnamed.FontUtils;
import unnamed.ForegroundCheckTask;
import unnamed.HdMenuController;
import unnamed.HdMenuItemClickListener;
import unnamed.LayoutIds4;
import unnamed.MissingDependencyDialog;
import unnamed.PageType;
import unnamed.PlayMode;
import unnamed.PositionVisualizer;
import unnamed.PresentationController;
import unnamed.PresentationRouteCallback;
import unnamed.TelemetryUpdater;
import unnamed.MessageUpdater;
import unnamed.ClearMessageRunnable;
import unnamed.SubtitleUpdater;
import unnamed.PriceMode;
import unnamed.PrimarySensorState;
import unnamed.ProfileMenu;
import unnamed.ResistanceDial;
import unnamed.Sample;
import unnamed.ScreenIds;
import unnamed.SpeedMode;
import unnamed.Sport;
import unnamed.SportType;
import unnamed.StringResources2;
import unnamed.SubscriptionManager;
import unnamed.SurfaceListener;
import unnamed.TrainingSession;
import unnamed.FitCameraScheduler;
import unnamed.TrainingSession2;
import unnamed.TrainingValues;
import unnamed.UserSession;
import unnamed.Utils;
import unnamed.Video;
import unnamed.VideoInfoTask;
import unnamed.VideoPlayer;
import unnamed.VideoTable;
import unnamed.ViewIds3;
import unnamed.WorkoutListener;
import unnamed.WorkoutState;

/**
 * Holds the view references, fragments and flags that the lifecycle methods, the layout code and
 * the listener objects at the end all read and write. Session callbacks post their view changes to
 * the UI thread with runOnUiThread.
 */
public class PlayActivity extends Activity {

  /**
   * The tag.
   */
  static final String TAG          = PlayActivity.class.getSimpleName();
  /**
   * The app settings.
   */
  private AppConfig settings = AppConfig.getInstance();
  /**
   * The training session.
   */
  TrainingSession session = null;
  /**
   * The user device manager.
   */
  UserSession deviceManager = UserSession.getInstance();
  /**
   * The secondary display presentation controller.
   */
  PresentationController castHelper = null;

  /**
   * The video "Surface View"
   */
  SurfaceView videoView = null;
  /**
   * The holder of surface.
   */
  SurfaceHolder videoHolder = null;
  /**
   * Surface handed over by the secondary display through surfaceListener. videoHolder stays the
   * local one, so the video can return to it when the presentation surface goes away.
   */
  SurfaceHolder currentHolder = null;
  FrameLayout videoContainer = null;
  FrameLayout chartContainer = null;
  FrameLayout dashboardContainer = null;
  TableLayout positionTable = null;
  LinearLayout pageButtonLayout = null;

  /**
   * Set in onPause and cleared in onResume. While it is set, a destroyed presentation surface does
   * not hand the video back to the local surface.
   */
  boolean paused = false;

  /**
   * The purchase manager.
   */
  SubscriptionManager purchaseManager = SubscriptionManager.getInstance();
  /**
   * The profile manager.
   */
  EquipmentManager profileManager = EquipmentManager.getInstance();
  /**
   * The video width/height ratio (e.g. 1.77)
   */
  float aspectRatio = 0;
  /**
   * The banner container.
   */
  FrameLayout bannerContainer = null;
  /**
   * The menu button to show map.
   */
  private Button showMapButton = null;
  /**
   * The menu button to show chart.
   */
  Button showChartButton = null;
  /**
   * The menu button to show dashboard.
   */
  private Button showDashboardButton = null;
  /**
   * Shown only while the video is drawn on a secondary display surface; surfaceListener toggles
   * it.
   */
  LinearLayout secondaryDisplayIcon = null;
  TextView timerView = null;
  TextView cadenceView = null;
  TextView distanceView = null;
  TextView powerView = null;
  TextView slopeView = null;
  TextView speedView = null;
  TextView playbackSpeedView = null;
  LinearLayout rootLayout = null;
  /**
   * True when the inflated layout has no root view with the getDimensions id. The activity is then
   * locked to portrait and sized once in onCreate, and applyLayoutMode and configuration changes
   * are not used.
   */
  private boolean forcePortrait = false;
  TextView hoverMessageView = null;
  MapFragment mapFragment = null;
  ChartFragment chartFragment = null;
  private DashboardFragment dashboardFragment = null;
  /**
   * Set when the session reports onStart or onResume, so that the STARTED status does not show the
   * begin message a second time.
   */
  boolean awaitingStart = false;
  PositionVisualizer positionVisualizer = null;
  TextView resistanceIndicatorPermanentView = null;
  TextView resistanceIndicatorView = null;
  /**
   * Resume position from the launching intent. It stays -1 unless that extra is greater than zero,
   * and it is copied into the session's startTime.
   */
  private long resumePosition = -1;
  /**
   * Cadence unit text and speed unit suffix, chosen in onResume from the equipment's sport type
   * and appended by onProgress to the displayed values.
   */
  String sportName = null;
  String unitSuffix = null;
  /**
   * One of the PageType values. showPage compares against it to skip redundant switches, and
   * applyLayoutMode checks it to leave the chart page when the screen turns to landscape.
   */
  int currentPage = 0;
  ResistanceDial resistanceDial = null;
  MissingDependencyDialog antAdapter = null;
  ProfileMenu profileMenu = null;
  /**
   * Orientation constant last applied by applyLayoutMode. -1 means no layout has been applied yet,
   * which marks the next call as the first layout.
   */
  int layoutMode = -1;
  MenuItem manageProfileItem;
  private Menu menu;

  /**
   * Positions each panel with FrameLayout margins and sizes for the given orientation and root
   * size. It then restyles the dashboard and refreshes the chart, the map camera and the player.
   * It returns early until the position table exists or when the mode equals the last one applied,
   * so repeated global-layout passes in the same orientation do no work.
   */
  private void applyLayoutMode(int mode, int height, int width) {
    if (positionTable == null) {
      return;
    }
    if (mode == layoutMode) {
      return;
    }
    // A first layout hides both lower panels, because the map is the starting page.
    boolean firstLayout = false;
    if (layoutMode == -1) {
      firstLayout = true;
    }
    layoutMode = mode;

    // measure(0, 0) passes an unspecified measure spec, so these calls read each panel's natural
    // height before margins are placed around it.
    positionTable.measure(0, 0);
    int positionTableHeight = positionTable.getMeasuredHeight();
    pageButtonLayout.measure(0, 0);
    int buttonPanelHeight = pageButtonLayout.getMeasuredHeight();

    // Portrait stacks the video, then the position table, then one lower area shared by the chart,
    // map and dashboard, with the page buttons on top of that area. For example, width 1080 and
    // ratio 1.77 give a 610 px video, so the table starts at 610.
    if (layoutMode == Configuration.ORIENTATION_PORTRAIT) {
      int videoHeight = (int) ((float) width / aspectRatio);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
      params.height = videoHeight;
      params.width = width;
      videoContainer.setLayoutParams(params);
      // The surface view is also laid out directly at the new size, in addition to updating its
      // container's params.
      int left = videoView.getLeft();
      int top = videoView.getTop();
      videoView.layout(left, top, left + width, top + videoHeight);

      params = (FrameLayout.LayoutParams) positionTable.getLayoutParams();
      params.leftMargin = 0;
      params.topMargin = videoHeight;
      params.width = width;
      positionTable.setLayoutParams(params);

      params = (FrameLayout.LayoutParams) pageButtonLayout.getLayoutParams();
      params.leftMargin = 0;
      params.topMargin = videoHeight + positionTableHeight;
      params.width = width;
      pageButtonLayout.setLayoutParams(params);

      params = (FrameLayout.LayoutParams) chartContainer.getLayoutParams();
      // The lower area takes whatever height remains below the video and the table. The map, chart
      // and dashboard all get these same bounds, and showPage decides which of them is visible.
      int lowerHeight = height - (videoHeight + positionTableHeight);
      int lowerTop = videoHeight + positionTableHeight;
      params.height = lowerHeight;
      params.leftMargin = 0;
      params.topMargin = lowerTop;
      params.width = width;
      chartContainer.setLayoutParams(params);

      params = (FrameLayout.LayoutParams) mapFragment.getView().getLayoutParams();
      params.height = lowerHeight;
      params.leftMargin = 0;
      params.topMargin = lowerTop;
      params.width = width;
      mapFragment.getView().setLayoutParams(params);

      params = (FrameLayout.LayoutParams) dashboardContainer.getLayoutParams();
      params.height = lowerHeight;
      params.leftMargin = 0;
      params.topMargin = lowerTop;
      params.width = width;
      dashboardContainer.setLayoutParams(params);

      // Portrait needs the chart button, because the chart competes with the map and dashboard for
      // the lower area.
      showChartButton.setVisibility(View.VISIBLE);
      chartFragment.setUserVisibleHint(false);
      // After a landscape layout the dashboard keeps the visibility its page gave it. Only the
      // chart is hidden, because landscape hides the chart button and moves away from the chart
      // page.
      if (firstLayout) {
        chartContainer.setVisibility(View.INVISIBLE);
        dashboardContainer.setVisibility(View.INVISIBLE);
      } else {
        chartContainer.setVisibility(View.INVISIBLE);
      }
    } else if (layoutMode == Configuration.ORIENTATION_LANDSCAPE) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chartContainer.getLayoutParams();
      int chartHeight = (int) (height * 0.35d);
      params.height = chartHeight;
      params.leftMargin = 0;
      params.topMargin = height - chartHeight;
      params.width = width;
      chartContainer.setLayoutParams(params);

      params = (FrameLayout.LayoutParams) positionTable.getLayoutParams();
      int leftWidth = (int) (width * 0.7d);
      int leftHeight = height - chartHeight - positionTableHeight;
      params.leftMargin = 0;
      params.topMargin = leftHeight;
      params.width = leftWidth;
      positionTable.setLayoutParams(params);

      params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
      params.height = leftHeight;
      params.width = leftWidth;
      videoContainer.setLayoutParams(params);
      int left = videoView.getLeft();
      int top = videoView.getTop();
      videoView.layout(left, top, left + leftWidth, top + leftHeight);

      params = (FrameLayout.LayoutParams) mapFragment.getView().getLayoutParams();
      int rightHeight = height - chartHeight;
      int rightWidth = width - leftWidth;
      params.height = rightHeight;
      params.leftMargin = leftWidth;
      params.topMargin = 0;
      params.width = rightWidth;
      mapFragment.getView().setLayoutParams(params);
      params = (FrameLayout.LayoutParams) dashboardContainer.getLayoutParams();
      params.height = rightHeight;
      params.leftMargin = leftWidth;
      params.topMargin = 0;
      params.width = rightWidth;
      dashboardContainer.setLayoutParams(params);
      params = (FrameLayout.LayoutParams) pageButtonLayout.getLayoutParams();
      params.leftMargin = leftWidth;
      params.topMargin = rightHeight - buttonPanelHeight;
      params.width = rightWidth;
      pageButtonLayout.setLayoutParams(params);
      // In landscape the chart always has its own strip, so its page button is removed and its
      // fragment is marked visible.
      showChartButton.setVisibility(View.GONE);
      chartFragment.setUserVisibleHint(true);
      chartContainer.setVisibility(View.VISIBLE);
      if (firstLayout) {
        dashboardContainer.setVisibility(View.INVISIBLE);
      } else {
        // Going through onChangePage rather than showPage also moves the button selection to the
        // map button.
        if (currentPage == PageType.CHART) {
          onChangePage(findViewById(ViewIds3.showMap));
        }
      }
    }

    // Padding keeps fragment content clear of the page buttons. In portrait the buttons sit above
    // the lower area; in landscape they sit at the foot of the right column, so only the
    // dashboard's bottom padding changes.
    TrainingSession trainingSession = session;
    PresentationController presentationController = castHelper;
    DashboardFragment statusFragment = trainingSession.statsFragment;
    if (mode == Configuration.ORIENTATION_PORTRAIT) {
      trainingSession.chartFragment.setPadding(buttonPanelHeight);
      statusFragment.setPaddingTop(buttonPanelHeight);
    } else {
      trainingSession.chartFragment.setPadding(0);
      statusFragment.paddingBottom = buttonPanelHeight;
      statusFragment.paddingTop = 0;
      if (statusFragment.scrollView != null) {
        statusFragment.scrollView.setPadding(0, statusFragment.paddingTop, 0, statusFragment.paddingBottom);
      }
    }
    // selectedIndex caches the orientation the dashboard was last styled for, so text sizes,
    // widths and titles are rebuilt only when that orientation changes.
    if (statusFragment.selectedIndex != mode) {
      statusFragment.selectedIndex = mode;

      int fontSize;
      int cellWidth;
      int padding;

      // Portrait dimensions are the default and are replaced by the landscape ones below. Any
      // other orientation value keeps the portrait set.
      fontSize = statusFragment.getResources().getDimensionPixelSize(DimenResources.dashboard_text_size_portrait);
      cellWidth = statusFragment.getResources().getDimensionPixelSize(DimenResources.dashboard_cell_width_portrait);
      padding = statusFragment.getResources().getDimensionPixelSize(DimenResources.dashboard_drawable_padding_portrait);

      // Landscape blanks the row title texts, and portrait restores them from string resources.
      if (statusFragment.selectedIndex == Configuration.ORIENTATION_LANDSCAPE) {
        fontSize = statusFragment.getResources().getDimensionPixelSize(DimenResources.dashboard_text_size_landscape);
        cellWidth = statusFragment.getResources().getDimensionPixelSize(DimenResources.dashboard_cell_width_landscape);
        padding = statusFragment.getResources().getDimensionPixelSize(DimenResources.dashboard_drawable_padding_landscape);
        if (statusFragment.titleSpeed != null) {
          statusFragment.titleSpeed.setText("");
          statusFragment.titleLength.setText("");
          statusFragment.titlePower.setText("");
          statusFragment.titleCadence.setText("");
          statusFragment.titleHeartRate.setText("");
          statusFragment.titleSlope.setText("");
        }
      } else if (statusFragment.selectedIndex == Configuration.ORIENTATION_PORTRAIT) {
        if (statusFragment.titleSpeed != null) {
          statusFragment.titleSpeed.setText(statusFragment.getString(StringResources2.dashboard_title_speed));
          statusFragment.titleLength.setText(statusFragment.getString(StringResources2.dashboard_title_length));
          statusFragment.titlePower.setText(statusFragment.getString(StringResources2.dashboard_title_power));
          statusFragment.titleCadence.setText(statusFragment.getString(StringResources2.dashboard_title_cadence));
          statusFragment.titleHeartRate.setText(statusFragment.getString(StringResources2.dashboard_title_heart_rate));
          statusFragment.titleSlope.setText(statusFragment.getString(StringResources2.dashboard_title_slope));
        }
      }
      statusFragment.titleSpeed.setCompoundDrawablePadding(padding);
      statusFragment.titleLength.setCompoundDrawablePadding(padding);
      statusFragment.titlePower.setCompoundDrawablePadding(padding);
      statusFragment.titleCadence.setCompoundDrawablePadding(padding);
      statusFragment.titleHeartRate.setCompoundDrawablePadding(padding);
      statusFragment.titleSlope.setCompoundDrawablePadding(padding);

      // The header cells and every value cell get the same pixel text size and width, so the
      // dashboard's columns line up.
      statusFragment.titleVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.titleVideo.setWidth(cellWidth);
      statusFragment.titleMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.titleMe.setWidth(cellWidth);

      statusFragment.userCadence.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.userCadence.setWidth(cellWidth);
      statusFragment.userHeartRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.userHeartRate.setWidth(cellWidth);
      statusFragment.userLength.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.userLength.setWidth(cellWidth);
      statusFragment.userPower.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.userPower.setWidth(cellWidth);
      statusFragment.userSlope.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.userSlope.setWidth(cellWidth);
      statusFragment.userSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.userSpeed.setWidth(cellWidth);

      statusFragment.videoCadence.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.videoCadence.setWidth(cellWidth);
      statusFragment.videoHeartRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.videoHeartRate.setWidth(cellWidth);
      statusFragment.videoLength.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.videoLength.setWidth(cellWidth);
      statusFragment.videoPower.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.videoPower.setWidth(cellWidth);
      statusFragment.videoSlope.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.videoSlope.setWidth(cellWidth);
      statusFragment.videoSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      statusFragment.videoSpeed.setWidth(cellWidth);
    }

    // After the geometry changes, the elevation chart redraws and the map camera refit is posted
    // to the UI thread.
    ElevationChartView elevationChart = trainingSession.profileChart;
    if (elevationChart.chartView != null) {
      elevationChart.chartView.redraw();
    }
    Activity activity = (Activity) trainingSession.context;
    activity.runOnUiThread(new FitCameraScheduler(trainingSession));
    // When the video plays on this device rather than on a presentation, the player's stored video
    // size is reset to 1×1 and message 1 is sent to its handler.
    if (!presentationController.presenting) {
      VideoPlayer videoPlayer = trainingSession.player;
      videoPlayer.videoWidth = 1;
      videoPlayer.videoHeight = 1;
      Message msg = videoPlayer.handler.obtainMessage(1);
      videoPlayer.handler.sendMessage(msg);
    }
  }

  /**
   * Picks the start prompt by sport type: pedal for cycling, run for treadmill, trail running and
   * running, row for rowing, and the generic train text for any other type.
   */
  private String startStatusText() {
    String text = getString(StringResources2.start_to_train);
    int sportType = session.profile.getDeviceType();
    if (sportType == SportType.CYCLING) {
      text = String.format(getString(StringResources2.start_to), getString(StringResources2.start_to_verb_pedal));
    } else if (sportType == SportType.TREADMILL || sportType == SportType.TRAIL_RUNNING) {
      text = String.format(getString(StringResources2.start_to), getString(StringResources2.start_to_verb_run));
    } else if (sportType == SportType.RUNNING) {
      text = String.format(getString(StringResources2.start_to), getString(StringResources2.start_to_verb_run));
    } else if (sportType == SportType.ROWING) {
      text = String.format(getString(StringResources2.start_to), getString(StringResources2.start_to_verb_row));
    }
    return text;
  }

  /**
   * Shows a status over the video and mirrors it to the presentation; a null message hides it.
   * Temporary messages disappear after 5000 ms, but only if the view still shows the same text, so
   * a newer message posted in between is not cleared early.
   */
  private void showStatus(final String message, final boolean isTemp) {
    if (message != null) {
      runOnUiThread(new Runnable() {
        public final void run() {
          hoverMessageView.setVisibility(View.VISIBLE);
          hoverMessageView.setText(message);
          if (isTemp) {
            new Handler().postDelayed(new Runnable() {
              public final void run() {
                if (hoverMessageView.getText().equals(message)) {
                  hoverMessageView.setVisibility(View.GONE);
                }
              }
            }, 5000);
          }
        }
      });
    } else {
      runOnUiThread(new Runnable() {
        public final void run() {
          hoverMessageView.setVisibility(View.GONE);
        }
      });
    }
    // pendingMessage is stored even when the presentation has no message view yet. An existing
    // message view is updated or cleared on the UI thread of the controller's activity.
    castHelper.pendingMessage = message;
    if (castHelper.messageView != null) {
      if (message != null) {
        Activity context = (Activity) castHelper.context;
        context.runOnUiThread(new MessageUpdater(castHelper, message, isTemp));
      } else {
        Activity context = (Activity) castHelper.context;
        context.runOnUiThread(new ClearMessageRunnable(castHelper));
      }
    }
  }

  /**
   * Called after constructor.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The session is created before any view code that reads it, because applyLayoutMode, onResume
    // and onPause all reach into session.player, session.recorder and the fragments assigned here.
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds4.activity_play);

    rootLayout = (LinearLayout) findViewById(ViewIds3.getDimensions);
    if (this.rootLayout == null) {
      forcePortrait = true;
    }
    if (forcePortrait) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // The controller receives surfaceListener so that a secondary display surface can take over
    // the video. MediaRouter is obtained only when Utils.isJellyBeanMr1() holds; otherwise
    // mediaRouter stays null, and the lifecycle methods test for that before touching routes.
    castHelper = new PresentationController(this, surfaceListener);
    if (Utils.isJellyBeanMr1()) {
      castHelper.mediaRouter = (MediaRouter) castHelper.context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
      castHelper.routeCallback = new PresentationRouteCallback(castHelper);
      new StringBuilder("MediaRouter information : ").append(castHelper.mediaRouter.toString());
    }
    positionVisualizer = new PositionVisualizer();
    antAdapter = new MissingDependencyDialog(this);
    // The session reports loading, state, progress, message and equipment events back through
    // sessionListener.
    session = new TrainingSession(sessionListener);
    Bundle bundle = getIntent().getExtras();
    // The launching intent must carry a Video parcel under this key. Its author sets the title
    // bar, its title finds the database row and the info download, and its ratio sizes the video.
    final Video video = (Video) bundle.getParcelable("com.jalrilia.trainingapps.api.Video");
    // An AutoPlay extra set to true takes priority. Otherwise the showcase preference may switch
    // the mode, and with neither the session keeps its default mode.
    if (bundle.containsKey("AutoPlay") && bundle.getBoolean("AutoPlay")) {
      session.mode = PlayMode.AUTO_PLAY;
    } else {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
      if (preferences.getString("trainingMode", "default").equals("showcase")) {
        session.mode = PlayMode.SHOWCASE;
      }
    }
    if (bundle.containsKey("com.jalrilia.trainingapps.api.Video.ActivityResume") && bundle.getLong("com.jalrilia.trainingapps.api.Video.ActivityResume") > 0L) {
      resumePosition = bundle.getLong("com.jalrilia.trainingapps.api.Video.ActivityResume");
    }
    setTitle(video.author);
    videoContainer = (FrameLayout) findViewById(ViewIds3.layoutVideoView);
    chartContainer = (FrameLayout) findViewById(ViewIds3.chartFragment);
    dashboardContainer = (FrameLayout) findViewById(ViewIds3.dashboardFragment);
    positionTable = (TableLayout) findViewById(ViewIds3.layoutPositionVisualizer);
    pageButtonLayout = (LinearLayout) findViewById(ViewIds3.layoutButtonPage);
    videoView = (SurfaceView) findViewById(ViewIds3.videoView);
    videoHolder = videoView.getHolder();
    // The holder callback acts only in surfaceChanged, which follows each surfaceCreated, so the
    // local surface is attached once its size is known.
    videoHolder.setFormat(PixelFormat.RGBX_8888);
    videoHolder.addCallback(surfaceCallback);
    bannerContainer = (FrameLayout) findViewById(ViewIds3.bannerSubscribe);
    secondaryDisplayIcon = (LinearLayout) findViewById(ViewIds3.iconSecondaryDisplay);
    timerView = (TextView) findViewById(ViewIds3.playTimer);
    cadenceView = (TextView) findViewById(ViewIds3.userCadence);
    distanceView = (TextView) findViewById(ViewIds3.userDistance);
    powerView = (TextView) findViewById(ViewIds3.userPower);
    slopeView = (TextView) findViewById(ViewIds3.userSlope);
    speedView = (TextView) findViewById(ViewIds3.userSpeed);
    positionVisualizer.setImageView((ImageView) findViewById(ViewIds3.userPositionVisualizer));
    playbackSpeedView = (TextView) findViewById(ViewIds3.videoPlayBackSpeed);
    hoverMessageView = (TextView) findViewById(ViewIds3.hoverMessage);
    showMapButton = (Button) findViewById(ViewIds3.showMap);
    showChartButton = (Button) findViewById(ViewIds3.showChart);
    showDashboardButton = (Button) findViewById(ViewIds3.showDashboard);
    // The value held in settings.screenWidth is applied as the background resource of all three
    // page buttons. settings.screenHeight, unless it is -1, becomes the left drawable of the
    // permanent resistance indicator.
    showMapButton.setBackgroundResource(settings.screenWidth);
    showChartButton.setBackgroundResource(settings.screenWidth);
    showDashboardButton.setBackgroundResource(settings.screenWidth);
    resistanceIndicatorPermanentView = (TextView) findViewById(ViewIds3.resistanceIndicatorPermanent);
    if (settings.screenHeight != -1) {
      resistanceIndicatorPermanentView.setCompoundDrawablesWithIntrinsicBounds(settings.screenHeight, 0, 0, 0);
    }
    resistanceIndicatorView = (TextView) findViewById(ViewIds3.resistanceIndicator);
    // The cadence, power, slope and playback speed views may be absent from a layout, so only the
    // views that were found get the light font.
    List<View> views = new ArrayList<>();
    views.add(timerView);
    if (cadenceView != null) {
      views.add(cadenceView);
    }
    views.add(distanceView);
    if (powerView != null) {
      views.add(powerView);
    }
    if (slopeView != null) {
      views.add(slopeView);
    }
    views.add(speedView);
    views.add(hoverMessageView);
    if (playbackSpeedView != null) {
      views.add(playbackSpeedView);
    }
    views.add(showMapButton);
    views.add(showChartButton);
    views.add(showDashboardButton);
    FontUtils.applyFont(this, views, "fonts/NexaLight.ttf");
    List<View> boldViews = new ArrayList<>();
    boldViews.add(resistanceIndicatorPermanentView);
    boldViews.add(resistanceIndicatorView);
    FontUtils.applyFont(this, boldViews, "fonts/NexaBold.ttf");
    // The sizing code divides by this ratio, so it is set before applyLayoutMode or the
    // fixed-portrait sizing below runs.
    aspectRatio = video.ratio;
    TrainingSession trainingSession = session;
    long savedResumePosition = resumePosition;
    trainingSession.setTrainingStatus(WorkoutState.LOADING_DATA);
    trainingSession.context = this;
    trainingSession.videoInfo = video;
    trainingSession.recorder = new ActivityDataManager(trainingSession.context, deviceManager.userId);
    ActivityDataManager recorder = trainingSession.recorder;
    Video sessionVideo = trainingSession.videoInfo;
    // The video's row is looked up by title and inserted on first play, so the recorder has a row
    // for this video before any data is saved.
    VideoTable videoTable = new VideoTable(recorder.database);
    recorder.video = videoTable.findByVidId(sessionVideo.title);
    if (recorder.video == null) {
      recorder.video = videoTable.insert(sessionVideo.title, sessionVideo.author, sessionVideo.views, sessionVideo.year, sessionVideo.duration);
    }
    recorder.recordInterval = trainingSession.simulationMode.milliseconds;
    recorder.equipment = trainingSession.profile;
    // Holds -1 when the intent carried no resume position.
    trainingSession.startTime = savedResumePosition;
    trainingSession.player = new VideoPlayer();
    VideoPlayer videoPlayer = trainingSession.player;
    Context context = trainingSession.context;
    int playMode = trainingSession.mode;
    videoPlayer.context = context;
    // LibVLC sits in a static field on VideoPlayer and is released in onDestroy. Showcase mode
    // disables pausing and rate changes on the media player. A failure here only logs and shows a
    // toast, and setup carries on.
    try {
      ArrayList<String> options = new ArrayList<>();
      options.add("--aout=opensles");
      options.add("--audio-time-stretch");
      options.add("-vvv");
      VideoPlayer.libVlc = new LibVLC(options);
      VideoPlayer.libVlc.setOnHardwareAccelerationError(videoPlayer);
      videoPlayer.mediaPlayer = new MediaPlayer(VideoPlayer.libVlc);
      videoPlayer.mediaPlayer.setEventListener(videoPlayer.eventListener);
      if (playMode == PlayMode.SHOWCASE) {
        videoPlayer.mediaPlayer.allowPause(false);
        videoPlayer.mediaPlayer.allowSetRate(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(videoPlayer.context, "Error creating player!", Toast.LENGTH_LONG).show();
    }
    // Player events go to the session. Both the player and the recorder tick at the simulation
    // mode's interval in milliseconds.
    trainingSession.player.addListener(trainingSession.playerListener);
    trainingSession.player.interval = trainingSession.simulationMode.milliseconds;
    trainingSession.profileChart.context = trainingSession.context;
    trainingSession.mapOverlay.context = trainingSession.context;
    // The video-info download runs in the background and reports through the session's listener;
    // onPause cancels it.
    trainingSession.downloadTask = new VideoInfoTask(trainingSession.sessionListener, trainingSession.context,
        trainingSession.settings, video.title);
    trainingSession.downloadTask.execute();
    trainingSession.videoSource = new HdMenuController(trainingSession.context, trainingSession.player);
    // The map starts as the visible page. The chart and dashboard are created here, placed into
    // their containers and marked hidden from the user until chosen.
    currentPage = PageType.MAP;
    mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds3.mapFragment);
    mapFragment.setUserVisibleHint(true);
    chartFragment = (ChartFragment) Fragment.instantiate(this, ChartFragment.class.getName());
    chartFragment.setUserVisibleHint(false);
    dashboardFragment = (DashboardFragment) Fragment.instantiate(this, DashboardFragment.class.getName());
    dashboardFragment.setUserVisibleHint(false);
    FragmentTransaction trans = getFragmentManager().beginTransaction();
    trans.replace(ViewIds3.chartFragment, chartFragment);
    trans.replace(ViewIds3.dashboardFragment, dashboardFragment);
    // commit() is asynchronous, so the new fragments' views may not exist yet. The rootView check
    // below fires the chart-ready callback directly only when the view already exists.
    trans.commit();
    trainingSession.mapFragment = mapFragment;
    trainingSession.chartFragment = chartFragment;
    trainingSession.statsFragment = dashboardFragment;
    TrainingSession trainingSession1 = session;
    trainingSession1.mapOverlay.setMap(trainingSession1.mapFragment.getMap());
    ChartFragment chartFragment = trainingSession1.chartFragment;
    chartFragment.callback = trainingSession1.layoutListener;
    if (chartFragment.rootView != null) {
      chartFragment.callback.onChartReady((LinearLayout) chartFragment.rootView.findViewById(ViewIds3.chart));
    }
    // The map button starts selected to match currentPage.
    findViewById(ViewIds3.showMap).setSelected(true);
    resistanceDial = new ResistanceDial(this, (LinearLayout) findViewById(ViewIds3.layoutResistanceIndicator), (ImageView) findViewById(ViewIds3.dial),
        (ImageView) findViewById(ViewIds3.dialValues), true);
    resistanceDial.configure(settings.densityDpi, settings.orientation);
    // With free orientation, the layout is applied on the next global layout pass whose shape
    // matches. In fixed portrait, the video is sized once from the shorter screen side.
    if (!forcePortrait) {
      observeOrientationLayout(null);
    } else {
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      int width = displayMetrics.widthPixels;
      // Taking the shorter side gives the portrait width even if the display still reports
      // landscape metrics. For a 1280×720 report, the width is 720, and a ratio of 1.77 gives a
      // 406 px video height.
      if (displayMetrics.heightPixels < displayMetrics.widthPixels) {
        width = displayMetrics.heightPixels;
      }
      int height = (int) ((float) width / aspectRatio);
      // Here the video container sits in a LinearLayout, unlike the FrameLayout params that
      // applyLayoutMode uses.
      android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) videoContainer.getLayoutParams();
      params.height = height;
      videoContainer.setLayoutParams(params);
      int x = videoView.getLeft();
      int y = videoView.getTop();
      videoView.layout(x, y, x + width, y + height);
      // Posting defers registration until after onCreate returns. The listener is never removed,
      // so the chart and dashboard padding follow the button panel's height on every layout pass.
      new Handler().post(new Runnable() {
        public final void run() {
          pageButtonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
              pageButtonLayout.measure(0, 0);
              int buttonPanelHeight = pageButtonLayout.getMeasuredHeight();
              TrainingSession trainingSession = session;
              trainingSession.chartFragment.setPadding(buttonPanelHeight);
              trainingSession.statsFragment.setPaddingTop(buttonPanelHeight);
            }
          });
        }
      });
      // Both lower panels start hidden because the map is the first page.
      chartContainer.setVisibility(View.INVISIBLE);
      dashboardContainer.setVisibility(View.INVISIBLE);
    }

    // Make active link for titles
    final TextView bannerTextView = (TextView) findViewById(ViewIds3.bannerSubscribeText);
    // The banner text marks two links with square brackets. The brackets are stripped, and each
    // index is shifted left by the number of brackets before it. For "Tap [here] or [there]." the
    // raw indices 4, 9, 14 and 20 become 4, 8, 12 and 17, which span "here" and "there".
    String bannerText = getString(StringResources2.playlist_banner_subscribe);
    int firstTagPos = bannerText.indexOf("[");
    int firstTagEndPos = bannerText.indexOf("]", firstTagPos) - 1;
    int secondTagPos = bannerText.indexOf("[", firstTagEndPos) - 2;
    int secondTagEndPos = bannerText.indexOf("]", secondTagPos) - 3;
    String formattedText = bannerText.replace("[", "").replace("]", "");
    SpannableString spannableString = new SpannableString(formattedText);
    // The first link returns result 1 and the second returns result 2 to the caller, then each
    // closes the screen.
    ClickableSpan clickableSpan1 = new ClickableSpan() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
      }
    };
    ClickableSpan clickableSpan2 = new ClickableSpan() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        setResult(2, intent);
        finish();
      }
    };
    spannableString.setSpan(clickableSpan1, firstTagPos, firstTagEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(clickableSpan2, secondTagPos, secondTagEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    bannerTextView.setText(spannableString);
    // LinkMovementMethod is what lets the clickable spans receive taps.
    bannerTextView.setMovementMethod(LinkMovementMethod.getInstance());
    getActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Called by activity lifecycle.
   */
  @Override
  protected void onPause() {
    // Saves progress and releases what onResume acquires again. The training timer and background
    // tasks are cancelled, activity data is written before the database helper is closed, and the
    // player's time is read before it stops.
    super.onPause();
    paused = true;
    videoView.setKeepScreenOn(false);
    if (profileMenu != null) {
      profileMenu.stopBlinking();
    }
    TrainingSession trainingSession = session;
    trainingSession.paused = true;
    // resumeCount is decremented here, and startOffset records the distance reached so far.
    trainingSession.resumeCount--;
    trainingSession.startOffset = trainingSession.state.distance;
    if (trainingSession.timer != null) {
      trainingSession.timer.cancel();
      trainingSession.timer = null;
    }
    if (trainingSession.downloadTask != null) {
      trainingSession.downloadTask.cancel(true);
    }
    if (trainingSession.loadTask != null) {
      trainingSession.loadTask.cancel(true);
    }
    if (trainingSession.progressTask != null) {
      trainingSession.progressTask.cancel(true);
    }
    ActivityDataManager recorder = trainingSession.recorder;
    // The save comes before the database helper is closed on the next line; onResume reopens that
    // helper.
    recorder.saveActivityData(trainingSession.position, trainingSession.player.getCurrentTime());
    recorder.dbHelper.helper.close();
    VideoPlayer player = trainingSession.player;
    // The time is read while the media is still loaded, before stop().
    player.savedTime = player.mediaPlayer.getTime();
    player.mediaPlayer.stop();
    // Equipment is disconnected only when onResume marked the session ready. onBackPressed clears
    // ready first, so leaving through the back button skips the disconnect.
    if (trainingSession.ready) {
      trainingSession.profile.disconnectEquipment();
    }
    trainingSession.profile.listener = null;
    // onResume muted the music stream after recording its volume. If training never started, that
    // recorded volume is restored here.
    if (!trainingSession.started) {
      trainingSession.setVolume(trainingSession.volume);
    }
    trainingSession.cancelTimer();
    trainingSession.pauseTimer = new Timer();

    // ForegroundCheckTask receives the session and runs on the Timer's own background thread, not
    // the UI thread.
    trainingSession.foregroundTask = new ForegroundCheckTask(trainingSession);

    // run once after one second
    trainingSession.pauseTimer.schedule(trainingSession.foregroundTask, 1000L);

    // Route callbacks exist only when MediaRouter was obtained in onCreate. They are disabled
    // while paused and enabled again in onResume.
    if (castHelper.mediaRouter != null) {
      castHelper.setRouteCallbackEnabled(false);
    }
    antAdapter.dismissDialog();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Clearing paused lets a lost presentation surface fall back to the local view again.
    if (paused) {
      paused = false;
    }
    videoView.setKeepScreenOn(true);
    if (castHelper.mediaRouter != null) {
      castHelper.setRouteCallbackEnabled(true);
      castHelper.updatePresentation();
      castHelper.elevationChartView.refresh();
      if (castHelper.mapView != null) {
        castHelper.mapView.map.resume();
      }
    }
    TrainingSession trainingSession = session;
    // When returning from onPause, the session is set back to LOADING_DATA, and that listener
    // branch shows the loading message.
    if (trainingSession.paused) {
      trainingSession.setTrainingStatus(WorkoutState.LOADING_DATA);
    }
    // Configure and start player
    VideoPlayer player = trainingSession.player;
    // autoResume is set before play(), and the recorder's last known time is taken right after it.
    player.autoResume = true;
    player.play();
    trainingSession.recorder.lastKnownTime = player.getCurrentTime();
    ActivityDataManager recorder = trainingSession.recorder;
    // onPause closed the database helper, so it is reopened here. The new database handle is
    // handed to each store that keeps its own reference, and sessionSaved is cleared.
    if (recorder.dbHelper != null) {
      if (!recorder.dbHelper.database.isOpen()) {
        recorder.dbHelper.open();
        recorder.database = recorder.dbHelper.database;
        recorder.sampleStore.database = recorder.database;
        recorder.sessionStore.database = recorder.database;
        recorder.activityStore.database = recorder.database;
        recorder.sessionSaved = false;
      }
    }
    // The active, additional and trainer profiles are read from the equipment again on each
    // resume.
    recorder.userProfile = recorder.equipment.findActiveEquipment();
    recorder.trainerProfile = recorder.equipment.getAdditionalEquipment();
    recorder.trainer = recorder.equipment.getProfile();

    trainingSession.profileChart.refresh();
    // Connecting, attaching the connection listener and then setting ready is the state onPause
    // checks before it disconnects.
    trainingSession.profile.connectEquipment();
    trainingSession.profile.listener = trainingSession.connectionListener;
    trainingSession.ready = true;

    // The music volume and its maximum are recorded before the stream is muted. onPause restores
    // the recorded value if training has not started.
    trainingSession.audioManager = (AudioManager) trainingSession.context.getSystemService(Context.AUDIO_SERVICE);
    trainingSession.volume = trainingSession.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    trainingSession.maxVolume = trainingSession.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    trainingSession.setVolume(0);

    antAdapter.showDialog();

    // A device type of 0 leaves the unit strings unchanged, and treadmill and trail running share
    // the running units. Rowing's suffix is HTML small text, which onProgress renders through
    // Html.fromHtml; the other sports get a leading space. Both strings are also handed to the
    // dashboard fragment.
    int sport = trainingSession.profile.getDeviceType();
    if (sport != 0) {
      if (sport == SportType.CYCLING) {
        sportName = getString(Sport.CYCLING.cadenceUnitRes);
        unitSuffix = " " + getString(Sport.CYCLING.speedUnitRes);
      } else if (sport == SportType.TREADMILL || sport == SportType.TRAIL_RUNNING || sport == SportType.RUNNING) {
        sportName = getString(Sport.RUNNING.cadenceUnitRes);
        unitSuffix = " " + getString(Sport.RUNNING.speedUnitRes);
      } else if (sport == SportType.ROWING) {
        sportName = getString(Sport.ROWING.cadenceUnitRes);
        unitSuffix = "<small><small>" + getString(Sport.ROWING.speedUnitRes) + "</small></small>";
      }
      dashboardFragment.cadenceUnit = sportName;
      dashboardFragment.speedUnit = unitSuffix;
    }
  }

  /**
   * Called by activity lifecycle.
   */
  @Override
  protected void onDestroy() {
    // The resistance dial's executor is shut down. Player teardown runs only while the static
    // LibVLC instance exists: the player is stopped and its views are detached before the library
    // is released and its field cleared.
    super.onDestroy();
    if (resistanceDial.executor != null) {
      resistanceDial.executor.shutdown();
    }
    TrainingSession trainingSession = session;
    VideoPlayer player = trainingSession.player;
    if (VideoPlayer.libVlc != null) {
      player.mediaPlayer.stop();
      player.mediaPlayer.getVLCVout().detachViews();
      player.surfaceHolder = null;
      VideoPlayer.libVlc.release();
      VideoPlayer.libVlc = null;
    }
    trainingSession.cancelTimer();
    if (castHelper.mapView != null) {
      castHelper.mapView.map.destroy();
    }
  }

  /**
   * Called by activity lifecycle.
   *
   * Used for maps.
   */
  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (castHelper.mapView != null) {
      castHelper.mapView.map.releaseMemory();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Analytics start and stop events are sent only from builds that are not debuggable.
    if (!Utils.isDebuggable(this)) {
      AnalyticsHelper.getInstance((Context) this).activityStart(this);
    }
  }

  /**
   * Called by activity lifecycle.
   */
  @Override
  protected void onStop() {
    super.onStop();
    // The presentation is dismissed and cleared on stop. onResume calls updatePresentation again
    // when a MediaRouter exists.
    if (castHelper.presentation != null) {
      castHelper.presentation.dismiss();
      castHelper.presentation = null;
    }

    if (!Utils.isDebuggable(this)) {
      AnalyticsHelper.getInstance((Context) this).activityStop();
    }
  }

  /**
   * Called when click on menu item.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home closes the screen. Manage profile opens the profile list with the current profile id
    // under request code 3. Other items fall through to the default handling.
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    } else if (id == ViewIds3.manageProfile) {
      Intent intent = new Intent(this, ProfileListActivity.class);
      intent.putExtra("ProfileId", profileManager.currentProfileId);
      startActivityForResult(intent, 3);
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Besides inflating the menu, this hands the HD item to the session's HdMenuController and
    // sets up the media-route items. The profile icon starts as connected only if equipment is
    // already connected.
    getMenuInflater().inflate(ScreenIds.play, menu);
    this.menu = menu;
    profileMenu = new ProfileMenu(this, this.menu);
    manageProfileItem = menu.findItem(ViewIds3.manageProfile);
    if (profileManager.isEquipmentConnected()) {
      manageProfileItem.setIcon(DrawableResources.ic_menu_primary_connected);
    }
    TrainingSession trainingSession1 = session;
    MenuItem menuHd = menu.findItem(ViewIds3.menu_hd);
    HdMenuController hdController = trainingSession1.videoSource;
    hdController.hdMenuItem = menuHd;
    hdController.hdMenuItem.setOnMenuItemClickListener(new HdMenuItemClickListener(hdController));
    PresentationController.setupMediaRouteMenu(menu);
    return true;
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed() finishes the activity, but onPause runs afterwards. Clearing ready
    // first means that onPause will not disconnect the equipment, and progress is saved here as
    // well as there.
    super.onBackPressed();
    TrainingSession trainingSession = session;
    trainingSession.ready = false;
    trainingSession.recorder.saveActivityData(trainingSession.position, trainingSession.player.getCurrentTime());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfiguration) {
    super.onConfigurationChanged(newConfiguration);
    // In fixed portrait the layout was sized once in onCreate, so configuration changes are
    // ignored.
    if (!forcePortrait) {
      observeOrientationLayout(newConfiguration);
    }
  }

  @TargetApi(16)
  private void observeOrientationLayout(Configuration newConfiguration) {
    final int newOrientation;
    if (newConfiguration == null) {
      newConfiguration = getResources().getConfiguration();
    }
    newOrientation = newConfiguration.orientation;
    rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public final void onGlobalLayout() {
        int rootHeight = rootLayout.getHeight();
        int rootWidth = rootLayout.getWidth();
        boolean isPortraitCompatible = (newOrientation == Configuration.ORIENTATION_PORTRAIT) && (rootHeight > rootWidth);
        boolean isLandscapeCompatible = (newOrientation == Configuration.ORIENTATION_LANDSCAPE) && (rootHeight < rootWidth);
        if (isPortraitCompatible || isLandscapeCompatible) {
          // removeOnGlobalLayoutListener is used when Utils.isJellyBean() holds; otherwise the
          // older removeGlobalOnLayoutListener name is used.
          if (Utils.isJellyBean()) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
          applyLayoutMode(newOrientation, rootHeight, rootWidth);
        }
      }
    });
  }

  /**
   * Switches the lower area between the map, chart and dashboard. All fragments are first marked
   * hidden, then the chosen container is shown and its fragment marked visible. In landscape the
   * chart keeps its own strip, so the map and dashboard pages leave its container and visibility
   * hint alone.
   */
  private void showPage(int page) {
    if (currentPage == page) {
      return;
    }
    currentPage = page;
    mapFragment.setUserVisibleHint(false);
    if (layoutMode != Configuration.ORIENTATION_LANDSCAPE) {
      chartFragment.setUserVisibleHint(false);
    }
    dashboardFragment.setUserVisibleHint(false);

    if (currentPage == PageType.CHART) {
      chartContainer.setVisibility(View.VISIBLE);
      dashboardContainer.setVisibility(View.INVISIBLE);
      mapFragment.getView().setVisibility(View.INVISIBLE);
      chartFragment.setUserVisibleHint(true);
    } else if (currentPage == PageType.DASHBOARD) {
      if (layoutMode != Configuration.ORIENTATION_LANDSCAPE) {
        chartContainer.setVisibility(View.INVISIBLE);
      }
      dashboardContainer.setVisibility(View.VISIBLE);
      mapFragment.getView().setVisibility(View.INVISIBLE);
      dashboardFragment.setUserVisibleHint(true);
    } else if (currentPage == PageType.MAP) {
      if (layoutMode != Configuration.ORIENTATION_LANDSCAPE) {
        chartContainer.setVisibility(View.INVISIBLE);
      }
      dashboardContainer.setVisibility(View.INVISIBLE);
      mapFragment.getView().setVisibility(View.VISIBLE);
      mapFragment.setUserVisibleHint(true);
    }
    // Charts are refreshed after each page change.
    session.refreshCharts();
  }

  /**
   * Handle click on buttons.
   */
  public void onClick(View v) {
    // The subscribe button acts only when the purchase manager has no end date. It then returns
    // result 1, the same as the banner's first link.
    int id = v.getId();
    if (id == ViewIds3.buttonSubscribeOrPurchase) {
      if (!purchaseManager.hasEndDate()) {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
      }
    }
  }

  /**
   * Callback handled when click on a top menu item.
   */
  public void onChangePage(View v) {
    // An unrecognised id changes no page but still moves the selection. The clicked view's parent
    // must be the button LinearLayout.
    int id = v.getId();
    if (id == ViewIds3.showMap) {
      showPage(PageType.MAP);
    } else if (id == ViewIds3.showChart) {
      showPage(PageType.CHART);
    } else if (id == ViewIds3.showDashboard) {
      showPage(PageType.DASHBOARD);
    }

    // Make clicked button selected
    LinearLayout layout = (LinearLayout) v.getParent();
    for (int i = 0; i < layout.getChildCount(); i++) {
      layout.getChildAt(i).setSelected(false);
    }
    v.setSelected(true);
  }

  /**
   * Receives the session's events, which may arrive off the UI thread, so view updates are posted
   * with runOnUiThread. Presentation updates go through the controller's own activity context.
   */
  WorkoutListener sessionListener = new WorkoutListener() {
    @Override
    public final void onDataLoaded(Coordinate[] profile, Sample[] data) {
      // The loaded elevation profile and samples are passed straight to the presentation's
      // elevation chart.
      castHelper.elevationChartView.setData(profile, data);
    }

    @Override
    public final void onStart() {
      // awaitingStart tells the STARTED branch that the begin message has already been shown.
      awaitingStart = true;
      runOnUiThread(new Runnable() {
        public final void run() {
          showStatus(getString(StringResources2.training_begin), true);
        }
      });
    }

    @Override
    public final void onResume() {
      awaitingStart = true;
      runOnUiThread(new Runnable() {
        public final void run() {
          showStatus(getString(StringResources2.training_begin), true);
        }
      });
    }

    @Override
    public final void onStop() {
      // Shows a toast when the ANT USB service is installed, and the missing-service dialog
      // otherwise.
      if (antAdapter.isAntUsbServiceInstalled()) {
        Toast.makeText(PlayActivity.this, StringResources2.ant_adapter_not_available, Toast.LENGTH_LONG).show();
      } else {
        antAdapter.showAntUsbServiceMissingDialog();
      }
    }

    @Override
    public final void onProgress(final TrainingSession2 state, final float playbackSpeed) {
      // Each tick formats the elapsed seconds with a colon separator, moves the position marker by
      // lap distance, and shows the playback rate as "X " followed by the value.
      runOnUiThread(new Runnable() {
        public final void run() {
          timerView.setText(Utils.formatDuration(state.getElapsedSeconds(), ":"));
          positionVisualizer.setPosition(state.lapDistance);
          if (playbackSpeedView != null) {
            playbackSpeedView.setText("X " + playbackSpeed);
          }
          if (state.activity != null) {
            // The cadence view shows values.resistance followed by sportName. The slope view shows
            // values.speed as a percentage. The speed view shows a formatted pace plus unitSuffix
            // when values.distance is set, and the power view shows values.gear cut to an int with
            // a w suffix. A field of -1 shows "--", except for slope, which keeps its previous
            // text.
            TrainingValues values = state.activity;
            if (cadenceView != null) {
              if (values.resistance != -1) {
                cadenceView.setText(values.resistance + " " + sportName);
              } else {
                cadenceView.setText("--");
              }
            }
            if (state.distance != -1) {
              // distance is shown as metres and switches to kilometres from 10000. For example,
              // 12500 gives 12.5 km, while 9999 gives "9999 m". A value of -1 leaves the previous
              // text in place.
              if (state.distance >= 10000) {
                float kilometres = state.distance / 1000.0F;
                distanceView.setText(Utils.formatDecimal(kilometres) + " km");
              } else {
                distanceView.setText(state.distance + " m");
              }
            }
            if (values.speed != -1 && slopeView != null) {
              slopeView.setText(Utils.formatDecimal(values.speed) + " %");
            }
            if (values.distance != -1) {
              speedView.setText(Html.fromHtml(state.formatPace() + unitSuffix));
            } else {
              speedView.setText("--");
            }
            if (powerView != null) {
              if (values.gear != -1) {
                powerView.setText((int) values.gear + " w");
              } else {
                powerView.setText("--");
              }
            }
          }
        }
      });
      // While presenting, the secondary display gets the same distance, route telemetry and
      // readouts.
      if (castHelper.presenting) {
        PresentationController presentationController = castHelper;
        presentationController.elevationChartView.setProgress(state.distance);
        presentationController.routeController.applyTelemetry(state);
        Activity activity = (Activity) presentationController.context;
        activity.runOnUiThread(new TelemetryUpdater(presentationController, state, playbackSpeed));
      }
    }

    @Override
    public final void onStateChanged(WorkoutState status) {
      new StringBuilder("onStatus ").append(status);
      // Once CANNOT_START has been recorded in lastStatus, every later status is ignored, so the
      // subscribe banner stays. The two equipment callbacks below check the same value.
      if (lastStatus == WorkoutState.CANNOT_START) {
        return;
      }
      lastStatus = status;
      switch (status) {
        case WAIT_FOR_RESUME:
          showStatus(getString(StringResources2.wait_for_resume), false);
          break;
        // The sport's start prompt is shown first. When the session has video, it is then replaced
        // on the UI thread by the push-start message.
        case PAUSED_BY_USER:
          showStatus(startStatusText(), false);
          if (session.hasVideo()) {
            runOnUiThread(new Runnable() {
              public final void run() {
                showStatus(getString(StringResources2.bh_please_push_start), false);
              }
            });
          }
          break;
        case READY_TO_START:
          showStatus(startStatusText(), false);
          if (session.hasVideo()) {
            // With connected equipment the status is cleared; otherwise the push-start prompt is
            // shown.
            if (session.profile.isEquipmentConnected()) {
              showStatus(null, false);
            } else {
              runOnUiThread(new Runnable() {
                public final void run() {
                  showStatus(getString(StringResources2.bh_please_push_start), false);
                }
              });
            }
          }
          // Without a subscription end date, the video may start only when its type is
          // PriceMode.FREE, or when its status is SpeedMode.PRIVATE, the user is logged in and its
          // playlistIndex equals the user id. Otherwise the session is moved to CANNOT_START and
          // the subscribe banner replaces the status.
          if (!purchaseManager.hasEndDate()) {
            Video video = session.videoInfo;
            boolean autoPlay = video.type == PriceMode.FREE || (video.status == SpeedMode.PRIVATE && deviceManager.isLoggedIn() && video.playlistIndex == deviceManager.userId);
            if (!autoPlay) {
              session.setTrainingStatus(WorkoutState.CANNOT_START);
              runOnUiThread(new Runnable() {
                public final void run() {
                  bannerContainer.setVisibility(View.VISIBLE);
                  showStatus(null, false);
                }
              });
              break;
            }
          }
          break;
        case LOADING_DATA:
          showStatus(getString(StringResources2.loading_data), false);
          break;
        case STARTED:
          // Shows the sport's activity icon. The begin message appears for 5 seconds unless
          // onStart or onResume already showed it, and the presentation is told the activity type.
          runOnUiThread(new Runnable() {
            public final void run() {
              positionVisualizer.showActivityIcon(session.profile.getDeviceType());
              if (awaitingStart) {
                awaitingStart = false;
              } else {
                showStatus(getString(StringResources2.training_begin), true);
              }
              castHelper.setActivityType(session.profile.getDeviceType());
            }
          });
          break;
        case STOP:
          // finish() is posted to the UI thread, because this callback may arrive on another
          // thread.
          runOnUiThread(new Runnable() {
            public final void run() {
              finish();
            }
          });
          break;
        case FINISH:
          // Auto-play shows a temporary congratulation and leaves the screen open. Otherwise a
          // permanent message is shown with a non-cancelable dialog whose only button closes the
          // screen.
          if (session.mode == PlayMode.AUTO_PLAY) {
            showStatus(getString(StringResources2.congratulations_auto_play_mode), true);
          } else {
            showStatus(getString(StringResources2.congratulations), false);
            runOnUiThread(new Runnable() {
              public final void run() {
                new AlertDialog.Builder(PlayActivity.this).setCancelable(false).setTitle(getString(StringResources2.dialog_training_complete_title))
                    .setMessage(getString(StringResources2.dialog_training_complete_message))
                    .setPositiveButton(getString(StringResources2.dialog_training_complete_back_to_video_list), new DialogInterface.OnClickListener() {
                      public final void onClick(DialogInterface dialog, int which) {
                        finish();
                      }
                    }).show();
              }
            });
          }
          break;
        default:
          break;
      }
    }

    @Override
    public final void onMessage(final String message) {
      // The permanent indicator is made visible on the first message, and both indicators and the
      // dial show the same text. A presenting secondary display stores the text and updates its
      // subtitle view if it has one.
      runOnUiThread(new Runnable() {
        public final void run() {
          if (resistanceIndicatorPermanentView.getVisibility() == View.GONE) {
            resistanceIndicatorPermanentView.setVisibility(View.VISIBLE);
          }
          resistanceIndicatorPermanentView.setText(message);
          resistanceIndicatorView.setText(message);
          resistanceDial.setValue(message);
        }
      });
      if (castHelper.presenting) {
        castHelper.lastMessage = message;
        if (castHelper.subtitleView != null) {
          Activity context = (Activity) castHelper.context;
          context.runOnUiThread(new SubtitleUpdater(castHelper, message));
        }
      }
    }

    @Override
    public final void onSample(Video video) {
      // The presentation's route is set from the video's thumbnailUrl field as given.
      castHelper.routeController.setRoute(video.thumbnailUrl);
    }

    @Override
    public final void onProfileChanged(PrimarySensorState status) {
      new StringBuilder("onProfileStatus ").append(status);
      if (lastStatus == WorkoutState.CANNOT_START) {
        return;
      }
      switch (status) {
        // A connected primary sensor stops the menu blinking and shows the connected icon. The
        // start prompt then appears only if lastStatus is ready to start, paused by the user, or
        // paused because equipment disconnected.
        case PRIMARY_CONNECTED: {
          if (profileMenu != null) {
            profileMenu.stopBlinking();
          }
          runOnUiThread(new Runnable() {
            public final void run() {
              if (manageProfileItem != null) {
                manageProfileItem.setIcon(DrawableResources.ic_menu_primary_connected);
              }
            }
          });
          Equipment equipment = profileManager.tertiaryAdditionalData;
          // When tertiaryAdditionalData is set, the prompt also waits until primaryEquipment
          // exists and is running.
          if (equipment != null) {
            if (!(profileManager.primaryEquipment != null && profileManager.primaryEquipment.running)) {
              break;
            }
          }
          if (lastStatus != WorkoutState.READY_TO_START && lastStatus != WorkoutState.PAUSED_BY_USER
              && lastStatus != WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED) {
            break;
          }
          showStatus(startStatusText(), false);
          if (session.hasVideo()) {
            runOnUiThread(new Runnable() {
              public final void run() {
                showStatus(getString(StringResources2.bh_please_push_start), false);
              }
            });
          }
          break;
        }
        // A lost primary sensor makes the profile menu blink, shows the disconnected icon and
        // keeps a status message until another status replaces it.
        case PRIMARY_DISCONNECTED:
          if (profileMenu != null) {
            profileMenu.startBlinking();
          }
          runOnUiThread(new Runnable() {
            public final void run() {
              if (manageProfileItem != null) {
                manageProfileItem.setIcon(DrawableResources.ic_menu_primary_disconnected);
              }
            }
          });
          showStatus(getString(StringResources2.equipment_not_connected), false);
          break;
        // The no-profile dialog keeps appearing until the user chooses Ignore, which stores the
        // preference key; only whether the key exists is checked. Dismissing the dialog any other
        // way lets it appear on the next NO_PROFILE event.
        case NO_PROFILE:
          showStatus(getString(StringResources2.no_profile), false);
          final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PlayActivity.this);
          if (!preferences.contains("playActivity_modal_noProfile_show")) {
            runOnUiThread(new Runnable() {
              public final void run() {
                new AlertDialog.Builder(PlayActivity.this).setTitle(getString(StringResources2.dialog_training_no_profile_title))
                    .setMessage(getString(StringResources2.dialog_training_no_profile_message))
                    .setPositiveButton(getString(StringResources2.dialog_training_no_profile_open), new DialogInterface.OnClickListener() {
                      public final void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PlayActivity.this, ProfileListActivity.class);
                        // The profile list opens here with no extras under request code 2, unlike
                        // the manage-profile menu item, which uses 3 and passes the profile id.
                        startActivityForResult(intent, 2);
                      }
                    }).setNegativeButton(getString(StringResources2.dialog_training_no_profile_ignore), new DialogInterface.OnClickListener() {
                      public final void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("playActivity_modal_noProfile_show", true);
                        editor.commit();
                      }
                    }).show();
              }
            });
          }
          break;
        default:
          break;
      }
    }

    @Override
    public final void onAdditionalPowerChanged(AdditionalPowerState status) {
      new StringBuilder("onProfileAdditionalStatus ").append(status);
      if (lastStatus == WorkoutState.CANNOT_START) {
        return;
      }
      // Follows onProfileChanged for the additional power sensor, except that the start prompt
      // needs mainEquipmentData to be set and the equipment to be connected.
      switch (status) {
        case POWER_CONNECTED:
          if (profileMenu != null) {
            profileMenu.stopBlinking();
          }
          runOnUiThread(new Runnable() {
            public final void run() {
              if (manageProfileItem != null) {
                manageProfileItem.setIcon(DrawableResources.ic_menu_primary_connected);
              }
            }
          });
          if (profileManager.mainEquipmentData != null && profileManager.isEquipmentConnected()) {
            if (lastStatus == WorkoutState.READY_TO_START || lastStatus == WorkoutState.PAUSED_BY_USER
                || lastStatus == WorkoutState.PAUSED_EQUIPMENT_DISCONNECTED) {
              showStatus(startStatusText(), false);
              if (session.hasVideo()) {
                runOnUiThread(new Runnable() {
                  public final void run() {
                    showStatus(getString(StringResources2.bh_please_push_start), false);
                  }
                });
              }
            }
          }
          break;
        case POWER_DISCONNECTED:
          if (profileMenu != null) {
            profileMenu.startBlinking();
          }
          runOnUiThread(new Runnable() {
            public final void run() {
              if (manageProfileItem != null) {
                manageProfileItem.setIcon(DrawableResources.ic_menu_primary_disconnected);
              }
            }
          });
          showStatus(getString(StringResources2.additional_sensor_lost), false);
          break;
        default:
          break;
      }
    }

    @Override
    public void onPausedChanged(boolean isPaused) {
      // The pause flag shows a persistent far-behind message, and clearing the flag hides the
      // status.
      if (isPaused) {
        showStatus(getString(StringResources2.is_in_pause_user_far_behind), false);
      } else {
        showStatus(null, false);
      }
    }

    @Override
    public final void onMessageWithTitle(String title, String message) {
      antAdapter.showMissingDependencyDialog(title, message);
    }
  };
  /**
   * Last status seen by onStateChanged, null until the first one arrives. The status and equipment
   * callbacks read it to hold CANNOT_START and to decide when to prompt for start.
   */
  WorkoutState lastStatus = null;
  /**
   * Reacts to the secondary display's surface appearing or disappearing, and moves the video
   * between that surface and the local holder.
   */
  SurfaceListener surfaceListener = new SurfaceListener() {
    @Override
    public final void onSurfaceCreated(SurfaceHolder holder) {
      // The presentation surface and its holder become the video target, and the secondary display
      // icon is shown.
      currentHolder = holder;
      session.attachSurface(currentHolder.getSurface(), currentHolder, true);
      secondaryDisplayIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSurfaceDestroyed() {
      // When the presentation surface goes away, the video returns to the local holder unless the
      // activity is paused.
      if (!paused) {
        session.attachSurface(videoHolder.getSurface(), videoHolder, true);
      }
      secondaryDisplayIcon.setVisibility(View.GONE);
    }
  };

  private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // The local surface is attached each time its size changes, but only when no presentation is
      // showing, so this callback does not take the video back from a secondary display.
      if (!castHelper.presenting) {
        session.attachSurface(holder.getSurface(), videoHolder, false);
      }
    }

    // Creation and destruction need no action here; attaching the surface waits for
    // surfaceChanged.
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
  };
}
