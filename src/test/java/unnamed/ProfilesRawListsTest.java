/*
 * Reads the raw lists behind the profile details through WheelCircumferenceLoader and
 * EquipmentLoader. It checks chosen entries and shows that a file of the same name written to the
 * app's private files is read in place of the raw one. The second test walks every maker, model
 * and level list for the SPEED and CADENCE categories and checks that each model's label agrees
 * with its level list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Profiles: the raw lists behind the details screen (wheel sizes, makers, models, levels). */
@RunWith(RobolectricTestRunner.class)
public class ProfilesRawListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wheelSizesKeepAMissingIsoCodeAsNull() throws Exception {
        List<WheelCircumference> wheels = new WheelCircumferenceLoader(app).loadCircumferences();
        assertEquals(2096f, wheels.get(3).circumference, 0f);
        assertEquals("23-622", wheels.get(3).isoCode);
        // A JSON null for iso in the last entry is expected to come through as a Java null, not as
        // a string.
        assertNull(wheels.get(wheels.size() - 1).isoCode);

        // An installed copy of the list stands in for the raw file.
        try (FileOutputStream out = app.openFileOutput("wheel_circumference.json", 0)) {
            out.write("[{\"circumference\": 2000, \"type\": \"700x20C\", \"iso\": null}]".getBytes());
        }
        assertEquals(2000f, new WheelCircumferenceLoader(app).loadCircumferences().get(0).circumference, 0f);
        try (FileOutputStream out = app.openFileOutput("equipment_level_202.json", 0)) {
            out.write("[{\"level\": 1, \"a\": 0, \"b\": 1, \"c\": 2, \"slopeMax\": 3, \"slopeMin\": -1, \"nameShort\": \"L1\"}]".getBytes());
        }
        // The level's nameShort field is what ends up in message.
        assertEquals("L1", new EquipmentLoader(app).loadLevels(202).get(0).message);
    }

    @Test
    public void modelsOfAMakerAndLevelsOfAModel() {
        EquipmentLoader loader = new EquipmentLoader(app);
        List<EquipmentBrand> makers = loader.loadBrands(EquipmentCategory.SPEED);
        assertEquals("Elite", makers.get(1).toString());
        List<EquipmentModel> models = loader.loadModels(EquipmentCategory.SPEED, makers.get(1).id);
        assertEquals(202, models.get(1).id);
        assertEquals("Volare Mag (5 levels)", models.get(1).toString());
        // An unknown model id gives null, not an empty list.
        assertNull(loader.loadLevels(-1));
        // each offered model has its levels, as many as it offers, over consecutive slopes
        for (EquipmentCategory category : new EquipmentCategory[] {EquipmentCategory.SPEED, EquipmentCategory.CADENCE}) {
            for (EquipmentBrand maker : loader.loadBrands(category)) {
                for (EquipmentModel model : loader.loadModels(category, maker.id)) {
                    List<EquipmentLevel> levels = loader.loadLevels(model.id);
                    // The count in a model's label must equal the number of levels loaded; for
                    // example, "Volare Mag (5 levels)" needs five.
                    assertTrue(model.toString(), model.toString().contains("(" + levels.size() + " level"));
                    // Each level starts where the previous one ends: for example, a level with a =
                    // 0 and b = 1 must be followed by one with a = 1.
                    for (int i = 1; i < levels.size(); i++) assertEquals(levels.get(i - 1).b, levels.get(i).a, 0f);
                }
            }
        }
    }
}
