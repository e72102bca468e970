package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.util.EnumSet;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Common pages of legacy ANT+ profiles. */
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
