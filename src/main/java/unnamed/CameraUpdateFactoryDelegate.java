/*
 * Declares the cross-process contract for building camera updates: each method takes map
 * coordinates, bounds, pixel offsets or zoom values and returns a WrappedObject holding the
 * resulting update, and throws RemoteException when the binder call fails.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface CameraUpdateFactoryDelegate extends IInterface {
    WrappedObject newCameraPosition(CameraPosition cameraPosition) throws RemoteException;

    WrappedObject newLatLng(LatLng latLng) throws RemoteException;

    WrappedObject newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException;

    /**
     * Like newLatLngBounds, but an explicit width and height are passed along with the padding.
     */
    WrappedObject newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) throws RemoteException;

    WrappedObject newLatLngZoom(LatLng latLng, float zoom) throws RemoteException;

    WrappedObject scrollBy(float xPixel, float yPixel) throws RemoteException;

    WrappedObject zoomBy(float amount) throws RemoteException;

    WrappedObject zoomByWithFocus(float amount, int xPixel, int yPixel) throws RemoteException;

    WrappedObject zoomIn() throws RemoteException;

    WrappedObject zoomOut() throws RemoteException;

    WrappedObject zoomTo(float zoom) throws RemoteException;
}
