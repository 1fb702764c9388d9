/*
 * Holds an SDK version record and writes it into an Android Parcel in the SafeParcel field layout.
 * The public constructors build the version string from the two numbers plus one suffix digit,
 * then hand everything to the package-private constructor, which assigns all five fields. CREATOR
 * is the Parcelable factory used to rebuild instances.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SdkVersionParcel extends AbstractSafeParcelable {
	public static final Parcelable.Creator<SdkVersionParcel> CREATOR = new SdkVersionParcelCreator();
	public int majorVersion;
	public int minorVersion;
	public String version;
	public boolean releaseFlag;
	public boolean debugFlag;

	public static SdkVersionParcel createDefault() {
		// The third argument is true, so the version string ends in ".0", releaseFlag is true and
		// debugFlag is false.
		return new SdkVersionParcel(12451000, 12451000, true);
	}

	public SdkVersionParcel(int majorVersion, int minorVersion, boolean isCandidate) {
		this(majorVersion, minorVersion, isCandidate, false, false);
	}

	public SdkVersionParcel(int majorVersion, int minorVersion, boolean isRelease, boolean isCandidate) {
		// Argument order shifts here: isRelease fills the isCandidate slot and picks the suffix,
		// releaseFlag is passed as false, and isCandidate ends up as debugFlag.
		this(majorVersion, minorVersion, isRelease, false, isCandidate);
	}

	public SdkVersionParcel(int majorVersion, int minorVersion, boolean isCandidate, boolean releaseFlag, boolean debugFlag) {
		// The suffix is 0 when isCandidate is true, else 2 when releaseFlag is true, else 1. For
		// example, (3, 4, false, true, false) gives "afma-sdk-a-v3.4.2". releaseFlag only chooses
		// the suffix, because the stored releaseFlag field receives isCandidate.
		this("afma-sdk-a-v" + majorVersion + "." + minorVersion + "." + (isCandidate ? "0" : releaseFlag ? "2" : "1"), majorVersion, minorVersion, isCandidate, debugFlag);
	}

	SdkVersionParcel(String version, int majorVersion, int minorVersion, boolean isRelease, boolean debugFlag) {
		this.version = version;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.releaseFlag = isRelease;
		this.debugFlag = debugFlag;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Field ids 2 to 6 tag each value for the reader, and finishObjectHeader closes the header
		// opened at start.
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeString(parcel, 2, this.version, false);
		SafeParcelWriter.writeInt(parcel, 3, this.majorVersion);
		SafeParcelWriter.writeInt(parcel, 4, this.minorVersion);
		SafeParcelWriter.writeBoolean(parcel, 5, this.releaseFlag);
		SafeParcelWriter.writeBoolean(parcel, 6, this.debugFlag);
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
