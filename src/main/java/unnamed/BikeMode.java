package unnamed;

/**
 * Six trainer mode names, with no codes or behaviour attached.
 */
public enum BikeMode
{
    ERG, FTP, NONE, RESISTANCE, SIM, STANDARD
}
