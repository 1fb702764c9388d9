/*
 * Writes an SdkVersionParcel from each constructor to a Parcel and reads it back through CREATOR.
 * The fields are checked on both copies. A further check shows that a parcel carrying an extra
 * field id still reads.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkVersionParcelTest {

    static SdkVersionParcel roundTrip(SdkVersionParcel parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // Rewinds so the creator reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        return SdkVersionParcel.CREATOR.createFromParcel(parcel);
    }

    static void assertFields(String version, boolean release, boolean debug, SdkVersionParcel parcelable) {
        // The original is checked too, so a constructor that sets wrong fields fails even if the
        // round trip preserves them. Major and minor are compared with the original's own values.
        for (SdkVersionParcel read : new SdkVersionParcel[]{parcelable, roundTrip(parcelable)}) {
            assertEquals(version, read.version);
            assertEquals(parcelable.majorVersion, read.majorVersion);
            assertEquals(parcelable.minorVersion, read.minorVersion);
            assertEquals(release, read.releaseFlag);
            assertEquals(debug, read.debugFlag);
        }
    }

    @Test
    public void everyConstructorSurvivesTheParcel() {
        assertFields("afma-sdk-a-v12451000.12451000.0", true, false, SdkVersionParcel.createDefault());
        assertFields("afma-sdk-a-v1.2.1", false, false, new SdkVersionParcel(1, 2, false));
        assertFields("afma-sdk-a-v3.4.1", false, true, new SdkVersionParcel(3, 4, false, true));
        assertFields("afma-sdk-a-v5.6.2", false, false, new SdkVersionParcel(5, 6, false, true, false));
        assertEquals(3, SdkVersionParcel.CREATOR.newArray(3).length);
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 9 comes first and takes the creator's default branch, which skips it.
        SafeParcelWriter.writeString(parcel, 9, "from a newer writer", false);
        SafeParcelWriter.writeString(parcel, 2, "afma-sdk-a-v7.8.0", false);
        SafeParcelWriter.writeInt(parcel, 3, 7);
        // Writes the object's length, which validateObjectHeader turns into the end offset.
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        SdkVersionParcel read = SdkVersionParcel.CREATOR.createFromParcel(parcel);
        assertEquals("afma-sdk-a-v7.8.0", read.version);
        assertEquals(7, read.majorVersion);
    }
}
