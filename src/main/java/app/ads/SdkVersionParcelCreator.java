/*
 * Rebuilds an SdkVersionParcel from a safe-parcel object. It reads field headers until the end
 * offset taken from the object header and stores fields 2 to 6 by their id. Any other id is
 * skipped, so fields may arrive in any order and a newer writer's extras are tolerated.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * SdkVersionParcel's CREATOR: reads back the fields 2 to 6 that writeToParcel writes.
 */
final class SdkVersionParcelCreator implements Parcelable.Creator<SdkVersionParcel> {

	@Override
	public SdkVersionParcel createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String version = null;
		// Fields missing from the parcel keep these defaults: a null version, zero numbers and
		// false flags.
		int majorVersion = 0;
		int minorVersion = 0;
		boolean releaseFlag = false;
		boolean debugFlag = false;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 2:
					version = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					majorVersion = SafeParcelReader.readInt(parcel, header);
					break;
				case 4:
					minorVersion = SafeParcelReader.readInt(parcel, header);
					break;
				case 5:
					releaseFlag = SafeParcelReader.readBoolean(parcel, header);
					break;
				case 6:
					debugFlag = SafeParcelReader.readBoolean(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}
		// Fails the read unless the position is exactly at the object's end offset.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new SdkVersionParcel(version, majorVersion, minorVersion, releaseFlag, debugFlag);
	}

	@Override
	public SdkVersionParcel[] newArray(int size) {
		return new SdkVersionParcel[size];
	}
}
