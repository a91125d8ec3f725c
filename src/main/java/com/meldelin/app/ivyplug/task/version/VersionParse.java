/*
 * Holds the area, standard, version and function settings and derives the server base URL from the
 * version and area alone. The setters change the fields in place, so getBaseURL reflects the
 * latest values.
 */
package com.meldelin.app.ivyplug.task.version;

public class VersionParse {
    public VersionParse(Erea erea, Standard standard, Version version, Function function) {
        this.mErea = erea;
        this.mStandard = standard;
        this.mVersion = version;
        this.mFunction = function;
    }

    private Erea mErea;
    private Standard mStandard;
    private Version mVersion;
    private Function mFunction;

    /**
     * Beta and release each pick a host by EN or ZH, and any other combination, such as a DEVELOP
     * version, gets the fallback address. The US check runs last and overrides all of these; e.g.
     * RELEASE with US misses every branch, takes the fallback, then is replaced by the host that
     * BETA with EN uses.
     */
    public String getBaseURL() {
        String baseURL;
        if (getmVersion().equals(Version.BETA) && getmErea().equals(Erea.EN)) {
            baseURL = "https://us.server-one.example:4443";
        } else if (getmVersion().equals(Version.BETA) && getmErea().equals(Erea.ZH)) {
            baseURL = "https://sz.server-two.example:4443";
        } else if (getmVersion().equals(Version.RELEASE) && getmErea().equals(Erea.EN)) {

            baseURL = "https://www.server-one.example:4443";
        } else if (getmVersion().equals(Version.RELEASE) && getmErea().equals(Erea.ZH)) {
            baseURL = "https://www.server-two.example:4443";
        } else {
            baseURL = "https://10.10.10.201:453";
        }
        if (getmErea().equals(Erea.US)) {
            baseURL = "https://us.server-one.example:4443";
        }
        return baseURL;
    }

    public Erea getmErea() {
        return mErea;
    }

    public void setmErea(Erea mErea) {
        this.mErea = mErea;
    }

    public Standard getmStandard() {
        return mStandard;
    }

    public void setmStandard(Standard mStandard) {
        this.mStandard = mStandard;
    }

    public Version getmVersion() {
        return mVersion;
    }

    public void setmVersion(Version mVersion) {
        this.mVersion = mVersion;
    }

    public Function getmFunction() {
        return mFunction;
    }

    public void setmFunction(Function mFunction) {
        this.mFunction = mFunction;
    }

    @Override
    public String toString() {
        return "VersionParse [mErea=" + mErea + ", mStandard=" + mStandard + ", mVersion="
                + mVersion + ", mFunction=" + mFunction + "]";
    }

}
