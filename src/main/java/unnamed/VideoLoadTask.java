/*
 * Fetches one page of up to 12 videos for VideoListFragment and appends them to its list.
 * onPreExecute marks the fragment as loading. doInBackground builds the query from the fragment's
 * mode and offset, the activity's sport settings and the filter panel, then calls the shared
 * ApiClient. onPostExecute, back on the UI thread, parses each JSON item into a Video, updates the
 * total, title, offset and endReached, and clears loading. All paging state lives in the
 * fragment's package fields, which the task reads and writes directly.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.jalrilia.trainingapps.helper.MainActivity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VideoLoadTask extends AsyncTask {
   final VideoListFragment fragment;

   VideoLoadTask(VideoListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   protected final Object doInBackground(Object[] args) {
      // Playlist pages send playlistId, offset and limit. Other lists send start instead of offset
      // and add type, sport, filter values and, for ALL_VIDEOS, the sort type. Both kinds get
      // extraParams last.
      ArrayList params = new ArrayList(2);
      String sportParam;
      if(this.fragment.playlistMode) {
         params.add(new BasicNameValuePair("playlistId", this.fragment.playlistId));
         params.add(new BasicNameValuePair("offset", String.valueOf(this.fragment.offset)));
         params.add(new BasicNameValuePair("limit", "12"));
      } else {
         params.add(new BasicNameValuePair("type", this.fragment.requestParams[1]));

         // convert list type activity to search param
         sportParam = this.fragment.sport;

         if(fragment.activity instanceof MainActivity) {
            MainActivity mainactivity = (MainActivity) fragment.activity;
            // getDeviceType uses 0 for no selection, so i-- turns a selection into an index into
            // requestTypeMap. Case 2 keeps the enabled sports list unchanged.
            int i = mainactivity.profileManager.getDeviceType();
            String sports[] = mainactivity.appSettings.sports;

            // only affect local search if we have more than one sport type enabled
            // and the setting is active in the app settings
            if(sports.length > 1 && mainactivity.preferences.getBoolean("filter_activity_equipment_type", true)) {
               // only change the search type when there is an activity type selected
               if(i != 0) {
                  i--;
                  // Values 4, 5 and 6 all map to running. A value outside 1 to 6 leaves the list
                  // as it is.
                  switch(MainActivity.ActivityTypeMap.requestTypeMap[i]) {
                     case 1:
                        sports = new String[]{
                            "cycling"
                        };
                        break;

                     case 2:
                        break;

                     case 3:
                        sports = new String[]{
                           "rowing"
                        };
                        break;

                     case 4:
                     case 5:
                     case 6:
                        sports = new String[]{
                           "running"
                        };
                        break;
                  }
               } else {
                  // With no device type chosen, the activity's refreshRequested flag is set and
                  // every enabled sport is kept.
                  mainactivity.refreshRequested = true;
               }
            }

            // Sports are joined with "|", so {"cycling", "rowing"} gives "cycling|rowing". An
            // empty array keeps the fragment's default sport.
            if(sports.length > 0) {
               String s = "";
               i = 0;
               for(; i < sports.length; i++) {
                  if(!s.equals("")) {
                     s = s + "|";
                  }
                  s += sports[i];
               }
               sportParam = s;
            }
         }

         params.add(new BasicNameValuePair("sport", sportParam));
         params.add(new BasicNameValuePair("start", String.valueOf(this.fragment.offset)));
         params.add(new BasicNameValuePair("limit", "12"));
         FilterSettings filterSet = this.fragment.filters.settings;
         filterSet.save();
         // Filter parameters are sent only when at least one filter is active. A minimum goes out
         // only above zero and a maximum only below its limit. For example, minDuration 0 with
         // maxDuration equal to durationLimit sends no duration parameter.
         if(filterSet.countActiveFilters() > 0) {
            if(filterSet.hdQuality) {
               params.add(new BasicNameValuePair("hd", "1"));
            }

            // A source goes out only when exactly one of camera and smartphone is set. Both or
            // neither sends no source.
            if(filterSet.smartphone != filterSet.camera) {
               if(filterSet.camera) {
                  params.add(new BasicNameValuePair("source", "camera"));
               }

               if(filterSet.smartphone) {
                  params.add(new BasicNameValuePair("source", "smartphone"));
               }
            }

            if(filterSet.approved) {
               params.add(new BasicNameValuePair("sectionEdited", "1"));
            }

            if(filterSet.minDuration > 0) {
               params.add(new BasicNameValuePair("minDuration", Integer.toString(filterSet.minDuration)));
            }

            if(filterSet.maxDuration < filterSet.durationLimit) {
               params.add(new BasicNameValuePair("maxDuration", Integer.toString(filterSet.maxDuration)));
            }

            if(filterSet.minDistance > 0) {
               params.add(new BasicNameValuePair("minLength", Integer.toString(filterSet.minDistance)));
            }

            if(filterSet.maxDistance < filterSet.distanceLimit) {
               params.add(new BasicNameValuePair("maxLength", Integer.toString(filterSet.maxDistance)));
            }

            if(filterSet.minSpeed > 0) {
               params.add(new BasicNameValuePair("minAvgSpeed", Integer.toString(filterSet.minSpeed)));
            }

            if(filterSet.maxSpeed < filterSet.speedLimit) {
               params.add(new BasicNameValuePair("maxAvgSpeed", Integer.toString(filterSet.maxSpeed)));
            }

            if(filterSet.minSlope > 0) {
               params.add(new BasicNameValuePair("minAvgPositiveSlope", Integer.toString(filterSet.minSlope)));
            }

            if(filterSet.maxSlope < filterSet.slopeLimit) {
               params.add(new BasicNameValuePair("maxAvgPositiveSlope", Integer.toString(filterSet.maxSlope)));
            }

            // Either slope-meter bound also adds sectionEdited from slopeMetersActive, so that
            // name can appear more than once.
            if(filterSet.minSlopeMeters > 0) {
               params.add(new BasicNameValuePair("minPositiveSlope", Integer.toString(filterSet.minSlopeMeters)));
               params.add(new BasicNameValuePair("sectionEdited", Integer.toString(filterSet.slopeMetersActive)));
            }

            if(filterSet.maxSlopeMeters < filterSet.slopeMetersLimit) {
               params.add(new BasicNameValuePair("maxPositiveSlope", Integer.toString(filterSet.maxSlopeMeters)));
               params.add(new BasicNameValuePair("sectionEdited", Integer.toString(filterSet.slopeMetersActive)));
            }
         }

         // Each sort flag that is set adds its own type pair after the one from requestParams[1].
         // mostPopular and mostViewed send the same value.
         if(this.fragment.listType == VideoListType.ALL_VIDEOS) {
            if(filterSet.mostRecent) {
               params.add(new BasicNameValuePair("type", "latest"));
            }

            if(filterSet.mostPopular) {
               params.add(new BasicNameValuePair("type", "mostViewed"));
            }

            if(filterSet.mostViewed) {
               params.add(new BasicNameValuePair("type", "mostViewed"));
            }
         }
      }

      params.addAll(this.fragment.extraParams);
      // The variable is reused to hold requestParams[0], the first argument to the request. The
      // parameters built above are the second.
      sportParam = this.fragment.requestParams[0];
      return (JSONArray)this.fragment.api.request(sportParam, params);
   }

   @Override
   protected final void onPostExecute(Object result) {
      JSONArray array = (JSONArray)result;
      if(array != null) {
         // totalCount is zero only before the first response of a list, because setListType resets
         // it. So the total and the title are set once per list, from the playlist name or
         // requestParams[2] plus the total.
         if(this.fragment.totalCount == 0) {
            this.fragment.totalCount = this.fragment.api.totalCount;
            if(this.fragment.playlistMode) {
               this.fragment.activity.setTitle(String.format(this.fragment.getString(StringResources2.video_list_title), new Object[]{this.fragment.playlistName, this.fragment.totalCount}));
            } else {
               this.fragment.activity.setTitle(String.format(this.fragment.getString(StringResources2.video_list_title), new Object[]{this.fragment.requestParams[2], this.fragment.totalCount}));
            }
         }

         if(array.length() > 0) {
            // A JSONException ends parsing of this page. Videos added before it stay in the list,
            // and the page still counts toward offset.
            try {
               for(int i = 0; i < array.length(); ++i) {
                  JSONObject obj = array.getJSONObject(i);
                  // SEARCH and MAP results wrap each video in a "data" object.
                  if(this.fragment.listType == VideoListType.SEARCH || this.fragment.listType == VideoListType.MAP) {
                     obj = obj.getJSONObject("data");
                  }

                  JSONObject statsData = obj.getJSONObject("stats");
                  JSONObject sportData = obj.getJSONObject("sportData");
                  // sectionEdited counts as edited when its text is "1" or "true", whatever its
                  // JSON type.
                  boolean isEdited = sportData.get("sectionEdited").toString().equals("1") ||
                          sportData.get("sectionEdited").toString().equals("true");
                  boolean isHD = obj.getJSONObject("bestQuality").getString("name").equals("hd");
                  VideoInfo videoInfo = new VideoInfo();
                  videoInfo.json = obj;
                  videoInfo.context = this.fragment.activity;
                  videoInfo = videoInfo.setSportType(obj.getJSONObject("sportData").getJSONObject("activity"));
                  videoInfo.polyline = Uri.decode(obj.getJSONObject("polyline").getString("low"));
                  videoInfo = videoInfo.setVideo(obj.getInt("duration"), obj.getString("id"), obj.getString("title"));
                  videoInfo.name = obj.getString("country");
                  videoInfo.subtitle = obj.getString("userName");
                  videoInfo = videoInfo.setRange(statsData.getInt("dislikes"), statsData.getInt("likes"), statsData.getInt("viewCount"));
                  videoInfo.length = obj.getInt("length");
                  videoInfo = videoInfo.setLocation(sportData.getDouble("averagePositiveSlope"), sportData.getDouble("positiveSlope"), sportData.getDouble("averageSpeed"), isEdited);
                  videoInfo.active = isHD;
                  videoInfo.aspectRatio = (float)obj.getDouble("videoRatio");
                  Video video = videoInfo.toVideo();
                  video.addThumbnail(ThumbnailSize.TYPE_MEDIUM, obj.getJSONObject("thumbnailUrl").getString("medium"));
                  this.fragment.videos.add(video);
               }
            } catch (JSONException exception) {
               (new StringBuilder("EXCEPTION when loading video: ")).append(exception.toString());
               exception.printStackTrace();
            }

            // With totalCount 30, the pages bring the list to 12, 24 and then 30. Only the third
            // sets endReached and removes the loading footer.
            if(this.fragment.videos.size() >= this.fragment.totalCount) {
               this.fragment.endReached = true;
               this.fragment.loadingHeader.removeHeader();
            }
         } else {
            // An empty page ends the list. The filter hint is shown only outside playlist mode.
            this.fragment.endReached = true;
            this.fragment.loadingHeader.removeHeader();
            this.fragment.emptyView.setVisibility(View.VISIBLE);
            if(!this.fragment.playlistMode) {
               this.fragment.emptyFiltersView.setVisibility(View.VISIBLE);
            }
         }

         this.fragment.adapter.notifyDataSetChanged();
         // offset grows by the page size of 12, whatever number of items arrived.
         this.fragment.offset = this.fragment.offset + 12;
         if(this.fragment.playlistMode) {
         }
      } else {
         // A null result leaves endReached and offset unchanged, so a later scroll requests the
         // same page again.
         Toast.makeText(this.fragment.activity, this.fragment.getString(StringResources2.unable_load_video_list), Toast.LENGTH_LONG).show();
      }

      // Cleared on both paths so the scroll listener can start the next page.
      this.fragment.loading = false;
   }

   @Override
   protected final void onPreExecute() {
      // Runs inside execute() on the UI thread, so loading is already true before the next scroll
      // callback.
      this.fragment.loading = true;
   }
}
