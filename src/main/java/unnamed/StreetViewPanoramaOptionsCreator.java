/*
 * Serialises StreetViewPanoramaOptions in the same tagged-field Parcel layout: id 1 is an int, 2
 * and 4 are nested parcelables, 3 is a string, 5 is an optional Integer, and 6 to 10 are single
 * bytes. readFromParcel rebuilds the options field by field up to the object's end and rejects a
 * parcel that was read past that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreetViewPanoramaOptionsCreator implements Parcelable.Creator {
    static void writeToParcel(StreetViewPanoramaOptions body, Parcel dest, int flags) {
        int l = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeInt(dest, 1, body.b);
        ParcelWriter.writeParcelable(dest, 2, body.c, flags);
        ParcelWriter.writeString(dest, 3, body.d);
        ParcelWriter.writeParcelable(dest, 4, body.e, flags);
        // Field 5 is written only when the Integer is non-null, as a header with size 4 followed
        // by the int. A null value leaves the field out, so readers keep their default of null.
        Integer num = body.f;
        if (num != null) {
            ParcelWriter.writeHeader(dest, 5, 4);
            dest.writeInt(num.intValue());
        }
        ParcelWriter.writeByte(dest, 6, OptionBytes.toByte(body.g));
        ParcelWriter.writeByte(dest, 7, OptionBytes.toByte(body.h));
        ParcelWriter.writeByte(dest, 8, OptionBytes.toByte(body.i));
        ParcelWriter.writeByte(dest, 9, OptionBytes.toByte(body.j));
        ParcelWriter.writeByte(dest, 10, OptionBytes.toByte(body.k));
        ParcelWriter.finishObject(dest, l);
    }

    public static StreetViewPanoramaOptions readFromParcel(Parcel value) {
        Parcel parcel = value;
        int r = ParcelReader.readObjectEnd(parcel);
        // Defaults for fields that are not present: null for the objects and the Integer, 0 for
        // the bytes and the int.
        StreetViewPanoramaCamera streetViewPanoramaCamera = null;
        String str = null;
        LatLng latLng = null;
        Integer num = null;
        byte b = (byte) 0;
        byte b2 = (byte) 0;
        byte b3 = (byte) 0;
        byte b4 = (byte) 0;
        byte b5 = (byte) 0;
        int i = 0;
        while (parcel.dataPosition() < r) {
            int n = parcel.readInt();
            switch (65535 & n) {
                case 1:
                    i = ParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    streetViewPanoramaCamera = ParcelReader.readParcelable(parcel, n, StreetViewPanoramaCamera.a);
                    break;
                case 3:
                    str = ParcelReader.readString(parcel, n);
                    break;
                case 4:
                    latLng = ParcelReader.readParcelable(parcel, n, LatLng.a);
                    break;
                case 5:
                    // Field 5 is decoded by hand: size 0 means null, size 4 means one int follows,
                    // and any other size throws. For example, a size of 8 fails with "Expected
                    // size 4 got 8 (0x8)".
                    int m = ParcelReader.readSize(parcel, n);
                    if (m != 0) {
                        if (m == 4) {
                            num = Integer.valueOf(parcel.readInt());
                            break;
                        } else {
                            throw new ParcelParseException("Expected size 4 got " + m + " (0x" + Integer.toHexString(m) + ")", parcel);
                        }
                    }
                    // Reached only when the size is 0, because the size-4 branch breaks early and
                    // every other size throws.
                    num = null;
                    break;
                case 6:
                    b = ParcelReader.readByte(parcel, n);
                    break;
                case 7:
                    b2 = ParcelReader.readByte(parcel, n);
                    break;
                case 8:
                    b3 = ParcelReader.readByte(parcel, n);
                    break;
                case 9:
                    b4 = ParcelReader.readByte(parcel, n);
                    break;
                case 10:
                    b5 = ParcelReader.readByte(parcel, n);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields do not stop parsing.
                    ParcelReader.skipField(parcel, n);
                    break;
            }
        }
        if (parcel.dataPosition() == r) {
            // The int from field 1 is passed first, although it is declared last among the locals.
            return new StreetViewPanoramaOptions(i, streetViewPanoramaCamera, str, latLng, num, b, b2, b3, b4, b5);
        }
        throw new ParcelParseException("Overread allowed size end=" + r, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaOptions[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }
}
