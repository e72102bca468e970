/*
 * Stand-in for the Google Maps my-location button listener.
 */
package unnamed;

public interface OnMyLocationButtonClickListener {
    boolean onMyLocationButtonClick();
}
