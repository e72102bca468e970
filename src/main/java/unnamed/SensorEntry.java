/*
 * Holds one sensor slot for the profile screen: a default label and, once update runs, a stored
 * id, name, unique id and type code. The is* predicates classify the slot by that code.
 */
package unnamed;

import com.jalrilia.trainingapps.helper.profile.ProfileDetailsActivity;

public final class SensorEntry {
	final ProfileDetailsActivity activity;

	long id;
    String defaultName;
    String name;
    boolean deletable;
    private int sensorType;
    String uniqueId;

    public SensorEntry(final ProfileDetailsActivity activity, String defaultName, int sensorType) {
    	this.activity = activity;
    	// An id of -1 and empty strings mark an unfilled slot. The later assignments overwrite
    	// defaultName and sensorType with the arguments, so only id, name, deletable and uniqueId
    	// keep these defaults.
    	id = -1;
        this.defaultName = "";
        this.name = "";
        this.deletable = false;
        this.sensorType = -1;
        this.uniqueId = "";
        this.defaultName = defaultName;
        this.sensorType = sensorType;
    }
    
    /**
     * Fills the slot from a stored record and marks it deletable, which makes SensorListAdapter
     * offer its delete control.
     */
    public final void update(long id, String name, int sensorType, String uniqueId) {
    	this.id = id;
        this.name = name;
        this.deletable = true;
        this.sensorType = sensorType;
        this.uniqueId = uniqueId;
    }

    public final boolean isHeartRate() {
        // Codes are matched exactly. A code in none of the three groups, including -1, makes all
        // three predicates return false.
        return sensorType == 2 || sensorType == 25;
    }

    public final boolean isCadence() {
        return sensorType == 3 || sensorType == 1 || sensorType == 12 || sensorType == 13;
    }

    public final boolean isPower() {
        return sensorType == 14 || sensorType == 15;
    }
}
