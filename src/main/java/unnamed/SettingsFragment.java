/*
 * Shows the app's preference screen and keeps dependent preferences in step. The unit setting sets
 * the height and weight preferences' units, the training mode enables the auto-play value, and
 * that value is mirrored into its summary. A text-to-speech engine is started in onCreate only to
 * decide whether the audible-indication category stays, and it is shut down in onDestroy. While
 * resumed, the fragment listens for preference changes and flags them. On pause, if anything
 * changed and a user is logged in, all preferences are turned into JSON and sent with
 * SetUserSettingTask.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.speech.tts.TextToSpeech;

import com.jalrilia.api.helper.util.preference.HeightPreference;
import com.jalrilia.api.helper.util.preference.WeightPreference;
import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

import org.json.JSONObject;

import java.util.Locale;

public final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	private boolean userChanged = false;
	
	TextToSpeech tts = null;

    @SuppressWarnings("deprecation")
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Load the preferences from an XML resource
        addPreferencesFromResource(XmlResources.preferences);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        
        HeightPreference heightPreference = (HeightPreference) findPreference("height");
        WeightPreference weightPreference = (WeightPreference) findPreference("weight");
        // A missing unit reads as "metric". Any other stored value selects the ENGLISH units for
        // both preferences.
        if(prefs.getString("unit", "metric").equals("metric")) {
        	heightPreference.unit = LengthUnit.METRIC;
        	weightPreference.unit = WeightUnit.METRIC;
        } else {
        	heightPreference.unit = LengthUnit.ENGLISH;
        	weightPreference.unit = WeightUnit.ENGLISH;
        }
        
        ListPreference trainingModePreference = (ListPreference) findPreference("trainingMode");
        EditTextPreference autoPlayValue = (EditTextPreference) findPreference("autoPlayValue");
        // The value is only enabled here, never disabled, so in other modes it keeps the state the
        // loaded preference gives it. The change listener handles both directions.
        if(trainingModePreference.getValue().equals("autoplay")) autoPlayValue.setEnabled(true);
        autoPlayValue.setSummary(autoPlayValue.getText());
        
        // The filter switch is removed from the global category when the settings define exactly
        // one equipment type.
        if(FragmentPreferences.getSettings().equipmentTypes.length == 1) ((PreferenceCategory) findPreference("category_global")).removePreference((SwitchPreference) findPreference("filter_activity_equipment_type"));
        
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
        	@Override 
	        public final void onInit(int status) {
	            // A status of 0 is TextToSpeech.SUCCESS. On any other status, the audible category
	            // stays as loaded.
	            if(status == 0) {
	            	Locale spokenLocale = new Locale(getActivity().getString(StringResources2.locale));
	            	PreferenceCategory category = (PreferenceCategory) findPreference("category_audible_indication");
		            
		            // Only an exact LANG_AVAILABLE keeps the category. Results such as
		            // LANG_COUNTRY_AVAILABLE remove it.
		            if(tts.isLanguageAvailable(spokenLocale) == TextToSpeech.LANG_AVAILABLE) {
		            	category.setEnabled(true);
		            } else getPreferenceScreen().removePreference(category);
	            }
	        }
        });
    }
    
    @Override
    public final void onDestroy() {
    	super.onDestroy();
    	
    	// tts is null only if onCreate never ran. Otherwise shutdown releases the engine that
    	// onCreate bound.
    	if(tts != null) tts.shutdown();
    }

    @Override
    public final void onResume() {
    	super.onResume();
    	
    	// Reset on each resume, so only changes made while the screen is visible trigger an upload
    	// in onPause.
    	userChanged = false;
	    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public final void onPause() {
    	SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
    	// Pairs with the registration in onResume, so changes made while the fragment is paused
    	// are not counted.
    	prefs.unregisterOnSharedPreferenceChangeListener(this);
    	
    	if(userChanged) {
    		if(UserSession.getInstance().isLoggedIn()) {
    			JSONObject jsonObject = FragmentPreferences.toPreferencesJson(prefs);
    			new SetUserSettingTask(jsonObject.toString()).execute();
    		}
    	}
    	
    	super.onPause();
    }

	@SuppressWarnings("deprecation")
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Any key marks the settings as changed, including keys with no handling below.
		userChanged = true;
		
		if(key.equals("unit")) {
			HeightPreference heightPreference = (HeightPreference) findPreference("height");
	        WeightPreference weightPreference = (WeightPreference) findPreference("weight");
	        if(prefs.getString(key, "metric").equals("metric")) {
	        	heightPreference.unit = LengthUnit.METRIC;
	        	weightPreference.unit = WeightUnit.METRIC;
	        } else {
	        	heightPreference.unit = LengthUnit.ENGLISH;
	        	weightPreference.unit = WeightUnit.ENGLISH;
	        }
		} else if(key.equals("trainingMode")) {
			ListPreference trainingModePreference = (ListPreference) findPreference("trainingMode");
	        EditTextPreference autoPlayValue = (EditTextPreference) findPreference("autoPlayValue");
	        if(trainingModePreference.getValue().equals("autoplay")) autoPlayValue.setEnabled(true);
	        else autoPlayValue.setEnabled(false);
		} else if(key.equals("autoPlayValue")) {
			EditTextPreference autoPlayValue = (EditTextPreference) findPreference("autoPlayValue");
			// The summary is refreshed from the new text so the screen shows the current value.
			autoPlayValue.setSummary(autoPlayValue.getText());
		}
	}
}
