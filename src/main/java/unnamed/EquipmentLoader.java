package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file loader to load equipment configuration stored in fixed text files available
 * in the raw resources.
 */
public class EquipmentLoader {
	/** Debug tag */
	private static final String TAG = EquipmentLoader.class.getSimpleName();
	
	private Context context = null;
	
	public EquipmentLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Load brand list for piece of equipment of a particular equipment category to a JSON array.
	 * 
	 * @param brandCategory
	 * @return A list of brands (<name, id>) tuples
	 */
	public final List<EquipmentBrand> loadBrands(EquipmentCategory brandCategory) {
		// Read file for piece of sensor of a particular category
		String fileName = "equipment_manufacturer_" + brandCategory.fileSuffix;
		// Example: SPEED_CADENCE reads raw resource equipment_manufacturer_speed_cadence. A
		// missing raw file raises a RuntimeException that this method does not catch.
		JSONArray bArray = readJson(ResourceUtil.getResourceId(context, fileName, "raw", context.getPackageName()), fileName + ".json");

		// Stays null when no array was parsed; an entry with a missing or mistyped id or name is
		// skipped and the rest are kept.
		List<EquipmentBrand> brands = null;
		if (bArray != null) {
			brands = new ArrayList<EquipmentBrand>();
			
			for (int i=0; i<bArray.length(); i++) {
				try {
					JSONObject bObj = bArray.getJSONObject(i);
					EquipmentBrand brand = new EquipmentBrand(bObj.getInt("id"), bObj.getString("name"));
					brands.add(brand);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return brands;
	}
	
	/**
	 * Load model list for piece of equipment of a particular equipment category to a JSON array.
	 * 
	 * @param brandCategory
	 * @param brandId
	 * @return
	 */
	public final List<EquipmentModel> loadModels(EquipmentCategory brandCategory, int brandId) {
		// Example: brandId 12 with POWER gives equipment_manufacturer_model_12_power.
		String fileName = String.format("equipment_manufacturer_model_%1$d_", brandId) + brandCategory.fileSuffix;
		JSONArray bArray = readJson(ResourceUtil.getResourceId(context, fileName, "raw", context.getPackageName()), fileName + ".json");

		List<EquipmentModel> models = null;
		if (bArray != null) {
			models = new ArrayList<EquipmentModel>();
			for (int i=0; i<bArray.length(); i++) {
				try {
					JSONObject bObj = bArray.getJSONObject(i);
					// levelCount is required; an entry without it is skipped.
					EquipmentModel model = new EquipmentModel(context, bObj.getInt("id"), bObj.getString("name"), bObj.getInt("levelCount"));
					models.add(model);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return models;
	}
	
	/*
	 * Loads equipment levels from a JSON array with no validation. Data
	 * is read from a raw resource named in format 'equipment_level_<id>'.
	 * 
	 * @param id model id
	 * 
	 * @return list of equipment levels
	 */
	public final List<EquipmentLevel> loadLevels(int id) {
		JSONArray lArray = null;
		List<EquipmentLevel> levels = null;
		
		// An id of -1 returns null without reading anything.
		if (id != -1) {
			String fileName = String.format("equipment_level_%1$d", id);
			
			// Unlike the brand and model loaders, this catches the RuntimeException for a missing
			// raw file, so the result is null.
			try {
				lArray = readJson(ResourceUtil.getResourceId(context, fileName, "raw", context.getPackageName()), fileName + ".json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (lArray != null) {
				levels = new ArrayList<EquipmentLevel>();
				
				for (int i=0; i<lArray.length(); i++) {
					try {
						JSONObject bObj = lArray.getJSONObject(i);

						int lvlNum = -1;
						// A JSON null level reads as the string "null" and leaves lvlNum at -1; a
						// missing key skips the entry.
						if (!bObj.getString("level").equals("null")) {
							lvlNum = bObj.getInt("level");
						}

						// a, b, c, slopeMax, slopeMin and nameShort must all be present; doubles
						// are narrowed to float.
						EquipmentLevel l = new EquipmentLevel((float)bObj.getDouble("a"), (float)bObj.getDouble("b"), (float)bObj.getDouble("c"),
								lvlNum, (float)bObj.getDouble("slopeMax"), (float)bObj.getDouble("slopeMin"), 
								bObj.getString("nameShort"));
						levels.add(l);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return levels;
	}
	
	private JSONArray readJson(int rawResId, String fileName) {
		JSONArray result = null;
		// An installed, non-empty file of this name in the app's files directory is read in place
		// of the raw file.
		File file = context.getFileStreamPath(fileName);
		if (!file.exists() || file.length() <= 0) {
			try {
				result = parseRawResource(rawResId);
			} catch (Resources.NotFoundException e) {
				throw new RuntimeException("Missing raw file: "+fileName);
			}
		} else {
			try {
				result = new JSONArray(new String(FileHelper.readBytes(file)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private JSONArray parseRawResource(int rawResId) {
		InputStream is = context.getResources().openRawResource(rawResId);
		JSONArray result = null;
		
		try {
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			
			// Decodes with the platform default charset; an IO or JSON error returns null.
			JSONArray json = new JSONArray(new String(buffer));
			result = json;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}
