package unnamed;

/**
 * The communication protocol used between external sensors and devices
 */
public enum Protocol {
	ANT(DrawableRes.ic_protocol_ant),
	ANTPLUS(DrawableRes.ic_protocol_ant_plus),
	BTLE(DrawableRes.ic_protocol_btle),
	/**
	 * BT shares the BTLE icon resource, so both protocols show the same icon.
	 */
	BT(DrawableRes.ic_protocol_btle),
	COMPU_TRAINER(DrawableRes.ic_protocol_compu_trainer),
	SMARTHOME(DrawableRes.ic_protocol_smarthome),
	FEC(DrawableRes.ic_protocol_fec);
	
	public int iconRes;
	
	private Protocol(int iconRes) {
		this.iconRes = iconRes;
	}
}
