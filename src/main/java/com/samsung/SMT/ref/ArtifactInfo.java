/*
 * Holds one downloadable voice package (module, locale, revision, version code, URL, checksum) and
 * moves it between components as a Parcelable and to and from JSON. Internal name, identifier and
 * vdata file name are derived from moduleName and locale through VoiceUtils, and the file name is
 * cut out of the URL. The parcel carries every field, while JSON carries only the six keyed ones.
 */
package com.samsung.SMT.ref;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import util.StringUtils;
import helper.VoiceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 개별 음색파일에 대한 정보를 담고 있는 클래스.
 */
public class ArtifactInfo implements Parcelable {

    /** 음색 종류 */
    public String moduleName = "";

    /** 언어-나라 정보 */
    public String locale = "";

    /** 음색의 리비전 번호 */
    public String revision = "";

    /** 음색 패키지의 버전 코드 (정수 문자열) */
    public String versionCode = "";

    /** 음색 다운로드 주소 */
    public String url = "";

    /** 음색의 체크섬 */
    public String checksum = "";

    /** 파라미터추가시 사용을 위한 extra필드 */
    public String extra = "null";

    /**
     * Travels only through the parcel; toJson and fromJson leave it out.
     */
    public PendingIntent pendingIntent = null;

    /**
     * 음색 URL에서 리비전부터 '?' 앞까지의 이름. 실패하면 "error"
     */
    public String getFileName() {
        String fileName = "error";
        try {
            // Example: url ".../v12/voice.zip?sig=1" with revision "v12" gives "v12/voice.zip". If
            // the revision is absent, lastIndexOf returns -1, substring(-1, …) throws, and "error"
            // is returned; a null url ends the same way.
            int nameStartIndex = url.lastIndexOf(revision);
            int nameEndIndex = url.indexOf("?", nameStartIndex);
            if (nameEndIndex == -1) {
                nameEndIndex = url.length();
            }
            fileName = url.substring(nameStartIndex, nameEndIndex);
        } catch (Exception e) {
            // Nothing to do
        }
        return fileName;
    }

    /**
     * 음색의 내부이름을 만든다
     */
    public String buildName() {
        return VoiceUtils.buildVoiceName(VoiceUtils.getModuleName(moduleName),
                VoiceUtils.getApiVersion(moduleName),
                locale);
    }

    /**
     * 내부이름-리비전 형식의 이름을 만든다.
     */
    public String getIdentifier() {
        return buildName() + "-" + revision;
    }

    /**
     * 음색 버전 코드를 리턴한다 (숫자가 아니면 0)
     */
    public int getVersionCode() {
        try {
            // Any parse failure, including null, empty or out-of-int-range text such as
            // "2147483648", yields 0.
            return Integer.parseInt(versionCode);
        } catch (Exception e) {
            // Nothing to do
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Vdata 파일명을 리턴한다.
     *
     * @description 파일명 생성 규칙은 다음과 같다.
     *              vdata_ttsModuleName_ttsApiVersion_lang-region
     */
    public String buildVdataName() {
        String moduleName = VoiceUtils.getModuleName(this.moduleName);
        String apiVersion = VoiceUtils.getApiVersion(this.moduleName);   // API 버전

        // The module part is forced to lower case and the API part to upper case, so the file name
        // does not depend on the case stored in moduleName.
        String vdataPrefix = VoiceUtils.getVdataModuleName(moduleName).toLowerCase();
        String vdataSuffix = VoiceUtils.getVdataApiVersion(apiVersion).toUpperCase();

        return StringUtils.format("vdata_%s_%s_%s", vdataPrefix, vdataSuffix, locale);
    }

    /**
     * arifact의 checksum과 가져온것의 checksum을 비교한다
     *
     * @param checksum checksum 문자열
     */
    public boolean matchesChecksum(String checksum) {
        // An empty argument never matches, so two blank checksums do not count as a match.
        if (StringUtils.isEmpty(checksum)) {
            return false;
        }

        return this.checksum.equals(checksum);
    }

    @Override
    public String toString() {
        return String.format("artifact[%s-%s][%s][%s][%s]", moduleName, locale, revision, versionCode, url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay the same as the reads in the Parcel constructor, which takes the
        // fields back positionally.
        dest.writeString(moduleName);
        dest.writeString(locale);
        dest.writeString(revision);
        dest.writeString(versionCode);
        dest.writeString(url);
        dest.writeString(checksum);
        dest.writeString(extra);
        dest.writeParcelable(pendingIntent, flags);
    }

    public static final Creator<ArtifactInfo> CREATOR = new Creator<ArtifactInfo>() {
        @Override
        public ArtifactInfo createFromParcel(Parcel in) {
            return new ArtifactInfo(in);
        }

        @Override
        public ArtifactInfo[] newArray(int size) {
            return new ArtifactInfo[size];
        }
    };

    /** JSON keys of an artifact as the asset check reports it. */
    static final String MODULE = "module", LOCALE = "locale", REVISION = "revision", VERSION = "version",
            URL = "url", CHECKSUM = "checksum";

    /** The artifacts of a JSON array written by toJson. */
    public static ArrayList<ArtifactInfo> fromJson(JSONArray array) throws JSONException {
        // Every element must be a JSON object, or getJSONObject throws; optString turns missing
        // keys into empty strings, and extra and pendingIntent keep their defaults.
        ArrayList<ArtifactInfo> artifacts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ArtifactInfo artifact = new ArtifactInfo();
            artifact.moduleName = item.optString(MODULE);
            artifact.locale = item.optString(LOCALE);
            artifact.revision = item.optString(REVISION);
            artifact.versionCode = item.optString(VERSION);
            artifact.url = item.optString(URL);
            artifact.checksum = item.optString(CHECKSUM);
            artifacts.add(artifact);
        }
        return artifacts;
    }

    public JSONObject toJson() throws JSONException {
        // Only the six keyed fields are written, so a round trip through fromJson resets extra and
        // pendingIntent.
        return new JSONObject().put(MODULE, moduleName).put(LOCALE, locale).put(REVISION, revision)
                .put(VERSION, versionCode).put(URL, url).put(CHECKSUM, checksum);
    }

    public ArtifactInfo() {
    }

    protected ArtifactInfo(Parcel in) {
        moduleName = in.readString();
        locale = in.readString();
        revision = in.readString();
        versionCode = in.readString();
        url = in.readString();
        checksum = in.readString();
        extra = in.readString();
        // The PendingIntent class loader is passed so the parcelable can be rebuilt.
        pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }
}
