/*
 * Serialises MapOptions to and from a Parcel in a tagged-field layout. writeToParcel opens an
 * object header, writes each field under a numeric id and closes the header; readFromParcel reads
 * headers until the recorded end and dispatches on the id. The two methods must agree on every id
 * and type, and id 13 is used by neither. Most options travel as single bytes converted through
 * OptionBytes.toByte.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MapOptionsCreator implements Parcelable.Creator {
    /**
     * Field ids 1 and 4 are ints, 5 is the camera position written as a nested parcelable with the
     * caller's flags, and the rest are bytes.
     */
    static void writeToParcel(MapOptions body, Parcel dest, int flags) {
        int l = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeInt(dest, 1, body.b);
        ParcelWriter.writeByte(dest, 2, OptionBytes.toByte(body.c));
        ParcelWriter.writeByte(dest, 3, OptionBytes.toByte(body.d));
        ParcelWriter.writeInt(dest, 4, body.e);
        ParcelWriter.writeParcelable(dest, 5, body.f, flags);
        ParcelWriter.writeByte(dest, 6, OptionBytes.toByte(body.g));
        ParcelWriter.writeByte(dest, 7, OptionBytes.toByte(body.h));
        ParcelWriter.writeByte(dest, 8, OptionBytes.toByte(body.i));
        ParcelWriter.writeByte(dest, 9, OptionBytes.toByte(body.j));
        ParcelWriter.writeByte(dest, 10, OptionBytes.toByte(body.k));
        ParcelWriter.writeByte(dest, 11, OptionBytes.toByte(body.l));
        ParcelWriter.writeByte(dest, 12, OptionBytes.toByte(body.m));
        ParcelWriter.writeByte(dest, 14, OptionBytes.toByte(body.n));
        // finishObject takes the value that beginObject returned, so the two calls must pair up
        // around the fields.
        ParcelWriter.finishObject(dest, l);
    }

    public static MapOptions readFromParcel(Parcel value) {
        Parcel parcel = value;
        // readObjectEnd gives the parcel position where this object's data stops, and the loop
        // reads headers until that point.
        int r = ParcelReader.readObjectEnd(parcel);
        // Fields absent from the parcel keep these defaults: 0 for the ints and bytes and null for
        // the camera position.
        int k = 0;
        byte b = (byte) 0;
        byte b2 = (byte) 0;
        int i = 0;
        CameraPosition cameraPosition = null;
        byte b3 = (byte) 0;
        byte b4 = (byte) 0;
        byte b5 = (byte) 0;
        byte b6 = (byte) 0;
        byte b7 = (byte) 0;
        byte b8 = (byte) 0;
        byte b9 = (byte) 0;
        byte b10 = (byte) 0;
        while (parcel.dataPosition() < r) {
            int n = parcel.readInt();
            // The low 16 bits of each header select the field, while the full header n is still
            // passed to the read helpers.
            switch (65535 & n) {
                case 1:
                    k = ParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    b = ParcelReader.readByte(parcel, n);
                    break;
                case 3:
                    b2 = ParcelReader.readByte(parcel, n);
                    break;
                case 4:
                    i = ParcelReader.readInt(parcel, n);
                    break;
                case 5:
                    cameraPosition = ParcelReader.readParcelable(parcel, n, CameraPosition.a);
                    break;
                case 6:
                    b3 = ParcelReader.readByte(parcel, n);
                    break;
                case 7:
                    b4 = ParcelReader.readByte(parcel, n);
                    break;
                case 8:
                    b5 = ParcelReader.readByte(parcel, n);
                    break;
                case 9:
                    b6 = ParcelReader.readByte(parcel, n);
                    break;
                case 10:
                    b7 = ParcelReader.readByte(parcel, n);
                    break;
                case 11:
                    b8 = ParcelReader.readByte(parcel, n);
                    break;
                case 12:
                    b9 = ParcelReader.readByte(parcel, n);
                    break;
                case 14:
                    b10 = ParcelReader.readByte(parcel, n);
                    break;
                default:
                    // Ids this reader does not list, such as 13, are skipped, so a parcel with
                    // extra fields still parses.
                    ParcelReader.skipField(parcel, n);
                    break;
            }
        }
        // Stopping exactly at r is required; a read that ran past it throws ParcelParseException,
        // which includes the end position.
        if (parcel.dataPosition() == r) {
            // The arguments follow field-id order, so b10 carries field 14.
            return new MapOptions(k, b, b2, i, cameraPosition, b3, b4, b5, b6, b7, b8, b9, b10);
        }
        throw new ParcelParseException("Overread allowed size end=" + r, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MapOptions[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }
}
