/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;

import java.math.BigDecimal;
import java.util.EnumSet;

/** Common pages of current ANT+ profiles. */
public abstract class AntPlusCommonPcc extends AntPluginPcc {

	public interface IRssiReceiver {
		void onRssiData(long estTimestamp, EnumSet<EventFlag> eventFlags, int rssi);
	}

	public interface IManufacturerIdentificationReceiver {
		void onNewManufacturerIdentification(long estTimestamp, EnumSet<EventFlag> eventFlags, int hardwareRevision,
				int manufacturerId, int modelNumber);
	}

	public interface IProductInformationReceiver {
		void onNewProductInformation(long estTimestamp, EnumSet<EventFlag> eventFlags, int softwareRevisionMajor,
				int softwareRevisionMinor, long serialNumber);
	}

	public interface IBatteryStatusReceiver {
		void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativeOperatingTime,
				BigDecimal batteryVoltage, BatteryStatus batteryStatus, int coarseVoltage, int fractionalVoltage,
				int batteryIndex);
	}

	public interface IRequestFinishedReceiver {
		void onNewRequestFinished(RequestStatus requestStatus);
	}

	public boolean subscribeRssiEvent(IRssiReceiver receiver) {
		subscribe(IRssiReceiver.class, receiver);
		return true;
	}

	public void subscribeManufacturerIdentificationEvent(IManufacturerIdentificationReceiver receiver) {
		subscribe(IManufacturerIdentificationReceiver.class, receiver);
	}

	public void subscribeProductInformationEvent(IProductInformationReceiver receiver) {
		subscribe(IProductInformationReceiver.class, receiver);
	}

	public void subscribeBatteryStatusEvent(IBatteryStatusReceiver receiver) {
		subscribe(IBatteryStatusReceiver.class, receiver);
	}
}
