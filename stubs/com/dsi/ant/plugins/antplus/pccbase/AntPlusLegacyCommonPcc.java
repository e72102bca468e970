/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.util.EnumSet;

/** Common pages of legacy ANT+ profiles. */
public abstract class AntPlusLegacyCommonPcc extends AntPluginPcc {

	public interface IManufacturerAndSerialReceiver {
		void onNewManufacturerAndSerial(long estTimestamp, EnumSet<EventFlag> eventFlags, int manufacturerId,
				int serialNumber);
	}

	public interface IVersionAndModelReceiver {
		void onNewVersionAndModel(long estTimestamp, EnumSet<EventFlag> eventFlags, int hardwareRevision,
				int softwareRevision, int modelNumber);
	}

	public boolean subscribeRssiEvent(AntPlusCommonPcc.IRssiReceiver receiver) {
		subscribe(AntPlusCommonPcc.IRssiReceiver.class, receiver);
		return true;
	}

	public void subscribeManufacturerAndSerialEvent(IManufacturerAndSerialReceiver receiver) {
		subscribe(IManufacturerAndSerialReceiver.class, receiver);
	}

	public void subscribeVersionAndModelEvent(IVersionAndModelReceiver receiver) {
		subscribe(IVersionAndModelReceiver.class, receiver);
	}
}
