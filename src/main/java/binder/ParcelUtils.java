package binder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes and reads a Parcelable that may be null: a 0/1 marker, then the object.
 */
public final class ParcelUtils {
   private ParcelUtils() {
   }

   /**
    * A null value writes only the 0 marker, so reading must use readParcelable.
    */
   public static void writeParcelable(Parcel parcel, Parcelable value) {
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         value.writeToParcel(parcel, 0);
      }
   }

   public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
      // Any nonzero marker means present; 0 yields null without reading further.
      if (parcel.readInt() != 0) {
         return creator.createFromParcel(parcel);
      }
      return null;
   }
}
