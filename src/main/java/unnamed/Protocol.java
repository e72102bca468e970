/*
 * Transport protocols for devices, each paired with an icon drawable; BT and BTLE share the same
 * BTLE icon, so the icon alone cannot tell them apart.
 */
package unnamed;

/**
 * The communication protocol used between external sensors and devices
 */
public enum Protocol {
	ANT(DrawableResources.ic_protocol_ant),
	ANTPLUS(DrawableResources.ic_protocol_ant_plus),
	BTLE(DrawableResources.ic_protocol_btle),
	BT(DrawableResources.ic_protocol_btle),
	COMPU_TRAINER(DrawableResources.ic_protocol_compu_trainer),
	SMARTHOME(DrawableResources.ic_protocol_smarthome),
	FEC(DrawableResources.ic_protocol_fec);
	
	public int iconRes;
	
	private Protocol(int iconRes) {
		this.iconRes = iconRes;
	}
}
