package com.jalvolia.zoom.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link ZoomVerificationResult} holds the Status, {@link ZoomFaceBiometricMetrics}, zoomSessionCount and sessionId for the Session.
 *
 */
public final class ZoomVerificationResult implements Parcelable {

    public static final Parcelable.Creator<ZoomVerificationResult> CREATOR = new Parcelable.Creator<ZoomVerificationResult>() {
        @Override
        public ZoomVerificationResult createFromParcel(Parcel in) {
            return new ZoomVerificationResult(in);
        }

        @Override
        public ZoomVerificationResult[] newArray(int size) {
            return new ZoomVerificationResult[size];
        }
    };
    private ZoomVerificationStatus status;
    private ZoomFaceBiometricMetrics faceMetrics;
    private int countOfZoomSessionsPerformed;
    private String sessionId;

    private ZoomVerificationResult(Parcel in){
        this.status = ZoomVerificationStatus.valueOf(in.readString());
        this.faceMetrics = in.readParcelable(ZoomFaceBiometricMetrics.class.getClassLoader());
        this.countOfZoomSessionsPerformed = in.readInt();
        this.sessionId = in.readString();
    }

    ZoomVerificationResult(ZoomVerificationStatus status, ZoomFaceBiometricMetrics faceMetrics) {
        super();
        this.status = status;
        this.faceMetrics = faceMetrics;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.status.name());
        parcel.writeParcelable(this.faceMetrics, 0);
        parcel.writeInt(this.countOfZoomSessionsPerformed);
        parcel.writeString(this.sessionId);
    }

    /**
     * The overall status of the session, encapsulated as a {@link ZoomVerificationStatus} enum value.
     *
     * @return Status
     */
    public final ZoomVerificationStatus getStatus() {
        return status;
    }

    /**
     * The ZoomFaceBiometricMetrics object contains various results, including the 3D Facemap, Device Partial Liveness result, the retry reason, and the audit trail(s).
     *
     * @return FaceMetrics
     */
    public final ZoomFaceBiometricMetrics getFaceMetrics() {
        return faceMetrics;
    }

    /**
     * The number of Sessions performed.
     *
     * @return CountOfZoomSessionsPerformed
     */
    public final Integer getCountOfZoomSessionsPerformed() {
        return countOfZoomSessionsPerformed;
    }

    final void setCountOfZoomSessionsPerformed(Integer countOfZoomSessionsPerformed) {
        this.countOfZoomSessionsPerformed = countOfZoomSessionsPerformed;
    }

    /**
     * The session ID.
     *
     * @return sessionId
     */
    public final String getSessionId() {
        return sessionId;
    }

    final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
