/*
 * Receives binder transactions for the camera-update factory interface and dispatches them to the
 * abstract methods a subclass implements. asInterface turns a raw IBinder into the interface and
 * prefers an object in the same process over a CameraUpdateFactoryDelegateProxy. onTransact maps
 * each transaction code to one method, unpacks the arguments from the request parcel and replies
 * with the binder of the object the method returned. The sending side must write each call's
 * arguments in exactly the order its case reads them.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CameraUpdateFactoryDelegateStub extends Binder implements CameraUpdateFactoryDelegate {
    /**
     * Returns null for a null binder. If the binder has a local interface for this descriptor and
     * that object implements CameraUpdateFactoryDelegate, it is returned as is, so calls stay
     * direct; any other binder is wrapped in a new proxy that marshals each call.
     */
    public static CameraUpdateFactoryDelegate asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof CameraUpdateFactoryDelegate)) ? new CameraUpdateFactoryDelegateProxy(obj) : (CameraUpdateFactoryDelegate) queryLocalInterface;
    }

    /**
     * Each handled case first checks the request's interface token with enforceInterface, then
     * calls the method, writes the no-exception header and then the returned object's binder, or a
     * null binder when the method returned null. It returns true to mark the code as handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        WrappedObject zoomIn;
        WrappedObject zoomOut;
        WrappedObject scrollBy;
        CameraPosition cameraPosition;
        LatLng latLng;
        LatLngBounds latLngBounds;
        Parcel parcel = data;
        Parcel parcel2 = reply;
        switch (code) {
            case 1:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                zoomIn = zoomIn();
                parcel2.writeNoException();
                parcel2.writeStrongBinder(zoomIn != null ? zoomIn.asBinder() : null);
                return true;
            case 2:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                zoomOut = zoomOut();
                parcel2.writeNoException();
                parcel2.writeStrongBinder(zoomOut != null ? zoomOut.asBinder() : null);
                return true;
            case 3:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                // The x offset is read into a local first, so the two floats are taken in the
                // order they were written: x, then y.
                float readFloat = parcel.readFloat();
                scrollBy = scrollBy(readFloat, parcel.readFloat());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(scrollBy != null ? scrollBy.asBinder() : null);
                return true;
            case 4:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                zoomOut = zoomBy(parcel.readFloat());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(zoomOut != null ? zoomOut.asBinder() : null);
                return true;
            case 5:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                zoomOut = zoomTo(parcel.readFloat());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(zoomOut != null ? zoomOut.asBinder() : null);
                return true;
            case 6:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                // Arguments arrive as the zoom amount followed by the focus x and y, and are read
                // left to right in that order.
                zoomOut = zoomByWithFocus(parcel.readFloat(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(zoomOut != null ? zoomOut.asBinder() : null);
                return true;
            case 7:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                // Each parcelable argument is preceded by an int flag. A nonzero flag means a
                // CameraPosition follows and is read with its parceler; 0 means the caller sent
                // null, which is passed on as null.
                if (parcel.readInt() != 0) {
                    CameraPositionParceler cameraPositionParceler = CameraPosition.a;
                    cameraPosition = CameraPositionParceler.readFromParcel(parcel);
                } else {
                    cameraPosition = null;
                }
                zoomOut = newCameraPosition(cameraPosition);
                parcel2.writeNoException();
                parcel2.writeStrongBinder(zoomOut != null ? zoomOut.asBinder() : null);
                return true;
            case 8:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                if (parcel.readInt() != 0) {
                    LatLngParceler latLngParceler = LatLng.a;
                    latLng = LatLngParceler.readFromParcel(parcel);
                } else {
                    latLng = null;
                }
                scrollBy = newLatLng(latLng);
                parcel2.writeNoException();
                parcel2.writeStrongBinder(scrollBy != null ? scrollBy.asBinder() : null);
                return true;
            case 9:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                if (parcel.readInt() != 0) {
                    LatLngParceler latLngParceler = LatLng.a;
                    latLng = LatLngParceler.readFromParcel(parcel);
                } else {
                    latLng = null;
                }
                // The zoom float comes after the optional LatLng block, so the flag and LatLng
                // must be consumed first.
                scrollBy = newLatLngZoom(latLng, parcel.readFloat());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(scrollBy != null ? scrollBy.asBinder() : null);
                return true;
            case 10:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                if (parcel.readInt() != 0) {
                    LatLngBoundsParceler boundsParceler = LatLngBounds.a;
                    latLngBounds = LatLngBoundsParceler.readFromParcel(parcel);
                } else {
                    latLngBounds = null;
                }
                scrollBy = newLatLngBounds(latLngBounds, parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(scrollBy != null ? scrollBy.asBinder() : null);
                return true;
            case 11:
                parcel.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                if (parcel.readInt() != 0) {
                    LatLngBoundsParceler boundsParceler = LatLngBounds.a;
                    latLngBounds = LatLngBoundsParceler.readFromParcel(parcel);
                } else {
                    latLngBounds = null;
                }
                // For a flag of 0 the three ints follow immediately after it: width, then height,
                // then padding.
                scrollBy = newLatLngBoundsWithSize(latLngBounds, parcel.readInt(), parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(scrollBy != null ? scrollBy.asBinder() : null);
                return true;
            // This code is answered without enforceInterface and without a no-exception header;
            // the reply holds only the descriptor string.
            case 1598968902:
                reply.writeString("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
                return true;
            default:
                // Any other code is left to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
